/*
 * Mutable record for one parsed config row. version stays 1 because getConfigFilterInfo never
 * assigns it, while isFilter is overwritten from each row.
 */
package com.quavolin.selfie.camera.beauty.common.bean.asset;

public class FilterAsset {
    public int version = 1;
    public String filterUuid;
    public String name;
    public boolean needPay;
    public int tabIndex;
    public int intensity;
    public boolean isFilter = true;
    public String iconName;
    public String tabName;
    public String firebaseNickName;
    public String downloadUrl;
    public int tabColor;
}
