/*
 * Flat beauty-style settings. Each makeup layer (blush, lip, facial, eyebrow, eye shadow, pupil,
 * hair) and the filter get an id, a version and a resource path. Most of them also get an
 * intensity, and there are face-shape amounts annotated for 0 to 100. All fields are public and
 * mutable, and nothing in this class clamps or checks the annotated ranges. The static builder
 * returns two sample configs with fixed values.
 */
package com.quavolin.selfie.camera.beauty.common.bean.style;

import android.content.Context;

import androidx.annotation.IntRange;

import java.util.ArrayList;

public class StyleBeanConfig {

    @IntRange(from = 0, to = 100)
    public int whiten;
    @IntRange(from = 0, to = 100)
    public int strength;
    public String blushId;
    /**
     * Every version field starts at 1 on each new instance, and no code here changes it.
     */
    public int blushVersion = 1;
    public String blushPath;
    @IntRange(from = 0, to = 100)
    public int blushIntensity;

    public String lipId;
    public int lipVersion = 1;
    public String lipPath;
    @IntRange(from = 0, to = 100)
    public int lipIntensity;

    public String facialId;
    public int facialVersion = 1;
    public String facialPath;
    @IntRange(from = 0, to = 100)
    public int facialIntensity;

    public String eyebrowId;
    public int eyebrowVersion = 1;
    public String eyebrowPath;
    @IntRange(from = 0, to = 100)
    public int eyebrowIntensity;

    public String eyeShadowId;
    public int eyeShadowVersion = 1;
    public String eyeShadowPath;
    @IntRange(from = 0, to = 100)
    public int eyeShadowIntensity;

    public String pupilId;
    public int pupilVersion = 1;
    public String pupilPath;
    @IntRange(from = 0, to = 100)
    public int pupilIntensity;

    /**
     * Hair has an id, a version and a path but no intensity field.
     */
    public String hairId;
    public int hairVersion = 1;
    public String hairPath;

    public String filterId;
    public int filterVersion = 1;
    public String filterPath;
    @IntRange(from = 0, to = 100)
    public int filterIntensity;

    // 风格名字/标志
    public String styleName;
    /**
     * The text colour is kept as a raw String; nothing here parses it.
     */
    public String styleTextColor;

    @IntRange(from = 0, to = 100)
    public int eyeEnlarging;
    @IntRange(from = 0, to = 100)
    public int whitenTeeth;
    @IntRange(from = 0, to = 100)
    public int sharpen;
    @IntRange(from = 0, to = 100)
    public int removePouch;
    @IntRange(from = 0, to = 100)
    public int smileFolds;
    @IntRange(from = 0, to = 100)
    public int intensityNose;
    @IntRange(from = 0, to = 100)
    public int intensityChin;
    @IntRange(from = 0, to = 100)
    public int cheekThinning;
    @IntRange(from = 0, to = 100)
    public int intensityForHead;

    /**
     * Builds a new two-element list on each call, and the context argument is not read. The first
     * config sets makeup ids with empty paths. The second gives blush, lip, eye shadow and pupil
     * remote zip paths and repeats the first config's facial and eyebrow ids with empty paths. In
     * both, the hair, filter and face-shape fields stay null or 0, and the versions stay at 1.
     */
    public static ArrayList<StyleBeanConfig> buildTestData(Context context) {
        ArrayList<StyleBeanConfig> list = new ArrayList<>();
        StyleBeanConfig styleBeanConfig = new StyleBeanConfig();
        // whiten and strength are set to -1, which is below their annotated 0 to 100 range.
        styleBeanConfig.whiten = -1;
        styleBeanConfig.strength = -1;

        styleBeanConfig.blushId = "xinji";
        styleBeanConfig.blushPath = "";
        styleBeanConfig.blushIntensity = 30;

        styleBeanConfig.lipId = "shanhuse";
        styleBeanConfig.lipPath = "";
        styleBeanConfig.lipIntensity = 40;

        styleBeanConfig.facialId = "xiurong01";
        styleBeanConfig.facialPath = "";
        styleBeanConfig.facialIntensity = 30;
        styleBeanConfig.eyebrowId = "BK03";
        styleBeanConfig.eyebrowPath = "";
        styleBeanConfig.eyebrowIntensity = 30;

        styleBeanConfig.eyeShadowId = "dadizong";
        styleBeanConfig.eyeShadowPath = "";
        styleBeanConfig.eyeShadowIntensity = 30;


        styleBeanConfig.pupilId = "mitaofen";
        styleBeanConfig.pupilPath = "";
        styleBeanConfig.pupilIntensity = 40;

        StyleBeanConfig styleBeanConfigTest = new StyleBeanConfig();
        styleBeanConfigTest.whiten = -1;
        styleBeanConfigTest.strength = -1;

        styleBeanConfigTest.blushId = "test";
        styleBeanConfigTest.blushPath = "https://res.cdn.example/information/camera/res/20200811/cf8b55679edf4e3cb3b94637f1cd6155.zip";
        styleBeanConfigTest.blushIntensity = 30;

        styleBeanConfigTest.lipId = "testlip";
        styleBeanConfigTest.lipPath = "https://res.cdn.example/information/camera/res/20200811/82e54c5a5a1b4b22bd1caf431ed9962d.zip";
        styleBeanConfigTest.lipIntensity = 40;

        styleBeanConfigTest.facialId = "xiurong01";
        styleBeanConfigTest.facialPath = "";
        styleBeanConfigTest.facialIntensity = 30;

        styleBeanConfigTest.eyebrowId = "BK03";
        styleBeanConfigTest.eyebrowPath = "";
        styleBeanConfigTest.eyebrowIntensity = 30;

        styleBeanConfigTest.eyeShadowId = "test_eyeshadow";
        styleBeanConfigTest.eyeShadowPath = "https://res.cdn.example/information/camera/res/20200811/c844b726b94242c2bf54bdeea97eec3b.zip";
        styleBeanConfigTest.eyeShadowIntensity = 30;


        styleBeanConfigTest.pupilId = "test_pupil";
        styleBeanConfigTest.pupilPath = "https://res.cdn.example/information/camera/res/20200811/feef1732a5084a21b68a65eba35b0832.zip";
        styleBeanConfigTest.pupilIntensity = 40;

        // The order is fixed: index 0 holds the config with empty paths and index 1 holds the one
        // with download paths.
        list.add(styleBeanConfig);
        list.add(styleBeanConfigTest);
        return list;
    }

}
