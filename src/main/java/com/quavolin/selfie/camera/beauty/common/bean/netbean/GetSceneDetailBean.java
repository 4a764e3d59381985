/*
 * Response wrapper whose data field carries one SceneDetail, which may be null.
 */
package com.quavolin.selfie.camera.beauty.common.bean.netbean;

import com.quavolin.selfie.camera.beauty.common.bean.BaseNetModel;

public class GetSceneDetailBean extends BaseNetModel {
    public SceneDetail data;
}
