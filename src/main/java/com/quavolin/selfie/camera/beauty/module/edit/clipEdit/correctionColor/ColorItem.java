/*
 * Plain mutable model for one entry in the horizontal adjustment list: a type key, a display
 * label, an icon resource, a default progress, and badge and selected flags that the list adapter
 * reads when it binds a row.
 */
package com.quavolin.selfie.camera.beauty.module.edit.clipEdit.correctionColor;

import androidx.annotation.DrawableRes;

public class ColorItem {

    private String type;
    private String label;
    /**
     * Default seek bar position on a 0–100 scale, not the live value. For example, 50 marks the
     * neutral middle.
     */
    private int progress;
    private boolean badge;
    private boolean selected = false;
    @DrawableRes
    public int iconRes;

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isBadge() {
        return badge;
    }


    public void setBadge(boolean badge) {
        this.badge = badge;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
