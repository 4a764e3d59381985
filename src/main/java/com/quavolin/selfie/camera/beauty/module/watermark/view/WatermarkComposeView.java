/*
 * Hosts a watermark template inside a frame that the user drags over a camera preview, and turns
 * its on-screen position into coordinates on the captured image. addWatermark inflates a template
 * and fills its text fields, layoutWatermark fits the image into the preview and derives drag
 * bounds and a scale, and handleDrag clamps each move to those bounds. Content changes go through
 * refreshLayout, which posts MSG_LAYOUT_UPDATED so that layoutWatermark runs again with the stored
 * preview and image sizes once the view has been remeasured. Address lookups come back through the
 * same Handler, so their text updates run on the thread that created the view. The location
 * getters read offsetX/offsetY, insetX/insetY and scaledWidth/scaledHeight, so their results only
 * make sense after layoutWatermark has set these fields.
 */
package com.quavolin.selfie.camera.beauty.module.watermark.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;
import com.quavolin.selfie.camera.beauty.module.utils.BitmapDrawUtils;
import com.quavolin.selfie.camera.beauty.module.utils.LocationHelper;
import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkSettings;
import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkInfo;

import java.util.Calendar;
import java.util.List;

/**
 * A draggable watermark editor.
 * <p>
 * It renders a watermark template, keeps its position within the preview
 * bounds, exposes delete / option actions, and reports the watermark
 * location so the watermark can be drawn into the output image.
 */
public class WatermarkComposeView extends FrameLayout {

    // ---------------------------------------------------------------------
    // Public types
    // ---------------------------------------------------------------------

    /**
     * Callbacks for watermark interaction.
     */
    public interface OnWatermarkActionListener {
        /** Invoked when the watermark has been moved. */
        void onPositionChanged();

        /** Invoked when the user taps the watermark. */
        void onTapped();

        /** Invoked when the user requests the watermark to be cleared. */
        void onClearRequested();

        /** Invoked with the selected option type, or {@code -1} when none. */
        void onOptionChosen(int optionType);
    }

    // ---------------------------------------------------------------------
    // Message codes
    // ---------------------------------------------------------------------

    /** Address lookup finished; {@code obj} holds the address. */
    private static final int MSG_ADDRESS_OBTAINED = 1003;
    /** Recompute the watermark layout after content changes. */
    private static final int MSG_LAYOUT_UPDATED = 1004;

    // ---------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------

    private TextView moodText;
    /**
     * bindViews looks up this group and moodText in each inflated template; a template without a
     * given id leaves that field null, which is why every setter and reader checks for null first.
     */
    private TextView addressText;
    private TextView dateText;
    private TextView yearText;
    private TextView monthText;
    private TextView dayText;
    private TextView hourText;
    private TextView minuteText;
    private TextView amPmText;
    /**
     * The editor controls come from watermark_layout_editor and are found once in initView; unlike
     * the template fields they are used without null checks.
     */
    private ImageView closeButton;
    /**
     * The three option icons show the first three option types from the current flags; their types
     * are kept in iconOptions so that clicks can be routed by dispatchOption.
     */
    private ImageView firstIcon;
    private ImageView secondIcon;

    /** Action assigned to each of the three option icons. */
    private final int[] iconOptions = new int[3];

    private ImageView thirdIcon;
    /**
     * Stays null until setWaterMarkBloom is called, and the bloom methods allow for that.
     */
    private ImageView bloomView;
    /**
     * refreshLayout and resetWatermark collapse its size to 0, and layoutWatermark sets it to the
     * view's measured size.
     */
    private View contentContainer;
    /**
     * Template background; bindViews clears it when the editor is locked.
     */
    private View backgroundView;

    /**
     * May be null; every callback site checks it before use.
     */
    private OnWatermarkActionListener actionListener;

    /** Gesture detector for taps. */
    private GestureDetector gestureDetector;

    /** Movement bounds. */
    private int minX, maxX, minY, maxY;

    /** Whether the editor controls are hidden and dragging is disabled. */
    private boolean isLocked = false;

    /** Last touch position tracked during a drag. */
    private float lastRawX;
    /**
     * Raw screen coordinates are used so that moving the view during the drag does not shift the
     * reference point.
     */
    private float lastRawY;

    /** Whether the saved location in {@link #slideOriginLocation} is used. */
    private boolean slideFlag;

    /** Location saved when the slide flag was set. */
    private float[] slideOriginLocation;

    /**
     * When non-empty, this replaces the default mood string for option type 1 in applyOptionText.
     */
    public String customText;

    /**
     * Ten density-independent pixels converted to view pixels, so 30 at density 3; the offset
     * formulas treat it as the inset of the content on each side of the view.
     */
    public float padding;

    /**
     * How far each scaled content edge moves inward from the unscaled edge: (1 - scale) times the
     * height without padding, halved. It widens the drag bounds and turns getY into a content
     * position.
     */
    public int offsetY;

    /**
     * Horizontal counterpart of offsetY.
     */
    private int offsetX;

    /**
     * Added to the minimum and subtracted from the maximum of each drag bound in layoutWatermark,
     * which narrows the range.
     */
    private int baseOffset;

    /**
     * Left edge of the displayed image inside the preview; it is nonzero only when the image fills
     * the preview height and leaves gaps at the sides.
     */
    private float insetX;

    /**
     * Top edge of the displayed image inside the preview, for example 240 when a 1080x1920 preview
     * shows a 3:4 image 1440 pixels high.
     */
    public float insetY;

    /**
     * Last preview size passed to layoutWatermark, kept so that MSG_LAYOUT_UPDATED can repeat the
     * layout; while it is zero, refreshLayout schedules nothing.
     */
    private float boundWidth, boundHeight;

    /**
     * Last image size in image pixels, which is the target space of getWatermarkLocation.
     */
    private float imageWidth, imageHeight;

    /**
     * Scale applied to the view: preview pixels per image pixel, times the image's shorter side
     * over WatermarkSettings.referenceWidth. It is 0 until the first layout, and updateBloomLayout
     * checks for that.
     */
    public float scale;

    /**
     * Size of the displayed image inside the preview; it is the divisor that turns preview
     * positions into image or relative positions.
     */
    private float scaledWidth, scaledHeight;

    /**
     * Address from the last successful lookup; once it is set, applyOptionText uses it instead of
     * requesting a new one.
     */
    public String addressValue;

    /**
     * Copied from addWatermark's isDateMode; it decides whether a tap on the time option reports 4
     * or -1.
     */
    private boolean isTimeMode;

    /**
     * Created without an explicit looper, so it uses the looper of the thread that constructs the
     * view, and the address result is applied on that thread whichever thread the callback runs
     * on.
     */
    private final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Removing the other queued copies coalesces several quick text changes into one
            // layout pass; a detached view skips the pass entirely.
            if (msg.what == MSG_LAYOUT_UPDATED) {
                if (isAttachedToWindow()) {
                    messageHandler.removeMessages(MSG_LAYOUT_UPDATED);
                    layoutWatermark(true, boundWidth, boundHeight, imageWidth, imageHeight);
                }
            } else if (msg.what == MSG_ADDRESS_OBTAINED) {
                String address = (String) msg.obj;
                // An empty result keeps the placeholder from getLocationString and leaves the
                // cache unset, so the next applyOptionText asks again.
                if (!TextUtils.isEmpty(address)) {
                    addressValue = address;
                    // Passing true triggers refreshLayout, since a longer address changes the
                    // template size.
                    setAddressText(address, true);
                }
            }
            return true;
        }
    });

    public WatermarkComposeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatermarkComposeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Set the icon drawable for one of the option buttons based on its type.
     */
    private void setIconForState(ImageView icon, int type) {
        // Types 4, 2 and 1 get the time, location and heart images; any other type leaves the
        // image the icon already had.
        switch (type) {
            case 4:
                icon.setImageResource(R.drawable.watermark_time);
                break;
            case 2:
                icon.setImageResource(R.drawable.watermark_location);
                break;
            case 1:
                icon.setImageResource(R.drawable.watermark_heart);
                break;
            default:
                break;
        }
    }

    /**
     * Pads each part to two digits, so hour 7 and minute 5 become "07" and "05"; a null view is
     * skipped.
     */
    private void setTimeDigits(int hour, int minute) {

        if (hourText != null) {
            if (hour < 10) {
                hourText.setText("0" + hour);
            } else {
                hourText.setText(String.valueOf(hour));
            }
        }

        if (minuteText != null) {
            if (minute < 10) {
                minuteText.setText("0" + minute);
            } else {
                minuteText.setText(String.valueOf(minute));
            }
        }
    }

    /**
     * Current position in parent coordinates, translation included, returned as a new array.
     */
    private float[] getWatermarkLocationCur() {
        return new float[]{getX(), getY()};
    }

    // ---------------------------------------------------------------------
    // Initialization
    // ---------------------------------------------------------------------

    private void initView(Context context) {

        // Must be set before any layout math, since every bound and offset adds or subtracts it.
        padding = 10 * getResources().getDisplayMetrics().density;

        LayoutInflater inflater = LayoutInflater.from(context);
        // The editor layout is attached to this view; addWatermark later adds each template's
        // content at index 0, beneath the controls.
        inflater.inflate(R.layout.watermark_layout_editor, this, true);

        closeButton = findViewById(R.id.iv_remove_watermark);
        // The close button hides the editor through resetWatermark before it tells the listener.
        closeButton.setOnClickListener(view -> {
            resetWatermark();
            if (actionListener != null) {
                actionListener.onClearRequested();
            }
        });

        contentContainer = findViewById(R.id.fl_watermark_container);

        firstIcon = findViewById(R.id.iv_watermark_icon_1);
        secondIcon = findViewById(R.id.iv_watermark_icon_2);
        thirdIcon = findViewById(R.id.iv_watermark_icon_3);

        // The lambdas read iconOptions at click time, so they follow whatever updateIcons stored
        // last.
        firstIcon.setOnClickListener(view -> dispatchOption(iconOptions[0]));
        secondIcon.setOnClickListener(view -> dispatchOption(iconOptions[1]));
        thirdIcon.setOnClickListener(view -> dispatchOption(iconOptions[2]));

        // Taps are detected even when the editor is locked, because onTouchEvent passes every
        // event here before it checks isLocked.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (actionListener != null) {
                    actionListener.onTapped();
                }
                return super.onSingleTapUp(e);
            }
        });
    }

    // ---------------------------------------------------------------------
    // UI setup
    // ---------------------------------------------------------------------

    /**
     * Configure the three option buttons according to the given option flags.
     */
    private void updateIcons(int optionFlags) {
        // BitmapDrawUtils splits the flags into a list of option types; only the first three fill
        // icon slots. Slots beyond the list size keep the invisibility set by resetWatermark.
        List<Integer> options = BitmapDrawUtils.getPositionFlags(optionFlags);

        for (int i = 0; i < options.size(); i++) {
            if (i == 0) {
                // A locked editor keeps its icons hidden but still records their types.
                if (!isLocked) {
                    firstIcon.setVisibility(VISIBLE);
                }
                setIconForState(firstIcon, options.get(0));
                iconOptions[0] = options.get(0);
            } else if (i == 1) {
                if (!isLocked) {
                    secondIcon.setVisibility(VISIBLE);
                }
                setIconForState(secondIcon, options.get(1));
                iconOptions[1] = options.get(1);
            } else if (i == 2) {
                if (!isLocked) {
                    thirdIcon.setVisibility(VISIBLE);
                }
                setIconForState(thirdIcon, options.get(2));
                iconOptions[2] = options.get(2);
            } else {
                break;
            }
        }
    }

    private void bindViews(View view) {
        moodText = view.findViewById(R.id.tv_mood_txt);
        addressText = view.findViewById(R.id.tv_location_txt);
        dateText = view.findViewById(R.id.tv_time_txt);
        yearText = view.findViewById(R.id.tv_year);
        monthText = view.findViewById(R.id.tv_month);
        dayText = view.findViewById(R.id.tv_day);
        hourText = view.findViewById(R.id.tv_hour);
        minuteText = view.findViewById(R.id.tv_minute);
        amPmText = view.findViewById(R.id.tv_am_pm);
        backgroundView = view.findViewById(R.id.iv_watermark_background);

        // Once locked, each template added later also loses its background.
        if (isLocked) {
            clearBackground();
        }
    }

    /**
     * Render the default text for each option according to the current option flags.
     */
    private void applyOptionTexts(int optionFlags, boolean isDateMode) {
        // Follows the same first-three rule as updateIcons, so the texts match the icons shown.
        List<Integer> options = BitmapDrawUtils.getPositionFlags(optionFlags);

        for (int i = 0; i < options.size(); i++) {
            if (i == 0) {
                applyOptionText(options.get(0), isDateMode);
            } else if (i == 1) {
                applyOptionText(options.get(1), isDateMode);
            } else if (i == 2) {
                applyOptionText(options.get(2), isDateMode);
            } else {
                break;
            }
        }
    }

    private void applyOptionText(int type, boolean isDateMode) {
        switch (type) {
            case 4:
                // Calendar.MONTH is zero based, hence the + 1; date mode also fills the time,
                // otherwise only the date is set.
                Calendar calendar = Calendar.getInstance();
                if (isDateMode) {
                    setDateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE), false);
                } else {
                    setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH), false);
                }
                break;
            case 2:
                // Without a cached address, the location string is shown at once and a full
                // address is requested; the result returns through MSG_ADDRESS_OBTAINED.
                if (TextUtils.isEmpty(addressValue)) {
                    setAddressText(LocationHelper.getInstance().getLocationString(), false);
                    LocationHelper.getInstance().requestAddress(new LocationHelper.AddressCallback() {
                        @Override
                        public void onAddress(String address) {
                            Message msg = messageHandler.obtainMessage(MSG_ADDRESS_OBTAINED);
                            msg.obj = address;
                            msg.sendToTarget();
                        }

                        // On error the placeholder stays and addressValue stays empty.
                        @Override
                        public void onAddressError() {

                        }
                    });
                } else {
                    setAddressText(addressValue, false);
                }
                break;
            case 1:
                if (TextUtils.isEmpty(customText)) {
                    setMoodText(getResources().getString(R.string.watermark_mood_content), false);
                } else {
                    setMoodText(customText, false);
                }
                break;
            default:
                break;
        }
    }

    private boolean refreshLayout() {
        // Before the first layoutWatermark call there are no sizes to replay, so nothing is
        // scheduled and false tells addWatermark to show the view itself.
        if (boundWidth == 0 || boundHeight == 0 || imageWidth == 0 || imageHeight == 0) {
            return false;
        }
        if (contentContainer != null) {
            // Collapsing the container drops its old fixed size so the next measure reflects the
            // new content; layoutWatermark then sets it back to the measured size.
            ViewGroup.LayoutParams params = contentContainer.getLayoutParams();
            params.width = 0;
            params.height = 0;
            contentContainer.setLayoutParams(params);
        }
        // post waits until after the pending measure and layout, so getMeasuredWidth and
        // getMeasuredHeight are current when layoutWatermark runs.
        post(() -> {
            messageHandler.sendEmptyMessage(MSG_LAYOUT_UPDATED);
        });
        return true;
    }

    /**
     * Dispatch a click on one of the option buttons.
     */
    private void dispatchOption(int type) {
        switch (type) {
            case 4:
                if (actionListener != null) {
                    // The time option only reports 4 in date mode; otherwise it reports -1, the
                    // interface's value for none.
                    if (isTimeMode) {
                        actionListener.onOptionChosen(4);
                    } else {
                        actionListener.onOptionChosen(-1);
                    }
                }
                break;
            case 2:
                if (actionListener != null) {
                    actionListener.onOptionChosen(2);
                }
                break;
            case 1:
                if (actionListener != null) {
                    actionListener.onOptionChosen(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replace the address text.
     */
    public void setAddressText(String content, boolean animate) {
        // A missing view makes this a no-op, and no refresh runs either.
        if (addressText != null) {
            addressText.setText(content);
            if (animate) {
                refreshLayout();
            }
        }
    }

    /**
     * Move the watermark to the given position, or to a position between the
     * bounds given by the ratios when the target lies outside of them.
     */
    public void moveWithinBounds(float targetX, float targetY, float fallbackXRatio,
            float fallbackYRatio) {
        // Posted so that it runs after layout, when offsetX, offsetY, insetX and the bounds from
        // layoutWatermark are in place.
        post(() -> {
            float newX = targetX;
            float newY = targetY;
            // Visible edge of the content: scaling about the centre pivot set in onSizeChanged
            // moves it inward by offsetX, and the padding inset is added to that.
            float watermarkLeft = offsetX + targetX + padding;
            float watermarkTop = offsetY + targetY + padding;

            // Each axis falls back on its own; with insetX 0, maxX 600 and ratio 0.5, x becomes
            // 300, while an axis in range keeps its target.
            if (watermarkLeft < insetX || targetX > maxX) {
                newX = insetX + (maxX - insetX) * fallbackXRatio;
            }
            if (watermarkTop < insetY || targetY > maxY) {
                newY = insetY + (maxY - insetY) * fallbackYRatio;
            }
            setX(newX);
            setY(newY);
        });
    }

    /**
     * Replace the mood text.
     */
    public void setMoodText(String content, boolean animate) {
        if (moodText != null) {
            moodText.setText(content);
            if (animate) {
                refreshLayout();
            }
        }
    }

    /**
     * Populate the date fields.
     */
    public void setDate(int year, int month, int day, boolean animate) {
        if (yearText != null) {
            yearText.setText(String.valueOf(year));
        }
        if (dateText != null) {
            // Builds year.MM.DD with a trailing space; month 3 and day 5 give ".03.05 " after the
            // year.
            String dateString = year + "." + (month < 10 ? ("0" + month)
                    : month) + "." + (day < 10 ? ("0" + day) : day) + " ";
            dateText.setText(dateString);
        }
        if (monthText != null) {
            if (month < 10) {
                monthText.setText("0" + month);
            } else {
                monthText.setText(String.valueOf(month));
            }
        }
        if (dayText != null) {
            if (day < 10) {
                dayText.setText("0" + day);
            } else {
                dayText.setText(String.valueOf(day));
            }
        }

        if (animate) {
            refreshLayout();
        }
    }

    /**
     * Populate the date and time fields.
     */
    public void setDateTime(int year, int month, int day, int hour, int minute, boolean animate) {
        // Passes false so that at most one refresh runs, at the end of this method.
        setDate(year, month, day, false);

        if (amPmText != null) {
            // Twelve-hour display: 12 becomes 24 and then 12, so noon shows 12; 15 shows 3; 0
            // shows 12 with the morning label. Without an am/pm view the hour stays in 24-hour
            // form.
            if (hour >= 12) {
                int normalizedHour = hour == 12 ? 24 : hour;
                setTimeDigits(normalizedHour - 12, minute);
                amPmText.setText(getResources().getString(R.string.watermark_night));
            } else {
                hour = hour == 0 ? 12 : hour;
                setTimeDigits(hour, minute);
                amPmText.setText(getResources().getString(R.string.watermark_morning));
            }
        } else {
            setTimeDigits(hour, minute);
        }

        if (animate) {
            refreshLayout();
        }
    }

    /**
     * Apply previously saved watermark fields.
     */
    public void applyWatermarkInfo(WatermarkInfo info) {
        // An id of -1 leaves all fields as they are; otherwise only non-empty saved values
        // overwrite the current text.
        if (info.id != -1) {
            if (addressText != null && !TextUtils.isEmpty(info.address)) {
                addressText.setText(info.address);
            }
            if (moodText != null && !TextUtils.isEmpty(info.mood)) {
                moodText.setText(info.mood);
            }
            if (yearText != null && !TextUtils.isEmpty(info.year)) {
                yearText.setText(info.year);
            }
            if (monthText != null && !TextUtils.isEmpty(info.month)) {
                monthText.setText(info.month);
            }
            if (dayText != null && !TextUtils.isEmpty(info.day)) {
                dayText.setText(info.day);
            }
            if (hourText != null && !TextUtils.isEmpty(info.hour)) {
                hourText.setText(info.hour);
            }
            if (minuteText != null && !TextUtils.isEmpty(info.minute)) {
                minuteText.setText(info.minute);
            }
            if (amPmText != null && !TextUtils.isEmpty(info.amPm)) {
                amPmText.setText(info.amPm);
            }
        }

        // Runs even when nothing was applied, so the template is fitted again once sizes are
        // known.
        refreshLayout();
    }

    /**
     * Read the current watermark fields into the given info holder.
     */
    public void readWatermarkInfo(WatermarkInfo info) {
        // Missing views are written as empty strings, so every field of info is set.
        if (addressText != null) {
            info.address = addressText.getText().toString();
        } else {
            info.address = "";
        }
        if (moodText != null) {
            info.mood = moodText.getText().toString();
        } else {
            info.mood = "";
        }
        if (yearText != null) {
            info.year = yearText.getText().toString();
        } else {
            info.year = "";
        }
        if (monthText != null) {
            info.month = monthText.getText().toString();
        } else {
            info.month = "";
        }
        if (dayText != null) {
            info.day = dayText.getText().toString();
        } else {
            info.day = "";
        }
        if (hourText != null) {
            info.hour = hourText.getText().toString();
        } else {
            info.hour = "";
        }
        if (minuteText != null) {
            info.minute = minuteText.getText().toString();
        } else {
            info.minute = "";
        }
        if (amPmText != null) {
            info.amPm = amPmText.getText().toString();
        } else {
            info.amPm = "";
        }
    }

    /**
     * Clear the watermark background.
     */
    public void clearBackground() {
        if (backgroundView != null) {
            backgroundView.setBackground(null);
        }
    }

    /**
     * Positions the unscaled box with margins derived from the image inset and the scale shrink;
     * layoutWatermark calls this last and passes its shouldRefresh flag as visible.
     */
    public void updateMargins(boolean visible) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Margins only apply when the parent uses FrameLayout.LayoutParams; otherwise nothing
        // changes here, visibility included.
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams marginParams = (FrameLayout.LayoutParams) params;
            // For example, insetX 135 and offsetX 90 give start and end margins of 45.
            int marginX = Math.round(insetX - offsetX);
            int marginY = Math.round(insetY - offsetY);
            marginParams.setMarginStart(marginX);
            marginParams.setMarginEnd(marginX);
            marginParams.topMargin = marginY;
            marginParams.bottomMargin = marginY;
            setLayoutParams(marginParams);

            // A posted relayout makes the view visible again through this step after
            // resetWatermark has hidden it.
            if (visible) {
                setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Compute the movement bounds and the scale of the watermark for the given
     * preview and image size.
     *
     * @param shouldRefresh whether to show the view after the layout is updated.
     */
    public void layoutWatermark(boolean shouldRefresh, float previewWidth, float previewHeight,
            float imageWidth, float imageHeight) {
        // Stored first so that refreshLayout can replay this call with the same sizes.
        boundWidth = previewWidth;
        boundHeight = previewHeight;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;

        float layoutHeight;
        float layoutWidth;

        float screenAspect = previewHeight / previewWidth;
        float imageAspect = imageHeight / imageWidth;
        // A preview that is taller relative to its width than the image (1080x1920 against
        // 3000x4000: 1.78 > 1.33) shows the image at full width with gaps above and below;
        // otherwise the image spans the full height with gaps at the sides.
        if (screenAspect - imageAspect > 0) {
            // Vertical padding on screen
            minX = Math.round(baseOffset - padding);
            // The horizontal bounds let the padding overhang both preview edges, minus baseOffset;
            // the upper bound subtracts the unscaled width because x is the left edge.
            maxX = Math.round(padding + previewWidth) - baseOffset - getMeasuredWidth();

            layoutWidth = previewWidth;
            // In the example, 4000 * 1080 / 3000 = 1440 high, so verticalOffset = (1920 - 1440) /
            // 2 = 240, and y is bounded to the displayed image rather than the whole preview.
            layoutHeight = imageHeight * layoutWidth / imageWidth;

            int verticalOffset = Math.round((previewHeight - layoutHeight) / 2);
            minY = verticalOffset;

            insetX = 0;
            insetY = verticalOffset;
            scaledWidth = previewWidth;
            scaledHeight = layoutHeight;
            maxY = Math.round(verticalOffset + layoutHeight + padding) - baseOffset
                    - getMeasuredHeight();
            minY += baseOffset - Math.round(padding);

            // Preview pixels per image pixel along the fitted side: 1080 / 3000 = 0.36 in the
            // example.
            scale = previewWidth / imageWidth;
        } else {
            // Mirror of the branch above with the axes swapped: the vertical bounds span the
            // preview and the horizontal ones span the centred image.
            minY = Math.round(baseOffset - padding);
            maxY = Math.round(padding + previewHeight) - baseOffset - getMeasuredHeight();

            layoutHeight = previewHeight;
            layoutWidth = imageWidth * layoutHeight / imageHeight;

            int horizontalOffset = Math.round((previewWidth - layoutWidth) / 2);
            minX = horizontalOffset;

            insetX = horizontalOffset;
            insetY = 0;
            scaledWidth = layoutWidth;
            scaledHeight = previewHeight;
            maxX = Math.round(horizontalOffset + layoutWidth + padding) - baseOffset
                    - getMeasuredWidth();
            minX += baseOffset - Math.round(padding);

            scale = previewHeight / imageHeight;
        }

        // Scale relative to the shorter side of the image
        float reference = WatermarkSettings.referenceWidth;
        // Multiplying by the shorter side over the reference keeps the watermark at a fixed share
        // of that side; a shorter side equal to the reference gives a factor of 1, and twice the
        // reference gives 2.
        if (imageHeight >= imageWidth) {
            scale *= imageWidth / reference;
        } else {
            scale *= imageHeight / reference;
        }

        // Inward shift of each scaled edge: width 400, padding 20 and scale 0.5 give round(0.5 *
        // 360 / 2) = 90, and the bounds widen by 90 on each side so the visible content, not the
        // unscaled box, meets the limits.
        offsetX = Math.round((1 - scale) * (getMeasuredWidth() - padding * 2) / 2);
        offsetY = Math.round((1 - scale) * (getMeasuredHeight() - padding * 2) / 2);
        minX -= offsetX;
        maxX += offsetX;
        minY -= offsetY;
        maxY += offsetY;

        // The container gets back the measured size that refreshLayout had collapsed.
        if (contentContainer != null) {
            ViewGroup.LayoutParams params = contentContainer.getLayoutParams();
            params.width = getMeasuredWidth();
            params.height = getMeasuredHeight();
            contentContainer.setLayoutParams(params);
        }

        // Depends on the new scale and insets, so it must come after the computations above.
        updateBloomLayout();

        // Scale the content
        setScaleX(scale);
        setScaleY(scale);

        // Runs last because the margins use the final insets and offsets.
        updateMargins(shouldRefresh);
    }

    /**
     * Add a new watermark layout to the preview container.
     */
    public void addWatermark(int layoutResId, int optionFlags, boolean isDateMode,
            boolean shouldApplyTexts) {
        // Removes the previous template and hides the view and its icons before the new template
        // is built.
        resetWatermark();

        updateIcons(optionFlags);

        View watermarkView = BitmapDrawUtils.inflateItemLayout(
                LayoutInflater.from(getContext()), this, layoutResId);
        // Must come before applyOptionTexts, which writes into the views bound here.
        bindViews(watermarkView);
        if (shouldApplyTexts) {
            applyOptionTexts(optionFlags, isDateMode);
        }

        // Index 0 puts the template under the editor controls; getWatermarkView and resetWatermark
        // rely on this position.
        addView(watermarkView, 0);

        // Translation is cleared so the position starts again from the layout margins.
        setTranslationX(0);
        setTranslationY(0);
        // Without known sizes the view is shown unscaled right away; otherwise the posted layout
        // shows it through updateMargins.
        if (!refreshLayout()) {
            setVisibility(VISIBLE);
        }
        // dispatchOption reads this flag when an icon is clicked.
        isTimeMode = isDateMode;
    }

    /**
     * Return the current address text, or an empty string when unset.
     */
    public String getAddressText() {
        if (addressText != null) {
            String content = addressText.getText().toString();
            return TextUtils.isEmpty(content) ? "" : content;
        }
        return "";
    }

    /**
     * Return the current mood text, or an empty string when unset.
     */
    public String getMoodText() {
        if (moodText != null) {
            String content = moodText.getText().toString();
            return TextUtils.isEmpty(content) ? "" : content;
        }
        return "";
    }

    /**
     * Get the vertical value of the saved location, or 0 when none is saved.
     */
    public float getOriginWatermarkLocationY() {
        // Returns the y value as saved, in parent coordinates, not mapped onto the image as
        // getWatermarkLocation does.
        return slideOriginLocation == null ? 0 : slideOriginLocation[1];
    }

    /**
     * Whether the saved location is used.
     */
    public boolean getTheWatermarkSlideFlag() {
        return slideFlag;
    }

    /**
     * Get the location of the watermark.
     *
     * @return The coordinates mapped onto the image.
     */
    public float[] getWatermarkLocation() {
        float[] location = new float[2];
        float locX, locY;

        // While a slide snapshot exists, it is reported instead of the live position, so later
        // drags do not change the result.
        if (slideFlag && slideOriginLocation != null) {
            locX = offsetX + slideOriginLocation[0] - insetX;
            locY = offsetY + slideOriginLocation[1] - insetY;
        } else {
            locX = offsetX + getX() - insetX;
            locY = offsetY + getY() - insetY;
        }
        // With offset and padding added, the values are the content's left and top edges relative
        // to the displayed image.
        locX += padding;
        locY += padding;

        // Maps preview pixels to image pixels: in the example, an edge at 540 across a 1080-wide
        // display of a 3000-wide image gives 1500. Before layoutWatermark, scaledWidth is 0 and
        // this division yields infinity or NaN.
        locX = locX / scaledWidth * imageWidth;
        locY = locY / scaledHeight * imageHeight;

        location[0] = locX;
        location[1] = locY;
        return location;
    }

    /**
     * Get the relative location of the watermark.
     */
    public float[] getWatermarkLocationRelative() {
        float[] location = new float[2];
        float locX, locY;

        if (slideFlag && slideOriginLocation != null) {
            locX = offsetX + slideOriginLocation[0] - insetX;
            locY = offsetY + slideOriginLocation[1] - insetY;
        } else {
            locX = offsetX + getX() - insetX;
            locY = offsetY + getY() - insetY;
        }
        locX += padding;
        locY += padding;

        // The same edge as a fraction of the displayed image, for example 540 / 1080 = 0.5,
        // independent of image resolution.
        locX = locX / scaledWidth;
        locY = locY / scaledHeight;

        location[0] = locX;
        location[1] = locY;
        return location;
    }

    /**
     * Get the saved location of the watermark, or the current one when none is saved.
     *
     * @return Locations in order {@code [x, y]}.
     */
    public float[] getWatermarkSlideLocation() {
        // When a snapshot exists, the stored array itself is returned, so a caller that writes
        // into it changes the snapshot.
        return slideOriginLocation == null ? getWatermarkLocationCur() : slideOriginLocation;
    }

    /**
     * Return the watermark content view, or null when none is added.
     */
    public View getWatermarkView() {
        // An ImageView at index 0 counts as no template; with no children, getChildAt returns
        // null, which also fails instanceof, so null is returned either way.
        if (!(getChildAt(0) instanceof ImageView)) {
            return getChildAt(0);
        }
        return null;
    }

    /**
     * Hides the bloom whatever the value of BeautyConfig.watermark, while showBloom requires it to
     * be on.
     */
    public void hideBloom() {
        if (bloomView != null) {
            bloomView.setVisibility(GONE);
        }
    }

    public void updateBloomLayout() {
        // Skipped while scale is 0, that is before the first layout, and when
        // BeautyConfig.watermark is off; the cast expects the bloom to sit in a FrameLayout.
        if (bloomView != null && BeautyConfig.watermark && scale != 0) {
            FrameLayout.LayoutParams params = (LayoutParams) bloomView.getLayoutParams();
            // The bloom is as wide as the displayed image divided by 5.5, so (1080 - 0) / 5.5
            // rounds to 196.
            params.width = Math.round((boundWidth - (2 * insetX)) / 5.5f);
            // Half the padding at the current scale is added to the image insets, so the bloom
            // sits inside the bottom-end corner of the displayed image.
            float bloomOffset = (padding / 2) * scale;
            params.bottomMargin = (int) (insetY + bloomOffset);
            params.setMarginEnd((int) (insetX + bloomOffset));
            bloomView.setLayoutParams(params);
        }
    }

    public void showBloom() {
        if (bloomView != null && BeautyConfig.watermark) {
            bloomView.setVisibility(VISIBLE);
        }
    }

    public void lockWatermark() {
        // Lock the editor state
        closeButton.setVisibility(INVISIBLE);
        firstIcon.setVisibility(INVISIBLE);
        secondIcon.setVisibility(INVISIBLE);
        thirdIcon.setVisibility(INVISIBLE);
        // isLocked also stops later updateIcons calls from showing icons, makes bindViews clear
        // each new background and turns off dragging in onTouchEvent.
        isLocked = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A centre pivot is what the offsetX/offsetY formulas assume: the scaled content shrinks
        // equally toward the middle.
        setPivotX(w / 2f);
        setPivotY(h / 2f);

        // A size change alters the measured size the bounds depend on, so a visible view is laid
        // out again.
        if (getVisibility() == VISIBLE) {
            refreshLayout();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called first so that taps reach onTapped whether or not the editor is locked.
        gestureDetector.onTouchEvent(event);
        if (isLocked) {
            return super.onTouchEvent(event);
        } else {
            // handleDrag always returns true, claiming the gesture from ACTION_DOWN onward so move
            // and up events keep arriving.
            return handleDrag(event);
        }
    }

    /**
     * Set the watermark action listener.
     */
    public void setOnWatermarkClearListener(OnWatermarkActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Clear the saved location when {@code userSlide} is true, otherwise save
     * the current location if none is saved yet.
     */
    public void setTheWatermarkSlideFlag(boolean userSlide) {
        // true discards any snapshot; false takes one only when none exists, so repeated false
        // calls keep the first position.
        if (userSlide) {
            slideFlag = false;
            slideOriginLocation = null;
        } else if (!slideFlag) {
            slideFlag = true;
            slideOriginLocation = getWatermarkLocationCur();
        }
    }

    /**
     * The bloom view is created outside this class; here it is only resized, shown and hidden.
     */
    public void setWaterMarkBloom(ImageView bloom) {
        bloomView = bloom;
    }

    /**
     * Handle drag of the watermark.
     */
    public boolean handleDrag(MotionEvent event) {
        // getAction is not masked, so secondary-pointer actions fall to default and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down only records the reference point; nothing moves until the first move event.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                // These locals are the drag delta in pixels and shadow the offsetX/offsetY fields
                // of the same names.
                final int offsetX = Math.round(event.getRawX() - lastRawX);
                final int offsetY = Math.round(event.getRawY() - lastRawY);

                float targetX = getX() + offsetX;
                float targetY = getY() + offsetY;

                // Each axis is clamped to the bounds from layoutWatermark; with minX -90, a target
                // of -120 becomes -90.
                if (targetX < minX) {
                    targetX = minX;
                } else if (targetX > maxX) {
                    targetX = maxX;
                }
                if (targetY < minY) {
                    targetY = minY;
                } else if (targetY > maxY) {
                    targetY = maxY;
                }
                setX(targetX);
                setY(targetY);
                // The reference moves to the finger even when the position was clamped, so
                // dragging back moves the view at once instead of first working off the overshoot.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();

                // Reported on every move, up and cancel, even when clamping left the position
                // unchanged.
                if (actionListener != null) {
                    actionListener.onPositionChanged();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Reset the watermark
     */
    public void resetWatermark() {
        // Remove the watermark content view
        if (!(getChildAt(0) instanceof ImageView)) {
            // Only a child 0 that is not an ImageView counts as a template, which matches
            // getWatermarkView.
            removeViewAt(0);
        }
        // Position, slide snapshot and cached texts are left as they are; only the content, the
        // container size, the icons and the visibility are reset.
        ViewGroup.LayoutParams params = contentContainer.getLayoutParams();
        params.width = 0;
        params.height = 0;
        contentContainer.setLayoutParams(params);

        // Reset the editor state
        thirdIcon.setVisibility(INVISIBLE);
        secondIcon.setVisibility(INVISIBLE);
        firstIcon.setVisibility(INVISIBLE);

        // INVISIBLE rather than GONE keeps the view in layout so it can still be measured;
        // updateMargins(true) or addWatermark makes it visible again.
        setVisibility(INVISIBLE);
    }
}
