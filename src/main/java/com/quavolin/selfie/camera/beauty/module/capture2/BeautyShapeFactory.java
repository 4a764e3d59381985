/*
 * Builds the ordered list of slider items for the beauty panel: smooth, whiten, then face overall,
 * eye, chin and nose. Each item takes its label and icons from resources and its default from the
 * BeautyConfig holder classes as they stand when it is called. Its progress values come from the
 * BeautyConfig converters. When cameraRatio is 2, every item's default progress equals its start
 * progress of 0. Any other ratio derives the default progress from the item's default value.
 */
package com.quavolin.selfie.camera.beauty.module.capture2;

import android.content.Context;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.BeautyShapeDataItem;

import java.util.ArrayList;

public class BeautyShapeFactory {
    /**
     * Appends smooth and then whiten, and the order of these calls sets their list positions. Both
     * items use the beauty_Android node and leave type unset.
     */
    private static void addBasicItems(Context context, ArrayList<BeautyShapeDataItem> items, int cameraRatio) {
        // smooth 磨皮
        BeautyShapeDataItem smooth = new BeautyShapeDataItem();
        smooth.name = context.getResources().getString(R.string.beauty_smooth);
        smooth.resId = R.drawable.beauty_smooth_bg;
        smooth.resIdWhite = R.drawable.beauty_smooth_bg_white;
        smooth.beautyShapeId = "smooth";
        smooth.sameWithDefault = false;
        smooth.nodePath = "beauty_Android";
        smooth.minValue = 0;
        smooth.maxValue = 1.0f;
        smooth.defaultValue = BeautyConfig.SmoothDefault.value;
        smooth.startValue = 0f;
        smooth.minProgress = 0;
        smooth.maxProgress = 100;
        // With start value 0 this evaluates toProgress(0, 0), which is 0. The same call in every
        // item below also gives 0.
        smooth.startProgress = BeautyConfig.toProgress(0, smooth.startValue);
        // Only smooth uses the rounded converter. It passes maxValue as the range, which equals
        // the span because minValue is 0. Its default of 0.5 gives 50, and a ratio of 2 gives 0.
        smooth.defaultProgress = cameraRatio == 2 ? smooth.startProgress : BeautyConfig.toProgressRounded(smooth.defaultValue, smooth.minValue, smooth.maxValue);
        items.add(smooth);

        // whiten 美白
        BeautyShapeDataItem whiten = new BeautyShapeDataItem();
        whiten.name = context.getResources().getString(R.string.beauty_whiten);
        whiten.resId = R.drawable.beauty_whiten_bg;
        whiten.resIdWhite = R.drawable.beauty_whiten_bg_white;
        whiten.beautyShapeId = "whiten";
        whiten.sameWithDefault = false;
        whiten.nodePath = "beauty_Android";
        whiten.minValue = 0;
        whiten.maxValue = 1.0f;
        whiten.defaultValue = BeautyConfig.WhitenDefault.value;
        whiten.startValue = 0f;
        whiten.minProgress = 0;
        whiten.maxProgress = 100;
        whiten.startProgress = BeautyConfig.toProgress(0, whiten.startValue);
        // The whiten default of 0.4 truncates to 40 when the ratio is not 2.
        whiten.defaultProgress = cameraRatio == 2 ? whiten.startProgress : BeautyConfig.toProgress(whiten.defaultValue, whiten.minValue);
        items.add(whiten);
    }

    /**
     * Returns a new list of six items on every call. The two basic items come first, and the four
     * reshape items follow in the order they are added here.
     */
    public static ArrayList<BeautyShapeDataItem> getShapeItems(Context context, int cameraRatio) {
        ArrayList<BeautyShapeDataItem> items = new ArrayList<>();
        addBasicItems(context, items, cameraRatio);

        // overall
        BeautyShapeDataItem thurdeformFace = new BeautyShapeDataItem();
        thurdeformFace.name = context.getResources().getString(R.string.thurdeform_face);
        thurdeformFace.resId = R.drawable.z3dbeauty_icon_face_default;
        thurdeformFace.resIdWhite = R.drawable.z3dbeauty_icon_face_default_white;
        // Only the reshape items set type. Overall and eye use "Default", and chin and nose use
        // "Custom".
        thurdeformFace.type = "Default";
        thurdeformFace.beautyShapeId = "Internal_Deform_Overall";
        thurdeformFace.sameWithDefault = false;
        thurdeformFace.nodePath = "reshape";
        thurdeformFace.minValue = 0;
        thurdeformFace.maxValue = 1.0f;
        thurdeformFace.defaultValue = BeautyConfig.DeformOverallDefault.value;
        thurdeformFace.startValue = 0f;
        thurdeformFace.minProgress = 0;
        thurdeformFace.maxProgress = 100;
        thurdeformFace.startProgress = BeautyConfig.toProgress(0, thurdeformFace.startValue);
        // The overall default of 0.3 gives 30 when the ratio is not 2.
        thurdeformFace.defaultProgress = cameraRatio == 2 ? thurdeformFace.startProgress : BeautyConfig.toProgress(thurdeformFace.defaultValue, thurdeformFace.minValue);
        items.add(thurdeformFace);

        // detrude_eye 大眼
        BeautyShapeDataItem detrudeEye = new BeautyShapeDataItem();
        detrudeEye.name = context.getResources().getString(R.string.detrude_eye);
        detrudeEye.resId = R.drawable.z3dbeauty_icon_eye_default;
        detrudeEye.resIdWhite = R.drawable.z3dbeauty_icon_eye_default_white;
        detrudeEye.type = "Default";
        detrudeEye.beautyShapeId = "Internal_Deform_Eye";
        detrudeEye.sameWithDefault = false;
        detrudeEye.nodePath = "reshape";
        detrudeEye.minValue = 0;
        detrudeEye.maxValue = 1.0f;
        detrudeEye.defaultValue = BeautyConfig.DeformEyeDefault.value;
        detrudeEye.startValue = 0f;
        detrudeEye.minProgress = 0;
        detrudeEye.maxProgress = 100;
        detrudeEye.startProgress = BeautyConfig.toProgress(0, detrudeEye.startValue);
        // The eye default of 0.2 gives 20 when the ratio is not 2.
        detrudeEye.defaultProgress = cameraRatio == 2 ? detrudeEye.startProgress : BeautyConfig.toProgress(detrudeEye.defaultValue, detrudeEye.minValue);
        items.add(detrudeEye);
        //下巴
        BeautyShapeDataItem deformChin = new BeautyShapeDataItem();
        deformChin.name = context.getResources().getString(R.string.deform_chin);
        deformChin.resId = R.drawable.z3dbeauty_icon_chin_default;
        deformChin.resIdWhite = R.drawable.z3dbeauty_icon_chin_default_white;
        deformChin.beautyShapeId = "Internal_Deform_Chin";
        deformChin.type = "Custom";
        deformChin.sameWithDefault = false;
        deformChin.nodePath = "reshape";
        deformChin.minValue = 0;
        deformChin.maxValue = 1.0f;
        deformChin.defaultValue = BeautyConfig.DeformChinDefault.value;
        deformChin.startValue = 0f;
        deformChin.minProgress = 0;
        deformChin.maxProgress = 100;
        deformChin.startProgress = BeautyConfig.toProgress(0, deformChin.startValue);
        // The chin default is 0.0, so its default progress is 0 for every ratio.
        deformChin.defaultProgress = cameraRatio == 2 ? deformChin.startProgress : BeautyConfig.toProgress(deformChin.defaultValue, deformChin.minValue);
        items.add(deformChin);
        //鼻子
        BeautyShapeDataItem deformNose = new BeautyShapeDataItem();
        deformNose.name = context.getResources().getString(R.string.deform_nose);
        deformNose.resId = R.drawable.z3dbeauty_icon_nose_default;
        deformNose.resIdWhite = R.drawable.z3dbeauty_icon_nose_default_white;
        deformNose.type = "Custom";
        deformNose.beautyShapeId = "Internal_Deform_Nose";
        deformNose.sameWithDefault = false;
        deformNose.nodePath = "reshape";
        deformNose.minValue = 0;
        deformNose.maxValue = 1.0f;
        deformNose.defaultValue = BeautyConfig.DeformNoseDefault.value;
        deformNose.startValue = 0f;
        deformNose.minProgress = 0;
        deformNose.maxProgress = 100;
        deformNose.startProgress = BeautyConfig.toProgress(0, deformNose.startValue);
        // The nose default of 0.25 gives 25 when the ratio is not 2.
        deformNose.defaultProgress = cameraRatio == 2 ? deformNose.startProgress : BeautyConfig.toProgress(deformNose.defaultValue, deformNose.minValue);
        items.add(deformNose);
        return items;
    }
}
