/*
 * Holds one template's package download details and image requirements, and is Serializable. Two
 * getters compute a value and store it. getResImageNum fills a non-positive count from
 * ErrorCodeMapper.mapErrorCode(templateId) and falls back to 8. getMinResImageNum clamps its field
 * to between 0 and that count. So the first calls to these getters change the object, and
 * getCartoonImgIndexs also rewrites cartImages in place while parsing it.
 */
package com.ralrilor.app.common.template.bean;

import android.text.TextUtils;

import com.ralrilor.app.common.ve.gl.AspectRatioUtils;
import com.ralrilor.app.common.ve.gl.ErrorCodeMapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TemplateInfo implements Serializable {
    private long templateId;
    private String uid;
    private String packageUrl;
    private String packageMd5;
    private int packageSize;
    private int resImageNum;
    private String cartImages;//卡通图片序号。比如 "_1_5_6".每个数字代表一个图片位置。
    private String videoRatio;//视频宽高比
    private int minResImageNum;//最少图片数量
    private int minDecodeInstance;

    public List<Integer> getCartoonImgIndexs() {
        List<Integer> idexes = new ArrayList<>();
        if (!TextUtils.isEmpty(cartImages)) {
            // Every non-digit becomes an underscore and the field keeps that form. Example:
            // "_1_5_6" splits into "", "1", "5", "6"; the empty piece fails to parse and is
            // skipped, giving [1, 5, 6]. "2,a7" becomes "2__7" and gives [2, 7].
            cartImages = cartImages.replaceAll("[^0-9]", "_");
            String[] idxs = cartImages.split("_");
            for (String it : idxs) {
                try {
                    // A digit run too large for int throws and is skipped; with only digits left,
                    // no parsed value can be negative.
                    int idx = Integer.parseInt(it);
                    if (idx >= 0) {
                        idexes.add(idx);
                    }
                } catch (Exception ignore) {
                }
            }
        }
        return idexes;
    }

    public int getMinDecodeInstance() {
        return minDecodeInstance;
    }

    public int getMinResImageNum() {
        // Example: field 12 with getResImageNum() 8 stores and returns 8; field -3 stores and
        // returns 0.
        if (minResImageNum <= 0) {
            minResImageNum = 0;
        } else if (minResImageNum > getResImageNum()) {
            minResImageNum = getResImageNum();
        }
        return minResImageNum;
    }

    public String getPackageMd5() {
        return packageMd5;
    }

    public int getPackageSize() {
        return packageSize;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public int getResImageNum() {
        if (resImageNum <= 0) {
            // The result is written back, so later calls return it without calling the mapper
            // again until setResImageNum resets it.
            resImageNum = ErrorCodeMapper.mapErrorCode(templateId);
            if (resImageNum <= 0) {
                resImageNum = 8;
            }
        }
        return resImageNum;
    }

    public long getTemplateId() {
        return templateId;
    }

    public String getUid() {
        return uid;
    }

    public int getVideoRatio() {
        return AspectRatioUtils.parseAspectRatio(videoRatio);
    }

    public void setCartImages(String cartImages) {
        this.cartImages = cartImages;
    }

    public void setMinDecodeInstance(int minDecodeInstance) {
        this.minDecodeInstance = minDecodeInstance;
    }

    public void setMinResImageNum(int minResImageNum) {
        this.minResImageNum = minResImageNum;
    }

    public void setPackageMd5(String packageMd5) {
        this.packageMd5 = packageMd5;
    }

    public void setPackageSize(int packageSize) {
        this.packageSize = packageSize;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public void setResImageNum(int resImageNum) {
        this.resImageNum = resImageNum;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVideoRatio(String videoRatio) {
        this.videoRatio = videoRatio;
    }
}
