package com.talvirio.sdk.agreement.vast.ui;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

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
        retriever.setDataSource(videoPath.substring(7));
        return retriever.getFrameAtTime();
    }

    /**
     * @param videoPath
     * @param time position in milliseconds
     * @return
     */
    public static Bitmap getVideoFrameBitmapByTime(String videoPath, long time) {
        Bitmap bitmap = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            retriever.setDataSource(videoPath.substring(7));
            // The argument is in milliseconds and the retriever takes microseconds. CLOSEST_SYNC
            // returns the nearest key frame, which can differ from the asked time. Any failure
            // gives null.
            bitmap = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            e.printStackTrace();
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
        // Unlike the other helpers, the path is passed whole, through the variant that takes
        // request headers.
        mediaMetadataRetriever.setDataSource(path, new HashMap<String, String>());
        String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // duration is in milliseconds, getFrameAtTime expects microseconds
        Bitmap frameAtTime = !TextUtils.isEmpty(time)
                ?mediaMetadataRetriever.getFrameAtTime(Long.parseLong(time) * 1000):
                mediaMetadataRetriever.getFrameAtTime();
        return frameAtTime;
    }
}
