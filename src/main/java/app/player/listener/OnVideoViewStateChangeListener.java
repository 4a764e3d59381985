package app.player.listener;

/**
 * Notified when a video view's player state changes (7001 normal, 7002 full screen, 7003 tiny
 * window).
 */
public interface OnVideoViewStateChangeListener {
    /**
     * 播放器状态改变时
     * @param playerState 播放器状态
     */
    void onPlayerStateChanged(int playerState);

    /**
     * 画面显示比例改变时
     * @param scalePercent 显示比例
     */
    void onScaleChanged(int scalePercent);
}
