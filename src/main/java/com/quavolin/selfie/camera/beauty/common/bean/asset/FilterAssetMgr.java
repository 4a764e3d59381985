/*
 * Filter manager with a single instance. It builds its items from the asset filter/info.txt and
 * maps certain item ids to bundled preview icons. getInstance creates the instance lazily, and
 * getFilterDatas supplies the rows that BaseAssetMgr groups by tab and hands to listeners.
 */
package com.quavolin.selfie.camera.beauty.common.bean.asset;

import android.content.Context;
import android.text.TextUtils;

import com.quavolin.selfie.camera.beauty.common.bean.FilterSceneItem;

import java.util.ArrayList;

public class FilterAssetMgr extends BaseAssetMgr {

	/**
	 * Created on the first getInstance call; the private constructor prevents any other
	 * construction.
	 */
	protected static FilterAssetMgr mMgr;

	private FilterAssetMgr() {
	}

	public static FilterAssetMgr getInstance() {
		if (mMgr == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// creating an instance.
			synchronized(TAG) {
				if (mMgr == null) {
					mMgr = new FilterAssetMgr();
				}
			}
		}
		return mMgr;
	}

    /**
     * Maps each listed id to an asset-relative preview icon under filter/, so "PO1" returns
     * "filter/nature4.webp". A null or empty id, or any id not listed, returns null.
     */
    public String getDefaultIconPath(String itemId) {
        if (!TextUtils.isEmpty(itemId)) {
            switch (itemId) {
                case "044c02d044618350":
                    return "filter/trending1.webp";
                case "fdc2cab6abb8fa0f":
                    return "filter/trending2.webp";
                case "0d6473571710d408":
                    return "filter/trending3.webp";
                case "3be41bde7399cb51":
                    return "filter/trending4.webp";
                case "76ee107ee4007277":
                    return "filter/trending5.webp";
                case "e63c4837c8f086ff":
                    return "filter/trending6.webp";

                case "PO1":
                    return "filter/nature4.webp";
                case "ins6":
                    return "filter/nature3.webp";

                case "ins8":
                    return "filter/girl2.webp";
                case "SU4":
                    return "filter/girl3.webp";

                case "RT5":
                    return "filter/grey9.webp";

                case "YM1":
                    return "filter/tasty3.webp";
                case "NA3":
                    return "filter/tasty6.webp";
                case "SU1":
                    return "filter/tasty5.webp";
                case "NA1":
                    return "filter/tasty4.webp";

                case "SU3":
                    return "filter/retro1.webp";
                case "RT2":
                    return "filter/retro4.webp";
                case "PO2":
                    return "filter/retro2.webp";
                case "ins16":
                    return "filter/retro5.webp";
                case "ins18":
                    return "filter/retro9.webp";

                case "ins19":
                    return "filter/holiday6.webp";
                case "ins20":
                    return "filter/holiday2.webp";
                case "YM5":
                    return "filter/holiday3.webp";
                case "ins10":
                    return "filter/holiday5.webp";
                default:
                    break;
            }
        }
        return null;
    }

	@Override
	protected ArrayList<FilterSceneItem> getFilterDatas(Context context) {
		FilterSceneItem temp;
		ArrayList<FilterSceneItem> ret = new ArrayList<FilterSceneItem>();
		ArrayList<FilterAsset> infos = getConfigFilterInfo(context,"filter/info.txt");
		for(int i=0;i<infos.size();i++){
			FilterAsset asset = infos.get(i);
			temp = buildFilterSceneItem(asset,"file:///android_asset/filter/",asset.name);
			ret.add(temp);
		}
		return ret;
	}
}
