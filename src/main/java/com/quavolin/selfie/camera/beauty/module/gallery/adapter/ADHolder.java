/*
 * Keeps the banner view and overlay image of the gallery's ad cell, found once when the holder is
 * built, so PhotoAdapter.bindAd can start the banner and reveal the image on the first impression.
 */
package com.quavolin.selfie.camera.beauty.module.gallery.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.quavolin.selfie.camera.beauty.R;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;

public class ADHolder extends RecyclerView.ViewHolder {

    public NoxBannerView adBanner;
    public ImageView adImage;

    public ADHolder(@NonNull View itemView) {
        super(itemView);
        adBanner = itemView.findViewById(R.id.banner_view);
        adImage = itemView.findViewById(R.id.gallery_ad_image);
    }
}
