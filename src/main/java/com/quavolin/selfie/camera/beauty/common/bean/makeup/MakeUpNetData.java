package com.quavolin.selfie.camera.beauty.common.bean.makeup;

import com.quavolin.selfie.camera.beauty.common.bean.MakeUpDataItem;
import com.google.gson.s.c;

import java.util.List;

/**
 * Makeup list response: a timestamp, a version and groups of items. Each group carries a title, a
 * code and its items. Unassigned lists stay null.
 */
public class MakeUpNetData {

    @c("timestamp")
    public long timestamp;
    @c("version")
    public String version;
    @c("items")
    public List<MakeUpNetItemBean> items;

    public static class MakeUpNetItemBean{
        @c("title")
        public String title;
        @c("code")
        public String code;
        @c("list")
        public List<MakeUpDataItem> makeUpDataItems;
    }


}
