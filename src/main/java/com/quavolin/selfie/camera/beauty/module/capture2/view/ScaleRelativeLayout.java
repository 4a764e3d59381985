/*
 * Hosts movable overlay layers (MoveableFrameLayout children) and routes touches to them. A drag
 * that starts on the selected layer's top-right handle is forwarded to that layer. Two fingers
 * rotate, scale or pan the selected layer, and taps either hit the delete and edit controls or
 * deselect the layer. The selected layer is found by scanning children from the top for a visible
 * layer with a background. Gesture state lives in nullable fields that the first two-finger event
 * seeds and that are cleared once fewer than two pointers remain. A map keyed by resourceKey
 * records per-layer alpha edits and whether a layer was added this session; discardChanges and
 * canDeleteLayer read it, and finishEdit or reset clears it.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavolin.selfie.camera.beauty.common.bean.chartlet.ChartletOpBean;
import com.quavolin.selfie.camera.beauty.common.bean.gif.PhotoTextWaterBean;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.MoveableFrameLayout;
import com.quavolin.selfie.camera.beauty.module.edit.bean.EditMoveBean;
import com.quavolin.selfie.camera.beauty.module.edit.view.UnblockImageView;
import com.quavolin.selfie.camera.beauty.module.utils.BitmapDrawUtils;
import com.quavolin.selfie.camera.beauty.module.utils.FontLoader;

import com.ralrilor.app.common.avutils.ConvertItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScaleRelativeLayout extends RelativeLayout implements ScaleGestureDetector.OnScaleGestureListener {

    public float baseX;
    public float baseY;
    /**
     * Top of this view in screen coordinates.
     */
    public float screenY;
    /**
     * When set, receives every event that gets past the handle-drag checks in dispatchTouchEvent,
     * before the selection and two-finger handling.
     */
    private UnblockImageView eventView;
    /**
     * discardChanges decrements primaryCount for each removed session layer that has an image, and
     * secondaryCount for any other removed layer.
     */
    public int primaryCount = 0;
    public int secondaryCount = 0;
    /**
     * Set on ACTION_DOWN when the press hit the selected layer's delete control or bottom-right
     * handle; the matching ACTION_UP action fires only when this is true.
     */
    private boolean touchInsideLayout;
    /**
     * True while the press may end by deselecting the layer; handle hits, two-finger touches and
     * the add-copy path clear it.
     */
    private boolean pendingSelect;
    /**
     * The layer that was selected at ACTION_DOWN, kept for the ACTION_UP tap check and for
     * forwarding a top-right handle drag.
     */
    private MoveableFrameLayout touchedLayout;
    /**
     * The layer being rotated, scaled or panned; it is resolved lazily and dropped when fewer than
     * two pointers remain or the gesture ends.
     */
    private MoveableFrameLayout selectedLayout;
    private OnAlphaClickListener alphaClickListener;
    private OnPositiveDirectionListener positiveDirectionListener;
    private ParentAddChecker parentAddChecker;
    private OnAddCopyClickListener addCopyListener;

    /**
     * Running scale of the selected layer during a pinch, reseeded from the layer's scaleX
     * whenever getCurrentSelectView picks a layer by scanning.
     */
    private float currentScale = 1;
    /**
     * Set through setScaleParams together with baseX and baseY; the zoom limits in
     * applyScaleFactor use selectedLayout.maxScale instead.
     */
    public float maxScale = 1;
    /**
     * When false, dispatchTouchEvent passes every event straight to RelativeLayout and none of the
     * layer gestures run.
     */
    private boolean touchEnabled = true;
    /**
     * Width and height of the original video; getPhotoTextWatermarkToByte multiplies the relative
     * layer rectangles by them.
     */
    private int[] originVideoSize = new int[2];

    /**
     * Keyed by a layer's resourceKey, each entry holds the alpha to restore and whether the layer
     * was added in this session (isNewFlag).
     */
    private final HashMap<String, ChartletOpBean> chartletOps = new HashMap<>();
    /**
     * Stays true from the first two-finger event until the final ACTION_UP or ACTION_CANCEL, so
     * single-finger moves left over after a pinch are swallowed as well.
     */
    private boolean isMultiTouch;
    private Float lastCenterX, lastCenterY;
    /**
     * True while a single-finger drag that began on the top-right handle is being forwarded to
     * touchedLayout.onRotateScale.
     */
    private boolean gestureOnLayout;
    /**
     * The finger-line angle in radians and the layer rotation in degrees at the start of the
     * two-finger gesture; rotation is always computed against these, not against the previous
     * event.
     */
    private Float startAngle;
    private Float startRotation;
    /**
     * Span, midpoint and finger positions from the previous two-finger event, used for the
     * incremental zoom, the pan and the direction test.
     */
    private Float lastSpan;
    private Float lastFirstX, lastFirstY;
    private Float lastSecondX, lastSecondY;

    private ArrayList<OnLayersChangedListener> changeListeners = new ArrayList();



    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turns the detector's per-event factor into the same clamped zoom step that the manual
     * two-finger path uses.
     */
    public boolean onScale(ScaleGestureDetector detector) {
        applyScaleFactor(detector.getScaleFactor());
        return true;
    }

    /**
     * Moves currentScale by twice the change in factor and applies it: a factor of 1.05 at scale 1
     * gives 1 + 0.05 / 0.5 = 1.1, and 0.95 gives 0.9. The result stays between 0.2 and the layer's
     * maxScale, and a factor of exactly 1 takes the shrink branch with a step of zero. Nothing
     * happens when no layer is selected.
     */
    private void applyScaleFactor(float scaleFactor) {
        if (selectedLayout != null) {
            if (scaleFactor > 1) {
                // Already at or above the limit, so pin to maxScale and growing never overshoots.
                if (currentScale >= selectedLayout.maxScale) {
                    currentScale = selectedLayout.maxScale;
                    setViewScale(selectedLayout.maxScale);
                } else {
                    float offset = (Math.min(currentScale + (scaleFactor - 1) / 0.5f, selectedLayout.maxScale));
                    currentScale = Math.max(offset, 0.2f);
                    setViewScale(currentScale);
                }
            } else {
                if (currentScale <= 0.2f) {
                    currentScale = 0.2f;
                    setViewScale(currentScale);
                } else {
                    currentScale = Math.min((Math.max(currentScale - (1 - scaleFactor) / 0.5f, 0.2f)), selectedLayout.maxScale);
                    setViewScale(currentScale);
                }
            }
        }
    }

    /**
     * Marks the gesture as multi-touch so dispatchTouchEvent swallows its events, and fixes the
     * layer to scale for its duration.
     */
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        isMultiTouch = true;
        selectedLayout = getCurrentSelectView();
        return true;
    }

    /**
     * Releasing the layer makes the next getCurrentSelectView call rescan the children and reseed
     * currentScale.
     */
    public void onScaleEnd(ScaleGestureDetector detector) {
        selectedLayout = null;
    }

    /**
     * The position is read before scaling and applied again through moveToClamped afterwards, so
     * every scale change is followed by the layer's own position handling.
     */
    private void setViewScale(float scale) {
        if (selectedLayout != null) {
            float x = selectedLayout.getX();
            float y = selectedLayout.getY();
            selectedLayout.setScaleClamped(scale, scale);
            selectedLayout.moveToClamped(x, y);
        }
    }


    /**
     * Works in stages. A drag that starts on the selected layer's top-right handle goes to that
     * layer and returns early. Any other event goes to eventView, then the tap selection logic,
     * then the two-finger rotate, zoom or pan. While a multi-touch gesture is active the method
     * returns false without passing the event to children, so the layers do not also react to it.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        // This compares getAction(), not getActionMasked(), so pointer down and up events for
        // extra fingers fall into the final else branch below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchedLayout = getCurrentSelectView();
            // Only the layer that is already selected can start a handle drag; presses elsewhere
            // continue on the normal path.
            if (touchedLayout != null && touchedLayout.hitsTopRightHandle(ev)) {
                gestureOnLayout = true;
                touchedLayout.setCurrentSingleGesture(ev);
                return super.dispatchTouchEvent(ev);
            } else {
                gestureOnLayout = false;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Forwards the last event of a handle drag, then drops the layer so that the next
            // press looks up the selection again.
            if (gestureOnLayout) {
                touchedLayout.onRotateScale(ev);
                touchedLayout = null;
                return super.dispatchTouchEvent(ev);
            }
        } else {
            if (gestureOnLayout) {
                touchedLayout.onRotateScale(ev);
                return super.dispatchTouchEvent(ev);
            }
        }

        if (eventView != null) {
            eventView.handleTouch(ev);
        }
        updateTouchSelection(ev);
        // The first two-finger event only records start values. Later ones rotate and scale the
        // layer, or move it when both fingers travel the same way. pendingSelect is cleared so
        // that releasing after a pinch does not count as a tap that deselects.
        if (ev.getPointerCount() >= 2) {
            isMultiTouch = true;
            pendingSelect = false;
            // 获取两个手指的位置
            float firstX = ev.getX(0);
            float firstY = ev.getY(0);
            float secondX = ev.getX(1);
            float secondY = ev.getY(1);
            // 计算这条线的角度（弧度）
            float deltaX = firstX - secondX;
            float deltaY = firstY - secondY;
            float currentAngle = (float) Math.atan2(deltaY, deltaX);
            // 计算两指之间的距离
            float currentSpan = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            // 计算两指的中心点
            float currentCenterX = ev.getX(0) - deltaX / 2;
            float currentCenterY = ev.getY(0) - deltaY / 2;

            if (startAngle != null) {
                // 确定当前选中的图层
                if (selectedLayout == null) {
                    selectedLayout = getCurrentSelectView();
                }

                if (selectedLayout != null) {
                    // 确定图层的初始旋转角度
                    if (startRotation == null) {
                        // Captured once per gesture so rotation is absolute from the start: a 30
                        // degree turn of the fingers on a layer that began at 10 degrees gives 40.
                        startRotation = selectedLayout.getRotation();
                    }
                    // 计算选中图层旋转的角度
                    float deltaAngle = currentAngle - startAngle;
                    // Radians to degrees, so 0.5236 / (PI / 180) is about 30.
                    float totalDegrees = deltaAngle / (float) (Math.PI / 180);
                    float newRotation = startRotation + totalDegrees;

                    //不是两指滑动
                    boolean rotateOrZoom = true;
                    {
                        float firstDeltaX = firstX - lastFirstX;
                        float firstDeltaY = firstY - lastFirstY;
                        float secondDeltaX = secondX - lastSecondX;
                        float secondDeltaY = secondY - lastSecondY;
                        if ((firstDeltaX == 0 && firstDeltaY == 0) || (secondDeltaX == 0 && secondDeltaY == 0)) {
                            rotateOrZoom = true;
                        } else {
                            boolean sameDirectionY = firstDeltaY > 0 ? secondDeltaY > 0 : secondDeltaY <= 0;
                            boolean sameDirectionX = firstDeltaX > 0 ? secondDeltaX > 0 : secondDeltaX <= 0;
                            rotateOrZoom = !(sameDirectionX && sameDirectionY);
                        }
                    }

                    if (rotateOrZoom) {
                        //改变选中图层的旋转和缩放
                        rotateView(newRotation);
                        // 缩放比例
                        float scaleFactor = lastSpan > 0 ? currentSpan / lastSpan : 1;
                        applyScaleFactor(scaleFactor);
                    } else {
                        // Pans by the whole-pixel change of the finger midpoint and leaves
                        // rotation and scale as they are.
                        int moveX = Math.round(currentCenterX - lastCenterX);
                        int moveY = Math.round(currentCenterY - lastCenterY);
                        float translationX = selectedLayout.getX() + moveX;
                        float translationY = selectedLayout.getY() + moveY;
                        selectedLayout.moveToClamped(translationX, translationY);
                    }
                    // 更新上次的span值和手指位置
                    lastSpan = currentSpan;
                    lastCenterX = currentCenterX;
                    lastCenterY = currentCenterY;
                    lastFirstX = firstX;
                    lastFirstY = firstY;
                    lastSecondX = secondX;
                    lastSecondY = secondY;
                }
            } else {
                // On the first two-finger event only the baselines are stored, and the layer is
                // not touched yet.
                startAngle = currentAngle;
                lastSpan = currentSpan;
                lastCenterX = currentCenterX;
                lastCenterY = currentCenterY;
                lastFirstX = firstX;
                lastFirstY = firstY;
                lastSecondX = secondX;
                lastSecondY = secondY;
            }
        } else {
            // Fewer than two pointers, so the gesture is forgotten and the next two-finger touch
            // starts from fresh baselines and a fresh selection.
            startAngle = null;
            startRotation = null;
            selectedLayout = null;
            lastSpan = null;
            lastCenterX = null;
            lastCenterY = null;
            lastFirstX = null;
            lastFirstY = null;
            lastSecondX = null;
            lastSecondY = null;
        }
        // During multi-touch the selected layer gets a cancel so that any drag it started itself
        // is ended. setAction changes this event object, and both paths that call it then return
        // false.
        if (isMultiTouch) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                isMultiTouch = false;
                // Selection is looked up again here because selectedLayout may already have been
                // cleared when the pointer count dropped below two.
                selectedLayout = getCurrentSelectView();
                if (selectedLayout != null) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    selectedLayout.onTouchRelease(ev);
                }
                selectedLayout = null;
                // Tells the listener that the layer is no longer at a snapped angle once the
                // gesture ends.
                if (positiveDirectionListener != null) {
                    positiveDirectionListener.onPositiveDirection(false, 0);
                }
            } else {
                if (selectedLayout != null) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    selectedLayout.onTouchRelease(ev);
                }
            }
            return false;
        } else {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                if (positiveDirectionListener != null) {
                    positiveDirectionListener.onPositiveDirection(false, 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Snaps the rotation to the nearest multiple of 90 degrees when it is within one degree of
     * one. On a snap it reports true and getCenterTopDistance; otherwise it reports false and 0.
     * The remainder keeps the sign of the rotation, so 91 gives 1 and snaps to 90, and 179.5 gives
     * 89.5 and becomes 179.5 - (89.5 - 90) = 180. Likewise -89.5 becomes -90. The position is
     * re-applied after rotating, as in setViewScale.
     */
    private void rotateView(float rotation) {
        if (selectedLayout != null) {
            float x = selectedLayout.getX();
            float y = selectedLayout.getY();
            float thisRotation = rotation % 90;
            boolean uprightDirection = Math.abs(thisRotation) <= 1;
            boolean switchDirection = Math.abs(thisRotation) >= 89;
            if (uprightDirection) {
                rotation = rotation - thisRotation;
                if (positiveDirectionListener != null) {
                    positiveDirectionListener.onPositiveDirection(true, selectedLayout.getCenterTopDistance());
                }
            } else if (switchDirection) {
                rotation = rotation - (thisRotation > 0 ? thisRotation - 90 : thisRotation + 90);
                if (positiveDirectionListener != null) {
                    positiveDirectionListener.onPositiveDirection(true, selectedLayout.getCenterTopDistance());
                }
            } else {
                if (positiveDirectionListener != null) {
                    positiveDirectionListener.onPositiveDirection(false, 0);
                }
            }
            selectedLayout.setRotation(rotation);
            selectedLayout.moveToClamped(x, y);
        }
    }

    /**
     * Tap logic for the layer selected at press time. ACTION_DOWN records whether the press hit
     * the delete control or a handle. ACTION_UP acts only if the same control is hit again;
     * otherwise it clears the layer's background and handles. That deselects the layer, because
     * getCurrentSelectView only picks layers that have a background.
     */
    private void updateTouchSelection(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 记录第一次选中的图层
            if (touchedLayout != null) {
                // The delete control is tested first, with false as the second argument on press;
                // the release check passes true.
                if (touchedLayout.handleDeleteTouch(ev, false)) {
                    touchInsideLayout = true;
                    pendingSelect = false;
                } else if (touchedLayout.hitsBottomRightHandle(ev)) {
                    touchInsideLayout = true;
                    pendingSelect = false;
                } else if (touchedLayout.hitsTopLeftHandle(ev)) {
                    touchInsideLayout = false;
                    pendingSelect = false;
                } else {
                    touchInsideLayout = false;
                    pendingSelect = true;
                }
            } else {
                touchInsideLayout = false;
                pendingSelect = true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // 点击到第一次记录的图层，则点亮该图层，否则消失
            if (touchedLayout != null) {
                // 点击了删除按钮
                if (touchInsideLayout && touchedLayout.handleDeleteTouch(ev, true)) {
                    touchedLayout.editable = false;
                    pendingSelect = false;
                }
                // 点击了编辑按钮
                else if (touchInsideLayout && touchedLayout.hitsBottomRightHandle(ev)) {
                    // The bottom-right handle opens alpha editing for an image layer and keeps
                    // pendingSelect, so that layer is deselected. For a text layer it adds a copy,
                    // which keeps the layer selected.
                    touchedLayout.editable = false;
                    pendingSelect = true;
                    if (touchedLayout.imageView != null && alphaClickListener != null) {
                        alphaClickListener.onAlphaClick(touchedLayout);
                    } else if (touchedLayout.strokeText != null) {
                        if (addCopyListener != null) {
                            pendingSelect = false;
                            addCopyListener.onAddCopyClick(touchedLayout);
                        }
                    }
                } else if (touchedLayout.hitsTopLeftHandle(ev)) {
                    pendingSelect = false;
                }
                // Also reached by a tap anywhere that missed the controls.
                if (pendingSelect) {
                    touchedLayout.setBackground(null);
                    touchedLayout.hideHandles();
                }
                touchedLayout = null;
            }
            touchInsideLayout = false;
            pendingSelect = false;
        }
    }

    /**
     * Decides whether a layer may be deleted and removes its record as a side effect, so a second
     * call for the same key falls through to parentAddChecker. A layer added in this session can
     * be deleted, but one that only had its alpha saved cannot. Without a record the answer is the
     * opposite of parentAddChecker.isAdded(), or true when no checker is set.
     */
    public boolean canDeleteLayer(String resourceKey) {
        boolean isUsed = false;
        if (chartletOps != null) {
            ChartletOpBean opBean = chartletOps.remove(resourceKey);
            if (opBean != null) {
                isUsed = !opBean.isNewFlag;
            } else {
                if (parentAddChecker != null) {
                    isUsed = parentAddChecker.isAdded();
                }
            }
        }
        return !isUsed;
    }

    public void disableTouch() {
        touchEnabled = false;
    }

    /**
     * Unlike most scans here, this one walks all children front to back and skips non-layer
     * children instead of stopping at them.
     */
    public List<EditMoveBean> getBackOutBean() {
        List<EditMoveBean> beans = new ArrayList<>();
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View view = getChildAt(i);
            if (!(view instanceof MoveableFrameLayout)) {
                continue;
            }
            MoveableFrameLayout gifLayout = (MoveableFrameLayout) view;
            EditMoveBean bean = new EditMoveBean();
            fillLayoutBean(gifLayout, bean);
            beans.add(bean);
        }
        return beans;
    }

    /**
     * Copies the geometry for every layer and the text styling only for text layers; both
     * arguments must be non-null or nothing is written.
     */
    private void fillLayoutBean(MoveableFrameLayout gifLayout, EditMoveBean bean) {
        if (gifLayout != null && bean != null) {
            bean.gifUrl = gifLayout.gifUrl;
            bean.layerIndex = gifLayout.index;

            bean.relativeX = gifLayout.getRelativeX();
            bean.relativeY = gifLayout.getRelativeY();
            bean.initWidthEnv = gifLayout.getInitWidthEnv();
            bean.initHeightEnv = gifLayout.getInitHeightEnv();
            bean.scaleX = gifLayout.getScaleX();
            bean.scaleY = gifLayout.getScaleY();
            bean.rotation = gifLayout.getRotation();

            if (gifLayout.strokeText != null) {
                bean.text = gifLayout.getMoveText();
                bean.fontWeight = gifLayout.strokeText.fontWeight;
                bean.textFontPath = gifLayout.strokeText.fontPath;
                bean.textColor = gifLayout.strokeText.textColor;
                bean.textColorMode = gifLayout.strokeText.textColorMode;
                bean.textColorAlpha = gifLayout.strokeText.textColorAlpha;
                bean.outlineColor = gifLayout.strokeText.outlineColor;
                bean.outlineMode = gifLayout.strokeText.outlineMode;
                bean.outlineSizeProgress = gifLayout.strokeText.outlineSizeProgress;
                bean.shadowColor = gifLayout.strokeText.shadowColor;
                bean.shadowMode = gifLayout.strokeText.shadowMode;
                bean.shadowAlphaProgress = gifLayout.strokeText.shadowAlphaProgress;
                bean.backgroundMode = gifLayout.strokeText.backgroundMode;
                bean.backgroundColor = gifLayout.strokeText.backgroundColor;
                bean.backgroundAlphaProgress = gifLayout.strokeText.backgroundAlphaProgress;
                bean.letterSpacing = gifLayout.strokeText.letterSpacing;
                bean.lineSpacing = gifLayout.strokeText.lineSpacing;
                bean.strokeOffset = gifLayout.strokeText.strokeOffset;
                bean.orientation = gifLayout.strokeText.orientation;
            }
        }
    }

    /**
     * Returns the layer under gesture if there is one. Otherwise it returns the topmost visible
     * layer with a background, which marks the selected layer. The scan stops at the first child
     * that is not a layer, so only layers above every other child are found. Picking a layer this
     * way also reseeds currentScale from its scaleX, so pinch steps start from its real scale.
     */
    public MoveableFrameLayout getCurrentSelectView() {
        MoveableFrameLayout moveLayout = null;
        if (selectedLayout == null) {
            int size = getChildCount();
            for (int i = size - 1; i >= 0; i--) {
                View view = getChildAt(i);
                if (!(view instanceof MoveableFrameLayout)) {
                    break;
                }
                if (view.getVisibility() == VISIBLE) {
                    Drawable drawable = view.getBackground();
                    if (drawable != null) {
                        moveLayout = (MoveableFrameLayout) view;
                        currentScale = view.getScaleX();
                        break;
                    }
                }
            }
        } else {
            moveLayout = selectedLayout;
        }
        return moveLayout;
    }

    /**
     * Top-down, stopping at the first non-layer child; only image layers with a non-empty gifUrl
     * are listed.
     */
    public List<String> getImageUuid() {
        List<String> uuidList = new ArrayList<>();
        int size = getChildCount();
        for (int i = size - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (!(view instanceof MoveableFrameLayout)) {
                break;
            }
            MoveableFrameLayout moveLayout = (MoveableFrameLayout) view;
            if (moveLayout.imageView != null && !TextUtils.isEmpty(moveLayout.gifUrl))
                uuidList.add(moveLayout.gifUrl);
        }
        return uuidList;
    }

    /**
     * Returns the stored array itself, so changes the caller makes show up here as well.
     */
    public int[] getOriginVideoWH() {
        return originVideoSize;
    }

    /**
     * One entry per stacked layer, topmost first: a capture of the view plus its relative
     * rectangle, scale and rotation.
     */
    public List<PhotoTextWaterBean> getPhotoTextWatermark() {
        List<PhotoTextWaterBean> result = new ArrayList<>();
        int size = getChildCount();
        for (int i = size - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (!(view instanceof MoveableFrameLayout)) {
                break;
            }
            PhotoTextWaterBean bean = new PhotoTextWaterBean();
            bean.waterBitmap = BitmapDrawUtils.captureView(view, true);
            MoveableFrameLayout moveLayout = (MoveableFrameLayout) view;
            bean.targetRect = moveLayout.getRelateLocation();
            bean.scaleX = moveLayout.getScaleX();
            bean.scaleY = moveLayout.getScaleY();
            bean.rotation = moveLayout.getRotation();
            result.add(bean);
        }
        return result;
    }

    /**
     * The text and tag layers as overlay images for the GIF converter: each layer is drawn to a PNG
     * in the cache and placed at its rectangle, a share of the media the layer sits on, in the original video size.
     */
    public List<ConvertItem> getPhotoTextWatermarkToByte() {
        List<ConvertItem> items = new ArrayList<>();
        // the selection frame and handles stay out of the drawn layers
        clearBackground();
        List<PhotoTextWaterBean> beans = getPhotoTextWatermark();
        // Relative rectangles become pixels in the original video: a left of 0.25 and a width of
        // 0.1 with a video width of 720 give x 180 and width 72. Width and height are rounded and
        // never drop below 1.
        int sx = originVideoSize[0];
        int sy = originVideoSize[1];
        for (int i = 0; i < beans.size(); i++) {
            PhotoTextWaterBean bean = beans.get(i);
            if (bean.waterBitmap == null || bean.targetRect == null) {
                continue;
            }
            // Named by position in the list, so each call overwrites the files of the previous
            // one; a layer whose PNG cannot be written is left out.
            File png = new File(getContext().getCacheDir(), "gif_layer_" + i + ".png");
            try (FileOutputStream os = new FileOutputStream(png)) {
                bean.waterBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            } catch (IOException e) {
                continue;
            }
            items.add(new ConvertItem(png.getAbsolutePath(), Math.round(bean.targetRect.left * sx), Math.round(bean.targetRect.top * sy),
                    Math.max(1, Math.round(bean.targetRect.width() * sx)), Math.max(1, Math.round(bean.targetRect.height() * sy))));
        }
        return items;
    }

    public void enableTouch() {
        touchEnabled = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //记录本View相对屏幕的y坐标
        int[] location = new int[2];
        getLocationOnScreen(location);
        this.screenY = location[1];
    }

    public void setScaleParams(float maxScale, float baseX, float baseY) {
        this.maxScale = maxScale;
        this.baseX = baseX;
        this.baseY = baseY;
    }

    /**
     * Any layer counts, visible or not, and non-layer children are skipped rather than ending the
     * scan.
     */
    public boolean hasLayers() {
        int childCount = getChildCount();
        boolean hasLayer = false;
        for (int index = childCount - 1; index >= 0; index--) {
            View view = getChildAt(index);
            if (view instanceof MoveableFrameLayout) {
                hasLayer = true;
                break;
            }
        }
        return hasLayer;
    }

    public boolean isParentAdded() {
        return parentAddChecker != null ? parentAddChecker.isAdded() : false;
    }

    /**
     * False while touch is disabled or a handle drag is in progress.
     */
    public boolean isInteractive() {
        return touchEnabled && !gestureOnLayout;
    }

    /**
     * Listeners keep their order and can be added more than once; notifyListeners calls each one
     * and skips null entries.
     */
    public void addChangeListener(OnLayersChangedListener listener) {
        if (changeListeners != null) {
            changeListeners.add(listener);
        }
    }

    public void notifyListeners() {
        if (changeListeners != null) {
            for (OnLayersChangedListener listener : changeListeners) {
                if (listener != null) {
                    listener.onChanged();
                }
            }
        }
    }

    /**
     * Re-applies the saved alpha to each layer that has a record; does nothing while detached or
     * when no records exist.
     */
    public void refreshAlpha() {
        if (chartletOps != null && chartletOps.size() > 0 && isAttachedToWindow()) {
            int childCount = getChildCount();
            for (int index = childCount - 1; index >= 0; index--) {
                View view = getChildAt(index);
                if (view instanceof MoveableFrameLayout) {
                    MoveableFrameLayout resourceLayout = (MoveableFrameLayout) view;
                    String resourceKey = resourceLayout.resourceKey;
                    ChartletOpBean operator = chartletOps.get(resourceKey);
                    if (operator != null) {
                        resourceLayout.setMoveAlpha(operator.alpha);
                    }
                }
            }
        }
    }

    /**
     * Adds any view, but only layers are recorded and given a delete listener whose confirmation
     * goes through canDeleteLayer.
     */
    public void addLayer(View child, OnLayerDeleteListener deleteListener) {
        if (child instanceof MoveableFrameLayout) {
            MoveableFrameLayout resourceLayout = (MoveableFrameLayout) child;
            // New layers start at alpha 1 with isNewFlag set, so discardChanges and
            // canDeleteLayer treat them as session additions.
            chartletOps.put(resourceLayout.resourceKey, new ChartletOpBean(1, true));
            resourceLayout.setOnGifPhotoTextDeleteListener(new MoveableFrameLayout.OnGifPhotoTextDeleteListener() {
                @Override
                public void onDeleted() {
                    if (deleteListener != null) {
                        deleteListener.onDelete();
                    }
                }

                @Override
                public boolean confirmDelete(String resourceKey) {
                    return canDeleteLayer(resourceKey);
                }
            });
        }
        addView(child);
    }

    //回退
    public void discardChanges() {
        // Removes every layer added in this session and lowers the matching counter. Walking from
        // the last child down means removeViewAt does not shift indices not yet visited. The
        // records themselves stay in chartletOps until finishEdit or reset.
        if (chartletOps != null && chartletOps.size() > 0 && isAttachedToWindow()) {
            int childCount = getChildCount();
            for (int index = childCount - 1; index >= 0; index--) {
                View view = getChildAt(index);
                if (view instanceof MoveableFrameLayout) {
                    MoveableFrameLayout resourceLayout = (MoveableFrameLayout) view;
                    ChartletOpBean operator = chartletOps.get(resourceLayout.resourceKey);
                    if (operator != null) {
                        if (operator.isNewFlag) {
                            removeViewAt(index);
                            if (resourceLayout.hasImage()) {
                                primaryCount = primaryCount - 1;
                            } else {
                                secondaryCount = secondaryCount - 1;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Settles hidden (GONE) layers: it removes them when isRemove is true and shows them again
     * otherwise. The removal runs only while attached, but the records are dropped in every case.
     */
    public void finishEdit(boolean isRemove) {
        if (isAttachedToWindow()) {
            int childCount = getChildCount();
            for (int index = childCount - 1; index >= 0; index--) {
                View view = getChildAt(index);
                if (view instanceof MoveableFrameLayout) {
                    if (view.getVisibility() == GONE) {
                        if (isRemove) {
                            removeViewAt(index);
                        } else {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        if (chartletOps != null) {
            chartletOps.clear();
        }
    }

    /**
     * Deselects every layer stacked on top by clearing its background and hiding its handles,
     * stopping at the first non-layer child.
     */
    public void clearBackground() {
        int size = getChildCount();
        for (int i = size - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (!(view instanceof MoveableFrameLayout)) {
                break;
            }

            view.setBackground(null);
            MoveableFrameLayout moveLayout = (MoveableFrameLayout) view;
            moveLayout.hideHandles();
        }
    }

    /**
     * An existing record keeps its isNewFlag. A layer without one is recorded as not new, so
     * canDeleteLayer will then refuse to let it be deleted.
     */
    public void saveAlpha(MoveableFrameLayout movableFrameLayout) {
        if (movableFrameLayout != null) {
            ChartletOpBean operator = chartletOps.get(movableFrameLayout.resourceKey);
            if (operator != null) {
                operator.alpha = movableFrameLayout.getMoveAlpha();
            } else {
                chartletOps.put(movableFrameLayout.resourceKey, new ChartletOpBean(movableFrameLayout.getMoveAlpha(), false));
            }
        }
    }

    /**
     * Drops the selection references and all session records; the two-finger baselines and
     * isMultiTouch are left as they are.
     */
    public void reset() {
        selectedLayout = null;
        touchedLayout = null;
        if (chartletOps != null) {
            chartletOps.clear();
        }
    }

    public void setOnPositiveDirectionListener(OnPositiveDirectionListener listener) {
        this.positiveDirectionListener = listener;
    }

    public void setOnParentHasAddListener(ParentAddChecker listener) {
        this.parentAddChecker = listener;
    }

    public void setOnAlphaClickListener(OnAlphaClickListener alphaClickListener) {
        this.alphaClickListener = alphaClickListener;
    }

    public void setEventView(UnblockImageView unblockImageView) {
        this.eventView = unblockImageView;
    }

    public void setAddCopyClickListener(OnAddCopyClickListener addCopyListener) {
        this.addCopyListener = addCopyListener;
    }
    public void setOriginVideoWH(int[] originVideoSize) {
        this.originVideoSize = originVideoSize;
    }

    /**
     * Topmost visible text layer; non-layer children are skipped rather than stopping the scan.
     */
    public MoveableFrameLayout getTextSelectView() {
        MoveableFrameLayout moveLayout = null;
        int size = getChildCount();
        for (int i = size - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (view instanceof MoveableFrameLayout && view.getVisibility() == VISIBLE) {
                MoveableFrameLayout layout = (MoveableFrameLayout) view;
                if (layout.strokeText != null) {
                    moveLayout = layout;
                    break;
                }
            }
        }
        return moveLayout;
    }

    /**
     * Clears both lists, then fills them top-down. Image layers add their gifUrl; text layers add
     * a bean with the text removed and the font path reduced to its folder name. A layer with an
     * image counts only as an image.
     */
    public void collectLayoutData(ArrayList<CharSequence> gifs, ArrayList<EditMoveBean> fonts) {
        gifs.clear();
        fonts.clear();
        int size = getChildCount();
        for (int i = size - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (!(view instanceof MoveableFrameLayout)) {
                break;
            }

            MoveableFrameLayout moveLayout = (MoveableFrameLayout) view;
            if (moveLayout.imageView != null) {
                gifs.add(moveLayout.gifUrl);
            } else if (moveLayout.strokeText != null) {
                EditMoveBean bean = new EditMoveBean();
                fillLayoutBean(moveLayout, bean);
                bean.text = null;
                bean.textFontPath = FontLoader.getFontFolderName(bean.textFontPath);
                fonts.add(bean);
            }
        }
    }

    /** The text layers for the stats: their font folder names, comma separated. */
    public String getTextInfo() {
        ArrayList<CharSequence> gifs = new ArrayList<>();
        ArrayList<EditMoveBean> fonts = new ArrayList<>();
        collectLayoutData(gifs, fonts);
        List<String> fontNames = new ArrayList<>();
        for (EditMoveBean bean : fonts) {
            fontNames.add(bean.textFontPath);
        }
        return TextUtils.join(",", fontNames);
    }

    /** The tag layers for the stats: their gif urls, comma separated. */
    public String getTagInfo() {
        ArrayList<CharSequence> gifs = new ArrayList<>();
        // The font list is filled as well, then discarded.
        collectLayoutData(gifs, new ArrayList<>());
        return TextUtils.join(",", gifs);
    }

    /**
     * direction is true, with offset from getCenterTopDistance, while a two-finger rotation is
     * snapped to a multiple of 90 degrees; it is false with offset 0 otherwise and when a gesture
     * ends.
     */
    public interface OnPositiveDirectionListener {
        void onPositiveDirection(boolean direction, float offset);
    }

    public interface OnAlphaClickListener {
        void onAlphaClick(MoveableFrameLayout layout);
    }

    public interface OnAddCopyClickListener {
        void onAddCopyClick(MoveableFrameLayout layout);
    }

    public interface OnLayersChangedListener {
        void onChanged();
    }

    public interface OnLayerDeleteListener {
        void onDelete();
    }

    /**
     * Consulted by canDeleteLayer for keys with no record, and by isParentAdded.
     */
    public interface ParentAddChecker {
        boolean isAdded();
    }
}
