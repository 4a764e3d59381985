/*
 * Binds the header row of an expandable makeup group by showing an icon chosen from the category
 * name and the theme mode. bindCategory remembers the last non-empty category and the latest mode.
 * expand replays them after the base class has expanded, so the icon loads again each time the
 * group opens.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.common.widget.expandable.viewholders.GroupViewHolder;
import com.bumptech.glide.Glide;

public class MakeUpTitleHolder extends GroupViewHolder {
    public TextView title;
    public ImageView icon;
    public View newTag;
    public View root;
    public View lockIcon;
    /**
     * Holds the last non-empty category passed to bindCategory. It stays null until one arrives,
     * and in that case the rebind in expand returns early.
     */
    private String category;
    private int mode;

    public MakeUpTitleHolder(@NonNull View itemView) {
        super(itemView);
        root = itemView;
        icon = itemView.findViewById(2131362655);
        title = itemView.findViewById(2131363903);
        newTag = itemView.findViewById(2131364058);
        lockIcon = itemView.findViewById(2131364048);
    }

    @Override
    public void expand() {
        super.expand();
        // Rebinds with the stored values. If bindCategory was never called, category is null, so
        // this call only writes the stored mode back into itself.
        bindCategory(category, mode);
    }

    @Override
    public void collapse() {
        super.collapse();
    }

    public void bindCategory(String category, int mode) {
        // The mode is stored before the empty check, so an empty category still updates the mode
        // used by later expand calls while keeping the previous category.
        this.mode = mode;
        if (TextUtils.isEmpty(category)) {
            return;
        }
        this.category = category;
        int resId;
        boolean darkMode = ThemeUtils.isDarkTheme(mode);
        // Pick the night or day icon for the makeup category
        switch (category) {
            case "facial":
                resId = darkMode ? 2131231261 : 2131231260;
                break;
            case "eyeshadow":
                resId = darkMode ? 2131231259 : 2131231258;
                break;
            case "lip":
                resId = darkMode ? 2131231298 : 2131231297;
                break;
            case "hair":
                resId = darkMode ? 2131231277 : 2131231276;
                break;
            case "pupil":
                resId = darkMode ? 2131231338 : 2131231337;
                break;
            case "blush":
                resId = darkMode ? 2131231179 : 2131231178;
                break;
            case "eyebrow":
                resId = darkMode ? 2131231257 : 2131231256;
                break;
            // Any category not listed above falls back to the same icon pair as "lip".
            default:
                resId = darkMode ? 2131231298 : 2131231297;
                break;
        }
        try {
            // Glide.with(root) ties the request to the host of the root view, so the load follows
            // that host's lifecycle.
            Glide.with(root).load(resId).into(icon);
        } catch (Exception e) {
        }
    }

}
