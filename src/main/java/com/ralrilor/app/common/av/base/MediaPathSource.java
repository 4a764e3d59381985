package com.ralrilor.app.common.av.base;

/**
 * The media a capture produced: the recorded segment paths and the single (joined) file made from
 * them.
 */
public class MediaPathSource {
    private final String[] paths;
    private final String singlePath;

    public MediaPathSource(String[] paths, String singlePath) {
        this.paths = paths == null ? new String[0] : paths;
        this.singlePath = singlePath;
    }

    public String[] getPaths() {
        return paths;
    }

    public String getSinglePath() {
        return singlePath;
    }
}
