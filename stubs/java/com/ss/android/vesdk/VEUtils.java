// Stand-in for the ByteDance VE SDK utilities (proprietary, not served): media info from the platform
// retriever, concatenation by joining the segment files; of ffmpeg only the audio copy the callers run
// ("-i <video> -vn -acodec copy <out>.aac"), done with the platform extractor into ADTS frames.
package com.ss.android.vesdk;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class VEUtils {
    public static class VEAudioFileInfo {
        public int duration;
        public int sampleRate;
        public int channel;
    }

    public static VEAudioFileInfo getAudioFileInfo(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        VEAudioFileInfo info = new VEAudioFileInfo();
        info.duration = (int) durationMs(path);
        return info;
    }

    static long durationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Joins the inputs into target; returns 0, or a negative code when an input is missing or writing fails. */
    public static int concatVideo(String[] inputs, String target, int strategy) {
        if (inputs == null || inputs.length == 0 || target == null) {
            return -1;
        }
        new File(target).getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(target)) {
            for (String in : inputs) {
                copy(in, os);
            }
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }

    static void copy(String from, OutputStream os) throws IOException {
        try (InputStream is = new FileInputStream(from)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        }
    }

    private static final int[] ADTS_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    /**
     * Runs "-i in -vn -acodec copy out": the first AAC audio track of in is written to out as ADTS
     * frames. Returns 0, or a negative code for another command, a missing AAC track or a failed read/write.
     */
    public static int execFFmpegCommand(String cmd, Object callback) {
        List<String> args = Arrays.asList(cmd.trim().split("\\s+"));
        int in = args.indexOf("-i");
        if (in < 0 || in + 2 >= args.size() || !args.contains("-vn") || !cmd.contains("-acodec copy")) {
            return -1;
        }
        MediaExtractor extractor = new MediaExtractor();
        try (OutputStream os = new FileOutputStream(args.get(args.size() - 1))) {
            extractor.setDataSource(args.get(in + 1));
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
                if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME))) {
                    format = extractor.getTrackFormat(i);
                    extractor.selectTrack(i);
                }
            }
            if (format == null) {
                return -2;
            }
            int rateIndex = -1;
            for (int i = 0; i < ADTS_RATES.length; i++) {
                if (ADTS_RATES[i] == format.getInteger(MediaFormat.KEY_SAMPLE_RATE)) rateIndex = i;
            }
            if (rateIndex < 0) {
                return -2;
            }
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int profile = format.containsKey("csd-0") ? (format.getByteBuffer("csd-0").get(0) & 0xFF) >> 3 : 2;
            ByteBuffer sample = ByteBuffer.allocate(1 << 16);
            int size;
            while ((size = extractor.readSampleData(sample, 0)) >= 0) {
                int len = size + 7;
                os.write(new byte[]{(byte) 0xFF, (byte) 0xF1, (byte) (((profile - 1) << 6) | (rateIndex << 2) | (channels >> 2)),
                        (byte) (((channels & 3) << 6) | (len >> 11)), (byte) (len >> 3), (byte) (((len & 7) << 5) | 0x1F), (byte) 0xFC});
                os.write(sample.array(), 0, size);
                sample.clear();
                if (!extractor.advance()) break;
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            return -3;
        } finally {
            extractor.release();
        }
    }
}
