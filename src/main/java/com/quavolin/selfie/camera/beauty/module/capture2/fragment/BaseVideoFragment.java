/*
 * Empty abstract base for video fragments, adding nothing to BaseFragment.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.fragment;

public abstract class BaseVideoFragment extends BaseFragment {
}
