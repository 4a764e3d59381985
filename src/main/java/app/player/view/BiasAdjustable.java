package app.player.view;

import androidx.annotation.FloatRange;

/**
 * TextureView在裁剪填充类缩放模式下，按偏移量移动画面位置。
 */
public interface BiasAdjustable {
    /**
     * 设置横向偏移量，这种情况是当画面比例比View大时，会出现左右裁剪的情况
     *
     * @param percentage 取值从0.0到1.0，0.0表示完全左偏移，0.5表示居中，1.0表示完全右偏移
     */
    void setHorizontalBias(@FloatRange(from = 0.0, to = 1.0) float percentage);

    /**
     * 设置纵向偏移量
     * 需要在setScaleType(int)后调用
     *
     * @param percentage 取值从0.0到1.0，0.0表示完全上偏移，0.5表示居中，1.0表示完全向下偏移
     */
    void setVerticalBias(@FloatRange(from = 0.0, to = 1.0) float percentage);
}
