/*
 * Gson-mapped model of one circle post or banner entry that also acts as a multi-type list item,
 * since getItemType reports the type field. Image and label arrays, banner fields and a nested
 * banner config come from JSON keys. The like flag, type and picture items carry no
 * @SerializedName.
 */
package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.quavolin.selfie.camera.beauty.module.login.adapter.multi.MultiItemType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CircleEventBean implements MultiItemType {

    @SerializedName("id")
    public String id;

    @SerializedName("userUid")
    public String userUid;

    @SerializedName("title")
    public String title;

    @SerializedName("imageList")
    public String[] imageList;

    @SerializedName("labelList")
    public String[] labelList;

    @SerializedName("createTime")
    public long createTime;

    @SerializedName("status")
    public int status;

    //点赞个数
    @SerializedName("likeCount")
    public int likeCount;

    @SerializedName("desc")
    public String desc;

    @SerializedName("bannerType")
    public String bannerType;

    @SerializedName("bannerTitle")
    public String bannerTitle;

    @SerializedName("bannerUrl")
    public String bannerUrl;
    @SerializedName("bannerConfig")
    public CircleEventNetData.BannerConfig bannerConfig;


    //是否已点赞
    public boolean isLikeFlag;

    public int type;

    public ArrayList<PicItem> picItems;

    /**
     * Returns the raw type field, which stays 0 when nothing sets it.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
