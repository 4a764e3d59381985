/*
 * Static helpers for a camera app; the class has no fields, so calls share no state. Captured
 * bitmaps go through processBitmap into processBitmapWithWatermark. That method rotates them with
 * rotateBitmapByOrientation, can save a plain copy on an IO thread, then draws a corner logo or a
 * chosen watermark through BitmapDrawUtils. Other helpers handle sizes (from URL queries, video
 * metadata and aspect-ratio modes), color alpha, GradientDrawable shapes, time text, counted
 * recursive deletion, asynchronous media deletion, and network, window-bar and lifecycle checks.
 * Some chain: withAlphaPercent feeds withAlpha, deleteFilesCount picks deleteRecursively or
 * deleteSingleFile, and isFragmentUnavailable falls back on isActivityDestroyed.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.BarUtils;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.quavolin.selfie.camera.beauty.common.utils.FileUtils2;
import com.quavolin.selfie.camera.beauty.common.utils.NotchUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.gifcapture.SimpleCaptureActivity;
import com.quavolin.selfie.camera.beauty.module.home.DurationScroller;
import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkInfo;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MiscUtils {
   /**
    * Returns true only when a context is given, the connectivity service exists, and the active
    * network reports both available and connected; any missing piece yields false.
    */
   public static boolean isNetworkAvailable(Context context) {
      boolean available = false;
      if (context != null) {
         ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
         if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
               available = true;
            }
         }
      }

      return available;
   }

   // Handles the volume up and volume down keys on the music stream.
   public static boolean adjustVolume(Context context, int keyCode) {
      // Returns true for either volume key and false for any other key code, so callers can pass
      // other keys on.
      if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
         AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
         int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
         // The step is 7% of the maximum. With a maximum of 15, a volume of 7 goes to round(8.05)
         // = 8, capped at the maximum.
         int volume = Math.min(Math.round(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + maxVolume * 0.07F), maxVolume);

         // A failure to set the volume is ignored; the key still counts as handled and true is
         // returned.
         try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
         } catch (Exception e) {
            ;
         }

         return true;
      } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
         AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
         int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
         // Steps down by the same 7% of the maximum, floored at 0; with a maximum of 15 and a
         // volume of 1, round(1 - 1.05) = 0.
         int volume = Math.max(Math.round(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - maxVolume * 0.07F), 0);

         try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
         } catch (Exception e) {
            ;
         }

         return true;
      }

      return false;
   }

   /**
    * Clamps percent to 0..100 and turns it into a 0..255 alpha for withAlpha; 50 gives round(12750
    * / 100) = round(127.5) = 128.
    */
   @ColorInt
   public static int withAlphaPercent(@ColorInt int color, @IntRange(from = 0L,to = 100L) int percent) {
      if (percent < 0) {
         percent = 0;
      } else if (percent > 100) {
         percent = 100;
      }

      return withAlpha(color, Math.round((float)(percent * 255) / 100.0F));
   }

   /**
    * Uses reflection to replace ViewPager's private mScroller field with a DurationScroller whose
    * duration is 1500, so page changes animate with it. If the field can't be found or set, the
    * error is printed and the pager keeps its own scroller.
    */
   public static void setViewPagerScroller(Context context, ViewPager pager) {
      try {
         Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
         scrollerField.setAccessible(true);
         DurationScroller scroller = new DurationScroller(context);
         scroller.setDuration(1500);
         scrollerField.set(pager, scroller);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Delegates with a new WatermarkInfo and no watermark bitmap, so the watermark-drawing branch
    * cannot run; only rotation, the optional saved copy and the corner-logo check apply.
    */
   public static Bitmap processBitmap(Context context, String path, Bitmap bitmap, int orientation, boolean saveCopy) {
      return processBitmapWithWatermark(context, path, bitmap, orientation, saveCopy, new WatermarkInfo(), null);
   }

   public static Bitmap processBitmapWithWatermark(Context context, String path, Bitmap bitmap, int orientation, boolean saveCopy, WatermarkInfo info, Bitmap watermark) {
      // Rotation comes first, then the file at path is deleted whatever the outcome; a null or
      // recycled result returns null before anything else runs.
      Bitmap result = rotateBitmapByOrientation(bitmap, orientation);
      FileUtils2.deletePath(path);
      if (result == null || result.isRecycled()) {
         return null;
      } else {
         if (info == null) {
            info = new WatermarkInfo();
         }

         if (saveCopy) {
            // The copy is taken before any logo or watermark is drawn, so the background task
            // saves the rotated but undecorated image.
            final Bitmap copy = com.quavolin.selfie.camera.beauty.module.colorplus.ImageUtils.copyBitmap(result);
            final WatermarkInfo taskInfo = info;

            // Runs on the IO pool and the method returns without waiting. The task saves the copy
            // to the watermark image path and caches that path with the same info object only if
            // saving succeeded; onSuccess does nothing.
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask() {
               @Override
               public Object doInBackground() throws Throwable {
                  String imagePath = FileUtils2.getWatermarkImagePath();
                  if (!ThemeUtils.saveBitmap(copy, imagePath)) {
                     imagePath = null;
                  }

                  if (!TextUtils.isEmpty(imagePath)) {
                     com.quavolin.selfie.camera.beauty.module.colorplus.ImageUtils.setCache(imagePath, taskInfo);
                  }

                  return null;
               }

               @Override
               public void onSuccess(Object value) {
               }
            });
         }

         // The corner logo is drawn only when the global BeautyConfig.watermark switch is on, no
         // watermark is selected (id -1), and the context is not a SimpleCaptureActivity.
         if (com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig.watermark && info.id == -1 && !(context instanceof SimpleCaptureActivity)) {
            result = BitmapDrawUtils.drawCornerLogo(context, result, false, false);
         }

         // A selected watermark needs both an id other than -1 and a bitmap. A position other than
         // -1 places it at a preset spot, otherwise at the point (info.x, info.y). In both cases
         // info.watermarkRect is written back, so the caller's info object is also an output.
         if (info.id != -1 && watermark != null) {
            if (info.position != -1) {
               result = BitmapDrawUtils.drawWatermarkAtPosition(result, watermark, info.position);
               info.watermarkRect = BitmapDrawUtils.createPositionRect(result.getWidth(), result.getHeight(), watermark.getWidth(), watermark.getHeight(), info.position);
            } else {
               result = BitmapDrawUtils.drawWatermarkAtPoint(result, watermark, new float[]{info.x, info.y});
               info.watermarkRect = BitmapDrawUtils.createNormalizedRect(result.getWidth(), result.getHeight(), watermark.getWidth(), watermark.getHeight(), info.x, info.y);
            }
         }

         return result;
      }
   }

   /**
    * Maps mode 3 to 1 and every other mode to 0.
    */
   public static int toRotationFlag(int mode) {
      byte flag;
      switch(mode) {
      case 3:
         flag = 1;
         break;
      default:
         flag = 0;
      }

      return flag;
   }

   // Reads the "width" and "height" query parameters; falls back to 1x1 when missing or invalid.
   public static int[] parseSizeFromUrl(String url) {
      // The 1x1 default also stands when there is no query. Only text after the last '?' is read,
      // so "a.jpg?width=640&height=480" gives [640, 480] and a repeated key keeps its last value.
      // "width=0" and "width=abc" both reset the result to [1, 1].
      int[] size = new int[]{1, 1};
      if (!TextUtils.isEmpty(url)) {
         int queryIndex = url.lastIndexOf("?");
         if (queryIndex != -1) {
            try {
               for (String param : url.substring(queryIndex + 1).split("&")) {
                  if (param.startsWith("width=")) {
                     size[0] = Integer.parseInt(param.substring(6));
                  } else if (param.startsWith("height=")) {
                     size[1] = Integer.parseInt(param.substring(7));
                  }
               }

               if (size[0] <= 0 || size[1] <= 0) {
                  size[0] = 1;
                  size[1] = 1;
               }
            } catch (Exception e) {
               size[0] = 1;
               size[1] = 1;
            }
         }
      }

      return size;
   }

   /**
    * Copies the trimmed text under the clip label "text/plain"; returns false for null or empty
    * text and when the clipboard call throws.
    */
   public static boolean copyToClipboard(Context context, String text) {
      if (!TextUtils.isEmpty(text)) {
         try {
            ((ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text/plain", text.trim()));
            return true;
         } catch (Exception e) {
            ;
         }
      }

      return false;
   }

   // Crops the given width/height in place to the aspect ratio of the mode.
   public static void fixAspectRatio(int[] size, int mode) {
      // Works in place: if the target height fits within size[1] the height is cut to it, else the
      // width is narrowed, so the result never exceeds the input.
      int target;
      switch(mode) {
      case 1:
         // Mode 1 is 16:9 portrait. [1080, 1920] keeps 1920 because the target is 1920. [1080,
         // 1800] has target 1920 > 1800, so the width becomes round(1800 * 9 / 16) = round(1012.5)
         // = 1013.
         target = Math.round((float)(size[0] * 16) / 9.0F);
         if (size[1] >= target) {
            size[1] = target;
         } else {
            size[0] = Math.round((float)(size[1] * 9) / 16.0F);
         }
         break;
      case 2:
      case 4:
      case 5:
      case 6:
      case 7:
      default:
         // Modes 2 and 4 to 7, and any unlisted mode, use 4:3 portrait; [1080, 1920] gets target
         // 1440, so the height becomes 1440.
         target = Math.round((float)(size[0] * 4) / 3.0F);
         if (size[1] >= target) {
            size[1] = target;
         } else {
            size[0] = Math.round((float)(size[1] * 3) / 4.0F);
         }
         break;
      case 3:
         // Mode 3 makes a square from the shorter side.
         target = Math.min(size[0], size[1]);
         size[0] = target;
         size[1] = target;
         break;
      case 8:
         // On a standard-aspect screen mode 8 acts like mode 1. Otherwise the height stays and the
         // width becomes the height times the screen's width-to-height ratio; a 1080x2340 screen
         // with height 2340 gives width 1080.
         if (ThemeUtils.isStandardAspectScreen()) {
            target = Math.round((float)(size[0] * 16) / 9.0F);
            if (size[1] >= target) {
               size[1] = target;
            } else {
               size[0] = Math.round((float)(size[1] * 9) / 16.0F);
            }
         } else {
            size[0] = Math.round(BeautyManager.getDefaultInstance().getScreenWidth() / (float)BeautyManager.getDefaultInstance().getScreenHeight() * (float)size[1]);
         }
      }

   }

   /**
    * Hides the navigation bar now and hides it again on every system UI visibility change, so a
    * change that shows the bar is undone; a null window is ignored.
    */
   public static void keepImmersiveMode(final Window window) {
      if (window != null) {
         BarUtils.setNavBarVisibility(window, false);
         window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
               BarUtils.setNavBarVisibility(window, false);
            }
         });
      }
   }

   /**
    * Until camera info is loaded no cutout handling happens and hideNavBar stays true; before
    * Android P the result of NotchUtils.applyNotchFlag decides it. Light nav-bar mode is changed
    * only while the bar is visible: off when hideNavBar is true, on when it is false.
    */
   public static void applyNotchMode(Activity activity) {
      boolean hideNavBar = true;
      if (BeautyManager.getDefaultInstance().isCameraInfoLoaded()) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            // The short-edges cutout mode lets content extend into the notch area. On
            // this path hideNavBar stays true.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(attributes);
         } else {
            hideNavBar = NotchUtils.applyNotchFlag(activity);
         }
      }

      if (hideNavBar) {
         if (BarUtils.isNavBarVisible(activity)) {
            BarUtils.setNavBarLightMode(activity, false);
         }
      } else if (BarUtils.isNavBarVisible(activity)) {
         BarUtils.setNavBarLightMode(activity, true);
      }

   }

   /**
    * An interrupt ends the sleep early and is printed instead of thrown.
    */
   public static void sleepQuietly(long millis) {
      try {
         Thread.sleep(millis);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

   }

   /**
    * Returns null when opening or decoding the asset fails; the finally block closes the stream on
    * both paths.
    */
   public static Drawable loadDrawableFromAssets(Context context, String fileName) {
      Drawable drawable = null;
      InputStream stream = null;
      try {
         stream = context.getAssets().open(fileName);
         drawable = Drawable.createFromStream(stream, null);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (stream != null) {
            try {
               stream.close();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

      return drawable;
   }

   /**
    * A null array or null value gives false; TextUtils.equals handles null entries in the array.
    */
   public static boolean containsString(String[] values, String value) {
      if (values != null && value != null) {
         for (String item : values) {
            if (TextUtils.equals(item, value)) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Zero-padded mm:ss, e.g. 125 gives "02:05"; minutes are not carried into hours, so 6000 gives
    * "100:00".
    */
   public static String formatMinutesSeconds(int totalSeconds) {
      long minutes = totalSeconds / 60;
      long seconds = totalSeconds - 60L * minutes;
      StringBuilder builder = new StringBuilder();
      if (minutes < 10L) {
         builder.append("0");
      }

      builder.append(minutes);
      builder.append(":");
      if (seconds < 10L) {
         builder.append("0");
      }

      builder.append(seconds);
      return builder.toString();
   }

   /**
    * Sub-second milliseconds are dropped. 3725000 ms is 3725 s: 1 hour with 125 s left, i.e. 2
    * minutes and 5 seconds, so "01:02:05".
    */
   public static String formatDuration(long millis) {
      long totalSeconds = millis / 1000L;
      long hours = totalSeconds / 3600L;
      long remainder = totalSeconds - 3600L * hours;
      long minutes = remainder / 60L;
      long seconds = remainder - 60L * minutes;
      StringBuilder builder = new StringBuilder();
      if (hours < 10L) {
         builder.append("0");
      }

      builder.append(hours);
      builder.append(":");
      if (minutes < 10L) {
         builder.append("0");
      }

      builder.append(minutes);
      builder.append(":");
      if (seconds < 10L) {
         builder.append("0");
      }

      builder.append(seconds);
      return builder.toString();
   }

   // Rounds only the bottom corners.
   public static Drawable createRoundedRectDrawable(Context context, @ColorInt int color, float radiusDp) {
      GradientDrawable drawable = new GradientDrawable();
      drawable.setShape(0);
      drawable.setColor(color);
      // Converts the radius from dp to pixels with the display density, e.g. 8 dp at density 2
      // gives 16 px.
      float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp, context.getResources().getDisplayMetrics());
      // The array holds x/y radius pairs for top-left, top-right, bottom-right and bottom-left, so
      // the four leading zeros keep the top corners square.
      drawable.setCornerRadii(new float[]{0.0F, 0.0F, 0.0F, 0.0F, radius, radius, radius, radius});
      return drawable;
   }

   public static Drawable createCircleDrawable(@ColorInt int color) {
      GradientDrawable drawable = new GradientDrawable();
      drawable.setShape(1);
      drawable.setColor(color);
      return drawable;
   }

   /**
    * strokeWidth is in pixels and is drawn around the filled shape.
    */
   public static Drawable createStrokedCircleDrawable(@ColorInt int color, @ColorInt int strokeColor, int strokeWidth) {
      GradientDrawable drawable = new GradientDrawable();
      drawable.setShape(1);
      drawable.setColor(color);
      drawable.setStroke(strokeWidth, strokeColor);
      return drawable;
   }

   /**
    * Sets a stroke but no fill color, giving an outline only.
    */
   public static Drawable createStrokeDrawable(@ColorInt int strokeColor, int strokeWidth) {
      GradientDrawable drawable = new GradientDrawable();
      drawable.setShape(1);
      drawable.setStroke(strokeWidth, strokeColor);
      return drawable;
   }

   /**
    * These formatters are built per call with a set locale, so the output doesn't follow the
    * device language and no SimpleDateFormat instance is shared between threads.
    */
   public static String currentTimeFormatted(String pattern) {
      return (new SimpleDateFormat(pattern, Locale.CHINA)).format(new Date());
   }

   /**
    * Uses the default time zone with the pattern year-month-day.
    */
   public static String formatDate(long time) {
      return (new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)).format(new Date(time));
   }

   public static String formatTimeWithPattern(String pattern, long time) {
      return (new SimpleDateFormat(pattern, Locale.CHINA)).format(new Date(time));
   }

   /**
    * Returns how many entries were removed. A directory goes through deleteRecursively starting
    * from 0, anything else through deleteSingleFile, and null gives 0.
    */
   public static int deleteFilesCount(File file, int limit) {
      return file == null ? 0 : (file.isDirectory() ? deleteRecursively(file, 0, limit) : deleteSingleFile(file));
   }

   // Deletes the directory tree, stopping once more than limit entries were removed.
   private static int deleteRecursively(File dir, int deleted, int limit) {
      // Once the count exceeds limit, every level returns at once and the rest of the tree stays;
      // with limit 0 the first deleted file raises the count to 1 and ends the walk.
      if (deleted > limit) {
         return deleted;
      } else if (dir == null) {
         return deleted;
      } else if (!dir.exists()) {
         return deleted;
      } else if (!dir.isDirectory()) {
         return deleted;
      } else {
         File[] files = dir.listFiles();
         // listFiles gives null for an unreadable directory; then no children are removed, and
         // deleting a non-empty directory below fails.
         if (files != null && files.length > 0) {
            for (File child : files) {
               if (child.isFile()) {
                  // A file counts only if its delete succeeded; a failed delete is skipped and the
                  // walk goes on.
                  if (child.delete() && ++deleted > limit) {
                     return deleted;
                  }
               } else if (child.isDirectory()) {
                  deleted = deleteRecursively(child, deleted, limit);
                  if (deleted > limit) {
                     return deleted;
                  }
               }
            }
         }

         // The directory counts as one more entry when its own delete succeeds, which requires it
         // to be empty by now.
         return dir.delete() ? deleted + 1 : deleted;
      }
   }

   /**
    * Returns 1 when the file was deleted or did not exist, and 0 for null, a failed delete, or an
    * existing directory.
    */
   private static int deleteSingleFile(File file) {
      boolean deleted;
      if (file != null && (!file.exists() || file.isFile() && file.delete())) {
         deleted = true;
      } else {
         deleted = false;
      }

      int count = 0;
      if (deleted) {
         count = 1;
      }

      return count;
   }

   /**
    * Deletes on a new thread and always reports through callback on the UI thread. A Uri goes to
    * MediaFileUtils.deleteDocument. A String is a file path whose deletion also removes the
    * MediaStore image row with that _data value. Any other type reports false.
    */
   public static void deleteMediaAsync(final Activity activity, final Object media, final BooleanCallback callback) {
      (new Thread(new Runnable() {
         public void run() {
            if (media instanceof Uri) {
               final boolean deleted = MediaFileUtils.deleteDocument(activity.getContentResolver(), (Uri)media); activity.runOnUiThread(() -> callback.onResult(deleted));
            } else if (media instanceof String) {
               if (FileUtils.delete((String)media)) {
                  try {
                     // A failure to remove the MediaStore row is only printed; the callback still
                     // gets true because the file was deleted.
                     activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{(String)media});
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  activity.runOnUiThread(new Runnable() {
                     public void run() {
                        callback.onResult(true);
                     }
                  });
               } else {
                  activity.runOnUiThread(new Runnable() {
                     public void run() {
                        callback.onResult(false);
                     }
                  });
               }
            } else {
               activity.runOnUiThread(new Runnable() {
                  public void run() {
                     callback.onResult(false);
                  }
               });
            }

         }
      })).start();
   }

   /**
    * Strips the folder and the last extension: "/a/b/c.tar.gz" gives "c.tar", a name without a dot
    * stays whole, and null or empty gives "".
    */
   public static String fileNameWithoutExtension(String path) {
      String name = !TextUtils.isEmpty(path) ? path.substring(path.lastIndexOf("/") + 1) : "";
      return name.lastIndexOf(".") != -1 ? name.substring(0, name.lastIndexOf(".")) : name;
   }

   /**
    * Orientation 0 rotates by 270 degrees, 8 by 90 and 9 by 180; any other value returns the
    * bitmap argument as it came in.
    */
   public static Bitmap rotateBitmapByOrientation(Bitmap bitmap, int orientation) {
      switch(orientation) {
      case 0:
         bitmap = com.quavolin.selfie.camera.beauty.module.colorplus.ImageUtils.rotateBitmap(bitmap, 270.0F, false);
         break;
      case 8:
         bitmap = com.quavolin.selfie.camera.beauty.module.colorplus.ImageUtils.rotateBitmap(bitmap, 90.0F, false);
         break;
      case 9:
         bitmap = com.quavolin.selfie.camera.beauty.module.colorplus.ImageUtils.rotateBitmap(bitmap, 180.0F, false);
      }

      return bitmap;
   }

   /**
    * Keeps the low 24 color bits (16777215 is 0xFFFFFF) and puts alpha in the top byte, so
    * 0xFF336699 with alpha 128 gives 0x80336699. An alpha outside 0..255 returns color unchanged.
    */
   @ColorInt
   public static int withAlpha(@ColorInt int color, @IntRange(from = 0L,to = 255L) int alpha) {
      int result = color;
      if (alpha >= 0 && alpha <= 255) {
         result = color & 16777215 | alpha << 24;
      }

      return result;
   }

   // Picks count distinct indices from [0, total) in ascending order (selection sampling).
   public static int[] randomIndices(int total, int count) {
      Random random = new Random();
      int[] indices = new int[count];
      int remaining = total;
      int needed = count;

      // Each index is taken with chance needed / remaining; with total 5 and count 2 the first
      // index has a 2/5 chance. Once needed equals remaining every later index is taken, and at
      // needed 0 nothing more is. So exactly count indices are chosen when count <= total; a
      // larger count takes all indices and leaves the extra slots 0.
      for (int index = 0; index < total; ++index) {
         if (random.nextInt(remaining) < needed) {
            indices[count - needed] = index;
            --needed;
         }

         --remaining;
      }

      return indices;
   }

   /**
    * Starts from [0, 0] and a failure to find, read or parse the metadata leaves unfilled slots at
    * 0. With applyRotation, a rotation of 90 or 270 swaps the sides: a 1920x1080 clip stored at 90
    * gives [1080, 1920].
    */
   public static int[] readVideoSize(String path, boolean applyRotation) {
      int[] size = new int[2];
      try {
         if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (applyRotation) {
               String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
               if (!"90".equals(rotation) && !"270".equals(rotation)) {
                  size[0] = Integer.parseInt(width);
                  size[1] = Integer.parseInt(height);
               } else {
                  size[0] = Integer.parseInt(height);
                  size[1] = Integer.parseInt(width);
               }
            } else {
               size[0] = Integer.parseInt(width);
               size[1] = Integer.parseInt(height);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return size;
   }

   /**
    * Prefers a workPath folder under the managed storage path when external storage is mounted and
    * that path is set, else under the app's internal files folder. The folder is created if
    * absent, and the path string is returned either way.
    */
   public static String getWorkPath(Context context) {
      String storagePath = StoragePathManager.getInstance().getStoragePath();
      String workPath;
      if (Environment.getExternalStorageState().equals("mounted") && !TextUtils.isEmpty(storagePath)) {
         workPath = storagePath + "/workPath";
      } else {
         workPath = context.getFilesDir() + "/workPath";
      }

      File dir = new File(workPath);
      if (!dir.exists() || !dir.isDirectory()) {
         dir.mkdirs();
      }

      return workPath;
   }

   /**
    * True for a null, removing or detached fragment, or when its activity is null, finishing or
    * destroyed.
    */
   public static boolean isFragmentUnavailable(Fragment fragment) {
      return fragment == null || fragment.isRemoving() || fragment.isDetached() || isActivityDestroyed(fragment.getActivity());
   }

   public static boolean isActivityDestroyed(Activity activity) {
      return activity == null || activity.isFinishing() || activity.isDestroyed();
   }

   /**
    * Both branches reach the same activity check; any non-activity context, including null, gives
    * false.
    */
   public static boolean isContextDestroyed(Context context) {
      if (context instanceof FragmentActivity) {
         return isActivityDestroyed((FragmentActivity)context);
      } else if (context instanceof Activity) {
         return isActivityDestroyed((Activity)context);
      }

      return false;
   }

   /**
    * Queries through the app context from Utils.getApp() rather than a caller's context; true when
    * at least one activity matches the intent.
    */
   public static boolean isIntentResolvable(Intent intent) {
      return Utils.getApp().getPackageManager().queryIntentActivities(intent, 65536).size() > 0;
   }

   public static boolean isNotEmpty(List<?> list) {
      return list != null && !list.isEmpty();
   }

   public interface ResultCallback {
      void onDone();
   }
}
