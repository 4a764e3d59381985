/*
 * Loads filter and sticker items into lists grouped by tab index and notifies registered listeners
 * when a load finishes. A subclass supplies the items through getFilterDatas; FilterAssetMgr does
 * this by reading a pipe-separated asset file with getConfigFilterInfo and turning each row into
 * an item with buildFilterSceneItem. initFilterList clears and rebuilds the shared mHashMap on an
 * IO thread, then calls every listener from onSuccess. Both getFilterData on an empty map and a
 * RefreshFilterBean event received after register() start that load. Every listener receives this
 * same map instance.
 */
package com.quavolin.selfie.camera.beauty.common.bean.asset;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.common.bean.FilterSceneItem;
import com.quavolin.selfie.camera.beauty.common.bean.RefreshFilterBean;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.FileUtils2;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.FilterAdapter;
import com.quavolin.selfie.camera.beauty.module.utils.FilterLoader;
import com.ralrilor.app.common.av.effects.ResourceManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAssetMgr {

	/**
	 * Keys are the tabIndex values that getConfigFilterInfo stores as the file's tab column minus
	 * one. Within a tab, items keep the order in which getFilterDatas returned them.
	 */
	protected HashMap <Integer ,ArrayList<FilterSceneItem> > mHashMap = new HashMap<Integer,ArrayList<FilterSceneItem>>();

	/**
	 * Listeners stay strongly referenced here until removeOnFilterAssetCallBack is called for
	 * them.
	 */
	protected ArrayList<OnFilterAssetCallBack> mListeners = new ArrayList<OnFilterAssetCallBack>();
	protected boolean hasCompleteLoad = false;

	/**
	 * Set while a load runs and cleared in onSuccess, so initFilterList skips calls that arrive
	 * before the running load finishes.
	 */
	private boolean initFlag;

	public static String TAG="BaseAssetMgr";

	public interface OnFilterAssetCallBack {
		void onFilterInstallCallBack(BaseAssetMgr mgr, HashMap<Integer ,ArrayList<FilterSceneItem> > mHashMap);
	}

	/**
	 * Matches by reference (==), not equals, so adding the same listener object twice leaves a
	 * single entry.
	 */
	public void addOnFilterAssetCallBack(OnFilterAssetCallBack listener) {
		boolean bPass = false;
		for (int i = 0; i < mListeners.size(); i++) {
			OnFilterAssetCallBack cb = mListeners.get(i);
			if (cb != null && cb == listener) {
				bPass = true;
				break;
			}
		}
		if (bPass) {
			return;
		}
		mListeners.add(listener);
	}

	public void removeOnFilterAssetCallBack(OnFilterAssetCallBack listener) {
		for (int i = 0; i < mListeners.size(); i++) {
			OnFilterAssetCallBack cb = mListeners.get(i);
			if (cb != null && cb == listener) {
				mListeners.remove(cb);
			}
		}
	}

	protected abstract ArrayList<FilterSceneItem> getFilterDatas(Context context);

	/**
	 * Returns the map at once. If the map was empty, the load it starts fills the map later on the
	 * IO thread, so the first caller still receives an empty map and should wait for the callback.
	 * If a load yields nothing, every call starts another load and logs reload_filter_data.
	 */
	public HashMap<Integer ,ArrayList<FilterSceneItem> > getFilterData() {
		if (mHashMap.isEmpty()) {
			initFilterList(NoxApplication.getInstance());
			EventTracker.getInstance().logEvent("reload_filter_data");
		}
		return mHashMap;
	}


	public void initFilterList(final Context context) {
		if (initFlag) {
			return;
		}
		initFlag = true;
		hasCompleteLoad = false;
		FilterLoader.getInstance().loadFilters(context,BaseAssetMgr.class,null);
		ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
			@Override
			public Object doInBackground() throws Throwable {
				// Until onSuccess sets hasCompleteLoad, the map may be empty or only partly
				// filled, and readers see whatever state it is in.
				mHashMap.clear();
				ArrayList<FilterSceneItem> arrayList = new ArrayList<FilterSceneItem>();
				arrayList.addAll(getFilterDatas(context));

				// group the items by tab index
				for (int i = 0; i < arrayList.size(); i++) {
					FilterSceneItem item = arrayList.get(i);
					ArrayList<FilterSceneItem> tempFilters = null;
					// For example, items with tab indices 0, 0 and 1 produce {0: [a, b], 1: [c]}.
					if (mHashMap.containsKey(item.getTabIndex())) {
						tempFilters = mHashMap.get(item.getTabIndex());
					} else {
						tempFilters = new ArrayList<FilterSceneItem>();
						mHashMap.put(item.getTabIndex(), tempFilters);
					}
					tempFilters.add(item);
				}
				if (mHashMap.isEmpty()) {
					EventTracker.getInstance().logEvent("load_filter_data_empty");
				}
				return null;
			}

			@Override
			public void onSuccess(Object result) {
				hasCompleteLoad = true;
				initFlag = false;
				for (int i = 0; i < mListeners.size(); i++) {
					OnFilterAssetCallBack cb = mListeners.get(i);
					if (cb != null) {
						cb.onFilterInstallCallBack(BaseAssetMgr.this, mHashMap);
					}
				}
			}
		});
	}

	/**
	 * Reads the asset line by line as GBK and skips blank lines. Each row needs at least 11
	 * fields, and its name columns are resource identifiers that are resolved to strings. Any
	 * exception stops the read and is logged as inflate_asset_error, and the rows parsed before it
	 * are still returned. A null context or an empty path returns an empty list.
	 */
	protected ArrayList<FilterAsset> getConfigFilterInfo(Context context,String assetPath){
		ArrayList<FilterAsset> ret = new ArrayList<FilterAsset>();
		if (context == null || TextUtils.isEmpty(assetPath)) {
			return ret;
		}
		try{
			InputStream is = context.getAssets().open(assetPath);
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "GBK"));
			String line;
			// each line: uuid|pay|tab|name|intensity|isFilter|icon|tabName|firebaseName|url|tabColor
			while((line = br.readLine()) != null){
				if(TextUtils.isEmpty(line)){
					continue;
				}
				String[] info = line.split("\\|");
				FilterAsset filterunit = new FilterAsset();
				filterunit.filterUuid = info[0];
				// Only the exact value "1" gives true; every other value gives false.
				filterunit.needPay = info[1].equals("1")?true:false;
				// For example, a tab column of "2" becomes tabIndex 1.
				filterunit.tabIndex = Integer.parseInt(info[2])-1;
				int resId = context.getResources().getIdentifier(info[3], "string", context.getPackageName());
				filterunit.name = context.getResources().getString(resId);
				filterunit.intensity = Integer.parseInt(info[4]);
				filterunit.isFilter =  info[5].equals("1")?true:false;
				filterunit.iconName = info[6];
				int tabNameResId =  context.getResources().getIdentifier(info[7], "string", context.getPackageName());
				filterunit.tabName = context.getResources().getString(tabNameResId);
				int firebaseId =  context.getResources().getIdentifier(info[8], "string", context.getPackageName());
				filterunit.firebaseNickName = context.getResources().getString(firebaseId);
				filterunit.downloadUrl = info[9];
				// Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a named color. Any
				// other text throws, which ends the read at this row.
				filterunit.tabColor = Color.parseColor(info[10]);
				ret.add(filterunit);
			}
			br.close();
		}catch (Exception e){
			e.printStackTrace();
			try {
				if (!TextUtils.isEmpty(e.toString())) {
					Bundle bundle = new Bundle();
					bundle.putString("error", e.toString());
					EventTracker.getInstance().logEventWithParams("inflate_asset_error",bundle);
				}
			}catch (Exception ee){

			}

		}
		return ret;
	}

	public  FilterSceneItem buildFilterSceneItem(FilterAsset asset,String assetPrefix,String defaultName){

		FilterSceneItem temp = new FilterSceneItem();
		temp.setUuid(asset.filterUuid);
		temp.setTabIndex(asset.tabIndex);
		if(asset.isFilter) {
			temp.setPath(FileUtils2.getLibraryDir() + asset.filterUuid);
		}else{
			temp.setPath(ResourceManager.getStickerPath() + asset.filterUuid);
		}
		temp.setShowAd(asset.needPay);
		temp.setResourceType(2);
		temp.setImagePath(assetPrefix + asset.iconName+".webp");
		temp.setDefaultIntensity(asset.intensity);
		temp.setTabTitle(asset.tabName);
		temp.setFilter(asset.isFilter);
		temp.setName(defaultName);
		temp.firebaseNickName = asset.firebaseNickName;
		temp.setDownloadUrl(asset.downloadUrl);
		temp.setVersion(asset.version);
		temp.tabBottomColor = asset.tabColor;
		// status becomes 0 when FilterAdapter.isInvalidFilter rejects the url and path pair, and 1
		// otherwise.
		if (FilterAdapter.isInvalidFilter(temp.getDownloadUrl(),temp.getPath())) {
			temp.status = 0;
		} else {
			temp.status = 1;
		}
		return temp;
	}


	public boolean hasCompleteLoaded() {
		return hasCompleteLoad;
	}

	/**
	 * The isRegistered check matters because EventBus throws if the same subscriber registers
	 * twice.
	 */
	public void register() {
		if (EventBus.getDefault().isRegistered(this)) {
			return;
		}
		EventBus.getDefault().register(this);
	}

	public void unRegister() {
		if (!EventBus.getDefault().isRegistered(this)) {
			return;
		}
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Goes through initFlag, so a refresh that arrives while a load is running is dropped, not
	 * queued.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveRefreshFilter(RefreshFilterBean homeTimeStampBean) {
		initFilterList(NoxApplication.getInstance());
	}


}
