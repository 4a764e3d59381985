package com.quavolin.selfie.camera.beauty.module.edit.model;

import android.os.Bundle;

/**
 * Statistics gathered for the save event: one Bundle each for colour adjustment, body, filter and
 * style values, each empty and non-null when created.
 */
public class SaveParams {
    public Bundle adjustStats = new Bundle();

    public Bundle bodyStats = new Bundle();
    public Bundle filterStats = new Bundle();
    public Bundle styleStats = new Bundle();
}
