/*
 * Panel for choosing a color from a horizontal swatch list, with a slider whose value is shown as
 * a number. colorType, the initial index, the slider progress and the custom color come in through
 * newInstance arguments and are read in onCreate. setupViews applies them once the views exist.
 * User picks, slider drags and the two buttons are forwarded to a ColorListener set by the host.
 * The host sends state back through applyState, updateColor and toggleButtons. A hint view is
 * shown only for index 0, while not previewing and when colorType is not 1.
 */
package com.quavolin.selfie.camera.beauty.module.edit.text.subFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.font.ColorData;
import com.quavolin.selfie.camera.beauty.module.capture2.view.CenterLayoutManager;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.PointSeekBar2;
import com.quavolin.selfie.camera.beauty.module.edit.adapter.TextEditDecoration;
import com.quavolin.selfie.camera.beauty.module.edit.text.adapter.ColorAdapter;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

public class TextSubColorFragment extends Fragment {
    /**
     * The host callback. Every forward checks it for null, so without one the panel still works
     * but reports nothing and keeps the hint hidden.
     */
    private ColorListener listener;
    private PointSeekBar2 seekBar;
    private View tipView;
    private View leftButton;
    private View rightButton;
    /**
     * colorType is read from the arguments. A value of 2 switches the title. A value of 1 hides
     * the bottom layout and the hint, and gives ColorAdapter 1 instead of 0 as its second-to-last
     * argument.
     */
    private int colorType;
    /**
     * The initial index, slider value and custom color from the arguments. They are read only when
     * the views are built; applyState does not write back to them.
     */
    private int position;
    private int progress;
    @ColorInt
    private int extraColor;

    private ColorAdapter adapter;

    private void setupViews(View view) {
        leftButton = view.findViewById(R.id.edit_text_color_left);
        rightButton = view.findViewById(R.id.edit_text_color_right);
        TextView titleView = view.findViewById(R.id.edit_text_color_title);
        if (colorType == 2) {
            titleView.setText(R.string.edit_text_background_color);
        } else {
            titleView.setText(R.string.edit_layer_title);
        }

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Each of the three selection callbacks forwards colorType and the index to the listener,
        // then updates the hint. A "none" pick is reported to the listener and to the hint as
        // index 0.
        adapter = new ColorAdapter(getContext(), ColorAdapter.createColorList(this.colorType),
                new ColorAdapter.ColorSelectionListener() {
                    @Override
                    public void onModeSelected(int index) {
                        if (listener != null) {
                            listener.onPresetSelected(colorType, index);
                        }
                        updateTipVisibility(index);
                    }

                    @Override
                    public void onColorSelected(ColorData color, int index) {
                        if (listener != null) {
                            listener.onColorChanged(colorType, color.color, index);
                        }
                        updateTipVisibility(index);
                        // Only picking a color scrolls the list. A preset pick or a "none" pick
                        // leaves the scroll position where it is.
                        recyclerView.smoothScrollToPosition(index);
                    }

                    @Override
                    public void onNoneSelected() {
                        if (listener != null) {
                            listener.onReset(colorType, 0);
                        }
                        updateTipVisibility(0);
                    }
                }, this.colorType == 1 ? 1 : 0, this.colorType);
        recyclerView.addItemDecoration(new TextEditDecoration(24, 6, adapter));

        View noneBackgroundView = view.findViewById(R.id.edit_text_color_none_bg);
        View noneButtonView = view.findViewById(R.id.edit_text_color_none);
        View customSwatchView = view.findViewById(R.id.edit_text_color_custom_swatch);
        View customBackgroundView = view.findViewById(R.id.edit_text_color_custom_bg);
        View customButtonView = view.findViewById(R.id.edit_text_color_custom);
        // These views are looked up in the fragment layout rather than created by the adapter.
        // They are handed over before the adapter is attached.
        adapter.setCustomViews(noneBackgroundView, noneButtonView, customSwatchView, customBackgroundView, customButtonView);
        recyclerView.setAdapter(adapter);

        TextView valueText = view.findViewById(R.id.edit_text_color_value);
        seekBar = view.findViewById(R.id.edit_text_color_seekbar);
        seekBar.setDarkTheme();
        seekBar.setObserver(new PointSeekBar2.ProgressObserver() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
                // Only user drags reach the listener. Progress set from code, as in applyState,
                // only refreshes the value label.
                if (fromUser && listener != null) {
                    listener.onProgressChanged(colorType, progress);
                }
            }
        });
        tipView = view.findViewById(R.id.edit_text_color_tip);
        // applyState does nothing before the views exist, so the argument values are applied here,
        // once the adapter, seek bar and hint are in place.
        applyState(position, progress, extraColor);

        FrameLayout bottomLayout = view.findViewById(R.id.edit_text_color_bottom);
        if (colorType != 1) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }


        // Both buttons act the same way. They notify the listener and then hide themselves;
        // without a listener a tap does nothing. toggleButtons(true) shows them again.
        leftButton.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View view) {
                if (listener != null) {
                    listener.onPanelDismissed();
                    toggleButtons(false);
                }
            }
        });
        rightButton.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View view) {
                if (listener != null) {
                    listener.onPanelDismissed();
                    toggleButtons(false);
                }
            }
        });
    }

    public static TextSubColorFragment newInstance(int colorType, int position, int progress, int extraColor) {
        TextSubColorFragment fragment = new TextSubColorFragment();
        Bundle args = new Bundle();
        args.putInt("text_edit_type", colorType);
        args.putInt("text_edit_position", position);
        args.putInt("text_edit_progress", progress);
        args.putInt("text_extra_color", extraColor);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The hint visibility is decided on a later main-thread pass, and the fragment and hint view
     * are checked again before it is changed. Previewing or colorType 1 hides the hint; otherwise
     * it shows only for index 0. For example, with colorType 2 and no preview, index 0 shows it
     * and index 3 hides it. With no listener the hint is hidden at once.
     */
    private void updateTipVisibility(int index) {
        if (tipView == null) {
            return;
        }
        View tip = tipView;
        if (listener != null) {
            tip.post(() -> {
                if (MiscUtils.isFragmentUnavailable(this)) return;
                if (tipView == null) {
                    return;
                }
                if (listener.isPreviewing()) {
                    tipView.setVisibility(View.GONE);
                } else if (colorType == 1) {
                    tipView.setVisibility(View.GONE);
                } else if (index == 0) {
                    tipView.setVisibility(View.VISIBLE);
                } else {
                    tipView.setVisibility(View.GONE);
                }
            });
        } else {
            tip.setVisibility(View.GONE);
        }
    }

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the adapter's custom color and refreshes one row: item 0 when select is 1, and item 1
     * for any other value. Before the views exist this does nothing.
     */
    public void updateColor(@ColorInt int color, int select) {
        if (adapter != null) {
            adapter.setCustomColor(color);
            if (select == 1) {
                adapter.notifyItemChanged(0);
            } else {
                adapter.notifyItemChanged(1);
            }
        }
    }

    /**
     * Pushes host state into the views. Each part is skipped while its view is missing, and the
     * values are not kept for later.
     */
    public void applyState(int position, int progress, @ColorInt int customColor) {
        if (adapter != null) {
            adapter.setCustomColor(customColor);
            adapter.setSelectedIndex(position);
            adapter.setCustomColor(customColor);
        }
        if (seekBar != null) {
            seekBar.setCurrentProgress(progress);
        }
        updateTipVisibility(position);
    }

    /**
     * Returns early if setupViews has not found the buttons yet.
     */
    public void toggleButtons(boolean show) {
        if (leftButton == null || rightButton == null) {
            return;
        }
        if (show) {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            leftButton.requestFocus();
            rightButton.requestFocus();
        } else {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all four fields stay 0.
        if (getArguments() != null) {
            colorType = getArguments().getInt("text_edit_type");
            position = getArguments().getInt("text_edit_position");
            progress = getArguments().getInt("text_edit_progress");
            extraColor = getArguments().getInt("text_extra_color");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_text_sub_color, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    public int getColorType() {
        return colorType;
    }

    /**
     * Implemented by the host. Every callback except onPanelDismissed and isPreviewing carries the
     * panel's colorType.
     */
    public interface ColorListener {
        void onColorChanged(int colorType, @ColorInt int color, int position);

        void onPresetSelected(int colorType, int position);

        void onReset(int colorType, int position);

        void onPanelDismissed();

        /**
         * Polled each time the hint is updated; true keeps the hint hidden whatever the index.
         */
        boolean isPreviewing();

        void onProgressChanged(int colorType, int progress);
    }
}
