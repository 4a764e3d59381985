package com.ralrilor.app.common.cartoon;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * The cartoon model of each style, copied once from the app's assets
 * ("cartoon/model_&lt;id&gt;") into its files dir, where the native code reads it by path.
 */
public class ModelFiles {

    public static String modelPath(int modelId) {
        return new File(Utils.getApp().getFilesDir(), "cartoon/model_" + modelId).getAbsolutePath();
    }

    /** True when the model of modelId is on disk, copying it from the assets first if needed. */
    public static boolean prepare(int modelId) {
        File file = new File(modelPath(modelId));
        if (file.isFile() && file.length() > 0) {
            return true;
        }
        return ResourceUtils.copyFileFromAssets("cartoon/model_" + modelId, file.getAbsolutePath());
    }
}
