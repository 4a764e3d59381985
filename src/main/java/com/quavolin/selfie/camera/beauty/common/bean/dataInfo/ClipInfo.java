/*
 * Keeps edit state for one image clip: its path, a scale value, a watermark description, a list of
 * EditMoveBean records, and links to the neighbouring clips so clips can be chained both ways.
 * initDefaultClipInfo builds an instance from a path and a scale and logs the scale.
 */
package com.quavolin.selfie.camera.beauty.common.bean.dataInfo;

import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.module.edit.bean.EditMoveBean;
import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkInfo;

import java.util.List;

public class ClipInfo {
    private PathQBean m_filePath;

    /**
     * Created with each instance, so it is non-null unless a caller reassigns it.
     */
    public WatermarkInfo bean = new WatermarkInfo();

    private float                scaleRadio;

    public List<EditMoveBean> backOutMoveBeans;

    private ClipInfo nextClipInfo;
    private ClipInfo preClipInfo;

    public static ClipInfo initDefaultClipInfo(PathQBean filePath, float scaleRadio) {
        ClipInfo clipInfo = new ClipInfo();
        clipInfo.setFilePath(filePath);
        clipInfo.setScaleRadio(scaleRadio);
        LogUtils.logDebug("默认值 scale：" + scaleRadio);
        return clipInfo;
    }

    public PathQBean getFilePath() {
        return m_filePath;
    }

    public ClipInfo getNextClipInfo() {
        return nextClipInfo;
    }

    public ClipInfo getPreClipInfo() {
        return preClipInfo;
    }

    public float getScaleRadio() {
        return scaleRadio;
    }

    public void setFilePath(PathQBean filePath) {
        m_filePath = filePath;
    }

    /**
     * Sets only this side of the link; the neighbour's preClipInfo is not touched, so callers set
     * both to keep the chain consistent.
     */
    public void setNextClipInfo(ClipInfo nextClipInfo) {
        this.nextClipInfo = nextClipInfo;
    }

    public void setPreClipInfo(ClipInfo preClipInfo) {
        this.preClipInfo = preClipInfo;
    }

    public void setScaleRadio(float scaleRadio) {
        this.scaleRadio = scaleRadio;
    }
}
