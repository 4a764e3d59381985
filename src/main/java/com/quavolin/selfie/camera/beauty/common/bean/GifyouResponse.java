package com.quavolin.selfie.camera.beauty.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The GIF-you library: its tabs, each a code, a title and its GIFs.
 */
public class GifyouResponse implements Serializable {
    public List<GifyouTitleResponse> list;

    public static class GifyouTitleResponse implements Serializable {
        public String code;
        public String title;
        public ArrayList<Gifyou> list;
    }
}
