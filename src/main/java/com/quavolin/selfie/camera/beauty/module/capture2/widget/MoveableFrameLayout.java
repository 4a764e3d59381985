package com.quavolin.selfie.camera.beauty.module.capture2.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.capture2.view.ScaleRelativeLayout;
import com.quavolin.selfie.camera.beauty.module.edit.view.TextEditDialog;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;

import java.util.UUID;

/**
 * One movable overlay layer (a GIF/sticker image or a text) over a video or photo. The layer keeps
 * the bounds of the media it sits on; it can be moved, scaled and rotated inside them, and shows a
 * border with four corner handles while selected: top left, top right (rotate and scale by
 * dragging), bottom right (edit) and bottom left (delete). Dragging it onto the delete area given
 * by setupTouchBounds removes it on release. A touched layer is the selected one (its background is
 * set, as ScaleRelativeLayout looks for); a double tap on a text layer opens TextEditDialog.
 */
public class MoveableFrameLayout extends FrameLayout {

    /** Hears when a drag or rotate gesture on the layer starts and ends. */
    public interface GifOperatorListener {
        void onGestureStart();

        void onGestureEnd();
    }

    /** Asked before the layer deletes itself, and told after. */
    public interface OnGifPhotoTextDeleteListener {
        void onDeleted();

        boolean confirmDelete(String resourceKey);
    }

    private static final float MIN_SCALE = 0.2f;

    /** Upper bound of the layer's scale. */
    public float maxScale = 3f;
    /** URL of the image shown by an image layer. */
    public String gifUrl;
    public int index;
    /** Id of the tag shown by an image layer. */
    public String uid;
    /** The text of a text layer, or null. */
    public StrokeText strokeText;
    /** The image of an image layer, or null. */
    public ImageView imageView;
    /** Key the parent tracks this layer by. */
    public String resourceKey = UUID.randomUUID().toString();
    /** Set by the parent while a handle press is being handled. */
    public boolean editable = true;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private boolean handlesShown;
    private final RectF bounds = new RectF();
    private float initWidthEnv;
    private float initHeightEnv;
    private GifOperatorListener operatorListener;
    private OnGifPhotoTextDeleteListener deleteListener;
    private final Rect deleteRect = new Rect();
    private View deleteView;
    private boolean gestureActive;
    private float gestureStartAngle;
    private float gestureStartDistance;
    private float gestureStartRotation;
    private float gestureStartScale;
    private float lastTouchX;
    private float lastTouchY;
    private final GestureDetector doubleTapDetector;
    private ValueAnimator placement;

    public MoveableFrameLayout(Context context) {
        this(context, null);
    }

    public MoveableFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 10 * density;
        // the content sits inside the corner handles' touch reach, so a touch on it is no handle's
        int reach = (int) Math.ceil(handleRadius * 2);
        setPadding(reach, reach, reach, reach);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
        setWillNotDraw(false);
        setClipChildren(false);
        doubleTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (strokeText == null) {
                    return false;
                }
                editText();
                return true;
            }
        });
    }

    /** Opens the text editor with the layer's text; each confirmed text becomes the layer's. */
    private void editText() {
        TextEditDialog dialog = new TextEditDialog(getContext(), R.style.commonCustomDialog, getMoveText(), text -> {
            strokeText.setText(text);
            strokeText.setCustomText(text);
            updateBorder();
        }, bounds.width());
        BeautyManager.getDefaultInstance().putDialog(MoveableFrameLayout.class, dialog);
        dialog.show();
    }

    public void setOnGifOperatorListener(GifOperatorListener listener) {
        this.operatorListener = listener;
    }

    public void setOnGifPhotoTextDeleteListener(OnGifPhotoTextDeleteListener listener) {
        this.deleteListener = listener;
    }

    /** The delete area (screen coordinates) and its views, shown while the layer is dragged. */
    public void setupTouchBounds(Rect deleteRect, View deleteView, ImageView deleteIcon) {
        this.deleteRect.set(deleteRect);
        this.deleteView = deleteView;
    }

    // ---- content ----

    /** A text layer centred on the media at left, top, width, height. */
    public void setupText(int left, int top, int width, int height, String text) {
        setTextContentWithFlag(left, top, width, height, text, true);
    }

    /** An image layer centred on the media, loaded with the given loader. */
    public void setupGif(int left, int top, int width, int height, String url, RequestManager loader) {
        setBounds(left, top, width, height);
        ImageView image = ensureImage();
        gifUrl = url;
        loader.load(url).into(image);
        placeCentered();
        showHandles();
    }

    public void setTextContent(int left, int top, int width, int height, String text) {
        setTextContentWithFlag(left, top, width, height, text, true);
    }

    public void setTextContentWithFlag(int left, int top, int width, int height, String text, boolean select) {
        setBounds(left, top, width, height);
        if (strokeText == null) {
            strokeText = new StrokeText(getContext(), null);
            addView(strokeText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        strokeText.setText(text);
        // StrokeText draws and measures its custom text
        strokeText.setCustomText(text);
        placeCentered();
        if (select) {
            showHandles();
        }
    }

    public void setGifContent(int left, int top, int width, int height, String url, Drawable placeholder) {
        setGifContentWithFlag(left, top, width, height, url, placeholder, true);
    }

    public void setGifContentWithFlag(int left, int top, int width, int height, String url, Drawable placeholder, boolean select) {
        setBounds(left, top, width, height);
        ImageView image = ensureImage();
        gifUrl = url;
        Glide.with(this).load(url).placeholder(placeholder).into(image);
        placeCentered();
        if (select) {
            showHandles();
        }
    }

    private ImageView ensureImage() {
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int side = Math.round(Math.min(bounds.width(), bounds.height()) / 3f);
            addView(imageView, new LayoutParams(side > 0 ? side : ViewGroup.LayoutParams.WRAP_CONTENT,
                    side > 0 ? side : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return imageView;
    }

    public boolean hasImage() {
        return imageView != null;
    }

    public String getMoveText() {
        return strokeText == null || strokeText.getText() == null ? null : strokeText.getText().toString();
    }

    // ---- placement ----

    private void setBounds(int left, int top, int width, int height) {
        bounds.set(left, top, left + width, top + height);
        if (initWidthEnv == 0) {
            initWidthEnv = width;
            initHeightEnv = height;
        }
    }

    private void placeCentered() {
        post(() -> setClampedPosition(bounds.centerX() - getWidth() / 2f, bounds.centerY() - getHeight() / 2f));
    }

    public float getInitWidthEnv() {
        return initWidthEnv;
    }

    public float getInitHeightEnv() {
        return initHeightEnv;
    }

    /** Centre of the layer relative to the media bounds, 0..1 on each axis. */
    public float getRelativeX() {
        return bounds.width() <= 0 ? 0 : (getX() + getWidth() / 2f - bounds.left) / bounds.width();
    }

    public float getRelativeY() {
        return bounds.height() <= 0 ? 0 : (getY() + getHeight() / 2f - bounds.top) / bounds.height();
    }

    /**
     * The rectangle the scaled and turned layer covers, as fractions 0..1 of the media's width and
     * height from its top-left corner: BitmapDrawUtils.drawWaterBeans multiplies it by the size of
     * the picture it draws on.
     */
    public RectF getRelateLocation() {
        RectF area = new RectF(0, 0, getWidth(), getHeight());
        getMatrix().mapRect(area);
        area.offset(getLeft() - bounds.left, getTop() - bounds.top);
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return area;
        }
        return new RectF(area.left / bounds.width(), area.top / bounds.height(),
                area.right / bounds.width(), area.bottom / bounds.height());
    }

    /** Half the scaled height: from the centre to the top edge. */
    public float getCenterTopDistance() {
        return getHeight() * getScaleY() / 2f;
    }

    /** Moves the layer so that its centre stays inside the media bounds: a gesture's move, which shows the delete area. */
    public void moveToClamped(float x, float y) {
        if (!gestureActive) {
            gestureActive = true;
            if (operatorListener != null) {
                operatorListener.onGestureStart();
            }
            if (deleteView != null) {
                deleteView.setVisibility(VISIBLE);
            }
        }
        setClampedPosition(x, y);
    }

    /** Puts the layer at x, y with its centre kept inside the media bounds. */
    private void setClampedPosition(float x, float y) {
        if (bounds.width() > 0 && bounds.height() > 0) {
            float cx = Math.max(bounds.left, Math.min(bounds.right, x + getWidth() / 2f));
            float cy = Math.max(bounds.top, Math.min(bounds.bottom, y + getHeight() / 2f));
            x = cx - getWidth() / 2f;
            y = cy - getHeight() / 2f;
        }
        setX(x);
        setY(y);
    }

    public void setScaleClamped(float scaleX, float scaleY) {
        setScaleX(Math.max(MIN_SCALE, Math.min(maxScale, scaleX)));
        setScaleY(Math.max(MIN_SCALE, Math.min(maxScale, scaleY)));
        invalidate();
    }

    /** The media moved or resized: keep the layer's relative place and size. */
    public void layoutWithScale(int left, int top, int width, int height, boolean animate) {
        // a move still under way is taken from where it ends
        if (placement != null && placement.isRunning()) {
            placement.end();
        }
        float rx = getRelativeX();
        float ry = getRelativeY();
        float factor = bounds.width() > 0 ? width / bounds.width() : 1f;
        bounds.set(left, top, left + width, top + height);
        float targetX = left + rx * width - getWidth() / 2f;
        float targetY = top + ry * height - getHeight() / 2f;
        float targetScale = getScaleX() * factor;
        if (animate) {
            animateTo(targetX, targetY, targetScale, getRotation(), getMoveAlpha());
        } else {
            setScaleClamped(targetScale, targetScale);
            setX(targetX);
            setY(targetY);
        }
    }

    /** Puts a restored layer at (startX, startY) and animates it to (endX, endY). */
    public void animateFitTo(double startX, double startY, double endX, double endY, double scale, double rotation, double alpha) {
        setX((float) startX);
        setY((float) startY);
        animateTo((float) endX, (float) endY, (float) scale, (float) rotation, (float) alpha);
    }

    private void animateTo(float x, float y, float scale, float rotation, float alpha) {
        final float fromX = getX();
        final float fromY = getY();
        final float fromScale = getScaleX();
        final float fromRotation = getRotation();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            setX(fromX + (x - fromX) * f);
            setY(fromY + (y - fromY) * f);
            float s = fromScale + (scale - fromScale) * f;
            setScaleClamped(s, s);
            setRotation(fromRotation + (rotation - fromRotation) * f);
        });
        setMoveAlpha(alpha);
        placement = animator;
        animator.start();
    }

    public float getMoveAlpha() {
        View content = imageView != null ? imageView : strokeText;
        return content == null ? 1f : content.getAlpha();
    }

    public void setMoveAlpha(float alpha) {
        View content = imageView != null ? imageView : strokeText;
        if (content != null) {
            content.setAlpha(alpha);
        }
    }

    // ---- handles ----

    /** Selects the layer: its handles show and its background marks it as the selected one. */
    public void showHandles() {
        handlesShown = true;
        if (getBackground() == null) {
            setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        invalidate();
    }

    public void hideHandles() {
        handlesShown = false;
        setBackground(null);
        invalidate();
    }

    public boolean isHandlesShown() {
        return handlesShown;
    }

    /** Redraws the border after the content changed size. */
    public void updateBorder() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (handlesShown) {
            float inset = handleRadius / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
            canvas.drawCircle(inset, inset, handleRadius / 2, handlePaint);
            canvas.drawCircle(getWidth() - inset, inset, handleRadius / 2, handlePaint);
            canvas.drawCircle(getWidth() - inset, getHeight() - inset, handleRadius / 2, handlePaint);
            canvas.drawCircle(inset, getHeight() - inset, handleRadius / 2, handlePaint);
        }
    }

    /** Screen position of a corner (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left). */
    private float[] cornerOnScreen(int corner) {
        float[] p = {corner == 1 || corner == 2 ? getWidth() : 0, corner >= 2 ? getHeight() : 0};
        Matrix m = getMatrix();
        m.mapPoints(p);
        int[] parent = new int[2];
        ((View) getParent()).getLocationOnScreen(parent);
        p[0] += parent[0] + getLeft();
        p[1] += parent[1] + getTop();
        return p;
    }

    private boolean hitsCorner(MotionEvent ev, int corner) {
        if (!handlesShown || getParent() == null) {
            return false;
        }
        float[] p = cornerOnScreen(corner);
        float slop = handleRadius * 2;
        return Math.abs(ev.getRawX() - p[0]) <= slop && Math.abs(ev.getRawY() - p[1]) <= slop;
    }

    public boolean hitsTopLeftHandle(MotionEvent ev) {
        return hitsCorner(ev, 0);
    }

    public boolean hitsTopRightHandle(MotionEvent ev) {
        return hitsCorner(ev, 1);
    }

    public boolean hitsBottomRightHandle(MotionEvent ev) {
        return hitsCorner(ev, 2);
    }

    /**
     * The delete handle: returns whether the event is on it; with perform, the layer also deletes
     * itself when the listener agrees.
     */
    public boolean handleDeleteTouch(MotionEvent ev, boolean perform) {
        if (!hitsCorner(ev, 3)) {
            return false;
        }
        if (perform) {
            deleteSelf();
        }
        return true;
    }

    private void deleteSelf() {
        if (deleteListener != null && !deleteListener.confirmDelete(resourceKey)) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (deleteListener != null) {
            deleteListener.onDeleted();
        }
    }

    // ---- rotate and scale with the top-right handle ----

    private float[] centreOnScreen() {
        int[] parent = new int[2];
        ((View) getParent()).getLocationOnScreen(parent);
        return new float[]{parent[0] + getX() + getWidth() / 2f, parent[1] + getY() + getHeight() / 2f};
    }

    public void setCurrentSingleGesture(MotionEvent ev) {
        float[] c = centreOnScreen();
        float dx = ev.getRawX() - c[0];
        float dy = ev.getRawY() - c[1];
        gestureStartAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        gestureStartDistance = (float) Math.hypot(dx, dy);
        gestureStartRotation = getRotation();
        gestureStartScale = getScaleX();
        if (operatorListener != null) {
            operatorListener.onGestureStart();
        }
    }

    public void onRotateScale(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (operatorListener != null) {
                operatorListener.onGestureEnd();
            }
            return;
        }
        float[] c = centreOnScreen();
        float dx = ev.getRawX() - c[0];
        float dy = ev.getRawY() - c[1];
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float distance = (float) Math.hypot(dx, dy);
        setRotation(gestureStartRotation + angle - gestureStartAngle);
        if (gestureStartDistance > 0) {
            float s = gestureStartScale * distance / gestureStartDistance;
            setScaleClamped(s, s);
        }
    }

    /**
     * One finger drags the layer; a release selects it, unless the parent handled the press on a
     * handle (editable false). The parent takes two-finger gestures, and none while it is not
     * interactive.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getParent() instanceof ScaleRelativeLayout && !((ScaleRelativeLayout) getParent()).isInteractive()) {
            return false;
        }
        doubleTapDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getRawX();
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getRawX() != lastTouchX || ev.getRawY() != lastTouchY) {
                    moveToClamped(getX() + ev.getRawX() - lastTouchX, getY() + ev.getRawY() - lastTouchY);
                    lastTouchX = ev.getRawX();
                    lastTouchY = ev.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchRelease(ev);
                if (editable && getParent() != null) {
                    showHandles();
                }
                editable = true;
                break;
            default:
                break;
        }
        return true;
    }

    /** End of a drag: a layer released over the delete area is removed. */
    public void onTouchRelease(MotionEvent ev) {
        if (gestureActive) {
            gestureActive = false;
            if (operatorListener != null) {
                operatorListener.onGestureEnd();
            }
        }
        if (deleteView != null) {
            deleteView.setVisibility(GONE);
        }
        if (!deleteRect.isEmpty() && deleteRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            deleteSelf();
        }
    }
}
