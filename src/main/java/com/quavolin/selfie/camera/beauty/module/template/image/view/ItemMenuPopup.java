/*
 * Inflates popup_item_menu into a PopupWindow that is 180dp wide, with a height that wraps its
 * content, and marks it outside-touchable. No click handlers are attached here, so callers reach
 * the inflated buttons through getContentView and show the window themselves.
 */
package com.quavolin.selfie.camera.beauty.module.template.image.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.R;

public class ItemMenuPopup extends PopupWindow {
    private View contentView;
    private Context context;

    public ItemMenuPopup(Context context) {
        this.context = context;
        setupView();
    }

    private void setupView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_item_menu, null);

        setContentView(contentView);
        // Fixed width from SizeUtils.dp2px(180.0F); the height follows the inflated content.
        setWidth(SizeUtils.dp2px(180.0F));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
    }
}
