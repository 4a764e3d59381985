/*
 * Builds and holds the makeup catalogue as tabbed groups, one title item per makeup type (blush,
 * lip, eyebrow, eyeshadow, pupil), whose item list starts with a placeholder item followed by the
 * selectable items. initMakeUpList fills the shared mTitleItems list on an IO thread from
 * hard-coded uids, with names read from string resources and saved progress read from BeautyPrefs,
 * then calls the completion listeners it has queued. getTitleItems(List, ArrayList) instead merges
 * a server list into freshly built default groups, resetting item status when the item's folder on
 * disk is empty or its stored download version is older. Built-in and network items both use a
 * type/uid path under the compose makeup path.
 */
package com.quavolin.selfie.camera.beauty.common.bean.asset;

import com.blankj.utilcode.util.ThreadUtils;
import android.content.Context;
import android.text.TextUtils;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.core.db.CleanerDbManager;
import com.quavolin.selfie.camera.beauty.common.bean.MakeUpDataItem;
import com.quavolin.selfie.camera.beauty.common.bean.MakeUpTitleItem;
import com.quavolin.selfie.camera.beauty.common.bean.makeup.MakeUpNetData;
import com.quavolin.selfie.camera.beauty.common.bean.makeup.MakeUpNetDownloadDetail;
import com.quavolin.selfie.camera.beauty.common.utils.BeautyPrefs;
import com.quavolin.selfie.camera.beauty.module.utils.StyleResourceManager;
import com.quavolin.selfie.camera.beauty.module.utils.MakeUpDataManager;
import com.ralrilor.app.common.av.effects.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MakeUpAssetMgr {
    private static MakeUpAssetMgr mMgr;

    /**
     * Lazily creates the shared instance. The second null check inside the lock on TAG means a
     * thread that waited on the lock returns the instance another thread just created instead of
     * building a second one.
     */
    public static MakeUpAssetMgr getInstance() {
        if (mMgr == null) {
            synchronized (TAG) {
                if (mMgr == null) {
                    mMgr = new MakeUpAssetMgr();
                }
            }
        }
        return mMgr;
    }

    /**
     * listenerMap exists only until the first load has notified its listeners. onSuccess then sets
     * it to null and nothing recreates it, so the null checks in initMakeUpList skip queuing from
     * then on.
     */
    private MakeUpAssetMgr() {
        listenerMap = new ArrayList<>();
    }

    /**
     * This is the same object that getTitleItems() returns, not a copy, so a caller holding it
     * sees the groups once the background load appends them. setTitleItems swaps in a different
     * list.
     */
    private ArrayList<MakeUpTitleItem> mTitleItems = new ArrayList<>();
    public static String TAG = "MakeUpAssetMgr";

    protected boolean hasCompleteLoad = false;

    /**
     * Builds one group for a makeup type. Its item list is seeded with a single placeholder item
     * that has the type, the compose node path and an empty path, and real items are appended
     * after it. For type "lip" the tab name comes from the string resource "makeup_tab_lip", and
     * the path is getComposeMakeupPath() + "lip".
     */
    private MakeUpTitleItem toPackageTitleItem(String type, String intensity){
        ArrayList<MakeUpDataItem> items = new ArrayList<>();
        MakeUpDataItem item = new MakeUpDataItem();
        item.type = type;
        item.nodePath = ResourceManager.getComposeMakeupPath();
        item.path = "";
        items.add(item);
        MakeUpTitleItem titleItem = new MakeUpTitleItem(type, items);
        // getIdentifier returns 0 when no string named "makeup_tab_" + type exists, and
        // getString(0) then throws Resources.NotFoundException, so every type passed here needs a
        // matching tab string.
        int titleId = NoxApplication.getInstance().getResources().getIdentifier("makeup_tab_" + type, "string", NoxApplication.getInstance().getPackageName());
        titleItem.name = NoxApplication.getInstance().getResources().getString(titleId);
        titleItem.path = ResourceManager.getComposeMakeupPath() + type ;
        titleItem.type = type;
        // The intensity key is stored as given, e.g. "Internal_Makeup_Lips" for the lip group, and
        // is not used anywhere else in this class.
        titleItem.intensityKey = intensity;
        return titleItem;
    }

    /**
     * Asset URL prefix used only for the iconRes of built-in items. getDefaultIconPath returns
     * paths relative to the assets root without this prefix.
     */
    private final String ICON_PATH = "file:///android_asset/makeup/";

    /**
     * Maps a built-in uid to its bundled icon, returned as a relative asset path. Null, empty,
     * non-"makeup_"-prefixed and unknown uids all return null. For example, "makeup_eyebrow_2"
     * returns "makeup/BK01.webp" and "makeup_lip_11" returns null.
     */
    public String getDefaultIconPath(String uid) {
        if (TextUtils.isEmpty(uid) || !uid.startsWith("makeup_")) {
            return null;
        }
        switch (uid) {
            case "makeup_blush_1":
                return "makeup/" + "brush1.webp";
            case "makeup_blush_2":
                return "makeup/" + "brush2.webp";
            case "makeup_blush_3":
                return "makeup/" + "brush3.webp";
            case "makeup_blush_4":
                return "makeup/" + "brush4.webp";
            case "makeup_blush_5":
                return "makeup/" + "brush5.webp";
            case "makeup_blush_6":
                return "makeup/" + "brush6.webp";
            case "makeup_blush_7":
                return "makeup/" + "brush7.webp";
            case "makeup_lip_1":
                return "makeup/" + "lip1.webp";
            case "makeup_lip_2":
                return "makeup/" + "lip2.webp";
            case "makeup_lip_3":
                return "makeup/" + "lip3.webp";
            case "makeup_lip_4":
                return "makeup/" + "lip4.webp";
            case "makeup_lip_5":
                return "makeup/" + "lip5.webp";
            case "makeup_lip_6":
                return "makeup/" + "lip6.webp";
            case "makeup_lip_7":
                return "makeup/" + "lip7.webp";
            case "makeup_lip_8":
                return "makeup/" + "lip8.webp";
            case "makeup_lip_9":
                return "makeup/" + "lip9.webp";
            case "makeup_lip_10":
                return "makeup/" + "lip10.webp";
            case "makeup_facial_1":
                return "makeup/" + "facial1.webp";
            case "makeup_facial_2":
                return "makeup/" + "facial2.webp";
            case "makeup_facial_3":
                return "makeup/" + "facial3.webp";
            case "makeup_facial_4":
                return "makeup/" + "facial4.webp";
            case "makeup_eyebrow_1":
                return "makeup/" + "BR01.webp";
            case "makeup_eyebrow_2":
                return "makeup/" + "BK01.webp";
            case "makeup_eyebrow_3":
                return "makeup/" + "BK02.webp";
            case "makeup_eyebrow_4":
                return "makeup/" + "BK03.webp";
            case "makeup_eyeshadow_1":
                return "makeup/" + "eyeshadow1.webp";
            case "makeup_eyeshadow_2":
                return "makeup/" + "eyeshadow2.webp";
            case "makeup_eyeshadow_3":
                return "makeup/" + "eyeshadow3.webp";
            case "makeup_eyeshadow_4":
                return "makeup/" + "eyeshadow4.webp";
            case "makeup_eyeshadow_5":
                return "makeup/" + "eyeshadow5.webp";
            case "makeup_eyeshadow_6":
                return "makeup/" + "eyeshadow6.webp";
            case "makeup_eyeshadow_7":
                return "makeup/" + "eyeshadow7.webp";
            case "makeup_eyeshadow_8":
                return "makeup/" + "eyeshadow8.webp";
            case "makeup_pupil_1":
                return "makeup/" + "pupil1.webp";
            case "makeup_pupil_2":
                return "makeup/" + "pupil2.webp";
            case "makeup_pupil_3":
                return "makeup/" + "pupil3.webp";
            case "makeup_pupil_4":
                return "makeup/" + "pupil4.webp";
            case "makeup_pupil_5":
                return "makeup/" + "pupil5.webp";
            case "makeup_pupil_6":
                return "makeup/" + "pupil6.webp";
            case "makeup_hair_1":
                return "makeup/" + "hair1.webp";
            case "makeup_hair_2":
                return "makeup/" + "hair2.webp";
            case "makeup_hair_3":
                return "makeup/" + "hair3.webp";
            default:
                break;
        }
        return null;
    }

    /**
     * Returns new groups on every call, each holding only its placeholder item, in the order
     * blush, lip, eyebrow, eyeshadow, pupil. Because the instances are fresh, the network merge
     * can append items to them without touching mTitleItems.
     */
    public ArrayList<MakeUpTitleItem> getDefaultMakeupGroup(){
        //填入素材资源
        ArrayList<MakeUpTitleItem> tempItemGroups = new ArrayList<>();
        MakeUpTitleItem tempItem;
        tempItem = toPackageTitleItem("blush", "Internal_Makeup_Blusher");
        tempItemGroups.add(tempItem);

        tempItem = toPackageTitleItem("lip", "Internal_Makeup_Lips");
        tempItemGroups.add(tempItem);

        tempItem = toPackageTitleItem("eyebrow", "Internal_Makeup_Brow");
        tempItemGroups.add(tempItem);

        tempItem = toPackageTitleItem("eyeshadow", "Internal_Makeup_Eye");
        tempItemGroups.add(tempItem);

        tempItem = toPackageTitleItem("pupil", "Internal_Makeup_Pupil");
        tempItemGroups.add(tempItem);

        return tempItemGroups;
    }

    /**
     * Builds one built-in item. The display name comes from the string resource named by uid, the
     * relative path is type/uid, and the icon is a bundled asset URL. Stored progress takes
     * precedence over the default for one of the two progress slots.
     */
    public MakeUpDataItem getMakeUpDataItem(Context context,String uid, String type, int defaultProgress, String icon, float min, float max) {
        MakeUpDataItem dataItem = new MakeUpDataItem();
        // As with the tab names, a uid with no string resource makes getString throw, which aborts
        // the whole background load in initMakeUpList.
        int idRes = context.getResources().getIdentifier(uid, "string", context.getPackageName());
        String name = context.getResources().getString(idRes);
        dataItem.name = name;
        dataItem.nodePath = ResourceManager.getComposeMakeupPath();
        dataItem.path = type + File.separator + uid;
        dataItem.type = type;
        dataItem.defaultProgress = defaultProgress;
        dataItem.iconRes = ICON_PATH + icon + ".webp";
        dataItem.minValue = min;
        dataItem.maxValue = max;
        dataItem.uid = uid;
        // The true slot gets the value saved in BeautyPrefs under the uid, falling back to
        // defaultProgress. The false slot always gets defaultProgress.
        dataItem.setProgress(true, BeautyPrefs.getInstance().getInt(dataItem.uid, dataItem.defaultProgress));
        dataItem.setProgress(false, dataItem.defaultProgress);
        return dataItem;
    }

    public ArrayList<MakeUpTitleItem> getTitleItems() {
        return mTitleItems;
    }

    public boolean hasCompleteLoaded(){
        return hasCompleteLoad;
    }

    /**
     * initFlag is set once the first load has been started, and endFlag once the background task
     * has filled mTitleItems. Together they decide whether a later caller is notified now or
     * queued.
     */
    private boolean initFlag;
    private boolean endFlag;
    private ArrayList<OnMakeUpDataCompleteListener> listenerMap;


    /**
     * Replaces the shared reference. A list set before the background load finishes is the one
     * that load checks and, if it is empty, fills. Lists earlier returned by getTitleItems() stop
     * being the shared one.
     */
    public void setTitleItems(ArrayList<MakeUpTitleItem> mTitleItems) {
        this.mTitleItems = mTitleItems;
    }

    public interface OnMakeUpDataCompleteListener{
        void onDataComplete();
    }

    /**
     * Starts the built-in load only on the first call. Later calls either notify their listener
     * right away, if the load has finished, or queue it until onSuccess runs.
     */
    public void initMakeUpList(Context context, OnMakeUpDataCompleteListener listener) {
        if(initFlag){
            if(listener != null) {
                if (endFlag) {
                    // This runs synchronously on the caller's thread, not through the task
                    // callback.
                    listener.onDataComplete();
                } else if(listenerMap != null) {
                    listenerMap.add(listener);
                }
            }
            return;
        }
        // The flag is set before the task is submitted, so a second call arriving while the load
        // is still running goes down the queuing branch instead of starting another load.
        initFlag = true;
        if(listenerMap != null) {
            // A null listener can be queued here; the loop in onSuccess skips null entries.
            listenerMap.add(listener);
        }
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                ArrayList<MakeUpTitleItem> tempItemGroups = new ArrayList<>();
                MakeUpTitleItem tempItem;
                MakeUpDataItem dataItem;
                List<MakeUpDataItem> itemsList;
                    //填入素材资源
                    tempItem = toPackageTitleItem("blush", "Internal_Makeup_Blusher");
                    itemsList = tempItem.getItems();

                    // Blush items default to progress 30 with a min/max of 0 and 1. Each item is
                    // appended after the group's placeholder, so the first selectable blush sits
                    // at index 1.
                    dataItem = getMakeUpDataItem(context,"makeup_blush_1", "blush", 30, "brush1", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_blush_2", "blush", 30, "brush2", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_blush_3", "blush", 30, "brush3", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_blush_4", "blush", 30, "brush4", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_blush_5", "blush", 30, "brush5", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_blush_6", "blush", 30, "brush6", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_blush_7", "blush", 30, "brush7", 0, 1);
                    itemsList.add(dataItem);
                    tempItemGroups.add(tempItem);


                    tempItem = toPackageTitleItem("lip", "Internal_Makeup_Lips");
                    itemsList = tempItem.getItems();

                    // Lip items 1 to 9 default to 90, and only makeup_lip_10 further down defaults
                    // to 30.
                    dataItem = getMakeUpDataItem(context,"makeup_lip_1", "lip", 90, "lip1", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_lip_2", "lip", 90,"lip2", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_lip_3", "lip", 90, "lip3", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_lip_4", "lip", 90, "lip4", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_lip_5", "lip", 90, "lip5", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_lip_6", "lip",  90,"lip6", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_lip_7", "lip", 90, "lip7", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_lip_8", "lip", 90, "lip8", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_lip_9", "lip", 90, "lip9", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_lip_10", "lip", 30, "lip10", 0, 1);
                    itemsList.add(dataItem);
                    tempItemGroups.add(tempItem);


                    tempItem = toPackageTitleItem("eyebrow", "Internal_Makeup_Brow");
                    itemsList = tempItem.getItems();

                    dataItem = getMakeUpDataItem(context,"makeup_eyebrow_1", "eyebrow", 30, "BR01", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_eyebrow_2", "eyebrow", 30,"BK01", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_eyebrow_3", "eyebrow", 30,"BK02", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_eyebrow_4", "eyebrow", 30, "BK03", 0, 1);
                    itemsList.add(dataItem);
                    tempItemGroups.add(tempItem);


                    tempItem = toPackageTitleItem("eyeshadow", "Internal_Makeup_Eye");
                    itemsList = tempItem.getItems();

                    dataItem = getMakeUpDataItem(context,"makeup_eyeshadow_1", "eyeshadow",  30,"eyeshadow1", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_eyeshadow_2", "eyeshadow", 30, "eyeshadow2", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_eyeshadow_3", "eyeshadow", 30, "eyeshadow3", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_eyeshadow_4", "eyeshadow", 30, "eyeshadow4", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_eyeshadow_5", "eyeshadow", 30, "eyeshadow5", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_eyeshadow_6", "eyeshadow", 30, "eyeshadow6", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_eyeshadow_7", "eyeshadow", 30, "eyeshadow7", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_eyeshadow_8", "eyeshadow", 30, "eyeshadow8", 0, 1);
                    itemsList.add(dataItem);
                    tempItemGroups.add(tempItem);

                    tempItem = toPackageTitleItem("pupil", "Internal_Makeup_Pupil");
                    itemsList = tempItem.getItems();

                    dataItem = getMakeUpDataItem(context,"makeup_pupil_1", "pupil", 30, "pupil1", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_pupil_2", "pupil", 30, "pupil2", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_pupil_3", "pupil",  30,"pupil3", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_pupil_4", "pupil", 30, "pupil4", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_pupil_5", "pupil",  30,"pupil5", 0, 1);
                    itemsList.add(dataItem);

                    dataItem = getMakeUpDataItem(context,"makeup_pupil_6", "pupil",  30,"pupil6", 0, 1);
                    itemsList.add(dataItem);
                    tempItemGroups.add(tempItem);

                // Groups already present, e.g. from setTitleItems, are kept and the built-in load
                // is discarded.
                if (mTitleItems.size() == 0) {
                    //填入素材资源
                    mTitleItems.addAll(tempItemGroups);
                }
                // endFlag is set only after mTitleItems has been filled, so a listener called
                // immediately in the early-return branch finds the groups already present.
                endFlag = true;
                return null;
            }

            @Override
            public void onFail(Throwable t) {
                // A throw in doInBackground, such as a missing string resource, is routed into the
                // same notification path. Queued listeners are still called and the list is
                // dropped, but endFlag stays false and mTitleItems may be empty.
                onSuccess(null);
            }

            @Override
            public void onSuccess(Object result) {
                // Each non-null listener queued during the load is called once. The list is then
                // cleared and set to null, so later registrations go through the endFlag branch
                // instead.
                if(listenerMap != null){
                    for(OnMakeUpDataCompleteListener lis : listenerMap){
                        if(lis != null){
                            lis.onDataComplete();
                        }
                    }
                    listenerMap.clear();
                    listenerMap = null;
                }
            }
        });
    }

    /**
     * Delegates the server request to MakeUpDataManager, passing this class as the requester. The
     * callback receives whatever that manager produces, and this class keeps no state from it.
     */
    public void syncNetData(Context c, MakeUpDataManager.MakeUpListCallback callback) {
        MakeUpDataManager.getInstance().requestMakeUpList(c, MakeUpAssetMgr.class, callback);
    }

    /**
     * Merges server beans into fresh default groups and writes the result into list. The shared
     * mTitleItems is never read or changed here, and a null or empty server list leaves list
     * untouched.
     */
    public void getTitleItems(List<MakeUpNetData.MakeUpNetItemBean> makeUpNetBeanArrayList,ArrayList<MakeUpTitleItem> list){
        ArrayList<MakeUpTitleItem> defaultMakeup = getDefaultMakeupGroup();
        if (makeUpNetBeanArrayList != null && makeUpNetBeanArrayList.size() > 0) {
            // Download records are loaded from the database once per call and then searched
            // linearly for each item's uid.
            List<MakeUpNetDownloadDetail> detailsUid = CleanerDbManager.getInstance().getMakeUpDao().loadAll();
            for (MakeUpNetData.MakeUpNetItemBean item : makeUpNetBeanArrayList) {
                if (item.makeUpDataItems != null) {
                    for(MakeUpDataItem dataItem : item.makeUpDataItems){
                        // Network items take their icon from iconUrlWhite and get the same node
                        // path, type/uid path and progress setup as built-in items.
                        dataItem.isFromNet = true;
                        dataItem.iconRes = dataItem.iconUrlWhite;
                        dataItem.nodePath = ResourceManager.getComposeMakeupPath();
                        dataItem.path = dataItem.type + File.separator + dataItem.uid;
                        dataItem.setProgress(true, BeautyPrefs.getInstance().getInt(dataItem.uid, dataItem.defaultProgress));
                        dataItem.setProgress(false, dataItem.defaultProgress);
                        // If the item's type/uid folder under the compose makeup path is missing
                        // or empty, status is set to 0 whatever the server sent.
                        if(!StyleResourceManager.isNonEmptyDir(ResourceManager.getComposeMakeupPath() + dataItem.type + File.separator + dataItem.uid)){
                            dataItem.status = 0;
                        } else if(detailsUid != null){
                            for(MakeUpNetDownloadDetail d : detailsUid){
                                if(TextUtils.equals(d.uid, dataItem.uid)){
                                    // With a non-empty folder, only a newer server version resets
                                    // status. For example, versioncode 3 against a stored version
                                    // of 2 sets status to 0, while an equal version or no record
                                    // for the uid keeps the status from the bean.
                                    if(dataItem.versioncode > d.version){
                                        dataItem.status = 0;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                // A bean's items go to the first group whose "makeup_tab_" + type is a prefix of
                // the bean's code, checked in the order blush, lip, eyebrow, eyeshadow, pupil. For
                // example, code "makeup_tab_lip" joins the lip group. Beans with an empty code, or
                // one matching no type, are left out of the result.
                if(item.makeUpDataItems != null && item.makeUpDataItems.size() > 0) {
                    for(MakeUpTitleItem makeUpTitleItem : defaultMakeup) {
                        if(!TextUtils.isEmpty(item.code)){
                            if(item.code.startsWith("makeup_tab_" + makeUpTitleItem.type)){
                                makeUpTitleItem.addItems(item.makeUpDataItems);
                                break;
                            }
                        }
                    }
                }
            }
            // The output list is replaced only inside the non-empty branch, so callers keep their
            // previous contents when the server returns nothing.
            list.clear();
            list.addAll(defaultMakeup);
        }
    }

}
