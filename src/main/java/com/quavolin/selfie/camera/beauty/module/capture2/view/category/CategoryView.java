package com.quavolin.selfie.camera.beauty.module.capture2.view.category;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * The capture-mode strip under the shutter. Its children (declared in the layout) are the modes;
 * tapping one, or setCurrentItem, selects it and tells the listener.
 */
public class CategoryView extends LinearLayout {

    public interface ItemChangeListener {
        void onScrollStarted();

        void onItemSelected(int position);

        default void onTouchDispatched() {
        }
    }

    private ItemChangeListener itemChangeListener;
    private int currentItem = -1;
    private int themeMode = 1;

    public CategoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(v -> setCurrentItem(position));
        }
    }

    public void setItemChangeListener(ItemChangeListener listener) {
        this.itemChangeListener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selecting the item already selected does nothing.
     */
    public void setCurrentItem(int position) {
        if (position == currentItem || position < 0 || position >= getChildCount()) {
            return;
        }
        currentItem = position;
        if (itemChangeListener != null) {
            itemChangeListener.onTouchDispatched();
            itemChangeListener.onScrollStarted();
        }
        applyColors();
        if (itemChangeListener != null) {
            itemChangeListener.onItemSelected(position);
        }
    }

    /**
     * The strip has no popup of its own open at any time, so there is nothing to hide.
     */
    public void hidePopup() {
    }

    /**
     * 2 = dark background (light text), anything else light background (dark text).
     */
    public void setThemeMode(int mode) {
        themeMode = mode;
        applyColors();
    }

    private void applyColors() {
        int normal = themeMode == 2 ? 0x99FFFFFF : 0x99000000;
        int selected = themeMode == 2 ? Color.WHITE : Color.BLACK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == currentItem);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == currentItem ? selected : normal);
            }
        }
    }
}
