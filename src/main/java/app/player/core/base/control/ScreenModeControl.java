package app.player.core.base.control;

/**
 * Full-screen switching of a video view, as its controller calls it.
 */
public interface ScreenModeControl {
    void enterFullScreen();

    void quiteFullScreen();

    boolean isInFullScreen();
}
