/*
 * A two-state switch built from an inflated layout: the container's background shows on or off,
 * and the thumb image is aligned to the container's start or end. setChecked stores the state and
 * posts refreshState to the view's message queue, so the appearance updates after pending layout.
 * Until the first setChecked call, the switch looks as the layout defines it.
 */
package com.quavolin.selfie.camera.beauty.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavolin.selfie.camera.beauty.R;

public class NormalSwitch extends FrameLayout {

    private boolean checked = false;
    private RelativeLayout container;
    private ImageView thumb;

    public NormalSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflated without attaching so that the root can be added explicitly below.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_normal_switch, this, false);
        container = view.findViewById(R.id.container_rl);
        thumb = view.findViewById(R.id.thumb_iv);
        addView(view);
    }

    private void refreshState() {
        if (checked) {
            container.setBackgroundResource(R.drawable.ic_common_switcher_bg_on);
        } else {
            container.setBackgroundResource(R.drawable.ic_common_switcher_bg_off);
        }
        // The cast requires the thumb's parent to be a RelativeLayout. The opposite rule is
        // removed first so start and end alignment never apply together.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) thumb.getLayoutParams();
        if (checked) {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_START);
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        thumb.setLayoutParams(lp);
    }


    public void setChecked(boolean checked) {
        this.checked = checked;
        // refreshState reads the field when it runs, so after several quick calls the last value
        // wins.
        post(()->refreshState());
    }

    public void setOnCheckStateChangeListener(OnCheckStateChangeListener listener) {

    }

    public interface OnCheckStateChangeListener {

    }
}
