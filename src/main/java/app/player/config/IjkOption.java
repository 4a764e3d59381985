package app.player.config;

/**
 * state starts at 0. The constructor does not set url, so getUrl returns null until code in this
 * package assigns it.
 */
public class IjkOption {
    int category;
    String name;
    int value;
    int state;
    String url;

    public IjkOption(int category, String name, int value) {
        this.state = 0;
        this.category = category;
        this.name = name;
        this.value = value;
        this.state = 0;
    }

    public int getCategory() {
        return this.category;
    }

    public String getName() {
        return this.name;
    }

    public int getValue() {
        return this.value;
    }

    public String getUrl() {
        return this.url;
    }

    public int getState() {
        return this.state;
    }
}
