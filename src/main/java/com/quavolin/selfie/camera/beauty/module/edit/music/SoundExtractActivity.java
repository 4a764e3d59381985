/*
 * Screen with two pages, extracting sound from a video and from music, held in a pager that cannot
 * be swiped, so the two custom tab views are the only way to switch. Each tab click moves the
 * pager, restyles both tabs through updateTabs and logs an analytics event. Opening the screen
 * logs the video event once, matching the video page that is shown first. Leaving plays a fade and
 * slide transition.
 */
package com.quavolin.selfie.camera.beauty.module.edit.music;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.widget.NoScrollViewPager;
import com.quavolin.selfie.camera.beauty.module.edit.music.fragment.MusicTractFragment;
import com.quavolin.selfie.camera.beauty.module.edit.music.fragment.VideoExtractFragment;
import com.quavolin.selfie.camera.beauty.module.gallery.adapter.GalleryAdapter;

import java.util.ArrayList;

public class SoundExtractActivity extends AppCompatActivity {

    private NoScrollViewPager viewPager;
    private View videoTab;
    private View musicTab;
    private View videoTabIndicator;
    private TextView videoTabText;
    private View musicTabIndicator;
    private TextView musicTabText;

    private void init() {
        viewPager = findViewById(R.id.view_pager);
        // Swiping is disabled so the page can only change through the tab clicks, which keeps the
        // pager and the tab styling in step.
        viewPager.setCanScroll(false);
        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(new VideoExtractFragment());
        fragmentArrayList.add(new MusicTractFragment());
        // Page order sets the indexes used below: 0 is the video page and 1 the music page.
        final GalleryAdapter adapter = new GalleryAdapter(getSupportFragmentManager(), fragmentArrayList);
        viewPager.setAdapter(adapter);

        videoTab = findViewById(R.id.video_tab);
        musicTab = findViewById(R.id.music_tab);
        videoTabIndicator = findViewById(R.id.video_tab_indicator);
        videoTabText = findViewById(R.id.video_tab_text);
        musicTabIndicator = findViewById(R.id.music_tab_indicator);
        musicTabText = findViewById(R.id.music_tab_text);

        findViewById(R.id.back_btn).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                onBackPressed();
            }
        });

        // Logged once on open because the video page is the one shown first, matching the event
        // the video tab logs when it is chosen again.
        EventTracker.getInstance().logEvent("vibe_video_extra");

        videoTab.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                // Clicking the tab that is already selected does nothing, so the event is not
                // logged twice and the pager is not reset.
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                    updateTabs(0);
                    EventTracker.getInstance().logEvent("vibe_video_extra");
                }
            }
        });
        musicTab.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                    updateTabs(1);
                    EventTracker.getInstance().logEvent("vibe_music_extra");
                }
            }
        });
        // Styles the tabs for the starting page, since nothing else sets them until a tab is
        // clicked.
        updateTabs(0);
    }

    /**
     * Swaps background drawables and text colors between the two tabs: 1 styles the music tab as
     * selected, and any other value, including out-of-range ones, styles the video tab as
     * selected.
     */
    public void updateTabs(int selectedIndex) {
        if (selectedIndex == 1) {
            videoTab.setBackgroundResource(R.drawable.bg_extract_tab_r);
            musicTab.setBackgroundResource(R.drawable.bg_extract_yellow_tab_l);
            videoTabIndicator.setBackgroundResource(R.drawable.bg_ff3341_radius);

            videoTabText.setTextColor(0xFF4F4F4F);

            musicTabIndicator.setBackgroundResource(R.drawable.bg_white_radius);
            musicTabText.setTextColor(0xFFFFFFFF);
        } else {
            videoTab.setBackgroundResource(R.drawable.bg_extract_yellow_tab_l);
            musicTab.setBackgroundResource(R.drawable.bg_extract_tab_r);

            videoTabIndicator.setBackgroundResource(R.drawable.bg_white_radius2);
            videoTabText.setTextColor(0xFFFFFFFF);

            musicTabIndicator.setBackgroundResource(R.drawable.bg_ff3341_radius2);
            musicTabText.setTextColor(0xFF4F4F4F);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the exit animation replaces the default one for this finishing
        // activity.
        this.overridePendingTransition(R.anim.fade_in, R.anim.out_bottom_in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_sound_extract_main);

        // init must follow setContentView because it looks views up in that layout.
        init();
    }
}
