/*
 * Caches the child views of one FaceUProp item once, when it is built, so that an adapter can show
 * selection, download progress, lock state and the mask through public fields without repeated
 * lookups.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.module.template.widget.CircleProgressView;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.SelectImageView;

public class FaceUPropHolder extends RecyclerView.ViewHolder {
    public SelectImageView selectImage;
    public CircleProgressView progress;
    public ImageView topLeftIcon;
    public ImageView topRightIcon;
    public ImageView downloadIcon;
    public ImageView lockIcon;
    public View mask;

    /**
     * findViewById returns null for any id that the inflated layout lacks, so binding code relies
     * on the layout holding all seven views.
     */
    public FaceUPropHolder(@NonNull View itemView) {
        super(itemView);
        selectImage = itemView.findViewById(2131362682);
        progress = itemView.findViewById(2131362110);
        topLeftIcon = itemView.findViewById(2131362677);
        topRightIcon = itemView.findViewById(2131362676);
        downloadIcon = itemView.findViewById(2131362675);
        lockIcon = itemView.findViewById(2131362659);
        mask = itemView.findViewById(2131363455);
    }

}
