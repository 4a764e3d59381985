/*
 * Holds the views of one beauty list item and styles its indicator. The constructor looks each
 * child up once so that binding code can reuse the public fields, and setIndicatorState then hides
 * the indicator or picks one of three backgrounds.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;

public class BeautyHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView title;
    public View indicator;
    public ImageView badge;

    public BeautyHolder(@NonNull View itemView) {
        super(itemView);
        icon = itemView.findViewById(2131362605);
        title = itemView.findViewById(2131363859);
        indicator = itemView.findViewById(2131364033);
        badge = itemView.findViewById(2131362604);
    }

    /**
     * The gone flag wins over everything else. Otherwise a selected item gets its own background,
     * and an unselected one takes the dark or light variant from
     * ThemeUtils.isDarkTheme(themeMode); for example, gone=false and selected=false in a dark mode
     * give the dark background.
     */
    public void setIndicatorState(boolean gone, boolean selected, int themeMode) {
        if (gone) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            if (selected) {
                indicator.setBackgroundResource(2131231787);
            } else if (ThemeUtils.isDarkTheme(themeMode)) {
                indicator.setBackgroundResource(2131231792);
            } else {
                indicator.setBackgroundResource(2131231785);
            }
        }
    }
}
