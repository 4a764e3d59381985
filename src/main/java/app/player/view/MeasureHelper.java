/*
 * Computes a video view's measured width and height from the parent's measure specs, the stored
 * video size, a scale-type code and a rotation. Callers set state through setVideoSize,
 * setScreenScale and setRotationDegree, then call doMeasure from onMeasure and pass its
 * two-element result to setMeasuredDimension. Codes without their own case fall to a default
 * fit-inside rule. Code 1007 can cache a width across calls, and reset() clears that cache.
 */
package app.player.view;

import android.view.View;
import android.view.View.MeasureSpec;

import com.ralrilor.common.videoplayer.player.VideoViewManager;

import app.player.debug.PlayerDebug;
import app.player.common.PlayerLogger;

public class MeasureHelper {
    /**
     * Scale-type code for doMeasure's switch; it is 0 until set, which takes the default branch.
     */
    private int screenScale;
    private int videoWidth;
    private int videoHeight;
    /**
     * Only 90 and 270 change measuring; any other value measures unrotated.
     */
    private int rotationDegree;
    /**
     * 是否已缓存固定宽度
     */
    private boolean sizeFixed;
    /**
     * 高度等于配置高度时缓存的画面宽度
     */
    private int fixedWidth;

    /**
     * Returns {width, height}. With no video size yet, the default, fill and 1007 branches keep
     * the spec-derived sizes, while 1005 returns the zero video size as is.
     */
    public int[] doMeasure(int spWidth, int spHeight) {
        // Swaps the two specs without a temporary: the sum is taken first, then spHeight gets the
        // old spWidth, which is subtracted; e.g. 100 and 50 give 150 - 100 = 50 and spHeight 100.
        // Any int overflow in the sum cancels in the subtraction.
        if (rotationDegree == 90 || rotationDegree == 270) {
//            由于视频可认为是矩形，旋转90°和270°即旋转正交轴而已，无须在跟0°或180°作区分（此处目前忽略设备倾斜角度）
            spWidth = spWidth + spHeight - (spHeight = spWidth);
        }
        PlayerLogger.debug("MeasureHelper", "doMeasure: " +
                "\tmVideoWidth\t" + videoWidth +
                "\tmVideoHeight\t" + videoHeight +
                "\tmCurrentScreenScale\t" + screenScale +
                "\tmVideoRotationDegree\t" + rotationDegree);
        // getDefaultSize yields the video dimension only for an UNSPECIFIED spec and the spec's
        // size otherwise; these are the starting sizes each branch may adjust.
        int widthSize = View.getDefaultSize(videoWidth, spWidth);
        int heightSize = View.getDefaultSize(videoHeight, spHeight);
        switch (screenScale) {
            // 16:9
            case 1002:
                // Integer division truncates before multiplying: width 1000 gives 1000/16*9 = 558,
                // so a taller box shrinks to height 558; otherwise width follows height, e.g.
                // height 450 gives 50*16 = 800.
                int tmpHSize = widthSize / 16 * 9;
                if (heightSize > tmpHSize) {
                    heightSize = tmpHSize;
                } else {
                    widthSize = heightSize / 9 * 16;
                }
                break;
            // 4:3
            case 1003:
                // Same fit as the 16:9 case with 4:3; width 1000 gives height 750.
                tmpHSize = widthSize / 4 * 3;
                if (heightSize > tmpHSize) {
                    heightSize = tmpHSize;
                } else {
                    widthSize = heightSize / 3 * 4;
                }
                break;
            // 直接使用测量规格
            case 1004:
                widthSize = spWidth;
                heightSize = spHeight;
                break;
            // 视频原始尺寸
            case 1005:
                // Zero when no video size has been set.
                widthSize = videoWidth;
                heightSize = videoHeight;
                break;
            // 按比例填满View，超出部分裁剪
            case 1006:
            case 1008:
            case 1009:
                if (videoWidth > 0 && videoHeight > 0) {
                    // Cross-multiplied ratio test avoids fractions: a video wider than the box
                    // grows the width at full height, otherwise the height grows. Video 1920x1080
                    // in 1000x1000: 1920000 > 1080000, so width = 1920*1000/1080 = 1777 and the
                    // excess lies outside the box; TextureVideoView pans this excess for codes
                    // 1008 and 1009.
                    if (videoWidth * heightSize > widthSize * videoHeight) {
                        widthSize = videoWidth * heightSize / videoHeight;
                    } else {
                        heightSize = videoHeight * widthSize / videoWidth;
                    }
                }
                break;
            case 1007: {
                // Works on decoded sizes and modes rather than the getDefaultSize results.
                int widthSpecMode = MeasureSpec.getMode(spWidth);
                widthSize = MeasureSpec.getSize(spWidth);
                int heightSpecMode = MeasureSpec.getMode(spHeight);
                heightSize = MeasureSpec.getSize(spHeight);
                // Landscape videos, and portrait ones while PlayerDebug.enabled is set, take the
                // width-driven path; other portrait videos take the height-driven path below.
                if (videoWidth > 0 && videoHeight > 0 &&
                        (videoWidth > videoHeight || videoWidth <= videoHeight && PlayerDebug.enabled)) {
                    // Exact width: height follows the video ratio unless it would exceed an
                    // AT_MOST limit, in which case the spec height stays.
                    if (widthSpecMode == MeasureSpec.EXACTLY) {
                        int scaledHeight = widthSize * videoHeight / videoWidth;
                        if (heightSpecMode != MeasureSpec.AT_MOST || scaledHeight <= heightSize) {
                            heightSize = scaledHeight;
                        }
                    } else {
                        // Starts from the native video size and shrinks it to each AT_MOST limit
                        // in turn, keeping the ratio; 1920x1080 under AT_MOST 1000x1000 becomes
                        // 1777x1000, then 1000x562.
                        int widthT = videoWidth, heightT = videoHeight;
                        if (heightSpecMode == MeasureSpec.AT_MOST && heightT > heightSize) {
                            heightT = heightSize;
                            widthT = widthT * heightSize / videoHeight;
                        }
                        if (widthSpecMode == MeasureSpec.AT_MOST && widthT > widthSize) {
                            widthT = widthSize;
                            heightT = videoHeight * widthSize / videoWidth;
                        }
                        widthSize = widthT;
                        heightSize = heightT;
                    }
                } else if (videoWidth > 0 && videoHeight > 0) {
                    // With no fixed height configured, width is derived from the spec height and
                    // cached once the height equals the configured value; later passes then reuse
                    // fixedWidth and derive height from it until reset().
                    if (VideoViewManager.getConfig().getFixedHeight() == 0) {
                        if (!sizeFixed) {
                            int scaledWidth = videoWidth * heightSize / videoHeight;
                            if (widthSpecMode != MeasureSpec.AT_MOST || scaledWidth <= widthSize) {
                                widthSize = scaledWidth;
                            }
                            if (heightSize == VideoViewManager.getConfig().getFixedHeight()) {
                                fixedWidth = widthSize;
                                sizeFixed = true;
                            }
                        } else {
                            widthSize = fixedWidth;
                            heightSize = widthSize * videoHeight / videoWidth;
                        }
                    } else {
//                        按配置的固定高度计算宽度
                        heightSize = VideoViewManager.getConfig().getFixedHeight();
                        // A configured fixed height overrides the spec; fixed 600 with a 1080x1920
                        // video gives width 600*1080/1920 = 337.
                        widthSize = heightSize * videoWidth / videoHeight;
                    }
                } else {
                    // No video size: the same getDefaultSize results as before the switch.
                    widthSize = View.getDefaultSize(videoWidth, spWidth);
                    heightSize = View.getDefaultSize(videoHeight, spHeight);
                }
                break;
            }
            default:
                // With no video size the default branch keeps the getDefaultSize sizes.
                if (videoWidth > 0 && videoHeight > 0) {
                    int widthSpecMode = MeasureSpec.getMode(spWidth);
                    widthSize = MeasureSpec.getSize(spWidth);
                    int heightSpecMode = MeasureSpec.getMode(spHeight);
                    heightSize = MeasureSpec.getSize(spHeight);
                    // Both exact: the side too long for the video ratio shrinks; 1000x1000 with
                    // 1920x1080 gives height 1000*1080/1920 = 562, and equal ratios change
                    // nothing.
                    if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
//                            既定尺寸模式，谁比例更小谁就拉伸至对应比例
                        if (videoWidth * heightSize < widthSize * videoHeight) {
                            widthSize = heightSize * videoWidth / videoHeight;
                        } else if (videoWidth * heightSize > widthSize * videoHeight) {
                            heightSize = widthSize * videoHeight / videoWidth;
                        }
                    } else if (widthSpecMode == MeasureSpec.EXACTLY) {
//                        固定宽度，高度自适应，避免高度超出限制
                        int scaledHeight = widthSize * videoHeight / videoWidth;
                        if (heightSpecMode != MeasureSpec.AT_MOST || scaledHeight <= heightSize) {
                            heightSize = scaledHeight;
                        }
                    } else if (heightSpecMode == MeasureSpec.EXACTLY) {
//                        固定高度，宽度自适应，避免宽度超出限制
                        int scaledWidth = heightSize * videoWidth / videoHeight;
                        if (widthSpecMode != MeasureSpec.AT_MOST || scaledWidth <= widthSize) {
                            widthSize = scaledWidth;
                        }
                    } else {
//                        宽高都无固定大小要求时，按视频尺寸决定大小
                        int widthT = videoWidth, heightT = videoHeight;
                        if (heightSpecMode == MeasureSpec.AT_MOST && heightT > heightSize) {
                            heightT = heightSize;
                            widthT = widthT * heightSize / videoHeight;
                        }
                        if (widthSpecMode == MeasureSpec.AT_MOST && widthT > widthSize) {
                            widthT = widthSize;
                            heightT = videoHeight * widthSize / videoWidth;
                        }
                        widthSize = widthT;
                        heightSize = heightT;
                    }
                }
        }
        PlayerLogger.debug("MeasureHelper", "doMeasure: \twidth\t" + widthSize + "\theight\t" + heightSize);
        // A new array each call; callers read index 0 as width and index 1 as height.
        return new int[]{widthSize, heightSize};
    }

    /**
     * Clears only the 1007 width cache; video size, scale and rotation stay.
     */
    public void reset() {
        sizeFixed = false;
        fixedWidth = 0;
    }

    public void setScreenScale(int scale) {
        this.screenScale = scale;
    }

    public void setRotationDegree(int degree) {
        this.rotationDegree = degree;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }
}
