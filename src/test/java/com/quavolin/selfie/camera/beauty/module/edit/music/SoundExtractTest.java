/*
 * Exercises the music picker end to end under Robolectric. A fake MediaStore provider serves the
 * rows each test puts in shared static fields, and the picker is started through the same
 * navigation call the preview screen uses. Taps on list items then drive it until it finishes with
 * a result intent. The local-track test checks the copied file's bytes. The video test builds a
 * clip with the external ffmpeg tool, plays it through the extract screen, inspects the written
 * sound, then hands that answer back to the picker. Background loads are awaited by bounded
 * sleep-and-idle loops.
 */
package com.quavolin.selfie.camera.beauty.module.edit.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.common.ad.service.AdsProcessService;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.quavolin.selfie.camera.beauty.module.edit.music.activity.VideoPlayExtractActivity;
import com.quavolin.selfie.camera.beauty.module.edit.music.fragment.MusicTractFragment;
import com.quavolin.selfie.camera.beauty.module.edit.music.fragment.VideoExtractFragment;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.ralrilor.app.common.avutils.GifConverterTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** The preview screen's music picker: local tracks from MediaStore, and a video's sound pulled out. */
@RunWith(RobolectricTestRunner.class)
public class SoundExtractTest {

    /** The MediaStore table the device holds ("audio" or "video"), with its columns and rows; each test sets its own. */
    private static String table;
    private static String[] columns;
    private static Object[][] rows;

    /**
     * Started once before any test in the class runs.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Opens the picker as the preview screen's music button does, and finds its page fragment. */
    private <T extends Fragment> T openPicker(Class<T> page) {
        // The provider is registered again on each open, so it answers MediaStore queries from the
        // static fields as they are at query time. A URI whose path lacks the table's name gets an
        // empty cursor with the same columns.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(columns);
                if (u.getPathSegments().contains(table)) {
                    for (Object[] row : rows) c.addRow(row);
                }
                return c;
            }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        // The app's start binds the ad process's service; here it answers with that service's own binder.
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, AdsProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(AdsProcessService.class, bind).create().get().onBind(bind));
        // The caller is a plain fragment added with commitNow, so it is attached to its activity
        // before the navigation call starts the picker from it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment caller = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(caller, "preview").commitNow();
        NavigationUtils.openSoundExtract(host, caller);
        // The picker is built from the very intent that navigation started, so it sees the same
        // extras a real launch would.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SoundExtractActivity.class.getName(), started.getComponent().getClassName());
        picker = Robolectric.buildActivity(SoundExtractActivity.class, started).setup().get();
        // Only the music page needs its tab tapped; any other page is looked up in whatever state
        // the picker opens.
        if (page == MusicTractFragment.class) {
            tap(picker.findViewById(R.id.music_tab));
        }
        // Returns the first attached fragment of the requested class, or null when none is
        // present.
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return page.cast(f);
        }
        return null;
    }

    /**
     * Set by openPicker; the tests read its result code and intent once it finishes.
     */
    private SoundExtractActivity picker;

    /** Waits for the page's background MediaStore load, then lays the list out. */
    private static RecyclerView loadedList(Fragment page) throws InterruptedException {
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        // Polls at most 50 times, 100 ms apart (about 5 s), idling the main looper so a result
        // posted there can set the adapter. If the adapter never appears, the list is still
        // returned and the caller's assertions fail.
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return layOut(list);
    }

    private static RecyclerView layOut(RecyclerView list) {
        // Exact 1000×2000 specs and a layout pass make the list bind its rows; without them
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** A user's tap, some time after the last one (the app's buttons drop taps that come too fast). */
    private static void tap(View v) {
        DebounceClickListener.resetClickTime();
        v.performClick();
    }

    /**
     * Same bounded polling as loadedList; it returns quietly after about 5 s even if the activity
     * never starts finishing.
     */
    private static void waitFinishing(Activity activity) throws InterruptedException {
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Local music: tracks of 3 s to 301 s are listed; the picked one is copied and returned to the caller. */
    @Test
    public void pickedLocalTrackReturnsToTheCaller() throws Exception {
        table = "audio";
        columns = new String[]{"_id", "_data", "duration", "artist", "_size", "_display_name", "relative_path", "date_modified"};
        // Track 7 lasts 10 000 ms and track 8 only 1 000 ms, so only track 7 falls in the listed
        // range. Its _data is null, so its bytes must come through the track's content URI.
        rows = new Object[][]{{7L, null, 10_000, "Band", 5L, "Song.MP3", "Music/", "1700000000"},
                {8L, null, 1_000, "Band", 5L, "beep.mp3", "Music/", "1700000001"}};
        byte[] song = {1, 2, 3, 4, 5};
        // Content for track 7's URI is registered up front so the copy the picker makes has known
        // bytes to compare against.
        Uri songUri = MediaFileUtils.getAudioUriById(7);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(songUri, new ByteArrayInputStream(song));

        RecyclerView list = loadedList(openPicker(MusicTractFragment.class));
        assertEquals(1, list.getAdapter().getItemCount());
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play_button));
        // The list is laid out again because the play tap changes the row, and the use button is
        // expected to show only after that.
        View use = layOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.stop_button);
        assertEquals(View.VISIBLE, use.getVisibility());
        tap(use);
        waitFinishing(picker);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The display name comes back lower-cased.
        assertEquals("song.mp3", result.getStringExtra("music_title_key"));
        assertTrue(result.getBooleanExtra("music_delete_key", false));
        // The returned path points at a copy whose bytes equal the registered stream.
        assertArrayEquals(song, Files.readAllBytes(new File(result.getStringExtra("EXTRACT_VIDEO_SOUND")).toPath()));
    }

    /** Video sound: a listed video with a sound track plays, its sound is written out as AAC, and the picker returns it. */
    @Test
    public void videoSoundIsExtractedAndReturned() throws Exception {
        // Makes the environment report external storage as legacy for this test.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // a clip with a 1 s, 440 Hz tone
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // The tool runs an external command: here it makes a one-second 64×48 red clip muxed with
        // a sine track, encoded as MPEG-4 video and AAC audio.
        GifConverterTest.tool("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=red:size=64x48:rate=10:duration=1",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=1", "-c:v", "mpeg4", "-c:a", "aac", "-shortest", video.getPath());
        table = "video";
        columns = new String[]{"_id", "_data", "duration", "_display_name", "date_modified"};
        // The row claims 5 000 ms although the clip lasts 1 s; the final check shows the returned
        // time comes from this row, not from the file.
        rows = new Object[][]{{3L, video.getAbsolutePath(), 5_000, "clip.mp4", "1700000000"}};

        VideoExtractFragment page = openPicker(VideoExtractFragment.class);
        RecyclerView list = loadedList(page);
        assertEquals(1, list.getAdapter().getItemCount());
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_area));
        // Tapping the row starts the player with the clip's path instead of returning at once; the
        // player is then built from that intent.
        Intent play = shadowOf(picker).getNextStartedActivity();
        assertEquals(video.getAbsolutePath(), play.getStringExtra("video_play_path"));

        VideoPlayExtractActivity player = Robolectric.buildActivity(VideoPlayExtractActivity.class, play).setup().get();
        tap(player.findViewById(R.id.save));
        waitFinishing(player);
        Intent sound = shadowOf(player).getResultIntent();
        File aac = new File(sound.getStringExtra("EXTRACT_VIDEO_SOUND"));
        // ffprobe prints only the codec name of each stream, so a file holding one audio stream
        // yields exactly aac.
        assertEquals("aac", new String(GifConverterTest.tool("ffprobe", "-v", "error", "-show_entries", "stream=codec_name",
                "-of", "csv=p=0", aac.getPath())).trim());
        // the tone is there: its samples swing well away from silence
        byte[] pcm = GifConverterTest.tool("ffmpeg", "-v", "error", "-i", aac.getPath(), "-f", "s16le", "-ac", "1", "-");
        int peak = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // Rebuilds each little-endian signed 16-bit sample. The low byte is masked to stay
            // unsigned, the high byte keeps its sign when shifted, and the short cast keeps the
            // value in range before its magnitude is taken.
            peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
        }
        // More than 40 000 bytes means over 20 000 mono samples, and a peak above 2 000 out of 32
        // 767 rules out a near-silent track.
        assertTrue(pcm.length > 40_000 && peak > 2_000);

        // The player's answer is fed back to the picker as if the player had returned, and the
        // picker is expected to pass the sound on and finish.
        shadowOf(picker).receiveResult(play, Activity.RESULT_OK, sound);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(sound.getStringExtra("EXTRACT_VIDEO_SOUND"), result.getStringExtra("EXTRACT_VIDEO_SOUND"));
        assertTrue(result.getStringExtra("music_title_key").endsWith(".mp4"));
        assertEquals(5_000, result.getLongExtra("music_time_key", 0));
    }
}
