/*
 * Fetches a list of string items from the SDK config endpoint and keeps it in memory, saving it to
 * shared preferences as one ";"-joined string. getItems returns the in-memory copy and, when that
 * is null or empty, rebuilds it by splitting the saved string. Both paths need the default context
 * from ContextProxy: without it fetchItems does nothing and getItems may return null.
 */
package com.talvirio.sdk.config;

import android.content.Context;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.common.error.DataResultModel;
import com.talvirio.sdk.common.http.NetworkManager;
import com.talvirio.sdk.common.util.AppUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.SDKConfigResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.setting.SdkSettings;
import com.talvirio.sdk.setting.server.api.AdUrls;
import com.talvirio.sdk.utils.PrefsHelper;
import com.talvirio.sdk.utils.StringListUtils;

import java.util.ArrayList;

public class ConfigManager {

    private static ConfigManager instance;

    /**
     * Null until a successful fetch or a read from preferences; each time it is replaced whole,
     * never merged.
     */
    private ArrayList<String> items = null;


    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Reads the items saved in shared preferences.
     */
    private ArrayList<String> readSavedItems(Context context) {
        // setting sp
        String items = PrefsHelper.getString(context, SdkSettings.ITEMS_KEY, "");
        // split string
        ArrayList<String> itemList = StringListUtils.split(items, ";");
        return itemList;
    }

    /**
     * fetch items from server
     */
    public void fetchItems(final Context context, final ResultCallback callback) {

        // Returns without calling the callback when there is no default context or app info,
        // because the request needs the app token.
        BaseContext mainContext = (MainContext) ContextProxy.getDefaultContext();
        if (mainContext == null || mainContext.getAppInfo() == null) {
            return;
        }
        SDKRequestEntity requestEntity = new SDKRequestEntity();
        requestEntity.initRequestEntity(context, AppUtils.getPackageName(context),
                "", mainContext.getAppInfo().getToken());

            NetworkManager.getInstance().request(AdUrls.SDK_CONFIG, requestEntity, SDKConfigResponseEntity.class, new ResponseCallback<SDKConfigResponseEntity>() {
                @Override
                public void onSuccess(DataResultModel<SDKConfigResponseEntity> response) {
                    // Only errNum 0 counts as success. The in-memory list is replaced before the
                    // asynchronous save, so getItems sees it at once.
                    if (response.getErrNum() == 0) {
                        SDKConfigResponseEntity data = response.getData();
                        items = data.getResponseData();
                        String saveValue = StringListUtils.join(items,";");
                        PrefsHelper.putStringAsync(context,SdkSettings.ITEMS_KEY,saveValue);
                        if (callback!=null){
                            callback.onResult(0,"success");
                        }

                    } else {
                        if (callback != null) {
                            // The message is the error number followed directly by the text:
                            // errNum 5 with "bad" gives "5bad". onFailure uses the same format.
                            callback.onResult(-1, response.getErrNum() + response.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(DataResultModel<SDKConfigResponseEntity> errorModel) {
                    if (callback != null) {
                        callback.onResult(-1, errorModel.getErrNum() + errorModel.getMessage());
                    }
                }
            });

        }


    /**
     * Returns the cached items, reading them from shared preferences when none are cached.
     */
    public ArrayList<String> getItems() {
        // An empty in-memory list is treated like a missing one, and the saved string is read
        // again.
        if (items == null || items.size() == 0) {
            BaseContext mainContext = (MainContext) ContextProxy.getDefaultContext();
            if (mainContext != null && mainContext.getContext() != null) {
                items = readSavedItems(mainContext.getContext());
            }
        }
        return items;
    }

}
