/*
 * Supplies the six pages of a text-style pager: a font page at 0, four TextSubColorFragment pages
 * at 1–4 fed from the text color, outline, shadow and background fields of StrokeText, and a
 * spacing page at 5. getItem seeds each new page from the StrokeText given to setStrokeText, or
 * from fixed defaults when there is none, and attaches the matching listener. instantiateItem and
 * destroyItem keep a SparseArray of live pages. refreshStyle and refreshColor use it to push a
 * changed StrokeText or color into the current page and its neighbours without recreating them. A
 * single textColor is shared by all four color pages.
 */
package com.quavolin.selfie.camera.beauty.module.edit.text.adapter;

import android.graphics.Color;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.StrokeText;
import com.quavolin.selfie.camera.beauty.module.edit.text.subFragment.TextSubColorFragment;
import com.quavolin.selfie.camera.beauty.module.edit.text.subFragment.TextSubFontFragment;
import com.quavolin.selfie.camera.beauty.module.edit.text.subFragment.TextSubSpacingFragment;

public class TextPageEditAdapter extends FragmentStatePagerAdapter {

    /**
     * Color passed to every color page. It starts white and is replaced by refreshColor.
     */
    @ColorInt
    private int textColor;
    private TextSubFontFragment.FontSelectListener fontListener;
    private TextSubColorFragment.ColorListener colorListener;
    private TextSubSpacingFragment.SpacingListener spacingListener;

    /**
     * Source of per-page state for getItem and applyStyle. It may be null, and getItem then uses
     * defaults.
     */
    private StrokeText strokeText;
    /**
     * Live pages by position, filled in instantiateItem and cleared in destroyItem. A position
     * with no live page yields null.
     */
    private SparseArray<Fragment> fragments;

    public TextPageEditAdapter(@NonNull FragmentManager fm,
                               TextSubFontFragment.FontSelectListener fontListener,
                               TextSubColorFragment.ColorListener colorListener,
                               TextSubSpacingFragment.SpacingListener spacingListener) {

        // With this behavior only the visible page is resumed; the other live pages stay at a
        // lower lifecycle state.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);


        this.fontListener = fontListener;
        this.colorListener = colorListener;
        this.spacingListener = spacingListener;

        // getCount returns the constant 6, so it can size the array before any other field is set.
        fragments = new SparseArray<>(getCount());

        textColor = Color.WHITE;
    }

    /**
     * Static so callers can label tabs without an adapter. Positions outside 0–5 fall back to the
     * font title.
     */
    public static String getTabTitle(int position) {

        switch (position) {

            case 0:
                return NoxApplication.getInstance().getString(R.string.common_menu_font);

            case 1:
                return NoxApplication.getInstance().getString(R.string.kbb_2_f_text_fill);

            case 2:
                return NoxApplication.getInstance().getString(R.string.kbb_2_f_text_outline);


            case 3:
                return NoxApplication.getInstance().getString(R.string.kbb_2_f_text_shadow);

            case 4:
                return NoxApplication.getInstance().getString(R.string.kbb_2_f_text_background);

            case 5:
                return NoxApplication.getInstance().getString(R.string.kbb_2_f_text_spacing);

            default:
                return NoxApplication.getInstance().getString(R.string.common_menu_font);

        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        // Runs only when the pager needs a new fragment for a position. Pages the superclass
        // already holds come back from super.instantiateItem without passing through here.
        switch (position) {
            // Pages 1–4 differ only in which StrokeText mode and progress fields seed them, and in
            // their defaults when there is no StrokeText: (1, 100) for page 1, (0, 50) for page 2,
            // and (0, 100) for pages 3 and 4.
            case 1:
                TextSubColorFragment fragmentOne;

                if (strokeText != null) {
                    fragmentOne = TextSubColorFragment.newInstance(position,
                            strokeText.textColorMode,
                            strokeText.textColorAlpha,
                            textColor);
                } else {
                    fragmentOne = TextSubColorFragment.newInstance(position,
                            1, 100,
                            textColor);
                }

                fragmentOne.setListener(colorListener);
                return fragmentOne;


            case 2:
                TextSubColorFragment fragmentTwo;

                if (strokeText != null) {
                    fragmentTwo = TextSubColorFragment.newInstance(position,
                            strokeText.outlineMode,
                            strokeText.outlineSizeProgress,
                            textColor);
                } else {
                    fragmentTwo = TextSubColorFragment.newInstance(position,
                            0, 50,
                            textColor);
                }

                fragmentTwo.setListener(colorListener);
                return fragmentTwo;


            case 3:
                TextSubColorFragment fragmentThree;

                if (strokeText != null) {
                    fragmentThree = TextSubColorFragment.newInstance(position,
                            strokeText.shadowMode,
                            strokeText.shadowAlphaProgress,
                            textColor);
                } else {
                    fragmentThree = TextSubColorFragment.newInstance(position,
                            0, 100,
                            textColor);
                }

                fragmentThree.setListener(colorListener);
                return fragmentThree;


            case 4:
                TextSubColorFragment fragmentFour;

                if (strokeText != null) {
                    fragmentFour = TextSubColorFragment.newInstance(position,
                            strokeText.backgroundMode,
                            strokeText.backgroundAlphaProgress,
                            textColor);
                } else {
                    fragmentFour = TextSubColorFragment.newInstance(position,
                            0, 100,
                            textColor);
                }

                fragmentFour.setListener(colorListener);
                return fragmentFour;

            // Defaults without a StrokeText: horizontal orientation, start gravity, letter spacing
            // 0 and line spacing 50.
            case 5:
                TextSubSpacingFragment textSubSpacingFragment;

                if (strokeText != null) {
                    textSubSpacingFragment = TextSubSpacingFragment.newInstance(
                            strokeText.orientation,
                            strokeText.gravity,
                            strokeText.getTextLetterSpacing(),
                            strokeText.getTextLineSpacing());
                } else {
                    textSubSpacingFragment = TextSubSpacingFragment.newInstance(
                            StrokeText.Orientation.HORIZONTAL,
                            StrokeText.Gravity.START,
                            0,
                            50);
                }

                textSubSpacingFragment.setListener(spacingListener);

                return textSubSpacingFragment;

            // Position 0 and any out-of-range position get the font page. fontWeight is passed in
            // here and is also what applyStyle uses as the page's selected position, with -1 as
            // the default.
            default:
                TextSubFontFragment textSubFontFragment;

                if (strokeText != null) {
                    textSubFontFragment = TextSubFontFragment.newInstance(strokeText.fontWeight);
                } else {
                    textSubFontFragment = TextSubFontFragment.newInstance(-1);
                }

                textSubFontFragment.setListener(fontListener);
                return textSubFontFragment;
        }


    }

    /**
     * Returns null when the page at that position is not live.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }


    @Override
    public int getCount() {
        return 6;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return getTabTitle(position);
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Caching the result here rather than in getItem also records fragments that the
        // superclass returns without calling getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        fragments.put(position, fragment);


        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }


    public void setStrokeText(StrokeText strokeText) {
        this.strokeText = strokeText;
    }

    /**
     * Both checks return false for positions without a live page, because instanceof on null is
     * false.
     */
    public boolean isColorPage(int position) {
        return fragments.get(position) instanceof TextSubColorFragment;
    }

    public boolean isFontPage(int position) {
        return fragments.get(position) instanceof TextSubFontFragment;
    }

    /**
     * Pushes the current StrokeText into one live page according to its runtime type. A null
     * fragment or a null StrokeText does nothing.
     */
    private void applyStyle(Fragment fragment, StrokeText strokeText) {
        if (strokeText == null) return;

        if (fragment instanceof TextSubFontFragment) {
            ((TextSubFontFragment) fragment).setSelectedPosition(strokeText.fontWeight);
            return;
        }

        if (fragment instanceof TextSubColorFragment) {
            TextSubColorFragment colorFragment = (TextSubColorFragment) fragment;

            // Color types 1–4 pair with the same mode and progress fields that getItem uses for
            // pages 1–4; any other type is left alone.
            switch (colorFragment.getColorType()) {
                case 1:
                    colorFragment.applyState(strokeText.textColorMode,
                            strokeText.textColorAlpha, textColor);
                    break;
                case 2:
                    colorFragment.applyState(strokeText.outlineMode,
                            strokeText.outlineSizeProgress, textColor);
                    break;
                case 3:
                    colorFragment.applyState(strokeText.shadowMode,
                            strokeText.shadowAlphaProgress, textColor);
                    break;
                case 4:
                    colorFragment.applyState(strokeText.backgroundMode,
                            strokeText.backgroundAlphaProgress, textColor);
                    break;
            }
            return;
        }

        if (fragment instanceof TextSubSpacingFragment) {
            ((TextSubSpacingFragment) fragment).applyState(
                    strokeText.orientation,
                    strokeText.gravity,
                    strokeText.getTextLetterSpacing(),
                    strokeText.getTextLineSpacing()
            );
        }
    }


    /**
     * Stores strokeText for future getItem calls, then updates the page at position and the pages
     * on either side. Example: position 5 updates 5 and 4, and 6 is skipped by the bound.
     */
    public void refreshStyle(int position, StrokeText strokeText) {

        setStrokeText(strokeText);

        int currPosition = position;

        applyStyle(fragments.get(currPosition), strokeText);

        int previousPosition = currPosition - 1;
        if (previousPosition >= 0) {
            applyStyle(fragments.get(previousPosition), strokeText);
        }

        int nextPosition = currPosition + 1;
        if (nextPosition <= 5) {
            applyStyle(fragments.get(nextPosition), strokeText);
        }
    }

    /**
     * Stores the new color for future pages and sends color and alpha to the live pages at
     * position and its neighbours. applyColor skips font and spacing pages. Example: position 0
     * reaches only page 1 among the color pages.
     */
    public void refreshColor(int position, int textColorAlpha, @ColorInt int textColor) {

        this.textColor = textColor;

        int currPosition = position;

        applyColor(fragments.get(currPosition), textColorAlpha, textColor);

        int previousPosition = currPosition - 1;
        if (previousPosition >= 0) {
            applyColor(fragments.get(previousPosition), textColorAlpha, textColor);
        }

        int nextPosition = currPosition + 1;
        if (nextPosition <= 5) {
            applyColor(fragments.get(nextPosition), textColorAlpha, textColor);
        }
    }

    /**
     * Every color type from 1 to 4 receives the same call, so the one color and alpha go to
     * whichever color pages are live nearby. Other types get nothing.
     */
    private void applyColor(Fragment fragment, int alpha, @ColorInt int color) {
        if (fragment instanceof TextSubColorFragment) {
            TextSubColorFragment colorFragment = (TextSubColorFragment) fragment;


            switch (colorFragment.getColorType()) {
                case 1:
                    colorFragment.updateColor(color, alpha);
                    break;
                case 2:
                    colorFragment.updateColor(color, alpha);
                    break;
                case 3:
                    colorFragment.updateColor(color, alpha);
                    break;
                case 4:
                    colorFragment.updateColor(color, alpha);
                    break;
            }
        }
    }


}
