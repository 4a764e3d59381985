/*
 * One crop option: type, drawable id, colour text and whether it is selected.
 */
package com.quavolin.selfie.camera.beauty.common.bean.edit;

public class CropTypeItem {

    public int cropType;
    public int drawableId;
    public String colorText;
    public boolean isSelected;
}
