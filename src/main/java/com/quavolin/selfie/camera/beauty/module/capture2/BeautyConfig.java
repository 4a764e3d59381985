/*
 * Holds the camera's global beauty and capture settings as static state shared by the whole
 * module. init() must run first: it loads the saved capture toggles from AppPrefs, builds the
 * strength object from the per-effect default holders, and fills shapeParams from that object.
 * After that, each setter changes a static flag and its stored preference together. The slider
 * builder in BeautyShapeFactory reads the same default holders together with the progress
 * converters toProgress and toProgressRounded.
 */
package com.quavolin.selfie.camera.beauty.module.capture2;

import androidx.annotation.FloatRange;
import androidx.core.util.Pair;

import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;

import java.util.Collections;
import java.util.HashMap;

public class BeautyConfig {

    /**
     * Maps each effect id to a pair of that same id and its strength. It is filled by init(), so
     * it is empty until init() has run.
     */
    public static HashMap<String, Pair<String, Float>> shapeParams = new HashMap<>();

    /**
     * Set to true only as the last step of init(), after every other static has been loaded.
     */
    public static boolean loaded = false;
    public static boolean autoSave = false;
    public static boolean videoHd = false;

    /**
     * Starts as true, which matches the default that init() uses when it reads
     * key_bloom_watermark.
     */
    public static boolean watermark = true;

    public static boolean muteSound = false;

    /**
     * When set, the capture bar takes taps without the 1000 ms spacing.
     */
    public static boolean skipTapInterval = false;

    /**
     * Returns false until saveCameraSettings has stored a grid flag.
     */
    public static boolean showPhotoGrid() {
        return AppPrefs.getInstance().getBoolean("key_show_photo_grid", false);
    }

    /**
     * Returns 2 when nothing is stored, and also when the stored value is 0, so callers never see
     * 0. For example, a stored 1 returns 1 and a stored 0 returns 2. BeautyShapeFactory treats 2
     * as the case where every slider starts at progress 0.
     */
    public static int getCameraRadio() {
        int ratio = AppPrefs.getInstance().getInt("key_camera_radio", 2);
        return ratio == 0 ? 2 : ratio;
    }

    /**
     * These holder classes keep mutable public defaults. defaultStrength and BeautyShapeFactory
     * read them at call time, so a change made before those calls shows up in their results.
     * resetDefaults writes the face values back.
     */
    public static class SmoothDefault{
        public static float value = 0.5f;
    }

    public static class WhitenDefault{
        public static float value = 0.4f;
    }

    public static class SharpDefault{
        public static float value = 0.5f;
    }

    public static class DeformOverallDefault{
        public static float value = 0.3f;
    }

    public static class DeformEyeDefault{
        public static float value = 0.2f;
    }

    public static class DeformForeheadDefault{
        public static float value = 0.5f;
    }

    public static class DeformChinDefault{
        public static float value = 0.0f;
    }

    public static class DeformNoseDefault{
        public static float value = 0.25f;
    }

    public static class RemovePouchDefault{
        public static float value = 0.5f;
    }

    public static class WhitenTeethDefault{
        public static float value = 0.5f;
    }

    public static class SmileFoldsDefault{
        public static float value = 0.3f;
    }

    public static class LongLegDefault{
        public static float value = 0.0f;
    }

    public static class BodyThinDefault{
        public static float value = 0.0f;
    }

    public static class EnlargeBreastDefault{
        public static float value = 0.0f;
    }

    /**
     * Each field holds one effect's strength in the 0 to 1 range declared by its annotation.
     * defaultStrength fills all fourteen fields from the matching holders.
     */
    public static class BeautyStrength{
        @FloatRange(from = 0.0f, to = 1.0f)
        public float smooth; // 磨皮
        @FloatRange(from = 0.0f, to = 1.0f)
        public float whiten; // 美白
        @FloatRange(from = 0.0f, to = 1.0f)
        public float sharp; // 锐化
        @FloatRange(from = 0.0f, to = 1.0f)
        public float deformOverall; // 全局
        @FloatRange(from = 0.0f, to = 1.0f)
        public float deformEye; // 大眼
        @FloatRange(from = 0.0f, to = 1.0f)
        public float deformForehead; // 发际线
        @FloatRange(from = 0.0f, to = 1.0f)
        public float deformChin; // 下巴
        @FloatRange(from = 0.0f, to = 1.0f)
        public float deformNose; // 鼻子
        @FloatRange(from = 0.0f, to = 1.0f)
        public float removePouch; // 去眼袋
        @FloatRange(from = 0.0f, to = 1.0f)
        public float smileFolds; // 去法令纹
        @FloatRange(from = 0.0f, to = 1.0f)
        public float whitenTeeth; // 牙齿美白
        @FloatRange(from = 0.0f, to = 1.0f)
        public float longLeg; // 长腿
        @FloatRange(from = 0.0f, to = 1.0f)
        public float bodyThin; // 瘦身
        @FloatRange(from = 0.0f, to = 1.0f)
        public float enlargeBreast; // 丰胸
    }

    /**
     * Stays null until init() assigns it from defaultStrength().
     */
    public static BeautyStrength strength;

    public static class BeautyTagState{

    }

    /**
     * Builds a new object on every call by copying the holder values as they are now. Later
     * changes to the holders do not reach an object that was already returned.
     */
    public static BeautyStrength defaultStrength() {
        BeautyStrength ret = new BeautyStrength();
        ret.smooth = SmoothDefault.value;
        ret.whiten = WhitenDefault.value;
        ret.sharp = SharpDefault.value;
        ret.deformOverall = DeformOverallDefault.value;
        ret.deformEye = DeformEyeDefault.value;
        ret.deformForehead = DeformForeheadDefault.value;
        ret.deformChin = DeformChinDefault.value;
        ret.deformNose = DeformNoseDefault.value;
        ret.removePouch = RemovePouchDefault.value;
        ret.whitenTeeth = WhitenTeethDefault.value;
        ret.smileFolds = SmileFoldsDefault.value;
        ret.longLeg = LongLegDefault.value;
        ret.bodyThin = BodyThinDefault.value;
        ret.enlargeBreast = EnlargeBreastDefault.value;
        return ret;
    }

    // Reads the stored makeup tags; the values read are not kept.
    public static BeautyTagState resetBeautyTags() {
        BeautyTagState state = new BeautyTagState();
        AppPrefs.getInstance().getString("tag_blush", "");
        AppPrefs.getInstance().getFloat("tag_intensity_blush", 0f);
        AppPrefs.getInstance().getString("tag_lip", "");
        AppPrefs.getInstance().getFloat("tag_intensity_lip", 0f);
        AppPrefs.getInstance().getString("tag_facial", "");
        AppPrefs.getInstance().getFloat("tag_intensity_facial", 0f);
        AppPrefs.getInstance().getString("tag_eyebrow", "");
        AppPrefs.getInstance().getFloat("tag_intensity_eyebrow", 0f);
        AppPrefs.getInstance().getString("tag_eyeshadow", "");
        AppPrefs.getInstance().getFloat("tag_intensity_eyeshadow", 0f);
        AppPrefs.getInstance().getString("tag_pupil", "");
        AppPrefs.getInstance().getFloat("tag_intensity_pupil", 0f);
        AppPrefs.getInstance().getString("tag_hair", "");
        return state;
    }

    /**
     * Reads the delay stored under key_delay_capture, the same key that saveCameraSettings writes.
     */
    public static int getDelayCapture() {
        return AppPrefs.getInstance().getInt("key_delay_capture");
    }

    /**
     * Scales the amount above min to 0..100 and truncates the result. For example, value 0.4 with
     * min 0 gives 40. A value below min clamps to 0.
     */
    public static int toProgress(float value, float min) {
        return ((int) (Math.max(value - min, 0) * 100));
    }

    /**
     * Rounds the fraction to the nearest tenth before scaling, so the result is a multiple of 10.
     * For example, (0.47, 0, 1) gives 4.7, which rounds to 5, becomes 0.5 and yields 50.
     */
    public static int toProgressRounded(float value, float min, float range) {
        return (int) ((Math.round((value - min) / range * 10) / 10.0f) * 100.0f);
    }

    /**
     * The order of steps matters. strength must be built before the puts below read it, and loaded
     * is set only at the very end.
     */
    public static void init() {
        Collections.synchronizedMap(shapeParams);


        // These reads use the same keys and defaults that the matching setters write.
        autoSave = AppPrefs.getInstance().getBoolean("key_auto_save", false);
        watermark = AppPrefs.getInstance().getBoolean("key_bloom_watermark", true);
        muteSound = AppPrefs.getInstance().getBoolean("key_silent_film", false);
        videoHd = AppPrefs.getInstance().getBoolean("key_video_hd", false);
        strength = defaultStrength();

        resetBeautyTags();


        // Each key equals the first element of its pair. All fourteen values come from the
        // strength object built just above, so they reflect the holder defaults as they stood when
        // init() ran.
        shapeParams.put("smooth", new Pair<>("smooth", strength.smooth));
        shapeParams.put("whiten", new Pair<>("whiten", strength.whiten));
        shapeParams.put("sharp", new Pair<>("sharp", strength.sharp));
        shapeParams.put("Internal_Deform_Overall", new Pair<>("Internal_Deform_Overall", strength.deformOverall));
        shapeParams.put("Internal_Deform_Eye", new Pair<>("Internal_Deform_Eye", strength.deformEye));
        shapeParams.put("Internal_Deform_Forehead", new Pair<>("Internal_Deform_Forehead", strength.deformForehead));
        shapeParams.put("Internal_Deform_Chin", new Pair<>("Internal_Deform_Chin", strength.deformChin));
        shapeParams.put("Internal_Deform_Nose", new Pair<>("Internal_Deform_Nose", strength.deformNose));
        shapeParams.put("BEF_BEAUTY_REMOVE_POUCH", new Pair<>("BEF_BEAUTY_REMOVE_POUCH", strength.removePouch));
        shapeParams.put("BEF_BEAUTY_WHITEN_TEETH", new Pair<>("BEF_BEAUTY_WHITEN_TEETH", strength.whitenTeeth));
        shapeParams.put("BEF_BEAUTY_SMILES_FOLDS", new Pair<>("BEF_BEAUTY_SMILES_FOLDS", strength.smileFolds));
        shapeParams.put("BEF_BEAUTY_BODY_LONG_LEG", new Pair<>("BEF_BEAUTY_BODY_LONG_LEG", strength.longLeg));
        shapeParams.put("BEF_BEAUTY_BODY_THIN", new Pair<>("BEF_BEAUTY_BODY_THIN", strength.bodyThin));
        shapeParams.put("BEF_BEAUTY_BODY_ENLARGR_BREAST", new Pair<>("BEF_BEAUTY_BODY_ENLARGR_BREAST", strength.enlargeBreast));

        loaded = true;
    }


    /**
     * Restores the eleven face defaults, smoothing through smile folds, to their starting values.
     * It leaves the three body holders alone. A strength object or shapeParams that was already
     * built keeps its old values until it is rebuilt.
     */
    public static void resetDefaults(){
        SmoothDefault.value = 0.5f;
        WhitenDefault.value = 0.4f;
        SharpDefault.value = 0.5f;
        DeformOverallDefault.value = 0.3f;
        DeformEyeDefault.value = 0.2f;
        DeformForeheadDefault.value = 0.5f;
        DeformChinDefault.value = 0.0f;
        DeformNoseDefault.value = 0.25f;
        RemovePouchDefault.value = 0.5f;
        WhitenTeethDefault.value = 0.5f;
        SmileFoldsDefault.value = 0.3f;
    }

    /**
     * Writes the three keys that showPhotoGrid, getCameraRadio and getDelayCapture read.
     */
    public static void saveCameraSettings(boolean grid, int radio, int delayed) {
        AppPrefs.getInstance().putBoolean("key_show_photo_grid", grid);
        AppPrefs.getInstance().putInt("key_camera_radio", radio);
        AppPrefs.getInstance().putInt("key_delay_capture", delayed);
    }

    /**
     * This setter and the three after it update the static flag and its preference together, so
     * the in-memory flag and the value that init() reloads stay the same.
     */
    public static void setAutoSave(boolean autoSave) {
        BeautyConfig.autoSave = autoSave;
        AppPrefs.getInstance().putBoolean("key_auto_save", autoSave);
    }

    public static void setWatermark(boolean bloom) {
        watermark = bloom;
        AppPrefs.getInstance().putBoolean("key_bloom_watermark", bloom);
    }

    public static void setMuteSound(boolean silent) {
        muteSound = silent;
        AppPrefs.getInstance().putBoolean("key_silent_film", silent);
    }

    public static void setVideoHd(boolean videoHd) {
        BeautyConfig.videoHd = videoHd;
        AppPrefs.getInstance().putBoolean("key_video_hd", videoHd);
    }

    /**
     * Deletes all of the listed stored keys in a single AppPrefs.remove call.
     */
    public static void removeBeautyTags() {
        AppPrefs.getInstance().remove("tag_strength", "tag_whiten", "tag_sharpen", "tag_cheek_thinning", "tag_eye_enlargeing", "tag_intensity_forhead", "tag_intensity_chin", "tag_intensity_nose");
    }
}
