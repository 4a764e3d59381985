/*
 * Pairs a view alpha with a new-sticker flag; the constructor sets both fields.
 */
package com.quavolin.selfie.camera.beauty.common.bean.chartlet;

public class ChartletOpBean {

    /**
     * 当前视图的alpha
     */
    public float alpha;

    /**
     * 是否是新贴纸
     */
    public boolean isNewFlag;

    public ChartletOpBean(float alpha, boolean isNewFlag) {
        this.alpha = alpha;
        this.isNewFlag = isNewFlag;
    }
}
