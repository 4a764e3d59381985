/*
 * Runs the crop screen for one image. onCreate inflates the layout, setupViews configures the crop
 * and overlay views and the buttons, and only after that processIntentOptions reads the builder's
 * extras and loads the input image. Tapping done crops the visible bitmap, writes it as JPEG to
 * the output URI on an IO thread, records the input-to-output path pair, and returns the output
 * URI with the view's current scale and translation as RESULT_OK. Each failure path sets
 * RESULT_ERROR with the Throwable before finishing.
 */
package com.quavolin.selfie.camera.beauty.module.template.image.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.base.BaseNoBarActivity;
import com.quavolin.selfie.camera.beauty.module.template.image.crop.util.IoUtils;
import com.quavolin.selfie.camera.beauty.module.template.image.crop.util.PathRegistry;
import com.quavolin.selfie.camera.beauty.module.template.image.crop.view.GestureCropImageView;
import com.quavolin.selfie.camera.beauty.module.template.image.crop.view.OverlayView;
import com.quavolin.selfie.camera.beauty.module.template.image.crop.view.UCropView;
import com.quavolin.selfie.camera.beauty.module.template.image.crop.view.listener.TransformImageListener;

import java.io.OutputStream;

public class UCropActivity extends BaseNoBarActivity {
    UCropView cropView;
    GestureCropImageView cropImageView;
    OverlayView overlayView;
    ImageView cancelButton, doneButton;
    /**
     * Both are read from the launch Intent; if either is missing the activity finishes at once
     * with an error.
     */
    private Uri inputUri, outputUri;

    private TransformImageListener transformImageListener = new TransformImageListener() {
        @Override
        public void onLoadComplete() {
            Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The crop view stays hidden until the image has loaded and is shown as the
                    // fade-in starts.
                    cropView.setVisibility(View.VISIBLE);
                    cropImageView.prepareForDisplay();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            cropImageView.startAnimation(fadeIn);
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
            // The error result is set before finish so the caller receives RESULT_ERROR, not a
            // cancel.
            setErrorResult(e);
            finish();
        }

        @Override
        public void onRotate(float currentAngle) {

        }

        @Override
        public void onScale(float currentScale) {

        }
    };

    /**
     * Crops what the view currently shows; bitmap checks run on the main thread, and only the file
     * write and path registration run in the background.
     */
    private void cropAndSaveImage() {
        Bitmap viewBitmap = cropImageView.getViewBitmap();
        if (null == viewBitmap) {
            setErrorResult(new NullPointerException("CropImageView.getViewBitmap() returned null."));
            finish();
            return;
        }

        final Bitmap croppedBitmap = cropImageView.cropBitmap(viewBitmap);

        if (croppedBitmap != null) {
            // Compress and save the image on a background thread
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Throwable>() {

                @Override
                public Throwable doInBackground() throws Throwable {
                    OutputStream outputStream = null;
                    try {
                        outputStream = getContentResolver().openOutputStream(outputUri);
                        // Writes JPEG at quality 85, then recycles the bitmap, so it must not be
                        // used after this point.
                        croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                        croppedBitmap.recycle();
                        String iPath = inputUri.getPath(), oPath = outputUri.getPath();
                        // A URI without a path, or with an empty one, is still saved but not
                        // registered.
                        if (!TextUtils.isEmpty(iPath) && !TextUtils.isEmpty(oPath)) {
                            PathRegistry.registerPath(iPath, oPath);
                        }
                    } catch (Exception e) {
                        // The exception is returned rather than thrown so onSuccess handles both
                        // outcomes in one place.
                        return e;
                    } finally {
                        // Runs on both success and failure, so the stream is always closed.
                        IoUtils.closeQuietly(outputStream);
                    }
                    return null;
                }

                @Override
                public void onSuccess(Throwable throwable) {
                    if (null != throwable) {
                        setErrorResult(throwable);
                    } else {
                        // Scale and translation are read from the view at save time, so a later
                        // launch can pass them back through withScale and withTranslation.
                        setResultUri(outputUri, cropImageView.getCurScale(), cropImageView.getCurTranslateX(), cropImageView.getCurTranslateY());
                    }
                    finish();
                }
            });
        } else {
            setErrorResult(new NullPointerException("CropImageView.cropImage() returned null."));
            finish();
        }
    }

    private void setupViews() {
        cropView = findViewById(R.id.crop_activity_ucrop_view);
        cancelButton = findViewById(R.id.back_btn_activity_crop_image);
        doneButton = findViewById(R.id.done_btn_activity_crop_image);

        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        // Allows pinch scaling but not rotation, with a plain rectangular dimmed area and a frame
        // without grid lines.
        cropImageView.setScaleEnabled(true);
        cropImageView.setRotateEnabled(false);
        overlayView.setDimmedColor(getResources().getColor(R.color.black_50));
        overlayView.setCircleDimmedLayer(false);
        overlayView.setShowCropFrame(true);
        overlayView.setShowCropGrid(false);
        // This must be set before processIntentOptions loads the image; otherwise the load
        // callbacks would have no listener.
        cropImageView.setTransformImageListener(transformImageListener);

        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Finishes without setting a result, so the caller gets Android's default
                // RESULT_CANCELED.
                finish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropAndSaveImage();
            }
        });
    }

    private void processIntentOptions(@NonNull Intent intent) {

        // For example, 16 and 9 give a ratio of about 1.78; a zero or negative value for either
        // gives a ratio of 0.
        if (intent.getBooleanExtra(CropIntentBuilder.EXTRA_ASPECT_RATIO_SET, false)) {
            float x = intent.getFloatExtra(CropIntentBuilder.EXTRA_ASPECT_RATIO_X, 0);
            float y = intent.getFloatExtra(CropIntentBuilder.EXTRA_ASPECT_RATIO_Y, 0);

            if (x > 0 && y > 0) {
                cropImageView.setTargetAspectRatio(x / y);
                overlayView.setTargetAspectRatio(x / y);
            } else {
                cropImageView.setTargetAspectRatio(0);
                overlayView.setTargetAspectRatio(0);
            }
        }

        // The limits apply only when both sides are positive; otherwise the view keeps its own
        // values.
        if (intent.getBooleanExtra(CropIntentBuilder.EXTRA_MAX_SIZE_SET, false)) {
            int maxX = intent.getIntExtra(CropIntentBuilder.EXTRA_MAX_SIZE_X, 0);
            int maxY = intent.getIntExtra(CropIntentBuilder.EXTRA_MAX_SIZE_Y, 0);

            if (maxX > 0 && maxY > 0) {
                cropImageView.setMaxResultImageSizeX(maxX);
                cropImageView.setMaxResultImageSizeY(maxY);
            }
        }
        inputUri = intent.getParcelableExtra(CropIntentBuilder.EXTRA_INPUT_URI);
        outputUri = intent.getParcelableExtra(CropIntentBuilder.EXTRA_OUTPUT_URI);
        if (null != inputUri && null != outputUri) {
            try {
                // The initial transform is applied only when a scale was sent, and it is set
                // before the image is loaded.
                if (intent.hasExtra(CropIntentBuilder.EXTRA_CROP_SCALE)) {
                    float cropScale = intent.getFloatExtra(CropIntentBuilder.EXTRA_CROP_SCALE, 1f);
                    float translateX = intent.getFloatExtra(CropIntentBuilder.EXTRA_TRANS_X, 1f);
                    float translateY = intent.getFloatExtra(CropIntentBuilder.EXTRA_TRANS_Y, 1f);
                    cropImageView.setInitialTransform(cropScale, translateX, translateY);
                }
                cropImageView.setImageUri(inputUri);
            } catch (Exception e) {
                setErrorResult(e);
                finish();
            }
        } else {
            setErrorResult(new NullPointerException("Both input and output Uri must be specified"));
            finish();
        }
    }

    private void setErrorResult(Throwable throwable) {
        // The Throwable travels as a Serializable extra.
        setResult(CropIntentBuilder.RESULT_ERROR, new Intent().putExtra(CropIntentBuilder.EXTRA_ERROR, throwable));
    }

    private void setResultUri(Uri uri, float cropScale, float translateX, float translateY) {
        Intent intent = new Intent().putExtra(CropIntentBuilder.EXTRA_OUTPUT_URI, uri);
        // Scale and translation are left out when the scale is not positive, so the builder's
        // getters fall back to their defaults of 1.
        if (cropScale > 0) {
            intent.putExtra(CropIntentBuilder.EXTRA_CROP_SCALE, cropScale)
                    .putExtra(CropIntentBuilder.EXTRA_TRANS_X, translateX)
                    .putExtra(CropIntentBuilder.EXTRA_TRANS_Y, translateY);
        }

        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucrop_photobox);

        setupViews();
        processIntentOptions(getIntent());
    }

    @Override
    protected boolean isPaddingStatusBar() {
        return false;
    }
}
