/*
 * Checks Stopwatch accumulation against a fake clock, and QueryStringBuilder's flattening of JSON
 * into bracketed, URL-encoded keys.
 */
package com.draratix.android;

import static org.junit.Assert.assertEquals;

import com.draratix.android.data.QueryStringBuilder;
import com.draratix.android.timer.Stopwatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DraratixRulesTest {

    @Test
    public void stopwatchAddsRunsAndIgnoresRepeatedStartStop() {
        // A one-slot array lets the lambda clock return a value that the test moves forward.
        long[] now = {1000L};
        Stopwatch watch = new Stopwatch(() -> now[0]);
        watch.start();
        now[0] = 1400L;
        watch.start();
        watch.stop();
        watch.stop();
        now[0] = 2000L;
        watch.start();
        now[0] = 2250L;
        // The run from 1000 to 1400 gives 400, with the repeated start and stop ignored, and the
        // still-open run from 2000 to 2250 adds 250, for 650 in total.
        assertEquals(650L, watch.getElapsedTime());
    }

    @Test
    public void queryStringNestsObjectsAndArraysAndEmptiesOnBadJson() {
        // %5B and %5D are encoded brackets: a nested key becomes a[b], and each array item repeats
        // c[].
        assertEquals("a%5Bb%5D=1&c%5B%5D=2&c%5B%5D=3",
                QueryStringBuilder.buildQueryString("{\"a\":{\"b\":1},\"c\":[2,3]}"));
        // A top-level array and malformed JSON both give an empty string.
        assertEquals("", QueryStringBuilder.buildQueryString("[1]"));
        assertEquals("", QueryStringBuilder.buildQueryString("{bad"));
    }
}
