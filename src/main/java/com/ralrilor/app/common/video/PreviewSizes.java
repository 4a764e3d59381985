/*
 * Works out portrait preview sizes and bitrates for the recorder's modes from the screen width and
 * the sizes the camera reports. getPreviewSize prefers an exact camera size, then the largest
 * near-matching one, then the screen-derived size, and getAlignedPreviewSize rounds the result to
 * multiples of 16. A shared CameraStore flag is turned off when the camera lists no sizes, after
 * which calls return fixed defaults.
 */
package com.ralrilor.app.common.video;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrilor.app.common.av.effects.CameraStore;
import com.ralrilor.app.common.av.effects.CameraUtils;
import com.ralrilor.app.common.av.effects.PreviewSize;

public class PreviewSizes {
    /**
     * Returns {width, height} in portrait. w is the screen width, and h = w / ratio, e.g. 1080 /
     * 0.5625 = 1920 for mode 1.
     */
    public static int[] getPreviewSize(int mode) {
        int[] previewSizes = new int[2];
        int w = ScreenUtils.getScreenWidth();
        float ratio = getRatio(mode);
        int h = (int) (w / ratio);
        // Once the flag is off, camera sizes are not queried and fixed defaults are returned.
        if (!CameraStore.getInstance().isEnabled()) {
            setDefaultSize(mode, previewSizes);
            String info = String.format("camera is error, init defalut : width=%s, height=%s",previewSizes[0], previewSizes[1]);
            return previewSizes;
        }
        PreviewSize[] previewSize = CameraUtils.getPreviewSizes();
        if (previewSize != null && previewSize.length > 0) {
            int targetW = -1;
            int targetH = -1;

            int bestTargetW = -1;
            int bestTargetH = -1;

            // Camera sizes are landscape, so width is compared with h and height with w, and the
            // first exact match ends the search. Example: screen width 1080 in mode 1 gives h =
            // 1920, and a 1920x1080 size yields {1080, 1920}.
            for (PreviewSize camPreviewSize : previewSize) {
                int curW = camPreviewSize.getWidth();
                int curH = camPreviewSize.getHeight();
                //筛选条件：原始分辨率->竖屏，故w/h
                if (curW == h && curH == w) {
                    targetW = curW;
                    targetH = curH;
                    break;
                }
                //9：16 FULLSCREEN
                if (mode == 1 || mode == 8) {
                    // Near-16:9 candidates need |9W - 16H| < 32 and each side between 1.0 and 1.2
                    // times its target; the tallest one wins. Example for h = 1920, w = 1080:
                    // 2304x1296 gives 20736 - 20736 = 0 and sits at the 1.2 limit, so it is
                    // accepted.
                    if (Math.abs(curW * 9 - curH * 16) < 32
                            && curW <= h * 1.2f
                            && curW >= h * 1.0f
                            && curH <= w * 1.2f
                            && curH >= w * 1.0f) {
                        if (bestTargetH < curH) {
                            bestTargetW = curW;
                            bestTargetH = curH;
                        }
                    }
                }
                //4:3 1:1
                if (mode == 2 || mode == 3) {
                    if (Math.abs(curW * 3 - curH * 4) < 32
                            && curW <= h * 1.2f
                            && curW >= h * 1.0f
                            && curH <= w * 1.2f
                            && curH >= w * 1.0f
                            && bestTargetH < curH) {
                        // Mode 3 turns the 4:3 candidate into a square on its shorter side.
                        if (mode == 3) {
                            bestTargetW = curH;
                            bestTargetH = curH;
                        } else {
                            bestTargetW = curW;
                            bestTargetH = curH;
                        }
                    }
                }
            }
            // Results are swapped back to portrait order; with no candidate the screen width and h
            // are used, e.g. {1080, 1920}.
            if (targetH != -1) {
                previewSizes[0] = targetH;
                previewSizes[1] = targetW;
            } else if (bestTargetH != -1) {
                previewSizes[0] = bestTargetH;
                previewSizes[1] = bestTargetW;
            } else {
                previewSizes[0] = (int) (w * 1.0f);
                previewSizes[1] = (int) (h * 1.0f);
            }
        } else {
            CameraStore.getInstance().setEnabled(false);
            setDefaultSize(mode, previewSizes);
        }
        String info = String.format("previewSize: width=%s, height=%s", previewSizes[0], previewSizes[1]);
        return previewSizes;
    }

    /**
     * Width is checked first, so any width under 1080 gets 8 * 1024 * 1024 = 8388608 whatever the
     * height; wider sizes get 15, 13 or 12 times 1024 * 1024 by height tiers at 1920 and 1440,
     * e.g. {1080, 1920} gives 15728640.
     */
    public static int getBitrate(int[] outputSize) {
        if (outputSize[0] < 1080) {
            return  (int)(8 * 1024 * 1024);
        } else if (outputSize[1] >= 1920) {
            return  (int)(15 * 1024 * 1024);
        } else if (outputSize[1] >= 1440) {
            return  (int)(13 * 1024 * 1024);
        } else {
            return  (int)(12 * 1024 * 1024);
        }
    }

    /**
     * Mode 8 rescales the height to height / screen width of the width. Both sides are then rounded down
     * to multiples of 16.
     */
    public static int[] getAlignedPreviewSize(int mode, int height) {
        int[] previewSizes = getPreviewSize(mode);
        // Example: width 1080, height 1920 and screen width 1080 give 1080 * 1920 / 1080 = 1920,
        // then rounding yields {1072, 1920}; other modes ignore height.
        if (mode == 8) {
            //全面屏处理
            previewSizes[1] = (int)(previewSizes[0] * ((float)height / (float) ScreenUtils.getScreenWidth()));
        }
        previewSizes[0] = previewSizes[0] / 16 * 16;
        previewSizes[1] = previewSizes[1] / 16 * 16;
        String info22 = String.format("previewSize2222: width=%s, height=%s", previewSizes[0], previewSizes[1]);

        return previewSizes;
    }

    /**
     * Defaults are 1080x1920 for mode 1, 1080x1080 for mode 3 and 1080x1440 for any other mode.
     */
    private static void setDefaultSize(int mode, int[] previewSizes) {
        switch (mode) {
            case 1: {
                previewSizes[0] = 1080;
                previewSizes[1] = 1920;
                break;
            }
            case 3: {
                previewSizes[0] = 1080;
                previewSizes[1] = 1080;
                break;
            }
            default: {
                previewSizes[0] = 1080;
                previewSizes[1] = 1440;
                break;
            }
        }
    }

    /**
     * Width-to-height ratio: 1.0 for mode 3, 0.75 for mode 2, and 0.5625 for mode 1 and every
     * other mode.
     */
    private static float getRatio(int mode) {
        switch (mode) {
            case 1: {
                return 0.5625f;
            }
            case 3: {
                return 1.0f;
            }
            case 2: {
                return 0.75f;
            }
            default:{
                return 0.5625f;
            }
        }
    }
}
