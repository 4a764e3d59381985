package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.quavolin.selfie.camera.beauty.module.login.adapter.multi.MultiItemType;
import com.google.gson.s.c;

import java.util.ArrayList;

/**
 * Feed item; getItemType returns the type field as is.
 */
public class CircleEventBean implements MultiItemType {

    @c("id")
    public String id;

    @c("userUid")
    public String userUid;

    @c("title")
    public String title;

    @c("imageList")
    public String[] imageList;

    @c("labelList")
    public String[] labelList;

    @c("createTime")
    public long createTime;

    @c("status")
    public int status;

    //点赞个数
    @c("likeCount")
    public int likeCount;

    @c("desc")
    public String desc;

    @c("bannerType")
    public String bannerType;

    @c("bannerTitle")
    public String bannerTitle;

    @c("bannerUrl")
    public String bannerUrl;
    @c("bannerConfig")
    public CircleEventNetData.BannerConfig bannerConfig;


    //是否已点赞
    public boolean isLikeFlag;

    /**
     * Returned by getItemType. An unset int is 0, which equals UserEventNetData.TYPE_NORMAL.
     */
    public int type;

    public ArrayList<PicItem> picItems;

    @Override
    public int getItemType() {
        return type;
    }
}
