package com.ralrilor.app.common.encoder;

import java.util.concurrent.CyclicBarrier;

public class VideoEncoderFactory {

    /**
     * The audio rate is not used by the video encoder; the bgm track is written by BgmAudioThread.
     */
    public static BaseVideoEncoder createEncoder(FrameQueue muxer, FrameQueue secondaryMuxer, CyclicBarrier barrier,
                                                 int width, int height, int bitrate, int frameRate, int audioSampleRate) {
        return new BaseVideoEncoder(muxer, secondaryMuxer, barrier, width, height, bitrate, frameRate);
    }
}
