package com.talvirio.sdk.agreement.vast.ui;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;

/**
 * Utils for Video Play and show
 */
public class VideoUtils {

    private static final String TAG = "VideoUtils";

    /**
     * get the first frame of video
     * @param videoPath
     * @return
     */
    public static Bitmap getVideoFirstFrameBitmap(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        // Drops the first seven characters, so videoPath must carry a seven-character prefix
        // before the local path. Failures are not caught here.
        try {
            retriever.setDataSource(videoPath.substring(7));
            return retriever.getFrameAtTime();
        } finally {
            release(retriever);
        }
    }

    /**
     * @param videoPath
     * @param time position in milliseconds
     * @return
     */
    public static Bitmap getVideoFrameBitmapByTime(String videoPath, long time) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath.substring(7));
            // The argument is in milliseconds and the retriever takes microseconds. CLOSEST_SYNC
            // returns the nearest key frame, which can differ from the asked time. Any failure
            // gives null.
            bitmap = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            release(retriever);
        }
        return bitmap;
    }

    /**
     * get the last frame of video
     * @param path
     * @return
     */
    public static Bitmap getVideoLastFrameBitmap(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // Unlike the other helpers, the path is passed whole, through the variant that takes
            // request headers.
            mediaMetadataRetriever.setDataSource(path, new HashMap<String, String>());
            String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // duration is in milliseconds, getFrameAtTime expects microseconds
            Bitmap frameAtTime = !TextUtils.isEmpty(time)
                    ?mediaMetadataRetriever.getFrameAtTime(Long.parseLong(time) * 1000):
                    mediaMetadataRetriever.getFrameAtTime();
            return frameAtTime;
        } finally {
            release(mediaMetadataRetriever);
        }
    }

    /**
     * Frees the retriever's native resources once a frame has been taken, or the attempt failed.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
