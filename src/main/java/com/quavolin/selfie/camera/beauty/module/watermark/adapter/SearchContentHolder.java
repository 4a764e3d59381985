/*
 * Keeps the address_text view of a search result row so SearchContentAdapter can set the place
 * name without looking it up again.
 */
package com.quavolin.selfie.camera.beauty.module.watermark.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;

public class SearchContentHolder extends RecyclerView.ViewHolder {
    public TextView addressText;
    public SearchContentHolder(@NonNull View itemView) {
        super(itemView);

        addressText=itemView.findViewById(R.id.address_text);
    }
}
