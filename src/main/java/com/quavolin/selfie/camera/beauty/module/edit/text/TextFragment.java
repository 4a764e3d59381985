/*
 * Text-sticker editing panel: it adds styled text layers to a ScaleRelativeLayout supplied through
 * attachContainer, and it routes edits from a ViewPager of font, color and spacing sub-panels to
 * the StrokeText of the selected layer. Panel listeners restyle the selected layer, or create a
 * new layer with the requested style when none is selected. A color picker owned by the inherited
 * videoFragment is shown over a preview bitmap and blocks touches on the container.
 * hideColorPicker removes it on page changes and on most style edits. attachContainer must run
 * before the view is created, because initViews and the panel listeners read container.
 */
package com.quavolin.selfie.camera.beauty.module.edit.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.widget.NoScrollViewPager;
import com.quavolin.selfie.camera.beauty.module.capture2.view.ScaleRelativeLayout;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.MoveableFrameLayout;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.StrokeText;
import com.quavolin.selfie.camera.beauty.module.edit.BaseEditFragment;
import com.quavolin.selfie.camera.beauty.module.edit.text.adapter.TextPageEditAdapter;
import com.quavolin.selfie.camera.beauty.module.edit.text.subFragment.TextSubColorFragment;
import com.quavolin.selfie.camera.beauty.module.edit.text.subFragment.TextSubFontFragment;
import com.quavolin.selfie.camera.beauty.module.edit.text.subFragment.TextSubSpacingFragment;
import com.quavolin.selfie.camera.beauty.module.edit.text.view.ColorMoveView;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.UUID;

/**
 * Relies on videoFragment from BaseEditFragment for the preview bitmap and the colorMoveView
 * overlay; the tab bar is styled for six tabs (indices 0 to 5).
 */
public class TextFragment extends BaseEditFragment {

    /**
     * Layer bounds in container pixels; right is stored as top plus height, so right - top gives
     * the height passed to layers and to the picker.
     */
    public int left, top, width, right;
    private ScaleRelativeLayout container;
    /**
     * Notified from the callback passed to container.addLayer; kept here only so that callback can
     * reach it.
     */
    private ScaleRelativeLayout.OnLayerDeleteListener addListener;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private TextPageEditAdapter pageAdapter;
    private View hintView;
    /**
     * Guards showColorPicker and hideColorPicker so the overlay is set up once and torn down once.
     */
    private boolean colorPickerShown;
    /**
     * Twelve dip converted to pixels in onCreateView; for example, at density 3.0 it becomes 36
     * px, and the outer tabs get 72 px on their outer edge.
     */
    private int tabPadding;


    /**
     * Keeps the tab bar in step with the pager and closes any open color picker when the user
     * moves to another page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float offset, int pixels) {
        }

        @Override
        public void onPageSelected(int index) {
            // updateTabs also calls refreshTabPanel, so the hint and the color buttons match the
            // new page.
            updateTabs(getContext(), tabLayout, index);
            hideColorPicker();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Passes block 0, which matches no case in createTextLayer, so a new layer gets only the font;
     * Color.WHITE and 0 are not applied.
     */
    private void addTextLayer(MoveableFrameLayout source, String fontPath, int fontWeight) {
        createTextLayer(source, fontPath, fontWeight, 0, Color.WHITE, 0);
    }

    /**
     * Builds one text layer, either as a copy of source's StrokeText style and transform or with
     * the given font plus one color block, then adds it to the container and refreshes the panel.
     * The argument named mode is stored as the color and progress as the mode; for example, block
     * 2 with Color.RED and 1 sets outlineColor to red and outlineMode to 1.
     */
    private void createTextLayer(MoveableFrameLayout source, String fontPath, int fontWeight,
                                 int block, @ColorInt int mode, int progress) {
        // Caps the container at 50 layers; at the cap the user gets a toast and nothing is added.
        if (container.secondaryCount < 50) {
            MoveableFrameLayout layer = (MoveableFrameLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.view_image_text, container, false);

            layer.setClickable(false);
            layer.setFocusable(false);
            layer.setFocusableInTouchMode(false);

            // With gifUrl set to a non-empty value here, the check below passes and the add event
            // is logged for each new layer.
            layer.gifUrl = "textId";
            layer.resourceKey = UUID.randomUUID().toString();

            if (!TextUtils.isEmpty(layer.gifUrl)) {
                EventTracker.getInstance().logEvent("gif_preview_text_add");
            }

            String text;

            StrokeText sourceText = source != null ? source.strokeText : null;
            // The copy path needs both strokeTexts; otherwise it falls through to the fresh-layer
            // branch, where a null fontPath leaves the style at its defaults.
            if (sourceText != null && layer.strokeText != null) {
                // A copy reuses the source's index, while a fresh layer takes the current
                // secondaryCount, which is read before the increment below.
                layer.index = source.index;

                layer.strokeText.fontWeight = sourceText.fontWeight;
                layer.strokeText.fontPath = sourceText.fontPath;

                layer.strokeText.textColorMode = sourceText.textColorMode;
                layer.strokeText.textColor = sourceText.textColor;
                layer.strokeText.textColorAlpha = sourceText.textColorAlpha;

                layer.strokeText.outlineMode = sourceText.outlineMode;
                layer.strokeText.outlineColor = sourceText.outlineColor;
                layer.strokeText.outlineSizeProgress = sourceText.outlineSizeProgress;

                layer.strokeText.shadowMode = sourceText.shadowMode;
                layer.strokeText.shadowColor = sourceText.shadowColor;
                layer.strokeText.shadowAlphaProgress = sourceText.shadowAlphaProgress;

                layer.strokeText.backgroundMode = sourceText.backgroundMode;
                layer.strokeText.backgroundColor = sourceText.backgroundColor;
                layer.strokeText.backgroundAlphaProgress = sourceText.backgroundAlphaProgress;

                layer.strokeText.letterSpacing = sourceText.letterSpacing;
                layer.strokeText.lineSpacing = sourceText.lineSpacing;

                layer.strokeText.gravity = sourceText.gravity;
                layer.strokeText.orientation = sourceText.orientation;

                layer.strokeText.customText = sourceText.customText;

                // Scale and rotation are copied as well, so the duplicate keeps the source's
                // transform; its text falls back to the edit prompt if the source had no custom
                // text.
                layer.setScaleClamped(source.getScaleX(), source.getScaleY());
                layer.setRotation(source.getRotation());

                text = TextUtils.isEmpty(layer.strokeText.customText) ? getResources().getString(R.string.Double_click_to_edit) : layer.strokeText.customText;

            } else {
                layer.index = container.secondaryCount;
                // Style is applied only when a font path is given; the copy button reaches here
                // with null only when the new layer has no strokeText.
                if (layer.strokeText != null && !TextUtils.isEmpty(fontPath)) {
                    layer.strokeText.fontWeight = fontWeight;
                    layer.strokeText.fontPath = fontPath;

                    // 1 fill, 2 outline, 3 shadow, 4 background
                    switch (block) {
                        case 1:
                            layer.strokeText.textColor = mode;
                            layer.strokeText.textColorMode = progress;
                            break;
                        case 2:
                            layer.strokeText.outlineColor = mode;
                            layer.strokeText.outlineMode = progress;
                            break;
                        case 3:
                            layer.strokeText.shadowColor = mode;
                            layer.strokeText.shadowMode = progress;
                            break;
                        case 4:
                            layer.strokeText.backgroundColor = mode;
                            layer.strokeText.backgroundMode = progress;
                            break;
                        default:
                            break;
                    }
                }

                text = getResources().getString(R.string.Double_click_to_edit);
            }

            // Passes right - top as the height; with top 120 and right 1020 the layer is laid out
            // 900 px tall.
            layer.setTextContent(left, top, width, right - top, text);
            // Each time the container invokes this callback, addListener is told first, then the
            // selected text layer gets its border and handles back and the open page shows its
            // style.
            container.addLayer(layer, () -> {
                if (addListener != null) {
                    addListener.onDelete();
                }

                MoveableFrameLayout selectedLayer = container.getTextSelectView();
                if (selectedLayer != null && pageAdapter != null && selectedLayer.strokeText != null) {
                    selectedLayer.updateBorder();
                    selectedLayer.showHandles();
                    pageAdapter.refreshStyle(viewPager.getCurrentItem(), selectedLayer.strokeText);
                }
            });
            // Incremented only after a successful add, so the 50-layer cap counts added layers.
            container.secondaryCount++;
            if (pageAdapter != null) {
                // Shows the new layer's style on the current page right away, then updates the
                // hint and button state for that page.
                pageAdapter.refreshStyle(viewPager.getCurrentItem(), layer.strokeText);
            }
            refreshTabPanel();

            layer.setOnGifOperatorListener(new MoveableFrameLayout.GifOperatorListener() {
                @Override
                public void onGestureStart() {
                    // When a gesture starts on this layer, the panel is resynced to its style.
                    if (pageAdapter != null) {
                        pageAdapter.refreshStyle(viewPager.getCurrentItem(), layer.strokeText);
                        refreshTabPanel();
                    }
                }

                @Override
                public void onGestureEnd() {
                }
            });

        } else {
            // Reached when 50 or more layers are counted.
            ConfirmDialog.showToastWithOffset(getContext(),
                    getResources().getString(R.string.text_Operation_max_tip));
        }
    }

    /**
     * Wires the pager, tabs and hint, and builds the adapter with three listeners that apply
     * sub-panel edits to container.getCurrentSelectView(). Call order matters: the adapter is set
     * before setupWithViewPager so the tabs exist when updateTabs styles them.
     */
    private void initViews(View root) {
        viewPager = root.findViewById(R.id.body_pager);
        viewPager.setCanScroll(false);
        tabLayout = root.findViewById(R.id.tabs);
        hintView = root.findViewById(R.id.hint_tip_view);

        pageAdapter = new TextPageEditAdapter(getChildFragmentManager(),
                new TextSubFontFragment.FontSelectListener() {
                    @Override
                    public void onFontSelected(String fontPath, int fontWeight) {
                        // A font pick restyles the selected layer; with no selection it creates a
                        // new layer in that font.
                        MoveableFrameLayout layer = container.getCurrentSelectView();
                        if (layer != null && layer.strokeText != null) {
                            layer.strokeText.setTextFont(fontPath, fontWeight);
                        } else {
                            addTextLayer(null, fontPath, fontWeight);
                        }
                    }
                },
                new TextSubColorFragment.ColorListener() {

                    @Override
                    public void onColorChanged(int block, int color, int progress) {
                        // Each color edit first closes the eyedropper so it cannot apply a stale
                        // color afterwards.
                        hideColorPicker();
                        MoveableFrameLayout layer = container.getCurrentSelectView();

                        if (layer != null && layer.strokeText != null) {
                            StrokeText strokeText = layer.strokeText;
                            switch (block) {
                                case 1:
                                    strokeText.setTextFill(color, progress);
                                    break;
                                case 2:
                                    strokeText.setTextOutline(color, progress);
                                    break;
                                case 3:
                                    strokeText.setTextShadow(color, progress);
                                    break;
                                case 4:
                                    strokeText.setTextBackground(color, progress);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // With no selection, a new layer is created with the "system" font and
                            // this one block already colored.
                            createTextLayer(null, "system", 0, block, color, progress);
                        }
                    }

                    @Override
                    public void onReset(int block, int progress) {
                        hideColorPicker();
                        MoveableFrameLayout layer = container.getCurrentSelectView();

                        if (layer != null && layer.strokeText != null) {
                            StrokeText strokeText = layer.strokeText;

                            switch (block) {
                                case 1:
                                    strokeText.setTextFill(Color.TRANSPARENT, progress);
                                    break;
                                case 2:
                                    strokeText.setTextOutline(Color.TRANSPARENT, progress);
                                    break;
                                case 3:
                                    strokeText.setShadowMode(progress);
                                    break;
                                case 4:
                                    strokeText.setBackgroundMode(progress);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    @Override
                    public boolean isPreviewing() {
                        // Reports preview mode while the hint overlay is visible.
                        return hintView != null && hintView.getVisibility() == View.VISIBLE;
                    }

                    @Override
                    public void onPanelDismissed() {
                        // Reuses the show path, which posts a task that adds a default layer if
                        // none is selected or refreshes the selected one.
                        onHiddenChanged(false);
                    }

                    @Override
                    public void onPresetSelected(int block, int mode) {
                        showColorPicker(block, mode);
                    }

                    // Progress sets alpha for fill, shadow and background, and size for outline;
                    // it never creates a layer.
                    @Override
                    public void onProgressChanged(int block, int progress) {
                        hideColorPicker();
                        MoveableFrameLayout layer = container.getCurrentSelectView();

                        if (layer != null && layer.strokeText != null) {
                            StrokeText strokeText = layer.strokeText;
                            switch (block) {
                                case 1:
                                    strokeText.setTextColorAlphaProgress(progress);
                                    break;
                                case 2:
                                    strokeText.setTextOutlineSizeProgress(progress);
                                    break;
                                case 3:
                                    strokeText.setTextShadowAlphaProgress(progress);
                                    break;
                                case 4:
                                    strokeText.setTextBackgroundAlphaProgress(progress);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                },
                new TextSubSpacingFragment.SpacingListener() {
                    @Override
                    public void onLineSpacingChanged(int progress) {
                        MoveableFrameLayout layer = container.getCurrentSelectView();
                        if (layer != null && layer.strokeText != null) {
                            layer.strokeText.setTextLineSpacing(progress);
                        }
                    }

                    @Override
                    public void onGravityChanged(StrokeText.Gravity gravity) {
                        MoveableFrameLayout layer = container.getCurrentSelectView();
                        if (layer != null && layer.strokeText != null) {
                            layer.strokeText.setTextGravity(gravity);
                        }
                    }

                    // Word spacing from the panel is applied as letter spacing on the StrokeText.
                    @Override
                    public void onWordSpacingChanged(int progress) {
                        MoveableFrameLayout layer = container.getCurrentSelectView();
                        if (layer != null && layer.strokeText != null) {
                            layer.strokeText.setTextLetterSpacing(progress);
                        }
                    }

                    @Override
                    public void onOrientationChanged(StrokeText.Orientation orientation) {
                        MoveableFrameLayout layer = container.getCurrentSelectView();
                        if (layer != null && layer.strokeText != null) {
                            layer.strokeText.setTextOrientation(orientation);
                        }
                    }
                });

        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabLayout.setupWithViewPager(viewPager);

        // Styles the tabs for page 0 once the adapter has created them.
        updateTabs(getContext(), tabLayout, 0);
        container.setAddCopyClickListener(new ScaleRelativeLayout.OnAddCopyClickListener() {
            @Override
            public void onAddCopyClick(MoveableFrameLayout source) {
                if (source != null && source.strokeText != null) {
                    addTextLayer(source, null, -1);
                }
            }
        });
        container.addChangeListener(new ScaleRelativeLayout.OnLayersChangedListener() {
            @Override
            public void onChanged() {
                // Layer changes refresh the panel only while this fragment is visible.
                if (isVisible()) {
                    refreshTabPanel();
                }
            }
        });
        // A tap on the hint starts text entry: it adds or refreshes a layer through
        // onHiddenChanged and then hides the hint; the 300 ms debounce keeps a double tap from
        // running this twice.
        hintView.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                onHiddenChanged(false);
                hintView.setVisibility(View.GONE);
            }
        });
        // Runs the show path once on creation, so opening the panel with no text selected adds a
        // default layer.
        onHiddenChanged(false);
    }

    /**
     * The container parameter is the TabLayout and shadows the layer field. Each of the first six
     * tabs gets a custom title view, padding and the selected or unselected style. It returns
     * early without a context or resources, and it stops at the first tab whose view lacks the
     * title.
     */
    private void updateTabs(Context context, TabLayout container, int selectedIndex) {
        if (context == null) {
            return;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }

        // Refreshes the hint and buttons before restyling, so the panel matches the new page.
        refreshTabPanel();

        for (int i = 0; i < 6; i++) {
            TabLayout.Tab tab = container.getTabAt(i);
            if (tab != null) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_edit_text_item);
                }
                View customView = tab.getCustomView();
                TextView tabView = customView.findViewById(R.id.tab_title_view);
                if (tabView == null) {
                    return;
                }

                // outer tabs get double padding on their outer edge
                if (i == 0) {
                    tabView.setPadding(tabPadding + tabPadding, 0, tabPadding, 0);
                } else if (i == 5) {
                    tabView.setPadding(tabPadding, 0, tabPadding + tabPadding, 0);
                } else {
                    tabView.setPadding(tabPadding, 0, tabPadding, 0);
                }

                // The selected tab is bold in color_f9bd29 and the others are normal white; the
                // size is reset to 14 dip each time.
                if (i == selectedIndex) {
                    tabView.setSelected(true);
                    tabView.setTypeface(null, Typeface.BOLD);
                    tabView.setTextColor(resources.getColor(R.color.color_f9bd29));
                } else {
                    tabView.setSelected(false);
                    tabView.setTypeface(null, Typeface.NORMAL);
                    tabView.setTextColor(resources.getColor(R.color.color_white));
                }
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tabView.setText(TextPageEditAdapter.getTabTitle(i));
            }
        }
    }

    /**
     * Opens the eyedropper over the preview for one color block. The layer, block and mode are
     * captured at the first call and stay in the listener until hideColorPicker. A later call
     * while the picker is open only reactivates it.
     */
    public void showColorPicker(int block, int mode) {
        MoveableFrameLayout textLayer = container.getCurrentSelectView();
        if (!colorPickerShown) {
            colorPickerShown = true;

            Bitmap preview = videoFragment.getPreviewBitmap();
            if (preview == null || preview.isRecycled()) {
                // On a missing or recycled preview it returns after setting the flag, so touch
                // stays enabled and the overlay is not shown.
                return;
            }
            // Container touches are blocked while picking, so layer gestures cannot interfere;
            // hideColorPicker enables them again.
            container.disableTouch();

            videoFragment.colorMoveView.setVisibility(View.VISIBLE);
            videoFragment.colorMoveView.setListener(new ColorMoveView.ColorChangeListener() {
                @Override
                public void onColorMoved(@ColorInt int color, float reactiveLeft, float reactiveTop) {
                    // Moving the indicator only previews the color in the panel; the layer changes
                    // on onColorSelected.
                    pageAdapter.refreshColor(viewPager.getCurrentItem(), block, color);
                }

                @Override
                public void onColorSelected(@ColorInt int color, float reactiveLeft, float reactiveTop) {
                    if (textLayer != null) {
                        StrokeText strokeText = textLayer.strokeText;
                        if (strokeText != null) {
                            switch (block) {
                                case 1:
                                    // Applies the chosen color with the mode captured when the
                                    // picker opened.
                                    strokeText.setTextFill(color, mode);
                                    break;
                                case 2:
                                    strokeText.setTextOutline(color, mode);
                                    break;
                                case 3:
                                    strokeText.setTextShadow(color, mode);
                                    break;
                                case 4:
                                    strokeText.setTextBackground(color, mode);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    pageAdapter.refreshColor(viewPager.getCurrentItem(), block, color);
                }

                @Override
                public void onIndicatorTimeout() {
                    TextFragment.this.hideColorPicker();
                }
            });
            // The picker is shown over the same bounds as the text layers, with right - top as the
            // height.
            videoFragment.colorMoveView.show(preview,
                    left, top, width, right - top);
            // With no text layer selected there is nothing to color, so the picker is set to hide
            // after a while.
            if (textLayer == null || textLayer.strokeText == null) {
                videoFragment.colorMoveView.scheduleHide();
            }
        } else {
            videoFragment.colorMoveView.activate();
            if (textLayer == null || textLayer.strokeText == null) {
                videoFragment.colorMoveView.scheduleHide();
            }
        }
    }

    /**
     * Undoes showColorPicker in reverse order: listener cleared, indicator deactivated, view gone,
     * touch enabled; when the picker is not shown it does nothing.
     */
    public void hideColorPicker() {
        if (colorPickerShown) {
            colorPickerShown = false;
            videoFragment.colorMoveView.setListener(null);
            videoFragment.colorMoveView.deactivate();
            videoFragment.colorMoveView.setVisibility(View.GONE);
            container.enableTouch();
        }
    }

    public ScaleRelativeLayout.OnLayerDeleteListener getAddListener() {
        return addListener;
    }

    public void setAddListener(ScaleRelativeLayout.OnLayerDeleteListener listener) {
        this.addListener = listener;
    }

    /**
     * Stores the container and its bounds and must be called before the view is created. For
     * example, top 100 and height 600 give right 700. The container asks isVisible to learn
     * whether this panel is showing.
     */
    public void attachContainer(ScaleRelativeLayout layout, int left, int top, int width, int height) {
        container = layout;
        this.left = left;
        this.top = top;
        this.width = width;
        this.right = top + height;
        layout.setOnParentHasAddListener(this::isVisible);
    }

    /**
     * Requires the view to have been created, since viewPager is set in initViews.
     */
    public void resetToFirstPage() {
        viewPager.setCurrentItem(0);
    }

    /**
     * Updates the stored bounds and lays out every text layer again in the new area, optionally
     * animated; child views that are not text layers are skipped.
     */
    public void updateLayerBounds(int newLeft, int newTop, int newWidth, int newHeight, boolean animate) {
        left = newLeft;
        top = newTop;
        width = newWidth;
        right = newTop + newHeight;

        if (container != null) {
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                View child = container.getChildAt(i);
                if (child instanceof MoveableFrameLayout) {
                    MoveableFrameLayout layer = (MoveableFrameLayout) child;
                    if (layer.strokeText != null) {
                        layer.layoutWithScale(left, top, width, newHeight, animate);
                    }
                }
            }
        }
    }


    /**
     * Sets the hint overlay and the color buttons for the current page. The font page hides the
     * hint. The color page hides it and switches its buttons by whether a text layer is selected.
     * Any other page shows and focuses the hint when no text layer is selected, and hides it
     * otherwise.
     */
    public void refreshTabPanel() {
        int current = viewPager.getCurrentItem();
        if (pageAdapter.isFontPage(current)) {
            hintView.setVisibility(View.GONE);
        } else if (pageAdapter.isColorPage(current)) {
            hintView.setVisibility(View.GONE);
            Fragment fragment = pageAdapter.getFragment(current);
            if (fragment instanceof TextSubColorFragment) {
                TextSubColorFragment colorFragment = (TextSubColorFragment) fragment;
                MoveableFrameLayout layer = container.getCurrentSelectView();
                // Passes true when no text layer is selected.
                colorFragment.toggleButtons(layer == null || layer.strokeText == null);
            }
        } else {
            MoveableFrameLayout layer = container.getCurrentSelectView();
            if (layer == null || layer.strokeText == null) {
                hintView.setVisibility(View.VISIBLE);
                hintView.requestFocus();
            } else {
                hintView.setVisibility(View.GONE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle savedState) {
        // Computed here so updateTabs, run from onViewCreated, has the padding ready.
        tabPadding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        return inflater.inflate(R.layout.fragment_text, group, false);
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        // Only the show case does work. The selection is read now, but the work is posted to the
        // container's queue, so it runs after pending layout; it stops there if the fragment is no
        // longer usable.
        if (!hidden) {
            final MoveableFrameLayout layer = container.getTextSelectView();
            container.post(new Runnable() {
                @Override
                public void run() {
                    if (MiscUtils.isFragmentUnavailable(TextFragment.this)) {
                        return;
                    }
                    if (container != null) {
                        if (layer == null || layer.strokeText == null) {
                            // Opening the panel with no text selected adds a default "system"
                            // layer, so the user always has text to style.
                            addTextLayer(null, "system", 0);
                        } else {
                            if (pageAdapter != null) {
                                // For an existing layer it clears the container background, brings
                                // back the border and handles, and loads its style into the
                                // current page.
                                container.clearBackground();
                                layer.updateBorder();
                                layer.showHandles();
                                pageAdapter.refreshStyle(viewPager.getCurrentItem(), layer.strokeText);
                                refreshTabPanel();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the pager and listeners only after the superclass has handled the view.
        initViews(view);
    }
}
