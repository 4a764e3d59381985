/*
 * Receives the loaded font items and turns them into FontBeans. On the UI thread it installs a new
 * FontAdapter on the fragment's list and applies the fragment's pending selection.
 */
package com.quavolin.selfie.camera.beauty.module.edit.text.subFragment;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.common.bean.font.FontNetData;
import com.quavolin.selfie.camera.beauty.module.edit.text.adapter.FontAdapter;
import com.quavolin.selfie.camera.beauty.module.utils.FontLoader;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import java.util.List;

class FontListCallback implements FontLoader.LoadCallback {

    final TextSubFontFragment owner;

    FontListCallback(TextSubFontFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoaded(List<FontNetData.FontItemBean> result) {
        if (MiscUtils.isContextDestroyed(owner.getContext())) {
            return;
        }
        List<FontNetData.FontBean> fontList = FontLoader.buildFontList(NoxApplication.getInstance(), result);
        // View.post runs the adapter setup on the main thread. The fragment is checked again there
        // because it may have been detached in the meantime.
        owner.recyclerView.post(() -> {
            if (MiscUtils.isFragmentUnavailable(owner)) {
                return;
            }
            owner.adapter = new FontAdapter(owner.getContext(), fontList, new FontItemClickHandler(this), new FontRetryListener(this));
            // Carries over a selection made through the arguments or setSelectedPosition before
            // the list finished loading.
            owner.adapter.setSelectedPosition(owner.selectedPosition);
            owner.recyclerView.setAdapter(owner.adapter);
        });
    }

}
