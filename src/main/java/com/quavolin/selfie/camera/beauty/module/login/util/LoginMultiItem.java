/*
 * Supplies the LoadMoreFooter base with its layout resources: footer_layout as the footer,
 * normalLayout as the loading view, errorLayout as the error view and noMoreLayout as the default
 * view.
 */
package com.quavolin.selfie.camera.beauty.module.login.util;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.login.adapter.multi.LoadMoreFooter;

public class LoginMultiItem extends LoadMoreFooter {

    @Override
    public int getFooterLayoutId() {
        return R.layout.footer_layout;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.normalLayout;
    }

    @Override
    public int getErrorViewId() {
        return R.id.errorLayout;
    }

    @Override
    public int getDefaultViewId() {
        return R.id.noMoreLayout;
    }

}
