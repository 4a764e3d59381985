package app.player.core.base.control;

/**
 * Playback speeds a video view can be set to.
 */
public enum PlaySpeed {
    NORMAL_SPEED(1.0f);

    private final float speed;

    PlaySpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }
}
