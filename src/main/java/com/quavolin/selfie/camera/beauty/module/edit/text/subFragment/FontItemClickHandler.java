/*
 * Handles taps in the font grid that FontListCallback builds. It records the tapped position on
 * the owning TextSubFontFragment. A font that is already downloaded has its file path passed to
 * the fragment's listener; a font that is not yet downloaded gets a download through
 * FontDownloader. The download callbacks change the tapped FontBean in place, look for a .ttf file
 * in that font's folder, refresh its row and report the path only if the row is still selected.
 * Progress updates go through the fragment's coalesced refresh.
 */
package com.quavolin.selfie.camera.beauty.module.edit.text.subFragment;

import android.text.TextUtils;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.callback.EmptyDownloadListener;
import com.quavolin.selfie.camera.beauty.common.bean.font.FontNetData;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.FontDownloader;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.MakeUpAdapter;
import com.quavolin.selfie.camera.beauty.module.edit.text.adapter.FontAdapter;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import java.io.File;

class FontItemClickHandler implements FontAdapter.FontSelectionListener {

    /**
     * The owning fragment is reached through this callback's owner field, so the handler shares
     * that fragment's selection, adapter and listener.
     */
    final FontListCallback listener;

    FontItemClickHandler(FontListCallback callback) {
        this.listener = callback;
    }

    @Override
    public void onFontSelected(FontNetData.FontBean fontBean, int position) {
        // The position is stored before the status check, so a tap on a font that is still
        // downloading (status 2, which matches neither branch) still moves the selection.
        this.listener.owner.selectedPosition = position;
        // status: 0 = not downloaded, 1 = downloaded, 2 = downloading
        if (fontBean.status == 1) {
            if (this.listener.owner.listener != null && !TextUtils.isEmpty(fontBean.resPath)) {
                this.listener.owner.listener.onFontSelected(fontBean.resPath, position);
            }
        } else if (fontBean.status == 0) {
            // The bean is marked as downloading before the download starts, so a second tap during
            // the download matches neither branch and starts no second download.
            fontBean.status = 2;
            FontDownloader.getInstance().download(NoxApplication.getInstance(), fontBean, new EmptyDownloadListener() {
                @Override
                public void onPause() {
                    // The fragment may already be gone when the callback arrives, and then nothing
                    // is touched.
                    if (MiscUtils.isFragmentUnavailable(listener.owner)) {
                        return;
                    }
                    File fontDir = new File(FontDownloader.getFontDir(NoxApplication.getInstance()), fontBean.uid);
                    File[] fonts = fontDir.listFiles();
                    if (fonts != null && fonts.length > 0) {
                        for (File font : fonts) {
                            if (font == null) continue;
                            // The first .ttf file in the folder wins. If there is none, resPath
                            // keeps its old value, and the check below skips the listener when
                            // that value is empty.
                            if (font.getName().endsWith(".ttf")) {
                                fontBean.resPath = font.getAbsolutePath();
                                break;
                            }
                        }
                    }
                    fontBean.status = 1;
                    if (listener.owner.adapter != null) {
                        listener.owner.adapter.notifyItemChanged(position);
                        // Only a row that is still selected is reported, so a download that ends
                        // after the user picked another font does not replace that choice.
                        if (listener.owner.adapter.isSelected(position)) {
                            if (listener.owner.listener != null && !TextUtils.isEmpty(fontBean.resPath)) {
                                listener.owner.listener.onFontSelected(fontBean.resPath, position);
                            }
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (MiscUtils.isFragmentUnavailable(listener.owner)) {
                        return;
                    }
                    // Resetting to 0 lets the next tap start the download again.
                    fontBean.status = 0;
                    if (listener.owner.adapter != null) {
                        listener.owner.adapter.notifyItemChanged(position);
                    }
                }
            }, new MakeUpAdapter.ProgressListener() {
                @Override
                public void onProgressUpdated() {
                    listener.owner.scheduleRefresh();
                }
            });
        }
    }

}
