/*
 * Response model extending BaseNetModel. It holds a page of CircleEventBean posts with paging
 * info, plus a BaseData of labels and users; its own fields carry no @SerializedName.
 */
package com.quavolin.selfie.camera.beauty.common.bean.user;

import com.quavolin.selfie.camera.beauty.common.bean.BaseNetModel;

import java.util.List;

public class UserUgcDetailData extends BaseNetModel {

    public UserUgcDetail data;
    public CircleEventNetData.BaseData baseData;

    public static class UserUgcDetail {
        public CircleEventPageNetData.PageInfo pageInfo;
        public List<CircleEventBean> list;
    }
}
