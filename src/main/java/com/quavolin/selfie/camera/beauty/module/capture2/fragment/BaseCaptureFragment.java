/*
 * Animates a PhotoView between device orientations by rotating it about its centre and scaling it
 * as each new orientation is reported. onOrientationChanged drops unknown readings, repeats and
 * some borderline angles. It then picks start and end angles for each screen orientation, may call
 * the rotate hooks, and hands off to animateRotation. animateRotation replaces any running
 * animator with a 400 ms one. The orientation field carries the last accepted orientation between
 * calls.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.view.OrientationEventListener;

import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.gallery.widget.photoview.PhotoView;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

public class BaseCaptureFragment extends BaseFragment {
  private ValueAnimator animator;

  /**
   * Last accepted ActivityInfo orientation. It starts at -1, so the first known reading always
   * gets through. The portrait cases compare it against 0 (landscape) and 8 (reverse landscape).
   */
  int orientation  =-1;

  /**
   * Scale runs from `from` to `to` as the animated value, while rotation is interpolated by the
   * animated fraction, so both land together. NaN angles are ignored before any animator is
   * touched.
   */
  private synchronized void animateRotation(final PhotoView photoView, float from, float to,
      final float fromRotation, final float toRotation) {
    if (Float.isNaN(fromRotation) || Float.isNaN(toRotation)){
      return;
    }

    // A running animator is ended, so the view lands on its final matrix before the new one
    // starts. One that has not started is only cancelled.
    if (animator != null) {
      if(animator.isStarted()){
        animator.end();
      }else {
        animator.cancel();
      }
      animator=null;
    }
    animator = ValueAnimator.ofFloat(from, to);
    animator.setDuration(400);
    animator.addUpdateListener(animation -> {
      float spot = (Float) animation.getAnimatedValue();
      float offset = animation.getAnimatedFraction();
      float rotation = fromRotation + (toRotation - fromRotation) * offset;
      Matrix matrix = photoView.getSupportMatrix();
      int x = photoView.getMeasuredWidth() / 2;
      int y = photoView.getMeasuredHeight() / 2;
      // Rotation is set first and scaling is posted after it, both about the centre. A 1080x1920
      // view turns around (540, 960).
      matrix.setRotate(rotation, x, y);
      matrix.postScale(spot, spot, x, y);
      photoView.setDrawMatrix(matrix);
      photoView.setPhotoViewRotation(rotation);
    });
    animator.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
      }

      @Override public void onAnimationEnd(Animator animation) {
        // Runs only on end, which end() on a replaced animator also triggers; cancel leaves the
        // minimum scale alone.
        photoView.setMinDefaultScale(1.0F);
      }

      @Override public void onAnimationCancel(Animator animation) {
      }

      @Override public void onAnimationRepeat(Animator animation) {
      }
    });
    animator.start();
  }

  void onOrientationChanged(PhotoView photoView, int newOrientation, int angle,boolean toScale,int mode) {
    if (photoView==null){
      return;
    }
    if (MiscUtils.isFragmentUnavailable(this)){
      return;
    }
    if (newOrientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
      return;
    }
    if (orientation==newOrientation){
      return;
    }
    // For a 1080x1920 view, from is 0.5625 and to is 1.7778. The landscape cases scale from 1 to
    // `to` and the portrait cases from `to` back to 1. With toScale set, `to` becomes `from`.
    float from = photoView.getWidth() * 1.0F / photoView.getHeight();
    float to = photoView.getHeight() * 1.0F / photoView.getWidth();
    float fromRotation;
    float toRotation;
    LogUtils.logDebug("angle = "+angle+" mOrientation = "+orientation);
    boolean fromGallery=ThemeUtils.isDarkTheme(mode);
    switch (newOrientation) {
      case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
        fromRotation = photoView.getPhotoViewRotation();
        // Negative angles are shifted into 0..360, and anything above 270 up to 360 snaps to 0.
        // For example, -45 becomes 315 and then 0, while 270 stays 270 and turns back to 90.
        float roto=fromRotation<0?fromRotation+360:fromRotation;fromRotation =  roto>270&&roto<=360? 0:roto;
        if (toScale){
          to = from;
        }
        // The hooks run only when ThemeUtils.isDarkTheme(mode) is true. Landscape calls backward
        // when scaling; the portrait cases do the reverse.
        if (fromGallery){
          if (toScale){
            onRotateBackward();
          }else {
            onRotateForward();
          }
        }
        animateRotation(photoView, 1, to, fromRotation, 90);
        break;
      case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
        fromRotation = photoView.getPhotoViewRotation();
        if (fromRotation < 0.F) {
          fromRotation += 360.F;
        }
        // Angles from 0 to 90 head to -90 and anything else to 270; for example, 45 goes to -90
        // and 180 goes to 270.
        toRotation = fromRotation >= 0.F && fromRotation <= 90.F ? -90.F : 270.F;
        if (toScale){
          to = from;
        }
        if (fromGallery){
          if (toScale){
            onRotateBackward();
          }else {
            onRotateForward();
          }
        }
        animateRotation(photoView, 1, to, fromRotation, toRotation);
        break;
      case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
        // Coming from landscape with an angle above 220, or from reverse landscape with an angle
        // below 140, the reading is dropped and the orientation is not stored.
        if (orientation==0 && angle>220||orientation==8&& angle<140){
          LogUtils.logDebug("临界点 returen  222");
          return;
        }
        fromRotation = photoView.getPhotoViewRotation();
        // Angles in [-180, 0) end at -180 and all others at 180; no wrap into 0..360 is applied
        // here.
        toRotation = fromRotation >= -180.F && fromRotation < 0.F ? -180.F : 180.F;
        if (toScale){
          to = from;
        }
        if (fromGallery){
          if (toScale){
            onRotateForward();
          }else {
            onRotateBackward();
          }
        }
        animateRotation(photoView, to, 1, fromRotation, toRotation);
        break;
      case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
        // Coming from landscape with an angle below 320, or from reverse landscape with an angle
        // above 40, the reading is dropped without storing it.
        if (orientation==0&&angle<320||orientation==8&&angle>40){
          LogUtils.logDebug("临界点 returen");
          return;
        }
        fromRotation = photoView.getPhotoViewRotation();
        // At 180 or more the turn ends at 360, otherwise at 0.
        toRotation = fromRotation >= 180.F ? 360.F : 0.F;
        if (toScale){
          to = from;
        }
        if (fromGallery){
          if (toScale){
            onRotateForward();
          }else {
            onRotateBackward();
          }
        }
        animateRotation(photoView, to, 1, fromRotation, toRotation);
        break;
    }
    // Also reached for orientations that no case matches, which are stored without any animation.
    orientation = newOrientation;
  }
  /**
   * Empty hooks for subclasses to react to the rotation direction.
   */
  protected void onRotateForward(){}
  protected void onRotateBackward(){}
}
