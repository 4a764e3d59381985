/*
 * Caches the child views of one filter item and sets the color of its name. An adapter builds it
 * from the inflated item view and then reads and writes the public fields while binding. The
 * holder keeps no state beyond these view references.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.module.template.widget.CircleProgressView;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.SelectImageView;
import com.quavolin.selfie.camera.beauty.module.home.widget.TopCornerImageView;

public class FilterHolder extends RecyclerView.ViewHolder {
    public TopCornerImageView cover;
    public View selectedBorder;
    public SelectImageView selectImage;
    public TextView name;
    public ImageView downloadIcon;
    public CircleProgressView progress;
    public ImageView vipBadge;
    public ImageView lockIcon;
    public View newTag;
    public View shadow;
    public AppCompatImageView checkIcon;
    public TextView description;

    /**
     * All twelve views are resolved once here. findViewById returns null for any id that the
     * layout lacks, so code that later uses such a field would dereference null.
     */
    public FilterHolder(@NonNull View itemView) {
        super(itemView);
        cover = itemView.findViewById(2131362589);
        selectedBorder = itemView.findViewById(2131362591);
        selectImage = itemView.findViewById(2131362637);
        name = itemView.findViewById(2131363896);
        downloadIcon = itemView.findViewById(2131362649);
        progress = itemView.findViewById(2131362110);
        vipBadge = itemView.findViewById(2131362635);
        lockIcon = itemView.findViewById(2131362675);
        newTag = itemView.findViewById(2131362363);
        shadow = itemView.findViewById(2131362016);
        checkIcon = itemView.findViewById(2131362610);
        description = itemView.findViewById(2131363866);
    }

    /**
     * Resolves one color resource through ContextCompat against the given context and applies it
     * to the name text.
     */
    public void updateTextColor(Context context, int selectPos, int pos, int mode, int themeMode) {
        name.setTextColor(ContextCompat.getColor(context, 2131099737));
    }


}
