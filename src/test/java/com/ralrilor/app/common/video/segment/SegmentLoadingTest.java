package com.ralrilor.app.common.video.segment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.app.Application;
import android.graphics.RectF;

import org.robolectric.RuntimeEnvironment;

import com.blankj.utilcode.util.Utils;
import com.ralrilor.app.common.ve.shader.RenderContext;
import com.ralrilor.app.common.ve.shader.Texture;
import com.ralrilor.app.common.videoedit.play.BitmapCache;
import com.ralrilor.app.common.videoedit.play.SegmentPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A segment takes its photos from the timeline's cache, starting at its slot; an animated segment
 * shows the previous segment's output first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SegmentLoadingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BitmapCache cache;
    private final List<BaseSegment> segments = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        List<String> paths = Arrays.asList(photo("a.png", 200, 100), photo("b.png", 100, 100), photo("c.png", 100, 200));
        cache = new BitmapCache(paths, 1);
        cache.preload();
    }

    private String photo(String name, int w, int h) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowBitmapFactory.provideWidthAndHeightHints(file.getAbsolutePath(), w, h);
        return file.getAbsolutePath();
    }

    /** A render context whose calls do nothing, as no GL runs here. */
    private static RenderContext noGl() {
        return (RenderContext) Proxy.newProxyInstance(SegmentLoadingTest.class.getClassLoader(),
                new Class<?>[]{RenderContext.class}, (proxy, method, args) -> null);
    }

    private final SegmentPlayer player = new SegmentPlayer() {
        @Override
        public int getRatio() {
            return 1;
        }

        @Override
        public int getImageRatio() {
            return 1;
        }

        @Override
        public BaseSegment getPreviousSegment(BaseSegment segment) {
            int i = segments.indexOf(segment);
            return i > 0 ? segments.get(i - 1) : null;
        }

        @Override
        public BitmapCache getFrameLoader() {
            return cache;
        }
    };

    @Test
    public void segmentLoadsItsSlotsAndReportsSuccess() {
        PlainSegment segment = new PlainSegment(1000);
        segment.index = 1;
        segment.setPlayer(player);
        segment.setBounds(0, 0, 100, 100);
        boolean[] reported = new boolean[2];
        segment.setCallback(success -> {
            reported[0] = true;
            reported[1] = success;
        });

        segment.update();

        assertTrue(reported[0]);
        assertTrue(reported[1]);
        assertTrue(segment.isFinished());
        List<SegmentItem> items = segment.getItems();
        assertEquals(2, items.size());
        // Slots 1 and 2: the square photo, then the tall one, which the cache has cut to the
        // 9:16 photo ratio (100x177).
        assertEquals(100, items.get(0).bounds.height());
        assertEquals(177, items.get(1).bounds.height());
        // The tall photo is centre-cropped to the square viewport.
        assertEquals(new RectF(0, 38, 100, 139), items.get(1).target);

        segment.releaseFrames();
        assertFalse(segment.isFinished());
    }

    @Test
    public void animatedSegmentShowsThePreviousOutputFirst() {
        PlainSegment first = new PlainSegment(1000);
        PlainSegment second = new PlainSegment(1000, 1);
        segments.add(first);
        segments.add(second);
        first.setPlayer(player);
        second.setPlayer(player);
        second.index = 2;

        // An animated segment shows one photo of its own.
        assertEquals(1, second.getDisplayCount());
        second.update();

        List<SegmentItem> items = second.getItems();
        assertEquals(2, items.size());
        assertSame(first.getOutput(), items.get(0));
        assertEquals(177, items.get(1).bounds.height());
    }

    /** A photo not loaded yet keeps the segment from drawing, but not the photos after it from loading. */
    @Test
    public void aFrameNotLoadedYetDoesNotHoldBackTheNextOnesLoad() {
        List<SegmentItem> loading = new ArrayList<>();
        SegmentItem waiting = new SegmentItem();
        SegmentItem next = new SegmentItem();
        for (SegmentItem item : Arrays.asList(waiting, next)) {
            item.source = new Texture(null) {
                @Override
                public void load(RenderContext context) {
                    loading.add(item);
                }
            };
        }
        assertFalse(new PlainSegment(1000).allVisibleIn(noGl(), Arrays.asList(waiting, next)));
        assertEquals(Arrays.asList(waiting, next), loading);
    }

    /** A template's video that is not on the device yet: its layer is set up without a crash. */
    @Test
    public void aVideoLayerWhoseFileIsMissingIsSetUp() {
        new VideoSegment(1000, 1, folder.getRoot() + "/missing.mp4").render(noGl(), 0f, false);
    }

    @Test
    public void finalSegmentDrawsBeforeThePreviousFrameIsCaptured() {
        PlainSegment first = new PlainSegment(1000);
        // last argument 2: the final mode, which shows the previous segment's last frame first
        DualPhaseSegment2 last = new DualPhaseSegment2(1000, 0.5f, 0, 0.5f, 0, 2);
        segments.add(first);
        segments.add(last);
        first.setPlayer(player);
        last.setPlayer(player);
        last.index = 2;
        last.update();
        assertTrue(last.isFinished());

        // e.g. a seek into the last segment: the first one never drew its end, so it kept no frame
        last.render(noGl(), 0.25f, false);
        assertEquals(2, last.getItems().size());
    }
}
