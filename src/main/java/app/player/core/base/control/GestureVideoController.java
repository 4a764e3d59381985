package app.player.core.base.control;

/**
 * A controller that handles swipe gestures; the video view turns them off in the tiny window.
 */
public interface GestureVideoController {
    void setIsGestureEnabled(boolean gestureEnabled);
}
