/*
 * Handles a click on a trending item from HotDisAdapter. When the main activity's checkLicence
 * returns true, the item goes to TrendingBannerManager with the source "feature"; otherwise the
 * user sees a "wait ..." toast and nothing opens.
 */
package com.quavolin.selfie.camera.beauty.module.main;

import com.quavolin.selfie.camera.beauty.common.bean.home.TrendingNetData;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.module.main.adapter.HotDisAdapter;
import com.quavolin.selfie.camera.beauty.module.main.util.TrendingBannerManager;

 class TrendingClickListener implements HotDisAdapter.TrendingClickListener {
     final MainActivity.MainActivityScrollListener outer;

     TrendingClickListener(MainActivity.MainActivityScrollListener outer) {
         this.outer = outer;
     }

     @Override
     public void onTrendingClick(TrendingNetData.TrendingBean bean) {
         // Whether the item opens depends on the value checkLicence returns at the moment of the
         // click, so the same item can open on a later click.
         if (outer.mainActivity.checkLicence()) {
             TrendingBannerManager.getInstance().handleBannerClick(outer.mainActivity, "feature", bean);
         } else {
             ConfirmDialog.showToast("wait ...");
         }
     }
 }
