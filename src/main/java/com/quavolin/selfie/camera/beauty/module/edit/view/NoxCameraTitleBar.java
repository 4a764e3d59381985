/*
 * Title bar that inflates its own layout and turns clicks on its three parts into PlaybackControls
 * calls: the back icon calls onHide(), the right icon onNext() and the center title onDismiss(). A
 * click is ignored while no listener is set. The remaining methods change the icons, visibility,
 * title text and colors of the inflated views.
 */
package com.quavolin.selfie.camera.beauty.module.edit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.module.edit.h.PlaybackControls;

public class NoxCameraTitleBar extends FrameLayout implements View.OnClickListener {

    PlaybackControls titleBarListener;
    ImageView             backImageView;
    ImageView             rightImageView;
    TextView              titleTextView;

    public NoxCameraTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // No parent is passed, so the inflated root's own layout attributes are not applied and
        // addView() gives it this frame's default params.
        View layout = LayoutInflater.from(context).inflate(R.layout.snapmov_nc_common_title_bar, null);
        addView(layout);
        // The layout must contain these three ids; a click on any of the three views goes to
        // onClick() below.
        backImageView = layout.findViewById(R.id.iv_back);
        rightImageView = layout.findViewById(R.id.iv_right1);
        titleTextView = layout.findViewById(R.id.tv_center);

        backImageView.setOnClickListener(this);
        rightImageView.setOnClickListener(this);
        titleTextView.setOnClickListener(this);
    }

    public ImageView getIvRight1() {
        return rightImageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBackImageIcon(int iconId) {
        backImageView.setImageResource(iconId);
    }

    public void setBackImageVisible(int visibility) {
        backImageView.setVisibility(visibility);
    }

    /**
     * Places the drawable on the start side of the title text, at its intrinsic size.
     */
    public void setLeftResource(int resId) {
        Drawable drawable = getContext().getResources().getDrawable(resId);
        titleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setOnTitleBarClickListener(PlaybackControls playbackControlsTitleBarListener) {
        titleBarListener = playbackControlsTitleBarListener;
    }

    public void setRightImageVisible(int visible) {
        rightImageView.setVisibility(visible);
    }

    public void setTextCenter(@StringRes int resId) {
        titleTextView.setText(getContext().getResources().getText(resId));
    }

    public void setTextCenter(String title) {
        titleTextView.setText(title);
    }

    /**
     * Changes the title's text color; setTitleColor() below changes its background instead.
     */
    public void setTextCenterColor(int color) {
        titleTextView.setTextColor(color);
    }

    /**
     * Sets the background of the title text view, not its text color.
     */
    public void setTitleColor(int color) {
        titleTextView.setBackgroundColor(color);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, so only the three views registered in initViews() reach a
        // callback.
        switch (v.getId()) {
            case R.id.iv_back:
                if (null != titleBarListener) {
                    titleBarListener.onHide();
                }
                break;
            case R.id.iv_right1:
                LogUtils.logDebug("click R.id.iv_right1");
                if (null != titleBarListener) {
                    titleBarListener.onNext();
                }
                break;
            case R.id.tv_center:
                if (null != titleBarListener) {
                    titleBarListener.onDismiss();
                }
                break;
        }
    }


}
