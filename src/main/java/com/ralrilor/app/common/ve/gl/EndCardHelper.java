/*
 * Appends a closing video clip to a timeline and matches the clip to the timeline's ratio code.
 * The clip is copied from the app assets into the internal files directory the first time it is
 * needed. After that the stored copy is reused, and the timeline's total duration is recomputed.
 */
package com.ralrilor.app.common.ve.gl;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.ralrilor.app.common.videoedit.play.SegmentTimeline;
import com.ralrilor.app.common.video.segment.VideoSegment;

import java.io.File;

public class EndCardHelper {

    public static void addEndClip(SegmentTimeline timeline) {

        int ratio = timeline.getRatio();
        String endClipPath;

        final String end9_16 = "end9_16.mp4";
        final String end1_1 = "end1_1.mp4";
        final String clipFileName;
        // Only ratio code 3, which is 1:1 in AspectRatioUtils, gets the square clip. Every other
        // code uses the 9:16 clip.
        if (ratio != 1 && ratio == 3) {
            clipFileName = end1_1;
        } else {
            clipFileName = end9_16;
        }


        endClipPath = new File(PathUtils.getInternalAppFilesPath(), clipFileName).getAbsolutePath();

        // copy the clip out of the assets when it is not there yet
        if (!FileUtils.isFileExists(endClipPath)) {
            ResourceUtils.copyFileFromAssets(clipFileName, endClipPath);
        }
        // append the end clip as the last segment
        timeline.getSegments().add(new VideoSegment(1084L, 3, endClipPath));

        // This must run after the segment is added, or the total duration would leave out the end
        // clip.
        timeline.computeTotalDuration();
    }

}
