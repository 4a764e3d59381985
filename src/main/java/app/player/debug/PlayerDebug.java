package app.player.debug;

public class PlayerDebug {
    /**
     * Static flag shared by all callers. It starts false.
     */
    public static boolean enabled;
    /**
     * Set while a video view plays full screen.
     */
    public static boolean isFullScreen;
}
