package app.player.config;

/**
 * state starts at 0. The constructor does not set url, so getUrl returns null until code in this
 * package assigns it.
 */
public class VideoSource {
    int id;
    String title;
    int duration;
    int state;
    String url;

    public VideoSource(int id, String title, int duration) {
        this.state = 0;
        this.id = id;
        this.title = title;
        this.duration = duration;
        this.state = 0;
    }

    public int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public int getDuration() {
        return this.duration;
    }

    public String getUrl() {
        return this.url;
    }

    public int getState() {
        return this.state;
    }
}
