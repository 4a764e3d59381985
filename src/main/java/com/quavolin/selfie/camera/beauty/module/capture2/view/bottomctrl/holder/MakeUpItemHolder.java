/*
 * Caches the child views of one makeup entry, which sits as a child row under an expandable group.
 * This lets an adapter show the entry's name, icon, selection, download progress and lock state
 * through public fields.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavolin.selfie.camera.beauty.common.widget.expandable.viewholders.ChildViewHolder;
import com.quavolin.selfie.camera.beauty.module.template.widget.CircleProgressView;

public class MakeUpItemHolder extends ChildViewHolder {
    public TextView name;
    public ImageView icon;
    public ImageView badge;
    public View selectedIndicator;
    public View downloadIcon;
    public View lockIcon;
    public CircleProgressView progress;

    public MakeUpItemHolder(@NonNull View itemView) {
        super(itemView);
        name = itemView.findViewById(2131363902);
        icon = itemView.findViewById(2131362653);
        badge = itemView.findViewById(2131362654);
        selectedIndicator = itemView.findViewById(2131364058);
        downloadIcon = itemView.findViewById(2131362651);
        lockIcon = itemView.findViewById(2131362652);
        // Uses the same view id that FaceUPropHolder and FilterHolder use for their progress view.
        progress = itemView.findViewById(2131362110);
    }

}
