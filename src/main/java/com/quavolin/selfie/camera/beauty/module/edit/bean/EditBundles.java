package com.quavolin.selfie.camera.beauty.module.edit.bean;

import android.os.Bundle;

/**
 * Holds four Bundles, each empty and non-null when created.
 */
public class EditBundles {
    public Bundle primary = new Bundle();

    public Bundle secondary = new Bundle();
    public Bundle tertiary = new Bundle();
    public Bundle quaternary = new Bundle();
}
