/*
 * Holds a list of FeaturesItemBean; both nested classes declare no fields.
 */
package com.quavolin.selfie.camera.beauty.common.bean.home;

import java.util.List;

public class FeaturesNetData {

    public List<FeaturesItemBean> items;

    public static class FeaturesItemBean {
    }

    public static class FeaturesBean {
    }
}
