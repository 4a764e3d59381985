/*
 * Panel for text layout: horizontal or vertical orientation, start, center or end alignment, and
 * word and line spacing sliders. newInstance packs the enums as ordinals and the spacings as ints,
 * and onCreate reads them back. setupViews binds the icons with default highlights, wires the
 * sliders and then applies the argument state. An icon tap highlights the chosen option and tells
 * a SpacingListener, but only when the option changes. Slider values reach the listener only for
 * user drags. The host can push new state at any time through applyState.
 */
package com.quavolin.selfie.camera.beauty.module.edit.text.subFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import com.quavolin.selfie.camera.beauty.R;

import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.PointSeekBar2;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.StrokeText;
import com.quavolin.selfie.camera.beauty.module.utils.ClickFeedImageView;

public class TextSubSpacingFragment extends Fragment {

    /**
     * These fields hold the argument values only. Icon taps and slider drags change the views but
     * not these fields.
     */
    private int wordSpacing;
    private int lineSpacing;
    private SpacingListener listener;
    private PointSeekBar2 wordSeekBar;
    private PointSeekBar2 lineSeekBar;
    /**
     * orientation and gravity stay null when there are no arguments. The icon updaters treat null
     * as horizontal and start.
     */
    private StrokeText.Orientation orientation;
    private StrokeText.Gravity gravity;
    private ClickFeedImageView horizontalIcon;
    private ClickFeedImageView verticalIcon;
    private ClickFeedImageView alignStartIcon;
    private ClickFeedImageView alignCenterIcon;
    private ClickFeedImageView alignEndIcon;
    private void setupViews(View view) {
        bindIcons(view);
        wordSeekBar = view.findViewById(R.id.edit_text_word_seekbar);
        lineSeekBar = view.findViewById(R.id.edit_text_line_seekbar);
        TextView wordValueView = view.findViewById(R.id.edit_text_word_value);
        TextView lineValueView = view.findViewById(R.id.edit_text_line_value);
        wordSeekBar.setDarkTheme();
        lineSeekBar.setDarkTheme();
        // Each slider updates its own value label on every change. Only user drags reach the
        // listener, so state set through applyState is not echoed back.
        wordSeekBar.setObserver(new PointSeekBar2.ProgressObserver() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                wordValueView.setText(String.valueOf(progress));
                if (fromUser && listener != null) {
                    listener.onWordSpacingChanged(progress);
                }
            }
        });
        lineSeekBar.setObserver(new PointSeekBar2.ProgressObserver() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lineValueView.setText(String.valueOf(progress));
                if (fromUser && listener != null) {
                    listener.onLineSpacingChanged(progress);
                }
            }
        });
        applyState(orientation, gravity, wordSpacing, lineSpacing);
    }

    private void bindIcons(View view) {
        horizontalIcon = view.findViewById(R.id.edit_text_horizontal);
        verticalIcon = view.findViewById(R.id.edit_text_vertical);
        alignStartIcon = view.findViewById(R.id.edit_text_align_start);
        alignCenterIcon = view.findViewById(R.id.edit_text_align_center);
        alignEndIcon = view.findViewById(R.id.edit_text_align_end);
        // These defaults hold until setupViews calls applyState with the argument values right
        // after binding.
        updateOrientationIcons(StrokeText.Orientation.HORIZONTAL);
        updateGravityIcons(StrokeText.Gravity.START);
        // getToDraw is true when the icon is already marked as chosen. Tapping the chosen option
        // is ignored, so the listener only hears about real changes.
        horizontalIcon.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View view) {
                if (!horizontalIcon.getToDraw()) {
                    updateOrientationIcons(StrokeText.Orientation.HORIZONTAL);
                    if (listener != null) {
                        listener.onOrientationChanged(StrokeText.Orientation.HORIZONTAL);
                    }
                }
            }
        });
        verticalIcon.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View view) {
                if (!verticalIcon.getToDraw()) {
                    updateOrientationIcons(StrokeText.Orientation.VERTICAL);
                    if (listener != null) {
                        listener.onOrientationChanged(StrokeText.Orientation.VERTICAL);
                    }
                }
            }
        });
        alignStartIcon.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View view) {
                if (!alignStartIcon.getToDraw()) {
                    updateGravityIcons(StrokeText.Gravity.START);
                    if (listener != null) {
                        listener.onGravityChanged(StrokeText.Gravity.START);
                    }
                }
            }
        });
        alignCenterIcon.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View view) {
                if (!alignCenterIcon.getToDraw()) {
                    updateGravityIcons(StrokeText.Gravity.CENTER);
                    if (listener != null) {
                        listener.onGravityChanged(StrokeText.Gravity.CENTER);
                    }
                }
            }
        });
        alignEndIcon.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View view) {
                if (!alignEndIcon.getToDraw()) {
                    updateGravityIcons(StrokeText.Gravity.END);
                    if (listener != null) {
                        listener.onGravityChanged(StrokeText.Gravity.END);
                    }
                }
            }
        });
    }

    /**
     * The enums travel as ordinals, and onCreate maps them back with values()[ordinal]. Reordering
     * either enum would therefore change what a stored value means.
     */
    public static TextSubSpacingFragment newInstance(StrokeText.Orientation orientation, StrokeText.Gravity gravity, int wordSpacing, int lineSpacing) {
        TextSubSpacingFragment fragment = new TextSubSpacingFragment();
        Bundle args = new Bundle();
        args.putInt("text_edit_orientation", orientation.ordinal());
        args.putInt("text_edit_gravity", gravity.ordinal());
        args.putInt("text_edit_word", wordSpacing);
        args.putInt("text_edit_line", lineSpacing);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Exactly one of the three alignment icons is flagged. Any gravity other than CENTER or END,
     * including null, selects START.
     */
    private void updateGravityIcons(StrokeText.Gravity gravity) {
        if (gravity == StrokeText.Gravity.CENTER) {
            alignStartIcon.setToDraw(false);
            alignCenterIcon.setToDraw(true);
            alignEndIcon.setToDraw(false);
        } else if (gravity == StrokeText.Gravity.END) {
            alignStartIcon.setToDraw(false);
            alignCenterIcon.setToDraw(false);
            alignEndIcon.setToDraw(true);
        } else {
            alignStartIcon.setToDraw(true);
            alignCenterIcon.setToDraw(false);
            alignEndIcon.setToDraw(false);
        }

    }

    /**
     * Only VERTICAL highlights the vertical icon; any other value, including null, highlights
     * horizontal.
     */
    private void updateOrientationIcons(StrokeText.Orientation orientation) {
        if (orientation == StrokeText.Orientation.VERTICAL) {
            horizontalIcon.setToDraw(false);
            verticalIcon.setToDraw(true);
        } else {
            horizontalIcon.setToDraw(true);
            verticalIcon.setToDraw(false);
        }
    }

    public void setListener(SpacingListener listener) {
        this.listener = listener;
    }

    /**
     * The null checks let the host call this before the view exists. In that case nothing changes,
     * and the values are not kept for when the view is created.
     */
    public void applyState(StrokeText.Orientation orientation, StrokeText.Gravity gravity, int wordSpacing, int lineSpacing) {
        if (horizontalIcon != null && verticalIcon != null) {
            updateOrientationIcons(orientation);
        }
        if (alignStartIcon != null && alignCenterIcon != null && alignEndIcon != null) {
            updateGravityIcons(gravity);
        }
        if (wordSeekBar != null) {
            wordSeekBar.setCurrentProgress(wordSpacing);
        }
        if (lineSeekBar != null) {
            lineSeekBar.setCurrentProgress(lineSpacing);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // For example, ordinal 1 maps back to the second constant of the enum. An ordinal
            // outside the enum's range would throw here.
            orientation = StrokeText.Orientation.values()[getArguments().getInt("text_edit_orientation")];
            gravity = StrokeText.Gravity.values()[getArguments().getInt("text_edit_gravity")];
            wordSpacing = getArguments().getInt("text_edit_word");
            lineSpacing = getArguments().getInt("text_edit_line");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_text_sub_spacing, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    /**
     * Implemented by the host. Orientation and gravity are reported only when the chosen icon
     * changes, and the spacings only for user drags on the sliders.
     */
    public interface SpacingListener {
        void onOrientationChanged(StrokeText.Orientation orientation);

        void onWordSpacingChanged(int word);

        void onGravityChanged(StrokeText.Gravity gravity);

        void onLineSpacingChanged(int line);
    }
}
