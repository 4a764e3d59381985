/*
 * Turns the photo whose path arrives in the intent into a cartoon bitmap in one of two styles,
 * caches each style's result, and lets the user save it or pick another photo. initData reads the
 * path and style index and calls excutePic, which highlights the chosen style and either reuses a
 * cached bitmap or runs CartoonUtil.cartoon on an IO thread behind a loading dialog. saveBitmapPic
 * writes the current bitmap to a MediaStore Uri under scoped storage or to a file path otherwise,
 * then opens PhotoResultActivity. PhotoResultEvents from the event bus then send the user home,
 * return the saved location and close, or return it and stay open. onDestroy and onNewIntent
 * recycle the cached bitmaps.
 */
package com.quavolin.selfie.camera.beauty.module.cartoon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.loading.LoadingDialog;
import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.common.bean.event.PhotoResultEvent;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.FileUtils2;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryActivity;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryUtils;
import com.quavolin.selfie.camera.beauty.module.home.widget.TopCornerImageView;
import com.quavolin.selfie.camera.beauty.module.main.MainActivity;
import com.quavolin.selfie.camera.beauty.module.other.PhotoResultActivity;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceClient;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.quavolin.selfie.camera.beauty.module.utils.FeatureSwitches;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.ralrilor.app.common.cartoon.CartoonUtil;
import com.ralrilor.app.common.encoder.CpuInfoUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CartoonGennerateActivity extends BaseActivity {

	/**
	 * Intent extra key for the source image path; initData finishes the activity at once if this
	 * extra is missing or empty.
	 */
	public static final String KEY_IMAGE_PATH = "key_image_path";

	@BindView(R.id.cartoon_iv_effect)
	ImageView ivEffect;
	@BindView(R.id.fl_back)
	ImageView flBack;
	@BindView(R.id.iv_gong)
	TopCornerImageView ivGong;
	@BindView(R.id.iv_name)
	TopCornerImageView ivName;
	@BindView(R.id.tv_next)
	TextView tvNext;
	@BindView(R.id.tv_save)
	TextView tvSave;
	@BindView(R.id.iv_gong_bg)
	View ivGongBg;
	@BindView(R.id.iv_name_bg)
	View ivNameBg;

	String filePath = null;
	LoadingDialog progressDialog = null;

	// cartoon style used for each selectable position
	private int[] stylePositon = {1,3};
	/**
	 * -1 means no style is chosen yet, so the first excutePic call never hits the same-index early
	 * return; otherwise it indexes stylePositon, so only 0 or 1 are valid.
	 */
	private int positionIndex = -1;
	/**
	 * Bitmap shown and saved; after generation the same object is also stored in bitmapHashMap, so
	 * clearBitmap recycles it too.
	 */
	Bitmap resultBitmap = null;
	/**
	 * Generated bitmaps keyed by style index as a string, for example index 1 is stored under "1".
	 */
	HashMap<String , Bitmap> bitmapHashMap = new HashMap<>();
	/**
	 * Result of the last save, read by the event handler's cases 0 and 1.
	 */
	PathQBean savePath = null;
	private long wasteTime = 0;
	/**
	 * Set on the first successful generation so "cartoon_effect_complete" is logged once per
	 * activity instance.
	 */
	boolean firebaseFlag;

	private String newTargetPath;

	@Override
	protected void initData() {
		super.initData();
		filePath = getIntent().getStringExtra(KEY_IMAGE_PATH);
		// Style index, defaulting to 0 when the extra is absent.
		int index = getIntent().getIntExtra("position",0);

		// Returning here leaves every click listener unset, since the activity is closing.
		if (TextUtils.isEmpty(filePath)){
			finish();
			return;
		}
		excutePic(index);
		LogUtils.log("gennerate index = "+index);
		ivGong.setOnClickListener(this);
		ivName.setOnClickListener(this);
		flBack.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		tvSave.setOnClickListener(this);

		// Shows the original photo until a generated bitmap replaces it through setImageBitmap.
		Glide.with(this).load(filePath).into(ivEffect);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.fl_back:
				finish();
				break;
			case R.id.iv_gong:
				excutePic(0);
				break;
			case R.id.iv_name:
				excutePic(1);
				break;
			case R.id.tv_save:
				// Saving needs a live bitmap, so taps before generation finishes or after
				// clearBitmap do nothing.
				if (resultBitmap != null && !resultBitmap.isRecycled()) {
					EventTracker.getInstance().logEvent("cartoon_btn_save", positionIndex);
					saveBitmapPic();
				}

				break;
			case R.id.tv_next:
				EventTracker.getInstance().logEvent("cartoon_btn_next", positionIndex);
				// Sends the same mode 3 and position extras that CartoonSelectActivity sends,
				// carrying the style currently shown, then closes this screen.
				Intent galleryIntent = new Intent(this, GalleryActivity.class);
				galleryIntent.putExtra("keySelectedPhotoMode",3);
				galleryIntent.putExtra("position", positionIndex);
				startActivity(galleryIntent);
				finish();
				break;
		}
	}

	/**
	 * Switches to style index (0 or 1): updates highlight and positionIndex, serves a cached
	 * bitmap if present, otherwise generates one in the background.
	 */
	private void excutePic(final int index){
		// Tapping the already selected style returns early, so nothing is regenerated.
		if (positionIndex == index){
			return ;
		}
		positionIndex = index;
		if (index == 0){
			ivGongBg.setBackground(ContextCompat.getDrawable(this,R.drawable.cartoon_style_selected));
			ivNameBg.setBackground(null);
		}else{
			ivGongBg.setBackground(null);
			ivNameBg.setBackground(ContextCompat.getDrawable(this,R.drawable.cartoon_style_selected));
		}
		// Cache hits skip the dialog and the background task entirely.
		Bitmap cachedBitmap = bitmapHashMap.get(positionIndex+"");
		if (cachedBitmap != null && !cachedBitmap.isRecycled()){
			resultBitmap = cachedBitmap;
			ivEffect.setImageBitmap(resultBitmap);
			return ;
		}
		// Only one generation runs at a time: while the dialog shows, this call returns without
		// starting another task.
		if (progressDialog != null && progressDialog.isShowing()){
			return;
		}
		// The dialog is created once and reused; being non-cancelable, back cannot close it
		// mid-generation.
		if (progressDialog == null){
			progressDialog = new LoadingDialog(this,true);
			progressDialog.setCancelable(false);
		}

		progressDialog.show();
		// doInBackground runs on an IO thread; onSuccess, onCancel and onFail run on the main
		// thread, so view updates happen there.
		ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Bitmap>() {
			@Override
			public Bitmap doInBackground() throws Throwable {
				wasteTime = 0;
				long start = System.currentTimeMillis();
				// Index 0 maps to style 1 and index 1 to style 3; the second argument 2 is the
				// value logged as quality.
				resultBitmap = CartoonUtil.cartoon(filePath,2,stylePositon[positionIndex]);
				wasteTime = System.currentTimeMillis() - start;
				String key = CpuInfoUtil.getCpuInfo();
				// The key is the CPU info string plus "2", so after the first report the prefs
				// flag stays true and timing is never logged again on that CPU for this quality.
				String flagKey = key+"2";
				// report the generation time only once per CPU
				if (!AppPrefs.getInstance().getBoolean(flagKey, false)) {
					EventTracker.getInstance().logGenerateTime(wasteTime, key, 2);
					AppPrefs.getInstance().putBoolean(flagKey, true);
				}
				// Stores under positionIndex as read at this point, matching the key excutePic
				// looks up.
				bitmapHashMap.put(positionIndex+"",resultBitmap);
				LogUtils.log("wasteTime = "+wasteTime+" quality = 2");
				return resultBitmap;
			}

			@Override
			public void onSuccess(Bitmap result) {
				if (!firebaseFlag){
					firebaseFlag = true;
					EventTracker.getInstance().logEvent("cartoon_effect_complete", positionIndex);
				}
				if (progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// A null result keeps the previous image, such as the original photo.
				if (result != null) {
					ivEffect.setImageBitmap(result);
				}
			}

			@Override
			public void onCancel() {
				super.onCancel();
				if (progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}

			// On failure or cancellation only the dialog is closed; no cache entry was stored.
			@Override
			public void onFail(Throwable t) {
				super.onFail(t);
				if (progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Writes resultBitmap in the background and returns a PathQBean holding a Uri or a path, or
	 * null if writing failed.
	 */
	private void saveBitmapPic() {
		ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<PathQBean>() {
			@Override
			public PathQBean doInBackground() throws Throwable {
				// Under scoped storage the bitmap is streamed to a new MediaStore entry; otherwise
				// it goes to a file path and the media scanner is told about it.
				if (MediaFileUtils.isScopedStorage()) {
					Uri uri = MediaFileUtils.insertCameraImage(CartoonGennerateActivity.this);
					if (MediaFileUtils.saveBitmap(resultBitmap, uri)) {
						PathQBean needSaveBean = new PathQBean();
						needSaveBean.setUri(uri);
						return needSaveBean;
					}
				}else {
					String path = FileUtils2.getImagePath();
					if (ThemeUtils.saveBitmap(resultBitmap, path)) {
						PathQBean needSaveBean = new PathQBean();
						needSaveBean.setPath(path);
						FileUtils.notifySystemToScan(new File(path));
						return needSaveBean;
					}

					FileUtils.notifySystemToScan(new File(path));
				}
				return null;
			}

			@Override
			public void onSuccess(PathQBean result) {

				// Overwritten even with null, so a failed save clears any earlier location.
				savePath = result;

				if (null != savePath){
					EventTracker.getInstance().logEvent("cartoon_save_success",positionIndex);
										boolean flag = AdServiceClient.getInstance().isAdsEnabled();
					// Passes ad, result-banner and VIP flags to the result screen.
					PhotoResultActivity.start(CartoonGennerateActivity.this, 1,
							savePath, "image/*", false, null, flag, false, false,false, 0, "", "", "", "", "", false, FeatureSwitches.getInstance().isResultBanner(),
							PurchaseManager.getInstance(CartoonGennerateActivity.this).isVip(), "");
				}
			}
		});
	}

	/**
	 * Registers for events before the layout; views must be bound before initData, which uses
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GalleryUtils.setStatusBarColor(this, Color.WHITE);
		if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
			org.greenrobot.eventbus.EventBus.getDefault().register(this);
		}
		setContentView(R.layout.cartoon_activity_generate);
		ButterKnife.bind(this);
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		if (MediaFileUtils.isScopedStorage()){
			// Under scoped storage the input file at filePath is deleted when the screen goes
			// away.
			FileUtils.delete(filePath);
		}
		clearBitmap();
		if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
			org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Reset lets the next excutePic generate again, since positionIndex -1 matches no index and
	 * the cache is empty.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ivEffect.setImageBitmap(null);
		resultBitmap = null;
		positionIndex = -1;
		clearBitmap();
	}

	/**
	 * Recycles every cached bitmap, including resultBitmap when it came from the cache, then
	 * empties the map.
	 */
	private void clearBitmap(){
		if (!bitmapHashMap.isEmpty()){
			for (Map.Entry<String, Bitmap> entry : bitmapHashMap.entrySet()) {
				Bitmap stickerBitmap = entry.getValue();
				if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
					stickerBitmap.recycle();
				}
			}
		}
		bitmapHashMap.clear();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleRequestEvent(PhotoResultEvent event) {
		switch (event.type){
			case 2:
				// back to the home screen
				Intent homeIntent = new Intent(NoxApplication.getInstance(), MainActivity.class);
				// NEW_TASK is required because the start uses the application context, not this
				// activity.
				homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				NoxApplication.getInstance().startActivity(homeIntent);
				if (FeatureSwitches.getInstance().isResultHomeInterstitial()){
					EventTracker.getInstance().logEvent("show_ad_edit_home");
					overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
				}
				if (!isFinishing() && !isDestroyed()) {
					CartoonGennerateActivity.this.finish();
					overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
				}
				break;
			case 1:
				// return the saved image and close
				Intent intent1 =  new Intent();
				// A Uri result goes under "grabPathUri" and a String path under "grabPath"; other
				// types add no extra.
				Object result = savePath.getObject();
				if (result instanceof Uri) {
					intent1.putExtra("grabPathUri", (Uri) result);
				} else if (result instanceof String) {
					intent1.putExtra("grabPath", (String) result);
				}

				CartoonGennerateActivity.this.setResult(Activity.RESULT_OK, intent1);
				CartoonGennerateActivity.this.finish();
				break;
			case 0:
				// return the saved image but stay open
				Intent intent =  new Intent();
				Object result1 = savePath.getObject();
				if (result1 instanceof Uri) {
					intent.putExtra("grabPathUri", (Uri) result1);
				} else if (result1 instanceof String) {
					intent.putExtra("grabPath", (String) result1);
				}

				CartoonGennerateActivity.this.setResult(Activity.RESULT_OK, intent);
				break;
		}
	}
}
