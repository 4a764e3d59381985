/*
 * Holds a video template that Gson reads from JSON, with each field bound to a short JSON key
 * through @SerializedName. The top-level object keeps numeric settings, two string paths,
 * foreground and background Video entries, a Mask and a list of Segment entries, and each nested
 * class gives one of those parts its own shape.
 */
package com.ralrilor.app.common.videoedit.play;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TemplateConfig {

    /**
     * When the JSON omits them, type stays 0 and sfactor and dfactor stay -1, because Gson builds
     * the object through its no-argument constructor, which runs these initializers.
     */
    public static class Video {
        @SerializedName("mv")
        public String path;
        @SerializedName("start")
        public long start;
        @SerializedName("end")
        public long end;
        @SerializedName("type")
        public int type = 0;
        @SerializedName("sfactor")
        public int sfactor = -1;
        @SerializedName("dfactor")
        public int dfactor = -1;
    }

    public static class Mask {
        @SerializedName("path")
        public String path;
        @SerializedName("start")
        public long start;
        @SerializedName("end")
        public long end;
    }

    /**
     * Any list whose key is absent from the JSON stays null rather than empty.
     */
    public static class Segment {
        @SerializedName("type")
        public int type;
        @SerializedName("ctr")
        public int constructor;
        @SerializedName("mv")
        public String path;
        @SerializedName("params")
        public List<Float> params;
        @SerializedName("cart")
        public List<Integer> cartoon;
        @SerializedName("extimgs")
        public List<String> extImgs;
    }

    @SerializedName("id")
    public int id;
    @SerializedName("av")
    public int appVersionCode;
    @SerializedName("cv")
    public int configVersion;
    @SerializedName("cddV")
    public int cddVersion;
    @SerializedName("cdd")
    public boolean iSCdd = false;
    @SerializedName("ra")
    public int ratio;
    @SerializedName("imgra")
    public int imgRatio;
    @SerializedName("tpl")
    public String tpl;
    @SerializedName("bgm")
    public String bgm;
    @SerializedName("fg")
    public Video fg;
    @SerializedName("bg")
    public Video bg;
    @SerializedName("mask")
    public Mask mask;
    @SerializedName("segments")
    public List<Segment> segments;
}
