package app.player.listener;

/**
 * Notified when the displayed rotation or the scale percentage changes.
 */
public interface ScaleRotationListener {
    /**
     * 屏幕旋转的角度改变时
     * @param videoRotation 显示的旋转角度
     */
    void onRotationChanged(int videoRotation);

    /**
     * 画面显示比例改变时
     * @param scalePercent 显示比例
     */
    void onScaleChanged(int scalePercent);
}
