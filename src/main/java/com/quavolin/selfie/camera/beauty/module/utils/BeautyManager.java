/*
 * Keeps app-wide camera state in one lazily created singleton. That state covers the current
 * beauty slider values, screen metrics, a few tip flags, today's scene recommendation record and a
 * set of sticker codes. It also holds registries of popups, dialogs and animators, keyed so that
 * one owner can dismiss or stop them later. Beauty values live in fields for fast reads:
 * loadBeautyConfig fills them from BeautyPrefs and resetBeautyDefaults writes defaults back, both
 * on an IO thread, while the single setters only change memory. Recommendation and sticker data
 * are stored as JSON strings in AppPrefs and rewritten on each change.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.BarUtils;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.widget.PopupWindow;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.common.bean.scene.RecommendDayUseBean;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.BeautyPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.FileUtils2;
import com.quavolin.selfie.camera.beauty.common.utils.StoreUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrilor.app.common.av.effects.ResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class BeautyManager {

    /**
     * Created by the first getInstance call; later calls return it whatever withEffects value they
     * pass.
     */
    private static BeautyManager instance;

    /**
     * With withEffects false, the stored filter flag, collect-tip flag and sticker codes are not
     * read, which leaves stickerCodes null and both booleans false.
     */
    private BeautyManager(boolean withEffects) {
        if (withEffects) {
            // True once prepareFilters has unpacked the bundled filter on an earlier run, which
            // lets it skip extraction.
            filterInstalled = AppPrefs.getDefault().getBoolean(LOCAL_FILTER_KEY, false);
            collectTipShown = AppPrefs.getDefault().getBoolean("collect_tip_key", true);
            String cachedCode = AppPrefs.getDefault().getString("sticker_code_list", "");
            if (TextUtils.isEmpty(cachedCode)) {
                stickerCodes = new HashSet<>();
            } else {
                // The codes are stored as a JSON array written by addStickerCode; an empty
                // preference string starts an empty set.
                stickerCodes = new Gson().fromJson(cachedCode, (new TypeToken<HashSet<String>>() {
                }).getType());
            }
        }
        // -1 marks the height as not yet known, so getNavBarHeight queries it lazily.
        navBarHeight = -1;
        popupWindows = new HashMap<>();
        dialogs = new HashMap<>();
        valueAnimators = new HashMap<>();
        animatorSetsByKey = new HashMap<>();
    }

    public static BeautyManager getDefaultInstance() {
        return BeautyManager.getInstance(true);
    }

    public static BeautyManager getInstance(boolean withEffects) {
        if (instance == null) {
            synchronized (BeautyManager.class) {
                if (instance == null) {
                    instance = new BeautyManager(withEffects);
                }
            }
        }
        return instance;
    }

    /**
     * Built once at class load from the resource folder name, so each resource folder gets its own
     * installed flag.
     */
    public static final String LOCAL_FILTER_KEY = "localFilter" + ResourceManager.getResourceFolderName();

    /**
     * Full display size in pixels, filled by updateScreenSize; zero until it runs.
     */
    private int screenWidth;

    private int screenHeight;

    private int navBarHeight;

    private boolean cameraInfoLoaded;

    private boolean filterInstalled;

    private float smoothLevel = BeautyConfig.SmoothDefault.value;

    private float whitenLevel = BeautyConfig.WhitenDefault.value;

    private float sharpLevel = BeautyConfig.SharpDefault.value;

    private float overallDeform = BeautyConfig.DeformOverallDefault.value;

    private float eyeDeform = BeautyConfig.DeformEyeDefault.value;

    private float foreheadDeform = BeautyConfig.DeformForeheadDefault.value;

    private float chinDeform = BeautyConfig.DeformChinDefault.value;

    private float noseDeform = BeautyConfig.DeformNoseDefault.value;

    private float pouchRemoval = BeautyConfig.RemovePouchDefault.value;

    private float teethWhiten = BeautyConfig.WhitenTeethDefault.value;

    private float smileFolds = BeautyConfig.SmileFoldsDefault.value;

    private boolean xFlag;

    private boolean videoOneTapTip;

    private boolean cameraPreviewTip;

    private boolean collectTipShown;

    private boolean captureActivityEnabled;

    /**
     * Registries keyed by owner class hold at most one popup, dialog or value animator per class,
     * and one animator set per string key. putAnimator and putAnimatorSet stop the previous entry
     * before replacing it; putPopup and putDialog overwrite it without dismissing the old one.
     */
    private final HashMap<Class<?>, PopupWindow> popupWindows;

    private final HashMap<Class<?>, Dialog> dialogs;

    private final HashMap<Class<?>, ValueAnimator> valueAnimators;

    private final HashMap<String, AnimatorSet> animatorSetsByKey;

    /**
     * Today's record of recommended uids, restored by prepareFilters and saved by
     * recordRecommendUid as JSON under scene_recommend_bean.
     */
    private RecommendDayUseBean recommendBean;

    /**
     * Uids still eligible for recommendation; null until setCandidateUids runs.
     */
    private List<String> candidateUids;

    /**
     * Only created when the instance was built with withEffects true; addStickerCode and
     * hasStickerCode rely on it.
     */
    private HashSet<String> stickerCodes;

    public boolean isCameraPreviewTip() {
        return this.cameraPreviewTip;
    }

    public boolean isCollectTipShown() {
        return this.collectTipShown;
    }

    public boolean isVideoOneTapTip() {
        return this.videoOneTapTip;
    }

    /**
     * Joins year, month and day from Calendar, where the month is zero-based; the string is only
     * compared with others built here, so it just has to stay the same within one day.
     */
    private String getTodayDate() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DAY_OF_MONTH);
    }

    public float getForeheadDeform() {
        return this.foreheadDeform;
    }

    /**
     * Fields are reset at once on the calling thread, and the same defaults are written to
     * BeautyPrefs on an IO thread under the keys that loadBeautyConfig reads, so the reset
     * survives a restart.
     */
    public void resetBeautyDefaults() {
        this.smoothLevel = BeautyConfig.SmoothDefault.value;
        this.whitenLevel = BeautyConfig.WhitenDefault.value;
        this.sharpLevel = BeautyConfig.SharpDefault.value;
        this.overallDeform = BeautyConfig.DeformOverallDefault.value;
        this.eyeDeform = BeautyConfig.DeformEyeDefault.value;
        this.foreheadDeform = BeautyConfig.DeformForeheadDefault.value;
        this.chinDeform = BeautyConfig.DeformChinDefault.value;
        this.noseDeform = BeautyConfig.DeformNoseDefault.value;
        this.pouchRemoval = BeautyConfig.RemovePouchDefault.value;
        this.teethWhiten = BeautyConfig.WhitenTeethDefault.value;
        this.smileFolds = BeautyConfig.SmileFoldsDefault.value;

        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                BeautyPrefs.getInstance().putFloat("smooth", BeautyConfig.SmoothDefault.value);
                BeautyPrefs.getInstance().putFloat("whiten", BeautyConfig.WhitenDefault.value);
                BeautyPrefs.getInstance().putFloat("sharp", BeautyConfig.SharpDefault.value);
                BeautyPrefs.getInstance().putFloat("Internal_Deform_Overall", BeautyConfig.DeformOverallDefault.value);
                BeautyPrefs.getInstance().putFloat("Internal_Deform_Eye", BeautyConfig.DeformEyeDefault.value);
                BeautyPrefs.getInstance().putFloat("Internal_Deform_Forehead", BeautyConfig.DeformForeheadDefault.value);
                BeautyPrefs.getInstance().putFloat("Internal_Deform_Chin", BeautyConfig.DeformChinDefault.value);
                BeautyPrefs.getInstance().putFloat("Internal_Deform_Nose", BeautyConfig.DeformNoseDefault.value);
                BeautyPrefs.getInstance().putFloat("BEF_BEAUTY_REMOVE_POUCH", BeautyConfig.RemovePouchDefault.value);
                BeautyPrefs.getInstance().putFloat("BEF_BEAUTY_WHITEN_TEETH", BeautyConfig.WhitenTeethDefault.value);
                BeautyPrefs.getInstance().putFloat("BEF_BEAUTY_SMILES_FOLDS", BeautyConfig.SmileFoldsDefault.value);
                return null;
            }

            @Override
            public void onSuccess(Object result) {

            }
        });
    }

    /**
     * Routes a key to its setter; the keys are the same strings used as BeautyPrefs keys. Only the
     * in-memory value changes and nothing is saved here.
     */
    public void setBeautyLevel(String key, float value) {
        // A null key would make the string switch throw, so empty and null keys are dropped;
        // unknown keys fall through with no effect.
        if (TextUtils.isEmpty(key)) return;

        switch (key) {
            case "smooth":
                setSmoothLevel(value);
                break;
            case "whiten":
                setWhitenLevel(value);
                break;
            case "sharp":
                setSharpLevel(value);
                break;
            case "Internal_Deform_Overall":
                setOverallDeform(value);
                break;
            case "Internal_Deform_Eye":
                setEyeDeform(value);
                break;
            case "Internal_Deform_Forehead":
                setForeheadDeform(value);
                break;
            case "Internal_Deform_Chin":
                setChinDeform(value);
                break;
            case "Internal_Deform_Nose":
                setNoseDeform(value);
                break;
            case "BEF_BEAUTY_REMOVE_POUCH":
                setPouchRemoval(value);
                break;
            case "BEF_BEAUTY_WHITEN_TEETH":
                setTeethWhiten(value);
                break;
            case "BEF_BEAUTY_SMILES_FOLDS":
                setSmileFolds(value);
                break;
        }
    }

    /**
     * The entry is removed even when the set has already finished; cancel is only called on a set
     * that is paused or running.
     */
    public void cancelAnimatorSet(String key) {
        AnimatorSet animatorSet = this.animatorSetsByKey.remove(key);
        if (animatorSet != null && (animatorSet.isPaused() || animatorSet.isRunning())) {
            animatorSet.cancel();
        }
    }

    public float getNoseDeform() {
        return this.noseDeform;
    }

    /**
     * Removes the dialog stored for the class and dismisses it only if it is still showing.
     */
    public void dismissDialog(Class<?> cls) {
        Dialog dialog = this.dialogs.remove(cls);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns 0 until setCameraInfoLoaded(true). After that the first call caches
     * BarUtils.getStatusBarHeight() and later calls return the cache, unless setNavBarHeight
     * replaces it.
     */
    public int getNavBarHeight() {
        if (!isCameraInfoLoaded()) return 0;

        if (navBarHeight == -1) {
            navBarHeight = BarUtils.getStatusBarHeight();
        }
        return navBarHeight;
    }

    public void dismissPopup(Class<?> cls) {
        PopupWindow popupWindow = this.popupWindows.remove(cls);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public int getScreenHeight() {
        return this.screenHeight;
    }

    /**
     * end, unlike cancel, moves the animator to its final values before it stops; the map entry is
     * removed either way.
     */
    public void endAnimator(Class<?> cls) {
        ValueAnimator animator = this.valueAnimators.remove(cls);
        if (animator != null && (animator.isPaused() || animator.isRunning())) {
            animator.end();
        }
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    public float getPouchRemoval() {
        return this.pouchRemoval;
    }

    public boolean isCameraInfoLoaded() {
        return cameraInfoLoaded;
    }

    public List<String> getCandidateUids() {
        return candidateUids;
    }

    /**
     * Sorts the screen by height divided by width: 0 below 1.9722222, 1 from there up to 2.1296296
     * inclusive, 2 above. 1080x1920 gives about 1.78 and type 0, 1080x2160 gives 2.0 and type 1,
     * and 1080x2340 gives about 2.17 and type 2. Before updateScreenSize runs both sizes are 0, so
     * the ratio is NaN, both tests fail and 2 is returned.
     */
    public int getScreenRatioType() {
        float ratio = 1f * screenHeight / screenWidth;
        if (ratio < 1.9722222f) {
            return 0;
        } else if (ratio >= 1.9722222f && ratio <= 2.1296296f) {
            //18.5: 9
            return 1;
        } else {
            return 2;
        }
    }

    public float getSharpLevel() {
        return this.sharpLevel;
    }

    public float getSmileFolds() {
        return this.smileFolds;
    }

    public float getSmoothLevel() {
        return this.smoothLevel;
    }

    /**
     * Width over height, the inverse of the ratio above; 1080x2340 gives about 0.46.
     */
    public float getScreenAspectRatio() {
        return 1f * this.screenWidth / this.screenHeight;
    }

    public float getWhitenLevel() {
        return this.whitenLevel;
    }

    public float getTeethWhiten() {
        return this.teethWhiten;
    }

    /**
     * getRealSize reports the whole display including system bars. A null activity leaves the
     * previous sizes in place.
     */
    public void updateScreenSize(Activity activity) {
        if (activity == null) {
            return;
        }

        Point screenSize = new Point();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getRealSize(screenSize);
        this.screenWidth = screenSize.x;
        this.screenHeight = screenSize.y;
    }

    public boolean isXFlag() {
        return this.xFlag;
    }

    /**
     * Each addition rewrites the whole set as JSON under sticker_code_list, which the constructor
     * reads on the next launch; adding a code already present still rewrites it.
     */
    public void addStickerCode(String code) {
        stickerCodes.add(code);
        AppPrefs.getDefault().putString("sticker_code_list", new Gson().toJson(stickerCodes));
    }

    /**
     * Cancels and removes any set already stored under the key before storing the new one, so one
     * key never has two live sets.
     */
    public void putAnimatorSet(String key, AnimatorSet animatorSet) {
        cancelAnimatorSet(key);
        this.animatorSetsByKey.put(key, animatorSet);
    }

    public void putDialog(Class<?> cls, Dialog dialog) {
        this.dialogs.put(cls, dialog);
    }

    /**
     * A popup already stored for the class is replaced without being dismissed; call dismissPopup
     * first if it may still be showing.
     */
    public void putPopup(Class<?> cls, PopupWindow popupWindow) {
        this.popupWindows.put(cls, popupWindow);
    }

    /**
     * Ends any animator already stored for the class so that the replaced one does not keep
     * running.
     */
    public void putAnimator(Class<?> cls, ValueAnimator valueAnimator) {
        endAnimator(cls);
        this.valueAnimators.put(cls, valueAnimator);
    }

    /**
     * Drops the reference only; the dialog itself is left as it is.
     */
    public void removeDialog(Class<?> cls) {
        this.dialogs.remove(cls);
    }

    /**
     * Looks the animator up without removing it, so pause and resume can be repeated; only a
     * paused animator is resumed.
     */
    public void resumeAnimator(Class<?> cls) {
        ValueAnimator animator = this.valueAnimators.get(cls);
        if (animator != null && animator.isPaused()) {
            animator.resume();
        }
    }

    public void setNoOpFlag(boolean refresh) {
    }

    public void setNoOpOption(boolean refresh) {
    }

    public void setXFlag(boolean xFlag) {
        this.xFlag = xFlag;
    }

    public void setOverallDeform(float overallDeform) {
        this.overallDeform = overallDeform;
    }

    public void setChinDeform(float chinDeform) {
        this.chinDeform = chinDeform;
    }

    public void setCameraPreviewTip(boolean cameraPreviewTip) {
        this.cameraPreviewTip = cameraPreviewTip;
    }

    public float getOverallDeform() {
        return this.overallDeform;
    }

    public void setWhitenLevel(float whitenLevel) {
        this.whitenLevel = whitenLevel;
    }

    public float getChinDeform() {
        return this.chinDeform;
    }

    public void setTeethWhiten(float teethWhiten) {
        this.teethWhiten = teethWhiten;
    }

    /**
     * Reads every beauty value and two tip flags on an IO thread, falling back to the BeautyConfig
     * defaults for missing keys. The fields are assigned from the background thread, so getters
     * called before the task finishes still return earlier values.
     */
    public void loadBeautyConfig() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                smoothLevel = BeautyPrefs.getInstance().getFloat("smooth", BeautyConfig.SmoothDefault.value);
                whitenLevel = BeautyPrefs.getInstance().getFloat("whiten", BeautyConfig.WhitenDefault.value);
                sharpLevel = BeautyPrefs.getInstance().getFloat("sharp", BeautyConfig.SharpDefault.value);
                overallDeform = BeautyPrefs.getInstance().getFloat("Internal_Deform_Overall", BeautyConfig.DeformOverallDefault.value);
                eyeDeform = BeautyPrefs.getInstance().getFloat("Internal_Deform_Eye", BeautyConfig.DeformEyeDefault.value);
                foreheadDeform = BeautyPrefs.getInstance().getFloat("Internal_Deform_Forehead", BeautyConfig.DeformForeheadDefault.value);
                chinDeform = BeautyPrefs.getInstance().getFloat("Internal_Deform_Chin", BeautyConfig.DeformChinDefault.value);
                noseDeform = BeautyPrefs.getInstance().getFloat("Internal_Deform_Nose", BeautyConfig.DeformNoseDefault.value);
                pouchRemoval = BeautyPrefs.getInstance().getFloat("BEF_BEAUTY_REMOVE_POUCH", BeautyConfig.RemovePouchDefault.value);
                teethWhiten = BeautyPrefs.getInstance().getFloat("BEF_BEAUTY_WHITEN_TEETH", BeautyConfig.WhitenTeethDefault.value);
                smileFolds = BeautyPrefs.getInstance().getFloat("BEF_BEAUTY_SMILES_FOLDS", BeautyConfig.SmileFoldsDefault.value);
                videoOneTapTip = AppPrefs.getDefault().getBoolean("videoOnetapTip", true);
                cameraPreviewTip = AppPrefs.getDefault().getBoolean("cameraPreviewTip", true);

                // A missing timestamp reads as 0; StoreUtils.isPastDay decides from it whether
                // captureActivityEnabled is set.
                long timestamp = AppPrefs.getDefault().getLong("capture_activity_key", 0L);
                captureActivityEnabled = StoreUtils.isPastDay(timestamp);
                return null;
            }

            @Override
            public void onSuccess(Object result) {
            }
        });
    }

    public float getEyeDeform() {
        return this.eyeDeform;
    }

    public void setCameraInfoLoaded(boolean cameraInfoLoaded) {
        this.cameraInfoLoaded = cameraInfoLoaded;
    }

    /**
     * Rebuilds the list from the given uids, leaving out any already in today's recommendation
     * record: for uids a, b, c with b recorded, the list becomes a, c. Null uids give an empty
     * list, never null. With no record, no date on it, or no recorded uids, all uids are kept in
     * order.
     */
    public void setCandidateUids(String[] uids) {
        List<String> candidateUids = new ArrayList<>();
        if (uids != null) {
            if (this.recommendBean == null || TextUtils.isEmpty(this.recommendBean.time)) {
                candidateUids.addAll(Arrays.asList(uids));
            } else {
                if (this.recommendBean.recommendUid != null && this.recommendBean.recommendUid.size() > 0) {
                    for (String uid : uids) {
                        if (!this.recommendBean.recommendUid.contains(uid)) {
                            candidateUids.add(uid);
                        }
                    }
                } else {
                    candidateUids.addAll(Arrays.asList(uids));
                }
            }
        }
        this.candidateUids = candidateUids;
    }

    public void setCollectTipShown(boolean collectTipShown) {
        this.collectTipShown = collectTipShown;
    }

    /**
     * Null or empty codes are reported as absent without looking at the set.
     */
    public boolean hasStickerCode(String code) {
        return !TextUtils.isEmpty(code) && stickerCodes.contains(code);
    }

    public void setSmoothLevel(float smoothLevel) {
        this.smoothLevel = smoothLevel;
    }

    public void setSharpLevel(float sharpLevel) {
        this.sharpLevel = sharpLevel;
    }

    public void setSmileFolds(float smileFolds) {
        this.smileFolds = smileFolds;
    }

    /**
     * With filter true it also removes the uid from candidateUids, which setCandidateUids must
     * have set first. A missing or undated record is started with today's date. The uid is
     * appended even if already present, and the whole record is saved as JSON after each call.
     */
    public void recordRecommendUid(String recommendUid, boolean filter) {
        if (TextUtils.isEmpty(recommendUid)) {
            return;
        }

        if (filter) {
            this.candidateUids.remove(recommendUid);
        }

        if (this.recommendBean == null || TextUtils.isEmpty(this.recommendBean.time)) {
            this.recommendBean = new RecommendDayUseBean();
            this.recommendBean.time = getTodayDate();
        }
        if (this.recommendBean.recommendUid == null) {
            this.recommendBean.recommendUid = new ArrayList<>();
        }
        this.recommendBean.recommendUid.add(recommendUid);
        AppPrefs.getDefault().putString("scene_recommend_bean", new Gson().toJson(this.recommendBean));
    }

    public void setPouchRemoval(float pouchRemoval) {
        this.pouchRemoval = pouchRemoval;
    }

    public void setVideoOneTapTip(boolean videoOneTapTip) {
        this.videoOneTapTip = videoOneTapTip;
    }

    public void setEyeDeform(float eyeDeform) {
        this.eyeDeform = eyeDeform;
    }

    public void setForeheadDeform(float foreheadDeform) {
        this.foreheadDeform = foreheadDeform;
    }

    /**
     * Removing through the iterator clears the map during the loop without a
     * ConcurrentModificationException; finished sets are dropped without a cancel call.
     */
    public void cancelAllAnimatorSets() {
        Iterator<String> it = this.animatorSetsByKey.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            AnimatorSet animatorSet = this.animatorSetsByKey.get(key);
            if (animatorSet != null && (animatorSet.isPaused() || animatorSet.isRunning())) {
                animatorSet.cancel();
            }
            it.remove();
        }
    }

    public void setNoseDeform(float noseDeform) {
        this.noseDeform = noseDeform;
    }

    /**
     * Overrides the cached value; passing -1 makes the next getNavBarHeight query it again once
     * camera info is loaded.
     */
    public void setNavBarHeight(int navBarHeight) {
        this.navBarHeight = navBarHeight;
    }

    /**
     * Only a running animator is paused, and it stays in the map for resumeAnimator.
     */
    public void pauseAnimator(Class<?> cls) {
        ValueAnimator animator = this.valueAnimators.get(cls);
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
    }

    // Restores today's recommendation state, cleans old resource folders and extracts the bundled filter once
    public void prepareFilters() {
        // This task and the extraction task below are submitted separately, so they may run in
        // either order.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                // A stored record from another day is replaced with an empty one for today and the
                // stored string is cleared. A record from today is restored so that its uids stay
                // excluded. A record without a date is ignored, leaving recommendBean as it was.
                String recommendJson = AppPrefs.getDefault().getString("scene_recommend_bean");
                if (!TextUtils.isEmpty(recommendJson)) {
                    RecommendDayUseBean bean = new Gson().fromJson(recommendJson, RecommendDayUseBean.class);
                    if (bean != null && !TextUtils.isEmpty(bean.time)) {
                        String today = getTodayDate();
                        if (!TextUtils.equals(bean.time, today)) {
                            recommendBean = new RecommendDayUseBean();
                            recommendBean.time = today;
                            AppPrefs.getDefault().putString("scene_recommend_bean", "");
                        } else {
                            recommendBean = bean;
                        }
                    }
                }

                // When files/Bloom holds more than one entry, every entry except the current
                // resource folder is passed to MiscUtils.deleteFilesCount; a single entry is left
                // alone.
                File filterFoder = NoxApplication.getInstance().getFilesDir();
                File saveFile = new File(filterFoder, "Bloom");
                if (saveFile.exists()) {
                    File[] files = saveFile.listFiles();
                    if (files != null && files.length > 1) {
                        for (File delete : files) {
                            if (!TextUtils.equals(delete.getName(), ResourceManager.getResourceFolderName())) {
                                MiscUtils.deleteFilesCount(delete, 160);
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Object result) {

            }
        });
        // The cleanup above runs on every call; extraction is skipped once the flag from an
        // earlier successful run is set.
        if (this.filterInstalled) {
            return;
        }
        final String filterName = "ins8";

        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<File>() {
            @Override
            public File doInBackground() throws Throwable {
                // An existing target directory is returned as is, and onSuccess then records the
                // filter as installed.
                File filterLocal = new File(ResourceManager.getFilterPath() + filterName);
                if (filterLocal.exists() && filterLocal.isDirectory()) {
                    return filterLocal;
                } else {
                    File filterSrc = new File(ResourceManager.getFilterPath());
                    if (!filterSrc.exists()) {
                        filterSrc.mkdirs();
                    }

                    // Copies the bundled zip out of the app's assets into a real file in 4 KB
                    // chunks, since FileUtils2.unzip takes a file path.
                    InputStream is = NoxApplication.getInstance().getAssets().open("filter/ins8.zip");
                    File zipFileTemp = new File(filterSrc, "filter_temp.zip");
                    OutputStream os = new FileOutputStream(zipFileTemp);
                    byte[] buffer = new byte[4 * 1024];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                    os.flush();

                    is.close();
                    os.close();

                    // Unpacking into a temporary folder and renaming it afterwards means the
                    // target path only appears once extraction has finished.
                    File filterTemp = new File(filterSrc, "filter_temp");
                    if (!filterTemp.exists()) {
                        filterTemp.mkdirs();
                    }

                    FileUtils2.unzip(zipFileTemp.getAbsolutePath(), filterTemp.getAbsolutePath() + File.separator);
                    // When the rename fails, the temporary files and the target are deleted and
                    // the missing target is returned. onSuccess then finds no directory, the flag
                    // stays false, and the next call tries again.
                    boolean rename = filterTemp.renameTo(filterLocal);
                    if (rename) {
                        FileUtils.delete(zipFileTemp);
                        return filterLocal;
                    } else {
                        FileUtils.delete(zipFileTemp);
                        FileUtils.delete(filterTemp);
                        FileUtils.delete(filterLocal);
                        return filterLocal;
                    }
                }
            }

            @Override
            public void onSuccess(File result) {
                // The flag is set and saved only when the directory really exists, so the
                // constructor's read lets later launches skip extraction.
                if (result.exists() && result.isDirectory()) {
                    BeautyManager.this.filterInstalled = true;
                    AppPrefs.getDefault().putBoolean(LOCAL_FILTER_KEY, filterInstalled);
                }
            }

            // Any exception during copying or unpacking removes the temporary zip, the temporary
            // folder and the target, so the next attempt starts from scratch.
            @Override
            public void onFail(Throwable t) {
                File filterLocal = new File(ResourceManager.getFilterPath() + filterName);
                File filterSrc = new File(ResourceManager.getFilterPath());
                File zipFileTemp = new File(filterSrc, "filter_temp.zip");
                File filterTemp = new File(filterSrc, "filter_temp");
                FileUtils.delete(zipFileTemp);
                FileUtils.delete(filterTemp);
                FileUtils.delete(filterLocal);
            }
        });
    }

}
