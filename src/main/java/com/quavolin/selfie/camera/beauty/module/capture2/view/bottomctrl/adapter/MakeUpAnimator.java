/*
 * Declares an item animator that keeps DefaultItemAnimator's behaviour unchanged.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class MakeUpAnimator extends DefaultItemAnimator {
}
