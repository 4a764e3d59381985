/*
 * Plain holder of a time string and a list of recommended uid strings.
 */
package com.quavolin.selfie.camera.beauty.common.bean.scene;

import java.util.List;

public class RecommendDayUseBean {

    public String time;
    public List<String> recommendUid;
}
