/*
 * Exercises TemplateParser and SegmentTimeline. A config.json written to a temporary folder is
 * parsed into a TemplateConfig, and its segment entries become segment objects laid out on
 * cumulative time. Each segment gets a photo slot, a photo that does not decode is skipped, and
 * TemplateFactory builds a template with no config. Time lookups are checked inside, between and
 * past segments, and totals are checked against segment durations.
 */
package com.ralrilor.app.common.videoedit.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.ralrilor.app.common.video.segment.BaseSegment;
import com.ralrilor.app.common.video.segment.FadeOutSegment;
import com.ralrilor.app.common.video.segment.PlainSegment;
import com.ralrilor.app.common.video.segment.PlainSegment2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A template's config.json becomes a timeline of segments that share the time and the photos. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateTimelineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Each test starts with the utility library initialised with the test application, before
        // any template code runs.
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void configBecomesTimedSegments() throws Exception {
        File config = folder.newFile("config.json");
        try (FileWriter out = new FileWriter(config)) {
            // The config has three type-0 segments with ctr 890, 12345 and 760 and params 2000,
            // 1000 and 3000, and a bgm given as a bare file name.
            out.write("{\"id\":7,\"cv\":2,\"ra\":1,\"bgm\":\"song.aac\",\"segments\":["
                    + "{\"type\":0,\"ctr\":890,\"params\":[2000]},"
                    + "{\"type\":0,\"ctr\":12345,\"params\":[1000]},"
                    + "{\"type\":0,\"ctr\":760,\"params\":[3000]}]}");
        }

        TemplateConfig parsed = TemplateParser.parseConfig(config.getAbsolutePath());
        // The bare bgm name comes back as a path inside the folder that holds config.json.
        assertEquals(new File(folder.getRoot(), "song.aac").getAbsolutePath(), parsed.bgm);

        SegmentTimeline timeline = new SegmentTimeline(Collections.singletonList("a.png"), parsed, parsed.ratio, parsed.ratio);
        List<BaseSegment> segments = timeline.getSegments();
        // The unknown constructor id is dropped; the others keep their order.
        assertEquals(2, segments.size());
        assertTrue(segments.get(0) instanceof PlainSegment2);
        assertTrue(segments.get(1) instanceof FadeOutSegment);
        // The total is 2000 + 3000; the dropped middle entry adds nothing.
        assertEquals(5000, timeline.getTotalDuration());

        // The first segment covers 0 to 2000, so 1999 is still inside it and 2500 falls in the
        // second.
        assertSame(segments.get(0), timeline.getCurrentSegment(1999));
        assertSame(segments.get(1), timeline.getCurrentSegment(2500));
        // Time past the end stays on the last segment.
        assertSame(segments.get(1), timeline.getCurrentSegment(9000));
        // The second segment starts at 2000 and lasts 3000, so at 3500 its progress is (3500 -
        // 2000) / 3000 = 0.5.
        assertEquals(0.5f, timeline.getSegmentProgress(segments.get(1), 3500), 1e-5f);
        // During the last of the two segments, the next segment reported is the first one.
        assertSame(segments.get(0), timeline.getNextSegment(2500));
    }

    @Test
    public void configWithoutBgmNamesNone() throws Exception {
        // like the bundled template's: the maker then falls back to its default song
        File config = folder.newFile("config.json");
        try (FileWriter out = new FileWriter(config)) {
            out.write("{\"id\":10064,\"cv\":1,\"ra\":1,\"segments\":[{\"type\":0,\"ctr\":890,\"params\":[2000]}]}");
        }
        // A config with no bgm key gives null, not a path built from the folder.
        assertNull(TemplateParser.parseConfig(config.getAbsolutePath()).bgm);
    }

    @Test
    public void backgroundVideoWithoutForegroundBuildsTheTimeline() throws Exception {
        // An empty bg.mp4 is created beside config.json, where the bg entry names it.
        folder.newFile("bg.mp4");
        File config = folder.newFile("config.json");
        try (FileWriter out = new FileWriter(config)) {
            out.write("{\"id\":8,\"cv\":3,\"ra\":1,\"bg\":{\"mv\":\"bg.mp4\",\"start\":0,\"end\":2000},"
                    + "\"segments\":[{\"type\":0,\"ctr\":890,\"params\":[2000]}]}");
        }
        TemplateConfig parsed = TemplateParser.parseConfig(config.getAbsolutePath());

        SegmentTimeline timeline = new SegmentTimeline(Collections.singletonList("a.png"), parsed, parsed.ratio, parsed.ratio);
        // With a background video and one 2000 ms segment, the total is just that segment's 2000.
        assertEquals(2000, timeline.getTotalDuration());
    }

    @Test
    public void segmentsTakeConsecutivePhotoSlots() {
        PlainSegment2 first = new PlainSegment2(1000);
        PlainSegment twoPhotos = new PlainSegment(1000);
        PlainSegment animated = new PlainSegment(1000, 1);
        PlainSegment2 last = new PlainSegment2(1000);
        // Slots are counted from 0 over the five photos. first takes slot 0, and twoPhotos takes
        // slots 1 and 2. animated takes only slot 3, and last takes slot 4.
        new SegmentTimeline(Arrays.asList("a", "b", "c", "d", "e"), Arrays.<BaseSegment>asList(first, twoPhotos, animated, last), 1);

        assertEquals(0, first.index);
        assertEquals(1, twoPhotos.index);
        // An animated segment shows the previous output first, so it takes one slot fewer.
        assertEquals(3, animated.index);
        assertEquals(4, last.index);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoThatDoesNotDecodeIsSkipped() throws Exception {
        // a picked file that is there but holds no image (e.g. cut short)
        File photo = folder.newFile("photo.jpg");
        try (FileWriter out = new FileWriter(photo)) {
            // The file exists but holds plain text, so native-mode BitmapFactory cannot decode it.
            out.write("not an image");
        }
        SegmentTimeline timeline = new SegmentTimeline(Collections.singletonList(photo.getAbsolutePath()),
                Collections.<BaseSegment>singletonList(new PlainSegment2(1000)), 1);
        // preloadFrames must get past the undecodable photo. loadBitmapSafe then returns a bitmap
        // one pixel wide rather than failing.
        timeline.preloadFrames();
        assertEquals(1, timeline.getFrameLoader().loadBitmapSafe(photo.getAbsolutePath()).getWidth());
    }

    @Test
    public void builtInTemplateIsUsedWithoutAConfig() {
        // With no config file, the timeline comes from the built-in template for this id and the
        // three photo names.
        SegmentTimeline timeline = TemplateFactory.createTemplate(Arrays.asList("a", "b", "c"), 10007L);
        assertTrue(timeline.getSegments().size() > 1);
        int sum = 0;
        for (BaseSegment segment : timeline.getSegments()) {
            sum += segment.getDuration();
        }
        // The timeline total equals the plain sum of its segment durations.
        assertEquals(sum, timeline.getTotalDuration());
    }
}
