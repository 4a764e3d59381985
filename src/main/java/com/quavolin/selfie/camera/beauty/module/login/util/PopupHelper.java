/*
 * Shows full-screen bottom popups over an activity, wiring each option view to a listener callback
 * followed by dismissal. createPopupWindow builds the shared window and dims the activity window.
 * Its dismiss listener restores full alpha, so every close path undoes the dim, including option
 * clicks. Both show methods return null without inflating anything when the activity is already
 * destroyed.
 */
package com.quavolin.selfie.camera.beauty.module.login.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.module.gallery.widget.BottomPopupWindow;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

public class PopupHelper {
    private static void setWindowAlpha(Activity activity, float alpha) {
        // Skipped when the activity is destroyed, so a late dismiss does not touch its window.
        if (MiscUtils.isActivityDestroyed(activity)) {
            return;
        }
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().setAttributes(layoutParams);
    }

    private static BottomPopupWindow createPopupWindow(Activity activity, View contentView) {
        // Sized MATCH_PARENT both ways, with the pop_buttom_in animation passed to
        // BottomPopupWindow.
        final BottomPopupWindow popupWindow = new BottomPopupWindow(activity, contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, R.anim.pop_buttom_in);
        // Non-focusable, so key events such as back stay with the activity rather than the popup.
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.PopupWindowAnim);
        // The dim happens at creation, before the popup is shown; the 0.4 alpha returns to 1.0
        // when the popup is dismissed.
        setWindowAlpha(activity, 0.4f);
        popupWindow.setOnDismissListener(() -> {
            setWindowAlpha(activity, 1.0f);
        });
        return popupWindow;
    }

    public static PopupWindow showOptionsPopup(Activity activity, View anchor, OnOptionSelectListener listener) {
        if (MiscUtils.isActivityDestroyed(activity)) {
            return null;
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_image_options, null);
        final BottomPopupWindow popupWindow = createPopupWindow(activity, contentView);

        // Option codes passed to the listener are crop 1, save 0 and share 2. A null listener
        // still lets the click dismiss the popup.
        contentView.findViewById(R.id.crop).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onOptionSelected(1);
                }
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.save).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onOptionSelected(0);
                }
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.share).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onOptionSelected(2);
                }
                popupWindow.dismiss();
            }
        });
        // Cancel and the fl_blank view only dismiss, without calling the listener.
        contentView.findViewById(R.id.iv_menu_cancel).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.fl_blank).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Shown at the bottom of the anchor's window with no offset; the anchor only supplies the
        // window token.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return popupWindow;
    }

    public static PopupWindow showMenuPopup(Activity activity, View anchor, OnMenuActionListener listener) {
        if (MiscUtils.isActivityDestroyed(activity)) {
            return null;
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_popular_menu, null);
        final BottomPopupWindow popupWindow = createPopupWindow(activity, contentView);

        // tv_report maps to onPrimaryAction and tv_save to onSecondaryAction, and each is followed
        // by dismissal.
        contentView.findViewById(R.id.tv_report).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onPrimaryAction();
                }
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_save).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onSecondaryAction();
                }
                popupWindow.dismiss();
            }
        });
        // As in the options popup, these two views close the menu without a callback.
        contentView.findViewById(R.id.iv_menu_cancel).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.fl_blank).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The returned window lets callers dismiss the popup themselves, and dismissing it also
        // restores the activity's alpha.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return popupWindow;
    }

    /**
     * Receives 0, 1 or 2 as mapped in showOptionsPopup.
     */
    public interface OnOptionSelectListener {
        void onOptionSelected(int option);
    }

    /**
     * Primary and secondary actions from showMenuPopup, called before the menu dismisses.
     */
    public interface OnMenuActionListener {
        void onPrimaryAction();
        void onSecondaryAction();
    }
}
