/*
 * Copies the first audio track of a music file, sample by sample, into one or two shared
 * FrameQueue outputs on its own thread, shifting timestamps and stopping at a limit given in
 * milliseconds. Only AAC tracks are written. A missing track, another format or an exception still
 * pass through the same barrier meetings, so the other party is not left waiting. The thread meets
 * the CyclicBarrier three times: twice once track setup is done or abandoned, and once at the end.
 * Errors go to the shared Handler as message 103, which VideoExporter turns into its failed state.
 */
package com.ralrilor.app.common.ve.export;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralrilor.app.common.encoder.FrameQueue;
import com.ralrilor.app.common.xlog.Logger;

import java.nio.ByteBuffer;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

public class BgmAudioThread extends Thread {
    private static final String TAG = BgmAudioThread.class.getSimpleName();
    private String sourcePath;
    private FrameQueue muxer;
    private FrameQueue bgmMuxer;
    private CyclicBarrier barrier;
    private long durationUs;
    /**
     * When true, the source restarts from its beginning while the written time is still below
     * durationUs; when false, writing ends with the last sample of the source.
     */
    private boolean loop = false;
    /**
     * Set when the first pair of barrier waits is claimed, by muxAudioTrack or by a failure path,
     * so that pair is never awaited twice.
     */
    private boolean trackBarrierMet = false;
    private Handler handler;

    public BgmAudioThread(String path, FrameQueue muxer, FrameQueue sMuxer,
                          CyclicBarrier barrier, long durationMS, Handler handler) {
        this.sourcePath = path;
        this.muxer = muxer;
        this.bgmMuxer = sMuxer;
        this.barrier = barrier;
        // Converts milliseconds to microseconds, e.g. 30000 ms gives 30,000,000 µs; samples
        // stamped past this are not written.
        this.durationUs = 1000 * durationMS;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        muxBgm();
    }

    private void muxBgm() {
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(sourcePath);
            // Takes the first track whose MIME type starts with "audio/", not necessarily the only
            // one.
            int trackIndex = findTrack(mediaExtractor, true);
            if (trackIndex < 0) {
                sendError("No audio track!");
                return;
            }
            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(trackIndex);
            String mimeString = mediaFormat.getString(MediaFormat.KEY_MIME);

            mediaExtractor.selectTrack(trackIndex);
            // A non-AAC track skips muxAudioTrack, so trackBarrierMet stays false and the finally
            // block makes up the two waits.
            if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(mimeString)) {
                muxAudioTrack(mediaExtractor, mediaFormat);
            }
        } catch (Exception e) {
            // These two waits stand in for the pair in muxAudioTrack when it was not reached, so a
            // failure meets the barrier as often as a success and the other party is not left
            // blocked.
            try {
                if (!trackBarrierMet) {
                    trackBarrierMet = true;
                    barrier.await();
                    barrier.await();
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (BrokenBarrierException e1) {
                e1.printStackTrace();
            }
            sendError(e.getMessage());
        } finally {
            // This is the final meeting on the barrier. VideoExporter.releaseEncoders waits on it
            // before stopping the muxers, so every sample has been written by then.
            // Paths that never reached the pair in muxAudioTrack meet those two waits here first.
            try {
                if (!trackBarrierMet) {
                    trackBarrierMet = true;
                    barrier.await();
                    barrier.await();
                }
                barrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }
            mediaExtractor.release();
        }
    }

    private void muxAudioTrack(MediaExtractor mediaExtractor, MediaFormat mediaFormat) {

        int outAudioIndex = this.muxer.addTrack(mediaFormat);
        int outAudioIndex_s = -1;
        if (bgmMuxer != null) {
            outAudioIndex_s = bgmMuxer.addTrack(mediaFormat);
        }

        Logger.error(TAG, "addTrack:" + mediaFormat);
        // Set before the waits, so an exception thrown while waiting does not make the catch block
        // await the same pair again.
        trackBarrierMet = true;

        try {
            barrier.await();
            barrier.await();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        } catch (BrokenBarrierException e1) {
            e1.printStackTrace();
        }
        int sampleRate = getSampleRate(mediaFormat);
        Logger.error(TAG, "sampleRate:" + sampleRate);
        long currentTime = 0L;
        // duration of one AAC frame (1024 samples) in microseconds
        int frameDurationUs = 1024 * 1000 * 1000 / sampleRate;
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(getMaxInputSize(mediaFormat));
        MediaCodec.BufferInfo baseInfo = new MediaCodec.BufferInfo();
        // Offset in microseconds added to every extractor time after a restart, so each pass
        // continues after the last one.
        long preLoopSampleTimeMs = 0;
        while (true) {
            long sampleTime = mediaExtractor.getSampleTime();
            // A negative sample time means the extractor has no more samples.
            if (sampleTime < 0) {
                if (loop && currentTime < durationUs) {
                    mediaExtractor.seekTo(0L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    // Example at 48 kHz: if the last written sample was at 9,976,000 µs, the next
                    // pass starts at 9,976,000 + 21,333 = 9,997,333 µs, one frame later.
                    preLoopSampleTimeMs = currentTime + frameDurationUs;
                    Logger.error(TAG, "Should loop, preLoopSampleTimeMs:"
                            + (preLoopSampleTimeMs / 1000));
                    continue;
                } else {
                    break;
                }
            }
            sampleTime += preLoopSampleTimeMs;
            currentTime = sampleTime;
            baseInfo.presentationTimeUs = currentTime;
            // A sample stamped exactly at durationUs is still written; the first one past it ends
            // the copy.
            if (currentTime <= durationUs) {
                baseInfo.flags = mediaExtractor.getSampleFlags();
                byteBuffer.position(0);
                baseInfo.size = mediaExtractor.readSampleData(byteBuffer, 0);
                // 删除每一帧的ADTS Header
                if (baseInfo.size > 7
                        && ((byteBuffer.get(0) & 0xFF) == 0xFF)
                        && ((byteBuffer.get(1) & 0xFF) == 0xF9)) {
                    // Applies only when the sample is longer than 7 bytes and starts with 0xFF
                    // 0xF9. The payload after the 7 header bytes is copied back to the start of
                    // the buffer, and the size drops by 7.
                    baseInfo.size -= 7;
                    byte[] tmpByteBuffer = new byte[baseInfo.size];
                    byteBuffer.position(7);
                    byteBuffer.get(tmpByteBuffer, 0, baseInfo.size);
                    byteBuffer.clear();
                    byteBuffer.position(0);
                    byteBuffer.put(tmpByteBuffer);
                }
                // The first output gets a duplicate, so its reads move a separate position. The
                // original buffer then goes to the second output. Without a second output, the
                // buffer is cleared instead; either way the position is set back to 0 before the
                // next read.
                muxer.writeSampleData(outAudioIndex, byteBuffer.duplicate(), baseInfo);
                if (bgmMuxer != null && outAudioIndex_s >= 0) {
                    bgmMuxer.writeSampleData(outAudioIndex_s, byteBuffer, baseInfo);
                } else {
                    byteBuffer.clear();
                }
                mediaExtractor.advance();
            } else {
                Logger.error(TAG, "Record finished, last frame:" + (baseInfo.presentationTimeUs / 1000));
                break;
            }
        }
    }

    /**
     * Returns the index of the first track whose MIME type starts with "audio/" (or "video/" when
     * selectAudio is false), or -1 if none does.
     */
    private int findTrack(MediaExtractor extractor, boolean selectAudio) {
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; ++i) {
            MediaFormat mediaFormat = extractor.getTrackFormat(i);
            String tempMime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (selectAudio && tempMime.startsWith("audio/")) {
                return i;
            } else if (!selectAudio && tempMime.startsWith("video/")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Falls back to 102400 bytes when the format gives no maximum input size; each sample is read
     * whole into a buffer of this size.
     */
    private int getMaxInputSize(MediaFormat mediaFormat) {
        return mediaFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? mediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 102400;
    }

    /**
     * Falls back to 44100 Hz when the format has no sample rate; the value only feeds
     * frameDurationUs.
     */
    private int getSampleRate(MediaFormat mediaFormat) {
        return mediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)
                ? mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 44100;
    }

    /**
     * Posts message 103 with an "error_msg" extra prefixed "bgm muxer,". VideoExporter's handler
     * reports it and sets state 2, which stops its render loop.
     */
    private void sendError(String str) {
        Message message = Message.obtain();
        // error message
        message.what = 103;
        Bundle data = new Bundle();
        data.putString("error_msg", "bgm muxer," + str);
        message.setData(data);
        handler.sendMessage(message);
    }
}
