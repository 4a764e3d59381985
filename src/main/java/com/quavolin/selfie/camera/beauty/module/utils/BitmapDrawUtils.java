/*
 * Draws overlays onto bitmaps in place and maps small integer codes to watermark layouts, layout
 * resources, icons and styles. The drawing methods paint a corner logo, a single watermark or a
 * list of rotated stickers directly onto the caller's bitmap through a Canvas, so that bitmap must
 * be mutable. The single-overlay methods return that same bitmap, or null on bad input. The three
 * watermark methods share one scaling rule: the watermark is scaled by the image's shorter side
 * divided by WatermarkSettings.referenceWidth. Position codes 0 to 4 mean bottom-left, top-left,
 * top-right, bottom-right and centre in computeWatermarkPosition, createPositionRect and
 * setGravityForPosition, so view placement and bitmap placement agree for those codes.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavolin.selfie.camera.beauty.common.bean.gif.PhotoTextWaterBean;
import com.quavolin.selfie.camera.beauty.module.colorplus.ImageUtils;
import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Bitmap 绘制工具类
 */
public class BitmapDrawUtils {

    /**
     *  绘制logo到图片的右上角或右下角
     * @param context
     * @param sourceBitmap 源图片
     * @param mirror true--右上角, false--右下角
     * @param noMargin 是否需要距离上边/右边缘的空隙,
     *                 false--距离上边/右边缘5dp
     *                 true--贴在上边/右边缘
     * @return
     */
    public static Bitmap drawCornerLogo(Context context, Bitmap sourceBitmap, boolean mirror, boolean noMargin) {
        // Returns null rather than drawing when the bitmap or context is missing or the bitmap was
        // already recycled.
        if(sourceBitmap == null || sourceBitmap.isRecycled() || context == null){
            return null;
        }
        final int targetWidth = sourceBitmap.getWidth();
        final int targetHeight = sourceBitmap.getHeight();

        Bitmap logoBitmap ;
        float marginPadding, portion;
        // The two branches pick different logo resources and sizes. With no margin the logo takes
        // a fifth of the image width and sits flush with the edges. Otherwise it takes 1/5.5 of
        // the width and is inset by 5dp, converted to pixels for the current screen density.
        if(noMargin) {
            logoBitmap = BitmapFactory.decodeResource(context.getResources(), 2131230895);
            marginPadding = 0;
            portion = 5f;
        }else {
            logoBitmap = BitmapFactory.decodeResource(context.getResources(), 2131230894);
            portion = 5.5f;
            marginPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, context.getResources().getDisplayMetrics());
        }
        // Example: a 1100px wide image without noMargin gives a 200px logo width, and a 400x100
        // logo resource then gets height 200*100/400 = 50, so the logo keeps its aspect ratio.
        final float logoWidth = targetWidth / portion;
        final float logoHeight = logoWidth * logoBitmap.getHeight() / logoBitmap.getWidth();
        // Drawing happens on sourceBitmap itself, and Canvas throws IllegalStateException if that
        // bitmap is immutable.
        Canvas canvas = new Canvas(sourceBitmap);
        final Rect src = new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight());
        if (mirror) { // 右上角
            // Top-right placement: the right edge sits at the width minus the margin and the top
            // edge at the margin. The else branch uses the same right edge with the bottom edge at
            // the height minus the margin.
            final RectF dstRect = new RectF(targetWidth - logoWidth - marginPadding, marginPadding, targetWidth - marginPadding, marginPadding + logoHeight);
            canvas.drawBitmap(logoBitmap, src, dstRect, null);
        } else {
            // 右下角
            final RectF dstRect = new RectF(targetWidth - logoWidth - marginPadding, targetHeight - logoHeight - marginPadding, targetWidth - marginPadding, targetHeight - marginPadding);
            canvas.drawBitmap(logoBitmap, src, dstRect, null);
        }
        // The caller's bitmap object is returned, now carrying the logo.
        return sourceBitmap;
    }


    /**
     * 绘制水印
     * @param sourceBitmap
     * @param watermarkBitmap 水印图片
     * @param positionFlag 位置标志
     * @return
     */
    public static Bitmap drawWatermarkAtPosition(Bitmap sourceBitmap, Bitmap watermarkBitmap, int positionFlag) {
        // Null is returned for a missing or recycled source or watermark, so callers cannot assume
        // the source bitmap comes back.
        if(sourceBitmap == null || watermarkBitmap == null
                || sourceBitmap.isRecycled() || watermarkBitmap.isRecycled()){
            return null;
        }
        final int targetWidth = sourceBitmap.getWidth();
        final int targetHeight = sourceBitmap.getHeight();
        float referenceSize;
        final float referenceWidth = WatermarkSettings.referenceWidth;
        // The shorter side drives the scale, so a 1080x1920 portrait and a 1920x1080 landscape
        // both divide 1080 by referenceWidth and get the same watermark size relative to their
        // short edge.
        if(targetHeight >= targetWidth){//竖图
            referenceSize = targetWidth / referenceWidth;
        }else{//横图
            referenceSize = targetHeight / referenceWidth;
        }
        // The watermark's own pixel size is multiplied by that factor: a 200x80 watermark with
        // factor 1.5 becomes 300x120.
        final float watermarkWidth = watermarkBitmap.getWidth() * referenceSize;
        final float watermarkHeight = watermarkBitmap.getHeight() * referenceSize;

        Bitmap scaledWatermarkBitmap = ImageUtils.scaleBitmap(watermarkBitmap, watermarkWidth, watermarkHeight, true);
        Canvas canvas = new Canvas(sourceBitmap);//创建画布
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);//防抖动
        // The source rectangle is the rounded scaled size requested from scaleBitmap, while the
        // destination keeps the unrounded size, so any stretch stays below one pixel.
        final Rect source = new Rect(0, 0, Math.round(watermarkWidth), Math.round(watermarkHeight));

        // The position code sets the top-left corner; codes outside 0 to 4 leave it at (0,0).
        float[] point = computeWatermarkPosition(sourceBitmap.getWidth(), sourceBitmap.getHeight(),watermarkWidth, watermarkHeight, positionFlag);
        RectF targetF = new RectF(point[0], point[1], point[0] + watermarkWidth, point[1] + watermarkHeight);
        canvas.drawBitmap(scaledWatermarkBitmap, source, targetF, paint);

        return sourceBitmap;
    }

    /**
     * 绘制水印
     * @param sourceBitmap
     * @param watermarkBitmap 水印图片
     * @param point[] 水印在图片中的坐标，即横坐标 X和纵坐标Y
     * @return
     */
    public static Bitmap drawWatermarkAtPoint(Bitmap sourceBitmap, Bitmap watermarkBitmap, float point[]) {
        // Same null and recycle checks as drawWatermarkAtPosition.
        if(sourceBitmap == null || watermarkBitmap == null
                || sourceBitmap.isRecycled() || watermarkBitmap.isRecycled()){
            return null;
        }
        final int targetWidth = sourceBitmap.getWidth();
        final int targetHeight = sourceBitmap.getHeight();
        float referenceSize;
        final float referenceWidth = WatermarkSettings.referenceWidth;
        // Scaling matches drawWatermarkAtPosition, so a watermark placed at a point here has the
        // same size as one placed by a position code.
        if(targetHeight >= targetWidth){//竖图
            referenceSize = targetWidth / referenceWidth;
        }else{//横图
            referenceSize = targetHeight / referenceWidth;
        }
        final float watermarkWidth = watermarkBitmap.getWidth() * referenceSize;
        final float watermarkHeight = watermarkBitmap.getHeight() * referenceSize;

        Bitmap scaledWatermarkBitmap = ImageUtils.scaleBitmap(watermarkBitmap, watermarkWidth, watermarkHeight, true);
        Canvas canvas = new Canvas(sourceBitmap);//创建画布
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);//防抖动
        final Rect source = new Rect(0, 0, Math.round(watermarkWidth), Math.round(watermarkHeight));


        // point holds absolute pixel coordinates of the top-left corner and needs at least two
        // elements. Nothing is clamped, so any part outside the bitmap is clipped by the canvas.
        RectF targetF = new RectF(point[0], point[1], point[0] + watermarkWidth, point[1] + watermarkHeight);
        canvas.drawBitmap(scaledWatermarkBitmap, source, targetF, paint);

        return sourceBitmap;
    }

    /**
     * 绘制水印
     * @param sourceBitmap
     * @param watermarkBitmap 水印图片
     * @param point[] 水印位于界面的最终相对位置【0-1】，即缩放后的横坐标 X和纵坐标Y
     * @param padding 水印距离右下角的偏移量
     * @return
     */
    public static Bitmap drawWatermarkWithOffset(Bitmap sourceBitmap, Bitmap watermarkBitmap, float point[], float padding) {
        // Same null and recycle checks as the other watermark methods.
        if(sourceBitmap == null || watermarkBitmap == null
                || sourceBitmap.isRecycled() || watermarkBitmap.isRecycled()){
            return null;
        }
        final int targetWidth = sourceBitmap.getWidth();
        final int targetHeight = sourceBitmap.getHeight();
        float referenceSize;
        final float referenceWidth = WatermarkSettings.referenceWidth;
        if(targetHeight >= targetWidth){//竖图
            referenceSize = targetWidth / referenceWidth;
        }else{//横图
            referenceSize = targetHeight / referenceWidth;
        }
        final float watermarkWidth = watermarkBitmap.getWidth() * referenceSize;
        final float watermarkHeight = watermarkBitmap.getHeight() * referenceSize;
        // The padding is given in reference units and is scaled by the same factor as the
        // watermark, keeping the gap proportional: padding 10 with factor 2 becomes 20px.
        padding = padding * referenceSize;

        Bitmap scaledWatermarkBitmap = ImageUtils.scaleBitmap(watermarkBitmap, watermarkWidth, watermarkHeight, true);
        Canvas canvas = new Canvas(sourceBitmap);//创建画布
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);//防抖动
        final Rect source = new Rect(0, 0, Math.round(watermarkWidth), Math.round(watermarkHeight));

        // point arrives as fractions of the image size and is overwritten with pixel coordinates,
        // so the caller's array is changed. Example: width 1000, point[0] 0.8 and scaled padding
        // 20 give x = 780. The padding moves the corner left and up by the same amount.
        point[0] = sourceBitmap.getWidth() * point[0] - padding;
        point[1] = sourceBitmap.getHeight() * point[1] - padding;
        RectF targetF = new RectF(point[0], point[1], point[0] + watermarkWidth, point[1] + watermarkHeight);
        canvas.drawBitmap(scaledWatermarkBitmap, source, targetF, paint);

        return sourceBitmap;
    }

    /**
     * 获得View的截图
     * @param view
     * @param useCache true-->直接返回缓存图片; 否则，按View的缩放和旋转变换图片
     * @return
     */
    public static Bitmap captureView(View view, boolean useCache){
        // The drawing cache is switched on only for this capture and switched off again below, so
        // the view does not keep a cache afterward.
        view.setDrawingCacheEnabled(true);//设置缓存可用
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        Bitmap viewCache = view.getDrawingCache();

        Bitmap captureBitmap = null;
        // A null or recycled cache yields a null result, and the transform step is skipped.
        if(viewCache != null && !viewCache.isRecycled()) {
            captureBitmap = Bitmap.createBitmap(viewCache);
        }

        // The cache is destroyed only after createBitmap has produced the result from it.
        view.destroyDrawingCache(); //释放缓存所用内存
        view.setDrawingCacheEnabled(false);
        // With useCache false, the view's scaleX, scaleY and rotation are applied, because the
        // drawing cache does not include the view's own scale and rotation properties.
        if(!useCache && captureBitmap != null) {
            Matrix matrix = new Matrix();
            float px = captureBitmap.getWidth() / 2.0f;
            float py = captureBitmap.getHeight() / 2.0f;
            // 缩放变化
            float scaleX = view.getScaleX();
            float scaleY = view.getScaleY();
            // The bitmap is scaled about its centre first, then rotated about the same centre.
            // createBitmap sizes the output to the transformed bounds, so a 200x100 capture
            // rotated 90 degrees comes out about 100x200.
            matrix.setScale(scaleX, scaleY, px, py);
            // 旋转变化
            float rotation = view.getRotation();
            matrix.postRotate(rotation, px, py);
            // filter true smooths the resampled pixels.
            captureBitmap = Bitmap.createBitmap(captureBitmap, 0, 0, captureBitmap.getWidth(), captureBitmap.getHeight(), matrix, true);

        }
        return captureBitmap;
    }

    /**
     * 绘制带文字的贴纸
     * @param finallyBitmap
     * @param photoTextWaterBeans
     */
    public static void drawWaterBeans(Bitmap finallyBitmap, List<PhotoTextWaterBean> photoTextWaterBeans) {
        // A null or recycled target is ignored silently, and a null list draws nothing.
        if(finallyBitmap == null || finallyBitmap.isRecycled()){
            return;
        }
        // Any Throwable during drawing ends the loop without being reported; stickers already
        // drawn stay on the bitmap.
        try{
            int photoWidth = finallyBitmap.getWidth();
            int photoHeight = finallyBitmap.getHeight();
            //创建画布
            Canvas canvas = new Canvas(finallyBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setDither(true);//防抖动
            if(photoTextWaterBeans != null) {
                // The list is walked from last to first, so the first entry is drawn last and ends
                // up on top.
                for (int i = photoTextWaterBeans.size() - 1; i >= 0; i--) {
                    PhotoTextWaterBean photoWaterBean = photoTextWaterBeans.get(i);
                    // Entries without a usable bitmap are skipped.
                    if(photoWaterBean.waterBitmap != null && !photoWaterBean.waterBitmap.isRecycled()) {
                        // targetRect holds fractions of the photo size: for a 1000x800 photo, left
                        // 0.1 and right 0.3 give l = 100 and r = 300.
                        int l = Math.round(photoWidth * photoWaterBean.targetRect.left);
                        int t = Math.round(photoHeight * photoWaterBean.targetRect.top);
                        int r = Math.round(photoWidth * photoWaterBean.targetRect.right);
                        int b = Math.round(photoHeight * photoWaterBean.targetRect.bottom);
                        Rect targetRect = new Rect(l, t, r, b);
                        // 保存画布当前的状态
                        canvas.save();
                        // 旋转画布
                        canvas.translate(targetRect.centerX(), targetRect.centerY());
                        // The canvas origin is moved to the sticker centre and the rectangle is
                        // shifted to be centred on that origin, so the rotate and scale that
                        // follow act about the sticker's own centre. Both offset arguments are
                        // evaluated before the rectangle moves.
                        targetRect.offset(-targetRect.centerX(), -targetRect.centerY());
                        // The rotation is in degrees, and Canvas.rotate turns clockwise for
                        // positive values.
                        canvas.rotate(photoWaterBean.rotation);
                        // 因为旋转会带来空白部分，计算缩放比例
                        int waterWidth = photoWaterBean.waterBitmap.getWidth();
                        int waterHeight = photoWaterBean.waterBitmap.getHeight();
                        double radian = photoWaterBean.rotation / 180f * Math.PI;

                        // w and h are the bounding box of the bitmap after rotation. At 0 degrees
                        // they equal its size; at 90 degrees a 100x50 bitmap gives w = 50 and h =
                        // 100.
                        double w = waterWidth * Math.abs(Math.cos(radian)) + waterHeight * Math.abs(Math.sin(radian));
                        double h = waterWidth * Math.abs(Math.sin(radian)) + waterHeight * Math.abs(Math.cos(radian));
                        // The scale factors undo the growth of that bounding box. The 90-degree
                        // case above gives ws = 2 and hs = 0.5, at 0 degrees both are 1, and at 45
                        // degrees a square bitmap gives about 0.71 on each axis.
                        float ws = (float) waterWidth / (float) w;//水印宽度占旋转后的外框宽百分比
                        float hs = (float) waterHeight / (float) h;
                        canvas.scale(ws, hs);//缩放画布
                        // The whole bitmap is mapped into the centred rectangle under the
                        // translate, rotate and scale. The restore below undoes them before the
                        // next sticker.
                        canvas.drawBitmap(photoWaterBean.waterBitmap, new Rect(0, 0, waterWidth, waterHeight), targetRect, paint);
                        // 实现恢复以前的状态
                        canvas.restore();
                    }
                }
            }
        }catch (Throwable e){
        }


    }

    /**
     *  获得默认水印的样式总集，初始化时使用
     * @return
     */
    public static List<WatermarkSettings> getWatermarkStyles() {
        // Builds the eight default styles for codes 0 to 7 in order, so each style's list index
        // equals its code.
        List<WatermarkSettings> watermarkStyles = new ArrayList<>();
        WatermarkSettings watermarkStyle;

        watermarkStyle = createWatermarkStyle(0);
        watermarkStyles.add(watermarkStyle);

        watermarkStyle = createWatermarkStyle(1);
        watermarkStyles.add(watermarkStyle);


        watermarkStyle = createWatermarkStyle(2);
        watermarkStyles.add(watermarkStyle);


        watermarkStyle = createWatermarkStyle(3);
        watermarkStyles.add(watermarkStyle);

        watermarkStyle = createWatermarkStyle(4);
        watermarkStyles.add(watermarkStyle);

        watermarkStyle = createWatermarkStyle(5);
        watermarkStyles.add(watermarkStyle);

        watermarkStyle = createWatermarkStyle(6);
        watermarkStyles.add(watermarkStyle);


        watermarkStyle = createWatermarkStyle(7);
        watermarkStyles.add(watermarkStyle);
        return watermarkStyles;
    }

    /**
     *  根据位置flag计算得到队形的iconStyle集合
     * @param positionFlag
     * @return
     */
    public static List<Integer> getPositionFlags(int positionFlag) {
        List<Integer> positionFlags = new ArrayList<>();
        // Zero or negative values skip the switch and return an empty list, as do 8 and anything
        // above 9.
        if (positionFlag > 0) {
            // Splits the value into the component flags 1, 2 and 4: 3 gives [1,2], 5 gives [1,4],
            // 6 gives [2,4], 7 gives [1,2,4], and 9 gives [4].
            switch (positionFlag) {
                case 1:
                    positionFlags.add(1);
                    break;
                case 2:
                    positionFlags.add(2);
                    break;
                case 3:
                    positionFlags.add(1);
                    positionFlags.add(2);
                    break;
                case 4:
                    positionFlags.add(4);
                    break;
                case 5:
                    positionFlags.add(1);
                    positionFlags.add(4);
                    break;
                case 6:
                    positionFlags.add(2);
                    positionFlags.add(4);
                    break;
                case 7:
                    positionFlags.add(1);
                    positionFlags.add(2);
                    positionFlags.add(4);
                    break;
                case 9:
                    positionFlags.add(4);
                    break;
                default:
                    break;
            }
        }
        return positionFlags;
    }

    /**
     * Returns the top-left pixel corner for a watermark of the given size: 1 top-left, 2
     * top-right, 3 bottom-right, 4 centred, 0 bottom-left, and any other code keeps (0,0).
     * Example: for a 1000x800 image and a 200x100 watermark, code 3 gives (800, 700) and code 4
     * gives (400, 350). A watermark larger than the image yields negative coordinates.
     */
    private static float[] computeWatermarkPosition(float finalWidth, float finalHeight, float originalWidth, float originalHeight, int position){
        float[] point = {0f,0f};
        switch (position) {
            case 1:
                point[0] = 0;
                point[1] = 0;
                break;
            case 2:
                point[0] = finalWidth - originalWidth;
                point[1] = 0;
                break;
            case 3:
                point[0] = finalWidth - originalWidth;
                point[1] = finalHeight - originalHeight;
                break;
            case 4:
                point[0] = finalWidth / 2 - originalWidth / 2;
                point[1] = finalHeight / 2 - originalHeight / 2;
                break;
            case 0:
                point[0] = 0;
                point[1] = finalHeight - originalHeight;
                break;
            default:
                break;
        }
        return point;
    }

    /**
     *  创建相对位置的RectF
     * @param finalWidth 最终图像宽
     * @param finalHeight 最终图像高
     * @param originalWidth 水印宽
     * @param originalHeight 水印高
     * @param left  Rect的left值
     * @param top Rect的top值
     * @return
     */
    public static RectF createNormalizedRect(float finalWidth,float finalHeight, int originalWidth, int originalHeight, float left, float top) {
        // Converts a pixel rectangle into fractions of the final image: for a 1000x500 image, a
        // 200x100 watermark at (700, 350) becomes (0.7, 0.7, 0.9, 0.9). A zero final width or
        // height gives infinite or NaN fractions.
        RectF rect = new RectF();
        rect.left = left / finalWidth;
        rect.top = top / finalHeight;
        rect.right = (left + originalWidth)/finalWidth;
        rect.bottom = (top + originalHeight)/finalHeight;
        return rect;
    }


    /**
     * Like computeWatermarkPosition, but it returns the whole rectangle as fractions of the image.
     * Any code other than 1 to 4, including 0, means bottom-left rather than top-left.
     */
    public static RectF createPositionRect(float fixWidth,float fixHeight, int originalWidth, int originalHeight, int position) {
        RectF rect = new RectF();
        switch (position) {
            case 1:
                rect.left = 0f;
                rect.top = 0f;
                rect.right = originalWidth / fixWidth;
                rect.bottom = originalHeight / fixHeight;
                break;
            case 2:
                rect.left = (fixWidth - originalWidth) / fixWidth;
                rect.top = 0f;
                rect.right = 1f;
                rect.bottom = originalHeight / fixHeight;
                break;
            case 3:
                rect.left = (fixWidth - originalWidth) / fixWidth;
                rect.top = (fixHeight - originalHeight) / fixHeight;
                rect.right = 1f;
                rect.bottom = 1f;
                break;
            case 4:
                // Centring example: a 1000x800 image with a 200x100 watermark gives left 400/1000
                // = 0.4, right 0.6, top 350/800 = 0.4375 and bottom 0.5625.
                float width = fixWidth / 2 - originalWidth / 2f;
                rect.left = width / fixWidth;
                float height = fixHeight / 2 - originalHeight / 2f;
                rect.top = height / fixHeight;
                rect.right = (width + originalWidth) / fixWidth;
                rect.bottom = (height + originalHeight) / fixHeight;
                break;
            default:
                rect.left = 0f;
                rect.top = (fixHeight - originalHeight) / fixHeight;
                rect.right = originalWidth / fixWidth;
                rect.bottom = 1f;
                break;
        }
        return rect;
    }





    /**
     *  创建水印Style
     * @param watermarkStyle 水印style
     * @return
     */
    public static WatermarkSettings createWatermarkStyle(int watermarkStyle) {
        // Each case sets only some fields, and unassigned fields such as angle and enabled keep
        // the WatermarkSettings defaults. Codes outside 0 to 7 return an unmodified default
        // object.
        WatermarkSettings watermarkStyleSettings = new WatermarkSettings();
        switch (watermarkStyle) {
            case 0:
                watermarkStyleSettings.scale = 1;
                watermarkStyleSettings.lastValue = 6;
                break;
            case 1:
                watermarkStyleSettings.scale = 2;
                watermarkStyleSettings.lastValue = 4;
                watermarkStyleSettings.angle = 2;
                break;
             case 2:
                 watermarkStyleSettings.scale = 3;
                 watermarkStyleSettings.lastValue = 7;
                 break;
             case 3:
                 watermarkStyleSettings.scale = 4;
                 watermarkStyleSettings.lastValue = 6;
                 watermarkStyleSettings.enabled = true;
                 break;
             case 4:
                 watermarkStyleSettings.scale = 5;
                 watermarkStyleSettings.lastValue = 5;
                 break;
             case 5:
                 watermarkStyleSettings.scale = 6;
                 watermarkStyleSettings.lastValue = 4;
                 watermarkStyleSettings.enabled = true;
                 watermarkStyleSettings.angle = 4;
                 break;
             case 6:
                 watermarkStyleSettings.scale = 7;
                 watermarkStyleSettings.lastValue = 2;
                 break;
            case 7:
                watermarkStyleSettings.scale = 8;
                watermarkStyleSettings.lastValue = 6;
                break;
        }
        return watermarkStyleSettings;

    }

    /**
     * viewType 2 to 9 each map to their own layout, and every other value, including 0 and 1,
     * falls to the default layout. attachToRoot is false, so the parent only supplies layout
     * parameters and the caller attaches the view.
     */
    public static View inflateItemLayout(LayoutInflater inflater, ViewGroup parent, int viewType){
        switch (viewType) {
            case 2:
                return inflater.inflate(2131558514, parent, false);
            case 3:
                return inflater.inflate(2131558515, parent, false);
            case 4:
                return inflater.inflate(2131558516, parent, false);
            case 5:
                return inflater.inflate(2131558517, parent, false);
            case 6:
                return inflater.inflate(2131558518, parent, false);
            case 7:
                return inflater.inflate(2131558519, parent, false);
            case 8:
                return inflater.inflate(2131558520, parent, false);
            case 9:
                return inflater.inflate(2131558523, parent, false);
            default:
                return inflater.inflate(2131558521, parent, false);
        }
    }

    public static void setIconForPosition(ImageView iconText, int iconStyle){
        // Codes 1 to 8 select an icon. Any other code clears the image with a null bitmap, so a
        // reused ImageView shows nothing rather than a stale icon.
        switch (iconStyle) {
            case 1:
                iconText.setImageResource(2131231419);
                break;
            case 2:
                iconText.setImageResource(2131231412);
                break;
            case 3:
                iconText.setImageResource(2131231413);
                break;
            case 4:
                iconText.setImageResource(2131231414);
                break;
            case 5:
                iconText.setImageResource(2131231415);
                break;
            case 6:
                iconText.setImageResource(2131231416);
                break;
            case 7:
                iconText.setImageResource(2131231417);
                break;
            case 8:
                iconText.setImageResource(2131231418);
                break;
            default:
                iconText.setImageBitmap(null);
                break;
        }
    }

    public static void setGravityForPosition(View view, int iconStyle) {
        // The view's current layout parameters must be FrameLayout.LayoutParams, or the cast
        // throws ClassCastException. Codes match createPositionRect: 0 bottom-start, 1 top-start,
        // 2 top-end, 3 bottom-end, 4 centre. Other codes leave the gravity unchanged, and
        // re-setting the params makes the view request a new layout.
        switch (iconStyle) {
            case 0:
                FrameLayout.LayoutParams showBottomParams = ((FrameLayout.LayoutParams) view.getLayoutParams());
                showBottomParams.gravity = Gravity.BOTTOM | Gravity.START;
                view.setLayoutParams(showBottomParams);
                break;
            case 1:
                FrameLayout.LayoutParams showLeftParams = ((FrameLayout.LayoutParams) view.getLayoutParams());
                showLeftParams.gravity = Gravity.TOP | Gravity.START;
                view.setLayoutParams(showLeftParams);
                break;
            case 2:
                FrameLayout.LayoutParams showTopParams = ((FrameLayout.LayoutParams) view.getLayoutParams());
                showTopParams.gravity = Gravity.TOP | Gravity.END;
                view.setLayoutParams(showTopParams);
                break;
            case 3:
                FrameLayout.LayoutParams showBottomEndParams = ((FrameLayout.LayoutParams) view.getLayoutParams());
                showBottomEndParams.gravity = Gravity.BOTTOM | Gravity.END;
                view.setLayoutParams(showBottomEndParams);
                break;
            case 4:
                FrameLayout.LayoutParams showMiddleParams = ((FrameLayout.LayoutParams) view.getLayoutParams());
                showMiddleParams.gravity = Gravity.CENTER;
                view.setLayoutParams(showMiddleParams);
                break;
            default:
                break;
        }
    }

    /**
     * Returns a fixed identifier string for positions 0 to 7, the same range createWatermarkStyle
     * handles; any other position returns an empty string.
     */
    public static String getUuid(int mPosition) {
        String uuid = "";
        switch (mPosition) {
            case 0:
                uuid = "94ec9a67-42ca-4827-8dbb-11505e8824dd";
                break;
            case 1:
                uuid = "8370d507-7f76-4cd3-9bd0-f0fbcfa590e3";
                break;
            case 2:
                uuid = "1e4df152-a6d3-4e4a-bb57-aa5a20d0feef";
                break;
            case 3:
                uuid = "fd860bd0-8fb9-480c-8326-e505b1fbc8ca";
                break;
            case 4:
                uuid = "b931f843-fe45-4186-9661-9565944e6119";
                break;
            case 5:
                uuid = "2cf508f4-ea1b-43f6-9bd5-cb39d45681bb";
                break;
            case 6:
                uuid = "b7dc49a3-b55d-4f18-9ad1-07724772d9e7";
                break;
            case 7:
                uuid = "2d449b76-9b7f-42ca-b272-afbc4ce11692";
                break;
        }
        return uuid;
    }
}
