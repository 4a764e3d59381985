/*
 * Shows a palette of ColorData swatches in a RecyclerView, keeps one selected index and reports
 * picks to a ColorSelectionListener. createColorList builds the list it expects: for any mode but
 * 1 it starts with a colorType 3 entry, then a colorType 2 and a colorType 1 entry, then 49 fixed
 * colors. Entries of type 2 and 3 inflate a separate layout and are never drawn through their
 * holders. Instead the host passes outside views to setCustomViews, and every bind restyles those
 * views and re-attaches their click handlers from selectedIndex and mode. Selection changes go
 * through setSelectedIndex, which rebinds the old and new rows so that swatch size and ring follow
 * the selection.
 */
package com.quavolin.selfie.camera.beauty.module.edit.text.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.font.ColorData;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    /**
     * Backing list, used as given. getItemCount treats null as empty, but getItemViewType and
     * onBindViewHolder index it directly.
     */
    private List<ColorData> colors;

    private Context context;

    /**
     * Adapter position of the selected entry. Outside mode 1, position 0 is the colorType 3 entry
     * whose outside view is filled when this is 0. The colorType 2 entry sits at 0 in mode 1 and
     * at 1 otherwise.
     */
    private int selectedIndex = 0;

    /**
     * Mode 1 drops the leading colorType 3 entry, which shifts every position down by one. Any
     * other value keeps that entry.
     */
    private int mode;

    /**
     * Last color passed to setCustomColor, drawn on the custom swatch while its entry is selected.
     * It is white until that call.
     */
    @ColorInt
    private int selectedColor = Color.WHITE;

    /**
     * View types returned by getItemViewType: colorType 2 and 3 map to TYPE_SPECIAL, and every
     * other colorType maps to TYPE_NORMAL.
     */
    private static final int TYPE_SPECIAL = 1;
    private static final int TYPE_NORMAL = 0;

    /**
     * Outside views from setCustomViews that stand in for the colorType 2 entry. They stay null
     * until that call, and each bind skips their handling while any one of them is null.
     */
    private View customSwatch;
    private View customBackground;
    private View customButton;


    /**
     * Outside views for the colorType 3 entry, also set by setCustomViews. Binding ignores them in
     * mode 1.
     */
    private View noneBackground;
    private View noneButton;

    /**
     * Pixel sizes computed once in the constructor: the ring stroke, the side of a selected swatch
     * (18dp) and the side of an unselected swatch (28dp), so a selected swatch is drawn smaller.
     */
    private int strokeWidth;
    private int selectedSize;
    private int normalSize;

    private ColorSelectionListener listener;

    /**
     * Callbacks for the three kinds of pick. onModeSelected receives the custom entry's index,
     * which is 0 in mode 1 and 1 otherwise.
     */
    public interface ColorSelectionListener {
        void onNoneSelected();

        void onModeSelected(int mode);

        void onColorSelected(ColorData colorData, int position);
    }

    /**
     * initialIndex becomes the selection without any range check, so it is expected to be a
     * position in colors laid out for the same mode.
     */
    public ColorAdapter(Context context, List<ColorData> colors,
                        ColorSelectionListener listener, int initialIndex, int mode) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
        this.selectedIndex = initialIndex;
        this.mode = mode;

        // Example at display density 3.0: 2dp gives 6px, 18dp gives 54px and 28dp gives 84px after
        // rounding.
        strokeWidth = Math.round(
                dpToPx(2.0f, context)
        );

        selectedSize = Math.round(
                dpToPx(18.0f, context)
        );

        normalSize = Math.round(
                dpToPx(28.0f, context)
        );
    }

    /**
     * Converts dp to pixels using the display density of the context's resources. The result is
     * not rounded; callers round it.
     */
    private float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public View swatch;
        public View ring;
        public View hitArea;


        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.swatch);
            ring = itemView.findViewById(R.id.ring);
            hitArea = itemView.findViewById(R.id.hit_area);
        }

    }


    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both branches build the same holder class. onBindViewHolder never touches a holder's
        // views for special rows, so the special layout need not contain swatch, ring or hit_area.
        if (viewType == TYPE_SPECIAL) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_test_color_special, parent, false);
            return new ColorViewHolder(view);
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_color_item, parent, false);
            return new ColorViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Called only for positions below getItemCount, so colors is non-null here whenever there
        // are rows.
        int colorType = colors.get(position).colorType;

        if (colorType == 3) {
            return TYPE_SPECIAL;

        } else if (colorType == 2) {
            return TYPE_SPECIAL;

        } else {
            return TYPE_NORMAL;
        }

    }

    @Override
    public int getItemCount() {
        return colors != null ? colors.size() : 0;
    }

    /**
     * Resizes a view in place by reusing its current layout params. The view must already have
     * params, as views inflated into a parent do.
     */
    private void setSquareSize(View view, int size) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = size;
        lp.height = size;
        view.setLayoutParams(lp);
    }


    /**
     * True only for the final row. It is false for a null list, and for an empty list it is true
     * only for position -1.
     */
    public boolean isLastPosition(int position) {
        return colors != null && position == colors.size() - 1;
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        // This block runs on every bind of any row, not just row 0, so the outside view follows
        // selectedIndex after each rebind. Mode 1 skips it because that list has no colorType 3
        // entry.
        if (noneBackground != null && noneButton != null && mode != 1) {

            if (selectedIndex == 0) {
                noneBackground.setBackgroundResource(R.drawable.nox_shape_circle_white_100_percent);
            } else {
                noneBackground.setBackgroundResource(R.drawable.nox_shape_circle_white_stroke);
            }

            // Tapping while index 0 is already selected does nothing and sends no callback. On a
            // change, the handler restyles the outside views at once; setSelectedIndex then
            // rebinds the old and new rows, whose binds repeat the same styling.
            noneButton.setOnClickListener(new DebounceClickListener(300) {
                @Override
                public void onDebouncedClick(View v) {
                    if (selectedIndex != 0) {
                        noneBackground.setBackgroundResource(R.drawable.nox_shape_circle_white_100_percent);

                        if (customBackground != null && customSwatch != null) {
                            customBackground.setBackgroundResource(R.drawable.nox_shape_circle_stroke_text_eyebrow);
                            customSwatch.setBackground(null);
                        }

                        setSelectedIndex(0);

                        if (listener != null) {
                            listener.onNoneSelected();
                        }
                    }
                }
            });
        }


        // Same pattern for the colorType 2 entry, and all three outside views must be set for it
        // to run.
        if (customBackground != null && customSwatch != null && customButton != null) {

            // the custom-color entry sits at index 0 without the "none" item, otherwise at 1
            int index = (mode == 1) ? 0 : 1;

            // When selected, the entry gets a gray background and a swatch built from
            // selectedColor through MiscUtils with 50 and a 0xFFCCCCCC outline. Otherwise the
            // swatch background is cleared.
            if (selectedIndex == index) {
                customBackground.setBackgroundResource(R.drawable.nox_shape_circle_gray);
                int halfTransparent = MiscUtils.withAlphaPercent(selectedColor, 50);
                customSwatch.setBackground(MiscUtils.createStrokedCircleDrawable(halfTransparent, 0xFFCCCCCC, 1));
            } else {
                customBackground.setBackgroundResource(R.drawable.nox_shape_circle_stroke_text_eyebrow);
                customSwatch.setBackground(null);
            }

            customButton.setOnClickListener(new DebounceClickListener(300) {
                @Override
                public void onDebouncedClick(View v) {
                    // Unlike the none button, this handler calls onModeSelected on every tap, even
                    // when the entry is already selected. The restyle and reselect run only when
                    // the selection changes.
                    if (selectedIndex != index) {

                        if (noneBackground != null) {
                            noneBackground.setBackgroundResource(R.drawable.nox_shape_circle_white_stroke);
                        }

                        customBackground.setBackgroundResource(R.drawable.nox_shape_circle_gray);
                        int halfTransparent = MiscUtils.withAlphaPercent(selectedColor, 50);
                        customSwatch.setBackground(MiscUtils.createStrokedCircleDrawable(halfTransparent, 0xFFCCCCCC, 1));

                        setSelectedIndex(index);
                    }

                    if (listener != null) {
                        listener.onModeSelected(index);
                    }
                }
            });
        }

        // Special rows end here without any holder work; only other colorTypes draw a swatch.
        ColorData item = colors.get(position);

        int colorType = item.colorType;
        if (colorType != 3 && colorType != 2) {

            // colorType 1 shows a fixed rainbow drawable instead of its color value, so its
            // selection ring below uses a fixed 0xFFCCCCCC stroke rather than item.color.
            if (colorType == 1) {
                holder.swatch.setBackgroundResource(R.drawable.nox_shape_circle_rainbow);
            } else {
                holder.swatch.setBackground(MiscUtils.createCircleDrawable(item.color));
            }

            // Example: with selectedIndex 5, row 5 gets an 18dp swatch and a 2dp ring in its own
            // color. Every other normal row gets a 28dp swatch and no ring, which also clears any
            // ring left on a recycled holder.
            if (selectedIndex == position) {

                setSquareSize(holder.swatch, selectedSize);

                if (item.colorType == 1) {
                    holder.ring.setBackground(
                            MiscUtils.createStrokeDrawable(0xFFCCCCCC, strokeWidth)
                    );
                } else {
                    holder.ring.setBackground(MiscUtils.createStrokeDrawable(item.color, strokeWidth));
                }

            } else {
                setSquareSize(holder.swatch, normalSize);
                holder.ring.setBackground(null);
            }

            // position and item are captured at bind time, and a tap on the already selected row
            // is ignored. setSelectedIndex queues the rebinds before the listener is told.
            holder.hitArea.setOnClickListener(new DebounceClickListener(300) {
                @Override
                public void onDebouncedClick(View v) {
                    if (selectedIndex != position) {
                        setSelectedIndex(position);

                        if (listener != null) {
                            listener.onColorSelected(item, position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the default palette for a mode. Mode 1 gives 51 entries: colorType 2, colorType 1,
     * then 49 fixed colors. Any other mode gives 52, with a colorType 3 entry first. The index
     * checks in onBindViewHolder and setCustomColor assume these positions.
     */
    public static List<ColorData> createColorList(int mode) {
        List<ColorData> list = new ArrayList<>();


        if (mode != 1) {
            ColorData transparent = new ColorData();
            transparent.colorType = 3;
            transparent.color = 0xFFFFFF;
            list.add(transparent);
        }


        ColorData paletteColor = new ColorData();
        paletteColor.colorType = 2;
        paletteColor.color = Color.WHITE;
        list.add(paletteColor);

        ColorData rangeColor = new ColorData();
        rangeColor.colorType = 1;
        rangeColor.color = Color.WHITE;
        list.add(rangeColor);

        // Fixed swatches, each added in this order through the one-argument constructor.
        list.add(new ColorData(Color.BLACK));
        list.add(new ColorData(-2220776));
        list.add(new ColorData(-37888));
        list.add(new ColorData(-4072));
        list.add(new ColorData(-10632689));
        list.add(new ColorData(-16341172));
        list.add(new ColorData(-16732254));
        list.add(new ColorData(-16049462));
        list.add(new ColorData(-6353978));
        list.add(new ColorData(-3667606));
        list.add(new ColorData(-1883325));
        list.add(new ColorData(-1546136));
        list.add(new ColorData(-30156));
        list.add(new ColorData(-23196));
        list.add(new ColorData(-3256));
        list.add(new ColorData(-2443));
        list.add(new ColorData(-9188561));
        list.add(new ColorData(-7547819));
        list.add(new ColorData(-13710478));
        list.add(new ColorData(-11216755));
        list.add(new ColorData(-13186369));
        list.add(new ColorData(-9971504));
        list.add(new ColorData(-13023522));
        list.add(new ColorData(-10655508));
        list.add(new ColorData(-5099051));
        list.add(new ColorData(-3447321));
        list.add(new ColorData(-2345847));
        list.add(new ColorData(-1873754));
        list.add(new ColorData(-1009255));
        list.add(new ColorData(-16238));
        list.add(new ColorData(-264292));
        list.add(new ColorData(-5577857));
        list.add(new ColorData(-8394836));
        list.add(new ColorData(-7739424));
        list.add(new ColorData(-7235087));
        list.add(new ColorData(-2519315));
        list.add(new ColorData(-1071926));
        list.add(new ColorData(-11311));
        list.add(new ColorData(-10311));
        list.add(new ColorData(-1351));
        list.add(new ColorData(-3346766));
        list.add(new ColorData(-4196906));
        list.add(new ColorData(-4984853));
        list.add(new ColorData(-4143876));
        list.add(new ColorData(-1656845));
        list.add(new ColorData(-12056));
        list.add(new ColorData(-4144960));
        list.add(new ColorData(-8355712));
        list.add(new ColorData(-12369085));


        return list;
    }

    /**
     * Argument order is none background, none button, custom swatch, custom background, custom
     * button. The views are styled only from the next bind onward, and any null argument disables
     * the handling that needs it.
     */
    public void setCustomViews(View noneBg, View noneBtn, View swatch, View bg, View btn) {
        this.noneBackground = noneBg;
        this.noneButton = noneBtn;

        this.customSwatch = swatch;
        this.customBackground = bg;
        this.customButton = btn;
    }

    /**
     * Stores the color for later draws and repaints the custom swatch at once only if its entry is
     * selected. Otherwise the color first shows when that entry is selected.
     */
    public void setCustomColor(@ColorInt int color) {
        this.selectedColor = color;
        if (customBackground != null && customSwatch != null) {
            int index = (mode == 1) ? 0 : 1;

            if (selectedIndex == index) {
                customBackground.setBackgroundResource(R.drawable.nox_shape_circle_gray);
                int halfTransparent = MiscUtils.withAlphaPercent(color, 50);
                customSwatch.setBackground(MiscUtils.createStrokedCircleDrawable(halfTransparent, 0xFFCCCCCC, 1));
            }
        }
    }

    /**
     * Rebinds the old row only on a real change but always rebinds the new one, so passing the
     * current index still refreshes that row. Example: going from 1 to 7 notifies 1 then 7; going
     * from 7 to 7 notifies only 7.
     */
    public void setSelectedIndex(int colorIndex) {
        if (selectedIndex != colorIndex) {
            int prevIndex = selectedIndex;
            selectedIndex = colorIndex;
            notifyItemChanged(prevIndex);
        }
        notifyItemChanged(selectedIndex);
    }

}
