/*
 * Builds the Intent that opens the crop activity and reads the values that activity sends back.
 * of() stores the input and output URIs in a Bundle, and each with* method adds an option to that
 * same Bundle and returns this, so calls can be chained. getIntent then sets the target class and
 * copies the Bundle into the Intent. The static getters read scale, translation and output URI
 * from the result Intent.
 */
package com.quavolin.selfie.camera.beauty.module.template.image.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CropIntentBuilder {
    public static final int REQUEST_CODE = 69;

    /**
     * Result code the crop activity sets on failure; its result Intent carries the Throwable under
     * EXTRA_ERROR.
     */
    public static final int RESULT_ERROR = 96;

    /**
     * Keys shared by this builder, the crop activity that reads them and the result Intent it
     * returns; each SET flag tells the activity whether its paired values were supplied at all.
     */
    public static final String EXTRA_ASPECT_RATIO_X = "com.quavolin.selfie.camera.beauty.AspectRatioX",
            EXTRA_ASPECT_RATIO_Y = "com.quavolin.selfie.camera.beauty.AspectRatioY",
            EXTRA_ASPECT_RATIO_SET = "com.quavolin.selfie.camera.beauty.AspectRatioSet",
            EXTRA_MAX_SIZE_X = "com.quavolin.selfie.camera.beauty.MaxSizeX",
            EXTRA_MAX_SIZE_Y = "com.quavolin.selfie.camera.beauty.MaxSizeY",
            EXTRA_MAX_SIZE_SET = "com.quavolin.selfie.camera.beauty.MaxSizeSet",
            EXTRA_INPUT_URI = "com.quavolin.selfie.camera.beauty.InputUri",
            EXTRA_OUTPUT_URI = "com.quavolin.selfie.camera.beauty.OutputUri",
            EXTRA_CROP_SCALE = "com.quavolin.selfie.camera.beauty.scale",
            EXTRA_TRANS_X = "com.quavolin.selfie.camera.beauty.translateX",
            EXTRA_TRANS_Y = "com.quavolin.selfie.camera.beauty.translateY",
            EXTRA_ERROR = "com.quavolin.selfie.camera.beauty.Error";

    private Intent intent;
    /**
     * Collects every option until getIntent copies it into intent.
     */
    private Bundle options;
    private Class<?> activityClass;

    private CropIntentBuilder(@NonNull Uri inputUri, @NonNull Uri outputUri) {
        intent = new Intent();
        options = new Bundle();
        options.putParcelable(EXTRA_INPUT_URI, inputUri);
        options.putParcelable(EXTRA_OUTPUT_URI, outputUri);
    }

    @Nullable
    public static Uri getOutputUri(@NonNull Intent data) {
        return data.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * Falls back to 1.0 when the extra is absent, which happens when the activity saw a scale of
     * zero or less.
     */
    public static float getCropScale(@NonNull Intent data) {
        return data.getFloatExtra(EXTRA_CROP_SCALE, 1.0f);
    }

    /**
     * The default here is 1, not 0, when no translation came back.
     */
    public static float getTranslateX(@NonNull Intent data) {
        return data.getFloatExtra(EXTRA_TRANS_X, 1f);
    }

    public static float getTranslateY(@NonNull Intent data) {
        return data.getFloatExtra(EXTRA_TRANS_Y, 1f);
    }

    public static CropIntentBuilder of(@NonNull Uri source, @NonNull Uri destination) {
        return new CropIntentBuilder(source, destination);
    }

    /**
     * withActivity must be called first, because activityClass is null until then; each call
     * reuses the same Intent and merges the Bundle into it again.
     */
    public Intent getIntent(@NonNull Context context) {
        intent.setClass(context, activityClass);
        intent.putExtras(options);
        return intent;
    }

    public void start(@NonNull Activity activity) {
        startForResult(activity, REQUEST_CODE);
    }

    public void startForResult(@NonNull Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    /**
     * The activity uses the ratio only when both values are positive, for example 3 and 4 give
     * 0.75; otherwise it sets a ratio of 0.
     */
    public CropIntentBuilder withAspectRatio(float x, float y) {
        options.putBoolean(EXTRA_ASPECT_RATIO_SET, true);
        options.putFloat(EXTRA_ASPECT_RATIO_X, x);
        options.putFloat(EXTRA_ASPECT_RATIO_Y, y);

        return this;
    }

    /**
     * A scale extra makes the activity apply an initial transform; if withTranslation was not
     * called, both translations default to 1 there.
     */
    public CropIntentBuilder withScale(float scale) {
        options.putFloat(EXTRA_CROP_SCALE, scale);
        return this;
    }

    public CropIntentBuilder withActivity(Class clzz) {
        this.activityClass = clzz;
        return this;
    }

    public CropIntentBuilder withTranslation(float x, float y) {
        options.putFloat(EXTRA_TRANS_X, x);
        options.putFloat(EXTRA_TRANS_Y, y);

        return this;
    }
}
