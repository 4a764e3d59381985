/*
 * Renders a SegmentTimeline frame by frame through a PlayRenderer into an encoder that writes to
 * one or two FrameQueue outputs, with an optional BgmAudioThread adding music to the same outputs.
 * start prepares the scene on background threads and then calls doExport, which runs the render
 * loop, releases everything and checks the files. On Android 10 and later, it then copies the
 * secondary file into MediaStore. The state field, written by cancel and ExportHandler, decides
 * when the loop stops, and messages 100 to 103 reach the ExportListener through that handler.
 */
package com.ralrilor.app.common.ve.export;

import android.content.ContentValues;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.ralrilor.app.common.encoder.BaseVideoEncoder;
import com.ralrilor.app.common.encoder.FrameQueue;
import com.ralrilor.app.common.encoder.VideoEncoderFactory;
import com.ralrilor.app.common.ve.gl.TextureProvider;
import com.ralrilor.app.common.videoedit.play.PlayRenderer;
import com.ralrilor.app.common.videoedit.play.SegmentTimeline;
import com.ralrilor.app.common.video.segment.StateListener;
import com.ralrilor.app.common.xlog.Logger;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

public class VideoExporter {
    private static final String TAG = "b";
    /**
     * Has two parties when a music file exists and one otherwise; with one party, every await
     * returns at once.
     */
    private CyclicBarrier barrier;
    private BgmAudioThread bgmThread;
    private String finalName;
    private String outputPath;
    private String tempPath;
    private String bgmPath;
    /**
     * muxer writes outputPath and secondaryMuxer writes tempPath; see configOutput for how
     * tempPath is chosen.
     */
    FrameQueue muxer;
    FrameQueue secondaryMuxer;
    private BaseVideoEncoder encoder;
    private int width = 720;
    private int height = 1280;
    // 默认使用8Mbps
    private int bitrate = 8 * 1048576;
    private int frameRate = 30;
    protected int audioSampleRate = 48;


    private PlayRenderer movieRenderer;
    int totalDuration;
    /**
     * Render time in milliseconds after which the encoder gets flag 1 each frame; it is also the
     * music limit passed to BgmAudioThread.
     */
    int bgmTimeMs;

    private ExportHandler handler = new ExportHandler();
    private ExportListener listener;

    /**
     * Set only by configOutput; start throws while it is false.
     */
    private boolean configured;

    // -1 unknown, 0 started, 1 finished, 2 failed, 3 cancelled
    private int state = -1;

    /**
     * Filled in after the encoder starts and appended to every error message.
     */
    private boolean hardwareEncode = false;

    /**
     * The target picks the output size through TextureProvider, and the default bitrate and frame
     * rate are used.
     */
    public VideoExporter(@NonNull SegmentTimeline scene, String path, String finalName, int target) {
        Size size = TextureProvider.getSize(target);
        configOutput(size.getWidth(), size.getHeight(), bitrate, frameRate, path, finalName);
        movieRenderer = new PlayRenderer(null);
        movieRenderer.setScene(scene);
        totalDuration = this.movieRenderer.getScene().getTotalDuration();
        // Example: a total of 10000 ms gives 8916 ms.
        bgmTimeMs = totalDuration - 1084;
    }


    /**
     * Returns true when the file is missing, has no tracks or cannot be opened, and appends the
     * reason to errorMsg. It returns false only for a file that opens with at least one track.
     */
    private boolean isValidVideo(String path, StringBuilder errorMsg) {
        boolean isVideoExist = FileUtils.isFileExists(path);
        boolean isValidVideo = false;
        if (!isVideoExist) {
            isValidVideo = true;
            errorMsg.append("video file not exist, " + path);
        } else {
            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                mediaExtractor.setDataSource(path);
                if (mediaExtractor.getTrackCount() == 0) {
                    isValidVideo = true;
                    errorMsg.append("Invalid video, TrackCount is 0, " + path);
                }
            } catch (Exception e) {
                isValidVideo = true;
                errorMsg.append("check file failed after record, " + path);
            }
        }
        return isValidVideo;
    }


    /**
     * Deletes both output files. Any exception is ignored, so this also runs when either file was
     * never created.
     */
    private void deleteTempFiles() {
        try {
            FileUtils.delete(outputPath);
            FileUtils.delete(tempPath);
        } catch (Exception e) {

        }
    }

    /**
     * Reports cancellation through message 102 after removing the partial files.
     */
    private void abort() {
        deleteTempFiles();
        handler.sendEmptyMessage(102);
    }

    /**
     * A non-positive stereo value only syncs the timestamp; a positive one is passed to setFlag
     * first.
     */
    private void applyTimestamp(int stereo, long timestampUs) {
        if (stereo > 0) {
            encoder.setFlag(stereo);
        }
        encoder.syncTimestamp(timestampUs);
    }

    private boolean isCancelled() {
        return state == 3;
    }

    private boolean isFailed() {
        return state == 2;
    }

    private boolean isFinished() {
        return state == 1;
    }

    /**
     * The encoder stops first. The muxer then waits on the barrier for BgmAudioThread's final
     * await, so music samples are not written into stopped muxers. The secondary muxer is only
     * released when the main one existed.
     */
    private void releaseEncoders() {
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        if (muxer != null) {
            try {
                barrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }
            muxer.stop();
            muxer.release();
            muxer = null;
            if (secondaryMuxer != null) {
                secondaryMuxer.stop();
                secondaryMuxer.release();
                secondaryMuxer = null;
            }
        }
    }


    /**
     * Each step runs in order, and any exception ends the remaining steps silently. The music
     * thread is joined last, after its final barrier meeting in releaseEncoders.
     */
    private void release() {
        try {
            movieRenderer.setReleaseListener(null);
            movieRenderer.getScene().release();
            releaseEncoders();
            movieRenderer.setPaused(false);
            if (bgmThread != null) {
                try {
                    bgmThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Appends the encoder kind and the current state number to the text before posting message
     * 103.
     */
    private void sendError(String str) {
        Message message = Message.obtain();
        message.what = 103;
        Bundle data = new Bundle();
        String msg = str + ", ishw=" + hardwareEncode + ", state=" + state;
        data.putString("error_msg", msg);
        message.setData(data);
        handler.sendMessage(message);
    }

    /**
     * Both streams are closed in every case, and read or write errors are rethrown unchecked.
     */
    private void copyStream(InputStream inputStream, OutputStream outputStream) {
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // Both the read buffer and the output buffer are 512 KiB.
            bufferedOutputStream = new BufferedOutputStream(outputStream, 512 * 1024);
            byte[] buffer = new byte[512 * 1024];// 512k
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, len);
            }

        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 中断导出
     */
    public void cancel() {
        // Only sets the state. The render loop checks it before each frame, and start checks it
        // before each background step.
        this.state = 3;
    }

    /**
     * config the out part of movie file
     *
     * @param path      导出之后的路径
     * @param finalName 真实的文件名（可能包含完整路径<分区存储>）
     */
    public void configOutput(int width, int height, int bitrate, int fps, String path, String finalName) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.frameRate = fps;
        this.outputPath = path;
        //这里针对Android 10的分区存储特性进行修改，先导出到临时文件, 然后再导出进应用私有目录，最后复制到相册对应目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Example: "/x/a.mp4" gives a tempPath of "/x/a_.mp4". Below Android 10, the secondary
            // output is finalName itself.
            this.tempPath = outputPath.replace(".mp4", "_.mp4");
        } else {
            this.tempPath = finalName;
        }
        this.finalName = finalName;
        this.configured = true;
    }

    /**
     * config bgm path of final movie file
     */
    public void setBgmPath(String path) {
        this.bgmPath = path;
    }

    /**
     * Returns at once. Frames are preloaded on an IO thread, the first segment is applied, and its
     * callback runs doExport on another IO thread. A cancel seen before any of these steps is
     * reported as message 102.
     */
    public void start(final ExportListener listener) {
        if (isCancelled()) {
            handler.sendEmptyMessage(102);
            return;
        }
        if (!configured) {
            throw new RuntimeException("please configOutput first.");
        }
        if (movieRenderer == null) {
            throw new RuntimeException("please setMovieRenderer first.");
        }
        this.listener = listener;
        SegmentTimeline scene = movieRenderer.getScene();
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                if (scene != null) {
                    scene.preloadFrames();
                }
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (VideoExporter.this.isCancelled()) {
                    VideoExporter.this.handler.sendEmptyMessage(102);
                    return;
                }
                scene.applyFirstSegment(new StateListener() {
                    @Override
                    public void onStateChanged(final boolean success) {
                        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
                            @Override
                            public Boolean doInBackground() throws Throwable {
                                if (VideoExporter.this.isCancelled()) {
                                    VideoExporter.this.handler.sendEmptyMessage(102);
                                    return false;
                                }
                                // Clears an earlier failed or finished state that would otherwise
                                // end the render loop at once.
                                VideoExporter.this.state = 0;
                                VideoExporter.this.doExport();
                                return null;
                            }

                            @Override
                            public void onSuccess(Boolean result) {
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 执行导出过程
     */
    public void doExport() {
        // release() has already run before the output check
        boolean released = false;
        // The outer try only guarantees release in the finally block; the middle try turns any
        // failure into an error message.
        try {
            try {
                try {
                    muxer = new FrameQueue(outputPath);
                    if (!TextUtils.isEmpty(tempPath)) {
                        secondaryMuxer = new FrameQueue(tempPath);
                    }
                } catch (IOException e) {
                    throw new RuntimeException("MediaMuxer create failed", e);
                }
                // A music file that exists adds a second barrier party and starts the thread
                // before the encoder is created.
                if (FileUtils.isFileExists(this.bgmPath)) {
                    barrier = new CyclicBarrier(2);
                    bgmThread = new BgmAudioThread(bgmPath, muxer, secondaryMuxer, barrier, bgmTimeMs, handler);
                    bgmThread.start();
                } else {
                    barrier = new CyclicBarrier(1);
                }
                encoder = VideoEncoderFactory.createEncoder(muxer, secondaryMuxer, barrier, width, height, bitrate, frameRate, audioSampleRate);
                if (!encoder.start()) {
                    sendError("encoder start failed");
                    return;
                }
                hardwareEncode = encoder.isHardwareEncoder();
                movieRenderer.setPaused(true);
                movieRenderer.initRenderer();
                movieRenderer.resize(width, height);
                // frame interval in ms for the configured frame rate
                int mimicSpeedFrameRate = (int) (1000.0f / frameRate);
                int time = 0;
                int frameIndex = 0;
                long timeInMillis = System.currentTimeMillis();
                long presentationTimeUS = 0L;
                while (!isCancelled() && !isFailed()) {
                    // Timestamps come from the encoder by frame index, while time only selects the
                    // scene frame.
                    presentationTimeUS = encoder.getPresentationTimeUs(frameIndex);
                    applyTimestamp(-1, presentationTimeUS);
                    movieRenderer.setFrame(time);
                    // the first frame is rendered twice
                    if (time == 0) {
                        movieRenderer.setFrame(time);
                    }
                    encoder.encodeFrame(presentationTimeUS);
                    frameIndex++;
                    time += mimicSpeedFrameRate;
                    Message msg = Message.obtain();
                    msg.what = 100;
                    // On the last frame, arg1 can exceed arg2, e.g. 1023 against 1000.
                    msg.arg1 = time;
                    msg.arg2 = totalDuration;
                    handler.sendMessage(msg);

                    // Once time passes bgmTimeMs, every later frame also passes flag 1.
                    if (time > bgmTimeMs) {
                        applyTimestamp(1, presentationTimeUS);
                    }
                    if (time > totalDuration) {
                        state = 1;
                        break;
                    }
                }
                // Flag 3 is applied after every loop exit, whether the export finished, was
                // cancelled or failed.
                applyTimestamp(3, presentationTimeUS);
                Logger.debug(TAG, "total cost:%dms", ((System.currentTimeMillis() - timeInMillis)));
                if (isCancelled()) {
                    abort();
                } else if (isFinished()) {
                    try {
                        // Stops the muxers and joins the music thread before the files are
                        // checked.
                        release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    released = true;
                    //检查一下生成的视频文件
                    StringBuilder errorMsg = new StringBuilder();
                    boolean isValidVideo = isValidVideo(outputPath, errorMsg);
                    boolean isValidVideo2 = isValidVideo(tempPath, errorMsg);
                    // The export fails if either file is missing, has no tracks or cannot be
                    // opened.
                    if (isValidVideo || isValidVideo2) {
                        deleteTempFiles();
                        sendError(errorMsg.toString());
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        //将导出视频文件复制到相册目录
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, FileUtils.getFileName(finalName));
                        contentValues.put(MediaStore.Video.Media.TITLE, FileUtils.getFileName(finalName));
                        contentValues.put(MediaStore.Video.Media.SIZE, FileUtils.getFileLength(tempPath));
                        String Media_DIR = Environment.DIRECTORY_MOVIES;
                        // The file goes to DCIM when finalName contains that directory name, and
                        // to Movies otherwise.
                        if (finalName.contains(Environment.DIRECTORY_DCIM)) {
                            Media_DIR = Environment.DIRECTORY_DCIM;
                        }
                        contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, Media_DIR);
                        // pending until the copy is done
                        contentValues.put(MediaStore.Video.Media.IS_PENDING, 1);
                        Uri external = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        Uri uri = Utils.getApp().getContentResolver().insert(external, contentValues);
                        if (uri != null) {
                            ParcelFileDescriptor parcelFileDescriptor = Utils.getApp().getContentResolver().openFileDescriptor(uri, "w");
                            FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                            FileInputStream fileInputStream = new FileInputStream(tempPath);
                            copyStream(fileInputStream, fileOutputStream);
                            contentValues.clear();
                            contentValues.put(MediaStore.Video.Media.IS_PENDING, 0);
                            //更新文件信息
                            Utils.getApp().getContentResolver().update(uri, contentValues, null, null);
                        }
                        // Only tempPath is deleted; outputPath stays on disk after success.
                        FileUtils.delete(tempPath);
                    }
                    handler.sendEmptyMessage(101);
                }
            } catch (Exception e) {
                Logger.info(TAG, "Encode Error", e);
                sendError("0000" + e.getClass().getSimpleName() + "," + e.getMessage() + "," + e.getCause());
            }
        } finally {
            // released is true only on the finished path, so release runs once in every case.
            if (!released) {
                release();
            }
        }
    }

    /**
     * Created by the no-argument Handler constructor, so it runs on the looper of the thread that
     * built the VideoExporter. Every listener call happens there.
     */
    private class ExportHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 102: // cancel
                    // A cancel resets the state to -1 instead of leaving it at 3.
                    state = -1;
                    if (listener != null) {
                        listener.onCancel();
                    }
                    break;
                case 103: // error
                    // State 2 makes the render loop in doExport stop before its next frame.
                    state = 2;
                    Bundle data = msg.getData();
                    String errorString = data != null ? data.getString("error_msg") : "";
                    if (listener != null) {
                        listener.onError(errorString);
                    }
                    break;
                case 101: // finish
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    break;
                case 100: // progress
                    int current = msg.arg1;
                    int total = msg.arg2;
                    if (listener != null) {
                        listener.onProgress(current, total);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
