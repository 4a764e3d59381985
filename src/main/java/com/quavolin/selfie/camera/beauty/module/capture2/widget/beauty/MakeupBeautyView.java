/*
 * Drives the capture-screen beauty and makeup panel by turning panel callbacks into calls on the
 * host's AV helper. Two pieces of state work together. composeList is the ordered set of composer
 * node paths handed to setComposerNodes. The static BeautyConfig.shapeParams maps an effect or
 * category key to a (path, intensity) pair, and every apply method records into it. Makeup layers
 * replace list entries whose text contains their category key, while the three base beauty paths
 * are added or removed as a group. Comparing empties the renderer's node list, and endCompare
 * pushes composeList again and replays every stored intensity. Most renderer calls are skipped
 * until setupData supplies a host with a helper.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.widget.beauty;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.BeautyShapeDataItem;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.SafeHandler;
import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.capture.base.CaptureView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.BeautyBottomPanel;
import com.quavolin.selfie.camera.beauty.module.capture2.view.style.AbstractStyleView;
import com.quavolin.selfie.camera.beauty.module.main.util.TrendingBannerManager;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.ralrilor.app.common.av.effects.ResourceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class MakeupBeautyView extends BeautyBottomPanel {

    /**
     * Supplies getAvHelper and the capture activity; it is null until setupData runs, and while it
     * is null the guarded methods do nothing.
     */
    private CaptureView editHost;
    /**
     * Node paths pushed with setComposerNodes. Makeup paths are swapped per category by
     * replaceComposeItem and applyMakeupType; the three base paths are managed by
     * resetComposeDefaults, applyAllBeautyParams and setBeautyEnabled.
     */
    private ArrayList<String> composeList = new ArrayList<>();

    public MakeupBeautyView(@NonNull Context context) {
        this(context, null);
    }

    public MakeupBeautyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MakeupBeautyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getBeautyViewId() {
        return R.layout.capture_editor_beauty_view_v2;
    }

    @Override
    protected boolean isCaptureMode() {
        return true;
    }

    @Override
    protected void applyEffect(String path, String effectType, float intensity) {
        // Records the value before rendering so endCompare and getBeautyValue can find it, then
        // resolves the short token to a resource path. Example: path "reshape", effectType
        // "Internal_Deform_Eye", 0.3 stores ("reshape", 0.3) under "Internal_Deform_Eye" and
        // updates that key on the reshape resource. Nothing is recorded when the host or helper is
        // missing.
        if (editHost != null && editHost.getAvHelper() != null) {
            // 模型调控参数
            BeautyConfig.shapeParams.put(effectType, new Pair(path, intensity));

            String fakeDefaultFullPath = "";
            // Any token other than "beauty_Android" and "reshape" falls through to the
            // beauty_4Items resource.
            if (TextUtils.equals(path, "beauty_Android")) {
                fakeDefaultFullPath = ResourceManager.getBeautyAndroidPath();
            } else if (TextUtils.equals(path, "reshape")) {
                fakeDefaultFullPath = ResourceManager.getReshapePath();
            } else {
                fakeDefaultFullPath = ResourceManager.getBeauty4ItemsPath();
            }

            editHost.getAvHelper().updateComposerNode(fakeDefaultFullPath, effectType, intensity);
        }
    }

    @Override
    protected void applyStyleEffect(String styleName, String categoryKey, String itemKey, String effectType, float intensity) {
        if (editHost != null && editHost.getAvHelper() != null) {
            // The joined path is stored under itemKey rather than effectType, so a makeup category
            // key maps to its full node path. endCompare later turns that category key back into
            // an internal makeup key.
            String compose = styleName + categoryKey;

            BeautyConfig.shapeParams.put(itemKey, new Pair(compose, intensity));

            editHost.getAvHelper().updateComposerNode(compose, effectType, intensity);
        }
    }

    /**
     * Rebuilding through endCompare restores the full node list and every stored intensity.
     */
    public void refreshEffects() {
        endCompare();
    }

    public void setupData(ArrayList<BeautyShapeDataItem> data,
                          CaptureView editHost) {
        // Stores the shape list through the base class and keeps the host; until this runs, the
        // guarded methods do nothing.
        this.setBeautyShapes(data);
        this.editHost = editHost;
    }

    /**
     * 对比：美颜、美型
     *
     * @param show
     */
    @Override
    public void beginCompare(boolean show) {
        // The show flag is ignored. An empty array leaves the renderer with no composer nodes
        // while comparing, and endCompare restores them.
        if(this.editHost != null&& this.editHost.getAvHelper() != null) {
            this.editHost.getAvHelper().setComposerNodes(new String[0]);
        }
    }

    /**
     * 构建渲染列表
     */
    @Override
    public void endCompare() {
        if (this.editHost != null && this.editHost.getAvHelper() != null) {
            // The composer mode is set before the nodes, in the same order used by resetPanel,
            // applyAllBeautyParams and setBeautyEnabled.
            this.editHost.getAvHelper().setComposerMode(1, 0);

            // The list is pushed before the replay, so the updates below land on the current node
            // set.
            String[] arr = composeList.toArray(new String[0]);
            this.editHost.getAvHelper().setComposerNodes(arr);

            Iterator<Map.Entry<String, Pair<String, Float>>> iterator = BeautyConfig.shapeParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Pair<String, Float>> running = iterator.next();
                Pair<String, Float> required = running.getValue();
                String key = running.getKey();
                // For makeup category keys, first holds a full node path, and the key is
                // translated to the renderer's internal makeup key. "hair" is sent with an empty
                // key.
                switch (key) {
                    case "blush":
                        this.editHost.getAvHelper().updateComposerNode(required.first, "Internal_Makeup_Blusher", required.second);
                        break;
                    case "eyeshadow":
                        this.editHost.getAvHelper().updateComposerNode(required.first, "Internal_Makeup_Eye", required.second);
                        break;
                    case "lip":
                        this.editHost.getAvHelper().updateComposerNode(required.first, "Internal_Makeup_Lips", required.second);
                        break;
                    case "facial":
                        this.editHost.getAvHelper().updateComposerNode(required.first, "Internal_Makeup_Facial", required.second);
                        break;
                    case "eyebrow":
                        this.editHost.getAvHelper().updateComposerNode(required.first, "Internal_Makeup_Brow", required.second);
                        break;
                    case "pupil":
                        this.editHost.getAvHelper().updateComposerNode(required.first, "Internal_Makeup_Pupil", required.second);
                        break;
                    case "hair":
                        this.editHost.getAvHelper().updateComposerNode(required.first, "", required.second);
                        break;
                    default:
                        // Other keys are beauty or reshape parameters whose first is a token. Any
                        // token other than the two tested, including a joined style path, resolves
                        // to the beauty_4Items path.
                        String compose = required.first;
                        if (TextUtils.equals(compose, "beauty_Android")) {
                            compose = ResourceManager.getBeautyAndroidPath();
                        } else if (TextUtils.equals(compose, "reshape")) {
                            compose = ResourceManager.getReshapePath();
                        } else {
                            compose = ResourceManager.getBeauty4ItemsPath();
                        }
                        this.editHost.getAvHelper().updateComposerNode(compose, key, required.second);
                        break;
                }
            }
        }
    }

    /**
     * Makes path the entry for a category. Each non-empty entry whose text contains oldFile and
     * differs from path is dropped, and path is appended unless an exact match was seen. The scan
     * stops at the first exact match, so entries after it are not checked. It returns true only
     * when path was already present. Example: ["A/blush1", "B"] with oldFile "blush" and path
     * "A/blush2" ends as ["B", "A/blush2"] and returns false.
     */
    private boolean replaceComposeItem(String oldFile, String path) {
        boolean findSamePath = false;
        for (int i = 0; i < composeList.size(); i++) {
            String item = composeList.get(i);
            if (!TextUtils.isEmpty(item)) {
                if (item.contains(oldFile)) {
                    if (TextUtils.equals(path, item)) {
                        findSamePath = true;
                        break;
                    } else {
                        composeList.remove(item);
                        // Steps back so the element shifted into slot i is examined next.
                        i--;
                    }
                }
            }
        }
        // An empty path only removes entries; nothing is added.
        if (!findSamePath && !TextUtils.isEmpty(path)) {
            composeList.add(path);
        }

        return findSamePath;
    }

    @Override
    protected double getBeautyValue(String effectName) {
        // Returns the stored intensity, or 0 when neither a pair nor its value exists. For a
        // makeup category key this is its layer's intensity.
        Pair<String, Float> required = BeautyConfig.shapeParams.get(effectName);
        float ret = 0f;
        if (required != null && required.second != null) {
            ret = required.second;
        }
        return ret;
    }

    @Override
    protected void initViews() {
        // Super runs first so the inherited views exist before they are hidden.
        super.initViews();

        overlayContainer.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
        setPanelMode(111);
    }

    @Override
    protected AbstractStyleView createStyleView(View root) {
        // The layout must contain style_view, or setPointSeekBar throws on the null result.
        AbstractStyleView view = root.findViewById(R.id.style_view);
        view.setPointSeekBar(seekBar);
        return view;
    }

    @Override
    protected void updateMakeupTip(boolean isTrigger, String text) {
        // Both branches keep the shadow hidden. The false branch restores the toolbar and
        // highlight, resets the tab label and hides topLayout.
        if (isTrigger) {
            toolbarContainer.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
            highlightView.setVisibility(View.GONE);
            overlayContainer.setVisibility(GONE);
            makeupTab.setText(text);
        } else {
            toolbarContainer.setVisibility(VISIBLE);
            shadowView.setVisibility(View.GONE);
            highlightView.setVisibility(View.VISIBLE);
            makeupTab.setText(getContext().getResources().getString(R.string.capture_apply));
            topLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void applyMakeupLayer(String composeNodePath, String composeNodeKey, String categoryKey, String typeSetting, float intensity) {
        // The whole method is skipped once the capture activity is destroyed, so no node list is
        // pushed.
        if (this.editHost != null
                && this.editHost.getAvHelper() != null
                && !MiscUtils.isActivityDestroyed(this.editHost.getCaptureActivity())) {

            String compose = composeNodePath + composeNodeKey;

            // The category is recorded before the list changes. If it already points at this same
            // path, its earlier intensity is kept for now.
            this.putIntensityEntry(categoryKey,compose,intensity);
            // Swaps the category's old path in composeList for the new one.
            this.replaceComposeItem(categoryKey, compose);

            try {
                // A renderer failure here is only printed; the list and map keep their new
                // contents.
                this.editHost.getAvHelper().setComposerNodes(composeList.toArray(new String[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With an empty key, only the list and map change. Otherwise applyStyleEffect
            // overwrites the category's pair with this intensity and sets it on the node.
            if (!TextUtils.isEmpty(composeNodeKey)) {
                this.applyStyleEffect(composeNodePath, composeNodeKey, categoryKey, typeSetting, intensity);
            }
        }
    }

    @Override
    protected void applyMakeupType(String type) {
        // Drops every non-empty entry whose text contains type (for example, "lip" drops each path
        // containing "lip") and pushes the shorter list. shapeParams entries are left in place.
        LogUtils.logDebug("removeItemMakeUP  000 type = " + type);
        for (int i = 0; i < composeList.size(); i++) {
            String path = composeList.get(i);
            if (!TextUtils.isEmpty(path)) {
                if (path.contains(type)) {
                    LogUtils.logDebug("removeItemMakeUP itemPath = " + path);
                    composeList.remove(path);
                    i--;
                }
            }
        }
        try {
            // Any exception from the push is printed and not rethrown.
            editHost.getAvHelper().setComposerNodes(composeList.toArray(new String[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetPanel() {
        if (this.editHost != null && this.editHost.getAvHelper() != null) {
            // The composer mode is reset before the base class resets the panel.
            this.editHost.getAvHelper().setComposerMode(1, 0);
        }
        super.resetPanel();
    }

    public ArrayList<String> getComposeArray() {
        // Returns the list itself, so changes by a caller alter what the next push sends.
        return composeList;
    }

    /**
     * 同步风格数据中的美妆，不刷新渲染列表
     */
    @Override
    protected void applyStyleLayer(String composeNodePath, String composeNodeKey, String categoryKey, String typeSetting, float intensity) {
        // Same bookkeeping as applyMakeupLayer without pushing composeList. The renderer's node
        // list is unchanged until a later push such as endCompare, but applyStyleEffect still
        // updates the node's intensity when the key is non-empty.
        if(editHost != null&& editHost.getAvHelper() != null && !MiscUtils.isActivityDestroyed(editHost.getCaptureActivity()))
        {
            String compose = composeNodePath + composeNodeKey;

            this.putIntensityEntry(categoryKey,compose,intensity);
            this.replaceComposeItem(categoryKey, compose);

            if (!TextUtils.isEmpty(composeNodeKey)) {
                this.applyStyleEffect(composeNodePath, composeNodeKey, categoryKey, typeSetting, intensity);
            }
        }
    }

    @Override
    protected void clearStyleEffect() {
        if (editHost != null && editHost.getAvHelper() != null) {
            // Replays only entries whose path is one of the three base tokens, at their stored
            // intensities. Makeup entries holding full node paths are skipped, and the node list
            // is untouched.
            Iterator<Map.Entry<String, Pair<String, Float>>> iterator = BeautyConfig.shapeParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Pair<String, Float>> running = iterator.next();
                Pair<String, Float> required = running.getValue();
                if (TextUtils.equals(required.first, "beauty_Android")) {
                    this.editHost.getAvHelper().updateComposerNode(ResourceManager.getBeautyAndroidPath(), running.getKey(), required.second);
                } else if (TextUtils.equals(required.first, "reshape")) {
                    this.editHost.getAvHelper().updateComposerNode(ResourceManager.getReshapePath(), running.getKey(), required.second);
                } else if (TextUtils.equals(required.first, "beauty_4Items")) {
                    this.editHost.getAvHelper().updateComposerNode(ResourceManager.getBeauty4ItemsPath(), running.getKey(), required.second);
                }
            }
        }
    }

    @Override
    public void setSeekBarEnabled(boolean enable) {
    }

    public void setTipTextView(TextView text) {
        // Assigns the inherited tipTextView field.
        this.tipTextView = text;
    }

    public void changeIntensityMap(String path, String id, float intensity) {
        String log = "changeIntensityMap id = " + id + " value = " + intensity;
        LogUtils.logDebug(log);
        // Only records the pair. Nothing reaches the renderer until shapeParams is replayed, for
        // example by endCompare.
        BeautyConfig.shapeParams.put(id, new Pair(path, intensity));
    }

    public void resetComposeDefaults() {
        // Leaves exactly the three base paths, in this order, dropping every makeup path; nothing
        // is pushed.
        composeList.clear();
        composeList.add(ResourceManager.getBeautyAndroidPath());
        composeList.add(ResourceManager.getReshapePath());
        composeList.add(ResourceManager.getBeauty4ItemsPath());
    }

    public void applyAllBeautyParams() {
        if(this.editHost != null&& this.editHost.getAvHelper() != null) {
            this.editHost.getAvHelper().setComposerMode(1, 0);

            // Each base path is added only if absent, so repeated calls do not create duplicates.
            if (!composeList.contains(ResourceManager.getBeautyAndroidPath())) {
                composeList.add(ResourceManager.getBeautyAndroidPath());
            }
            if (!composeList.contains(ResourceManager.getReshapePath())) {
                composeList.add(ResourceManager.getReshapePath());
            }
            if (!composeList.contains(ResourceManager.getBeauty4ItemsPath())) {
                composeList.add(ResourceManager.getBeauty4ItemsPath());
            }

            // The list is pushed before the intensities, so each update below targets a node in
            // the current set.
            this.editHost.getAvHelper().setComposerNodes(this.composeList.toArray(new String[0]));

        // Each manager value is divided by 100; for example, strength 40 gives a smooth intensity
        // of 0.4.
        float smooth = TrendingBannerManager.getInstance().strength / 100.0f;
        float whiten = TrendingBannerManager.getInstance().whiten / 100.0f;
        float sharp = TrendingBannerManager.getInstance().sharpen / 100.0f;
        float cheekThinning = TrendingBannerManager.getInstance().cheekThinning / 100.0f;
        float eyeEnlarging = TrendingBannerManager.getInstance().eyeEnlarging / 100.0f;
        float headIntensity = TrendingBannerManager.getInstance().intensityForHead / 100.0f;
        float chinIntensity = TrendingBannerManager.getInstance().intensityChin / 100.0f;
        float noseIntensity = TrendingBannerManager.getInstance().intensityNose / 100.0f;
        float removePouch = TrendingBannerManager.getInstance().removePouch / 100.0f;
        float whitenTeeth = TrendingBannerManager.getInstance().whitenTeeth / 100.0f;
        float smileFolds = TrendingBannerManager.getInstance().smileFolds / 100.0f;
        // Each helper records the pair in shapeParams and updates the matching key on its base
        // resource.
        this.applyBeautyAndroid("smooth", smooth);
        this.applyBeautyAndroid("whiten", whiten);
        this.applyBeautyAndroid("sharp", sharp);
        this.applyReshape("Internal_Deform_Overall", cheekThinning);
        this.applyReshape("Internal_Deform_Eye", eyeEnlarging);
        this.applyReshape("Internal_Deform_Forehead", headIntensity);
        this.applyReshape("Internal_Deform_Chin", chinIntensity);
        this.applyReshape("Internal_Deform_Nose", noseIntensity);
        this.applyBeauty4Items("BEF_BEAUTY_REMOVE_POUCH", removePouch);
        this.applyBeauty4Items("BEF_BEAUTY_WHITEN_TEETH", whitenTeeth);
        this.applyBeauty4Items("BEF_BEAUTY_SMILES_FOLDS", smileFolds);
        // setValuesFromDefaults takes eyeEnlarging before cheekThinning, unlike the apply order
        // above.
        this.setValuesFromDefaults(smooth, whiten, sharp, eyeEnlarging, cheekThinning, headIntensity, chinIntensity, noseIntensity, removePouch, whitenTeeth, smileFolds);
        }
    }

    public void setBeautyEnabled(boolean isStyle, boolean isType) {
        if (this.editHost != null && this.editHost.getAvHelper() != null) {
            this.editHost.getAvHelper().setComposerMode(1, 0);

            // When isStyle is true, the three base paths are ensured in the list; otherwise they
            // are removed so only makeup paths remain. The list is pushed either way.
            if (isStyle) {
                if (!composeList.contains(ResourceManager.getBeautyAndroidPath())) {
                    composeList.add(ResourceManager.getBeautyAndroidPath());
                }
                if (!composeList.contains(ResourceManager.getReshapePath())) {
                    composeList.add(ResourceManager.getReshapePath());
                }
                if (!composeList.contains(ResourceManager.getBeauty4ItemsPath())) {
                    composeList.add(ResourceManager.getBeauty4ItemsPath());
                }
            } else {
                composeList.remove(ResourceManager.getReshapePath());
                composeList.remove(ResourceManager.getBeautyAndroidPath());
                composeList.remove(ResourceManager.getBeauty4ItemsPath());
            }
            this.editHost.getAvHelper().setComposerNodes(this.composeList.toArray(new String[0]));

            // BeautyManager levels are passed as returned, without the division by 100 used in
            // applyAllBeautyParams. The block is skipped while BeautyConfig.strength is null.
            if (isStyle && BeautyConfig.strength != null) {
                float smooth = BeautyManager.getDefaultInstance().getSmoothLevel();
                float whiten = BeautyManager.getDefaultInstance().getWhitenLevel();
                float sharp = BeautyManager.getDefaultInstance().getSharpLevel();
                float cheekThinning = BeautyManager.getDefaultInstance().getOverallDeform();
                float eyeEnlarging = BeautyManager.getDefaultInstance().getEyeDeform();
                float headIntensity = BeautyManager.getDefaultInstance().getForeheadDeform();
                float chinIntensity = BeautyManager.getDefaultInstance().getChinDeform();
                float noseIntensity = BeautyManager.getDefaultInstance().getNoseDeform();
                float removePouch = BeautyManager.getDefaultInstance().getPouchRemoval();
                float whitenTeeth = BeautyManager.getDefaultInstance().getTeethWhiten();
                float smileFolds = BeautyManager.getDefaultInstance().getSmileFolds();

                this.applyBeautyAndroid("smooth", smooth);
                this.applyBeautyAndroid("whiten", whiten);
                this.applyBeautyAndroid("sharp", sharp);
                this.applyReshape("Internal_Deform_Overall", cheekThinning);
                this.applyReshape("Internal_Deform_Eye", eyeEnlarging);
                this.applyReshape("Internal_Deform_Forehead", headIntensity);
                this.applyReshape("Internal_Deform_Chin", chinIntensity);
                this.applyReshape("Internal_Deform_Nose", noseIntensity);
                this.applyBeauty4Items("BEF_BEAUTY_REMOVE_POUCH", removePouch);
                this.applyBeauty4Items("BEF_BEAUTY_WHITEN_TEETH", whitenTeeth);
                this.applyBeauty4Items("BEF_BEAUTY_SMILES_FOLDS", smileFolds);
                this.setValuesFromDefaults(smooth, whiten, sharp, eyeEnlarging, cheekThinning, headIntensity, chinIntensity, noseIntensity, removePouch, whitenTeeth, smileFolds);

                if (isType) {
                    // With isType, resetBeauty runs 300 ms later, and only if the host and its
                    // activity still exist at that moment.
                    new SafeHandler().postIfAlive(getContext(), new Runnable() {
                        @Override
                        public void run() {
                            if (editHost != null && !MiscUtils.isActivityDestroyed(editHost.getCaptureActivity())) {
                                resetBeauty(getContext());
                            }
                        }
                    }, 300);
                }
            }
        }
    }

    private void applyBeautyAndroid(String beautyParam, float level) {
        // These three helpers fix the token that applyEffect resolves to a resource path.
        this.applyEffect("beauty_Android", beautyParam, level);
    }

    private void applyBeauty4Items(String beautyParam, float level) {
        this.applyEffect("beauty_4Items", beautyParam, level);
    }

    private void applyReshape(String beautyParam, float level) {
        this.applyEffect("reshape", beautyParam, level);
    }

    /**
     * key 已对应相同路径时保留原值，否则写入新值
     * @param key
     * @param value
     */
    private synchronized void putIntensityEntry(String key,String value,float intensity) {
        // Walks the whole map. An entry under key whose path differs, or whose new path is empty,
        // is removed through the iterator, which avoids a ConcurrentModificationException. An
        // entry with the same non-empty path is kept with its old intensity. Example: "blush" ->
        // ("P1", 0.5) with value "P2" is replaced by ("P2", intensity); with value "P1", 0.5
        // stays. The lock is this view, not the static map.
        Iterator<Map.Entry<String, Pair<String, Float>>> iterator = BeautyConfig.shapeParams.entrySet().iterator();
        boolean findType = false;
        while (iterator.hasNext())
        {
            Map.Entry<String, Pair<String, Float>> running = iterator.next();
            if(TextUtils.equals(key,running.getKey())) {
                String valueType = running.getValue().first;
                // 存在相同的type
                if(!TextUtils.isEmpty(value) && TextUtils.equals(valueType,value)) {
                    findType = true;
                } else {
                    iterator.remove();
                }
            }
        }

        // 未找到，则新建一个
        if(!findType) {
            // Reached when the key was absent or was just removed, so exactly one pair remains for
            // key.
            BeautyConfig.shapeParams.put(key,new Pair<>(value,intensity));
        }
    }
}
