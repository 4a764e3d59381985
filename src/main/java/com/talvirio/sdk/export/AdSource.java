/*
 * Keeps two parallel tables of ad network identifiers, a display name string and an integer flag,
 * and converts between them with two switch methods. getAdSourceFlag maps a name to its flag, and
 * getAdSourceName maps a flag back to its name. For the 27 networks that have a case in both
 * switches the two calls round-trip, so getAdSourceName(getAdSourceFlag("Vungle")) gives "Vungle"
 * again. The mediation names, Telnono, TelnonoDsp and PrebidMoPub have no case in either switch,
 * so they never round-trip: their names map to -1, and the mediation and TelnonoDsp flags map to
 * null.
 */
package com.talvirio.sdk.export;

public class AdSource {
    /**
     * Names are compared with String.equals in getAdSourceFlag, so matching is exact and
     * case-sensitive: "admob" does not match ADMOB and yields -1.
     */
    public static final String ADMOB_MEDIATION = "AdMobMediation";
    public static final String APPLOVIN_MEDIATION = "AppLovinMediation";
    public static final String IRONSOURCE_MEDIATION = "IronSourceMediation";
    public static final String MOPUB_MEDIATION = "MoPubMediation";
    public static final String TELNONO = "Telnono";
    public static final String TELNONO_DSP = "TelnonoDsp";
    public static final String ADMOB = "AdMob";
    public static final String ODEEO = "Odeeo";
    public static final String FACEBOOK = "Facebook";
    public static final String UNITYADS = "UnityAds";
    public static final String MOPUB = "MoPub";
    public static final String APPLOVIN = "AppLovin";
    public static final String VUNGLE = "Vungle";
    public static final String IRONSOURCE = "IronSource";
    public static final String INMOBI = "InMobi";
    public static final String FYBER = "Fyber";
    public static final String LEADBOLT = "Leadbolt";
    public static final String FLURRY = "Flurry";
    public static final String MINTEGRAL = "Mintegral";
    public static final String GOOGLEDFP = "GoogleDFP";
    public static final String CRITEO = "Criteo";
    public static final String SMAATO = "Smaato";
    public static final String STARTAPP = "StartApp";
    public static final String PREBID_MOPUB = "PrebidMoPub";
    public static final String TIKTOK = "TikTok";
    public static final String PUBNATIVE = "PubNative";
    public static final String BYTEDANCE = "ByteDance";
    public static final String GDTMOB = "GDTMob";
    public static final String KUAISHOU = "KuaiShou";
    public static final String TRITON= "Triton";
    public static final String HUAWEI="HuaWei";
    public static final String SNAPCHAT="SnapChat";
    public static final String TAPPX="Tappx";
    public static final String OKSPIN = "OKSpin";

    /**
     * Flags are not contiguous. Mediation flags are negative, 0 is TelnonoDsp, and 13, 18 to 21,
     * 23, 24, 26, 34 to 37 and 39 are not assigned here. A new network needs an unused number plus
     * a case in both switches before it round-trips.
     */
    public static final int SOURCE_FLAG_ADMOB_MEDIATION = -4;
    public static final int SOURCE_FLAG_MOPUB_MEDIATION = -3;
    public static final int SOURCE_FLAG_IRONSOURCE_MEDIATION = -2;
    /**
     * Because getAdSourceFlag also returns this value for an unknown name, a caller cannot tell an
     * unknown name from this flag by the number alone.
     */
    public static final int SOURCE_FLAG_APPLOVIN_MEDIATION = -1;
    public static final int SOURCE_FLAG_TELNONO_DSP = 0;
    public static final int SOURCE_FLAG_ADMOB = 1;
    public static final int SOURCE_FLAG_FACEBOOK = 2;
    public static final int SOURCE_FLAG_UNITYADS = 3;
    public static final int SOURCE_FLAG_MOPUB = 4;
    public static final int SOURCE_FLAG_APPLOVIN = 5;

    public static final int SOURCE_FLAG_VUNGLE = 6;
    public static final int SOURCE_FLAG_IRONSOURCE = 7;
    public static final int SOURCE_FLAG_INMOBI = 8;
    public static final int SOURCE_FLAG_FYBER = 9;
    public static final int SOURCE_FLAG_LEADBOLT = 10;

    public static final int SOURCE_FLAG_FLURRY = 11;
    public static final int SOURCE_FLAG_MINTEGRAL = 12;
    public static final int SOURCE_FLAG_GOOGLEDFP = 14;
    public static final int SOURCE_FLAG_CRITEO = 15;
    public static final int SOURCE_FLAG_SMAATO = 16;

    public static final int SOURCE_FLAG_STARTAPP = 17;
    public static final int SOURCE_FLAG_TIKTOK = 22;
    public static final int SOURCE_FLAG_TAPPX = 25;
    public static final int SOURCE_FLAG_PUBNATIVE = 27;
    public static final int SOURCE_FLAG_BYTEDANCE = 28;

    public static final int SOURCE_FLAG_GDTMOB = 29;
    public static final int SOURCE_FLAG_KUAISHOU = 30;
    public static final int SOURCE_FLAG_TRITON = 31;
    public static final int SOURCE_FLAG_ODEEO = 32;
    public static final int SOURCE_FLAG_HUAWEI = 33;

    public static final int SOURCE_FLAG_SNAPCHAT = 38;
    public static final int SOURCE_FLAG_OKSPIN = 40;


    /**
     * 不同adSource 对应的type
     */
    public static int getAdSourceFlag(String adSource) {
        // -1 is returned for any name without a case, including the mediation names, TELNONO,
        // TELNONO_DSP and PREBID_MOPUB. This is the same number as SOURCE_FLAG_APPLOVIN_MEDIATION.
        int adFlag = -1;
        // A switch on a String calls hashCode on it, so a null adSource throws
        // NullPointerException instead of returning -1.
        switch (adSource) {

            case ADMOB:
                adFlag = SOURCE_FLAG_ADMOB;
                break;
            case FACEBOOK:
                adFlag = SOURCE_FLAG_FACEBOOK;
                break;
            case UNITYADS:
                adFlag = SOURCE_FLAG_UNITYADS;
                break;
            case MOPUB:
                adFlag = SOURCE_FLAG_MOPUB;
                break;
            case APPLOVIN:
                adFlag = SOURCE_FLAG_APPLOVIN;
                break;
            case VUNGLE:
                adFlag = SOURCE_FLAG_VUNGLE;
                break;
            case IRONSOURCE:
                adFlag = SOURCE_FLAG_IRONSOURCE;
                break;
            case INMOBI:
                adFlag = SOURCE_FLAG_INMOBI;
                break;
            case FYBER:
                adFlag = SOURCE_FLAG_FYBER;
                break;
            case LEADBOLT:
                adFlag = SOURCE_FLAG_LEADBOLT;
                break;
            case FLURRY:
                adFlag = SOURCE_FLAG_FLURRY;
                break;
            case MINTEGRAL:
                adFlag = SOURCE_FLAG_MINTEGRAL;
                break;
            case GOOGLEDFP:
                adFlag = SOURCE_FLAG_GOOGLEDFP;
                break;
            case CRITEO:
                adFlag = SOURCE_FLAG_CRITEO;
                break;
            case SMAATO:
                adFlag = SOURCE_FLAG_SMAATO;
                break;
            case STARTAPP:
                adFlag = SOURCE_FLAG_STARTAPP;
                break;
            case TIKTOK:
                adFlag = SOURCE_FLAG_TIKTOK;
                break;
            case PUBNATIVE:
                adFlag = SOURCE_FLAG_PUBNATIVE;
                break;
            case BYTEDANCE:
                adFlag = SOURCE_FLAG_BYTEDANCE;
                break;
            case GDTMOB:
                adFlag = SOURCE_FLAG_GDTMOB;
                break;
            case KUAISHOU:
                adFlag = SOURCE_FLAG_KUAISHOU;
                break;
            case TRITON:
                adFlag = SOURCE_FLAG_TRITON;
                break;
            case ODEEO:
                adFlag = SOURCE_FLAG_ODEEO;
                break;
            case HUAWEI:
                adFlag = SOURCE_FLAG_HUAWEI;
                break;
            case TAPPX:
                adFlag = SOURCE_FLAG_TAPPX;
                break;
            case SNAPCHAT:
                adFlag = SOURCE_FLAG_SNAPCHAT;
                break;
            // As the last case this needs no break, but any case added below it must get one here,
            // or OKSpin would fall into the new branch and take its flag.
            case OKSPIN:
                adFlag = SOURCE_FLAG_OKSPIN;

        }
        return adFlag;
    }

    /**
     * Reverse of getAdSourceFlag: returns the name constant for a flag. It returns null for any
     * flag without a case, which includes the four negative mediation flags,
     * SOURCE_FLAG_TELNONO_DSP (0) and unassigned numbers such as 13, so callers must check for
     * null before using the result.
     */
    public static String getAdSourceName(int adSourceType) {
        String adSource = null;
        // An int switch cannot throw on its input; values outside the table simply match no case
        // and leave adSource null.
        switch (adSourceType) {

            case SOURCE_FLAG_ADMOB:
                adSource = ADMOB;
                break;
            case SOURCE_FLAG_FACEBOOK:
                adSource = FACEBOOK;
                break;
            case SOURCE_FLAG_UNITYADS:
                adSource = UNITYADS;
                break;
            case SOURCE_FLAG_MOPUB:
                adSource = MOPUB;
                break;
            case SOURCE_FLAG_APPLOVIN:
                adSource = APPLOVIN;
                break;
            case SOURCE_FLAG_VUNGLE:
                adSource = VUNGLE;
                break;
            case SOURCE_FLAG_IRONSOURCE:
                adSource = IRONSOURCE;
                break;
            case SOURCE_FLAG_INMOBI:
                adSource = INMOBI;
                break;
            case SOURCE_FLAG_FYBER:
                adSource = FYBER;
                break;
            case SOURCE_FLAG_LEADBOLT:
                adSource = LEADBOLT;
                break;
            case SOURCE_FLAG_FLURRY:
                adSource = FLURRY;
                break;
            case SOURCE_FLAG_MINTEGRAL:
                adSource = MINTEGRAL;
                break;
            case SOURCE_FLAG_GOOGLEDFP:
                adSource = GOOGLEDFP;
                break;
            case SOURCE_FLAG_CRITEO:
                adSource = CRITEO;
                break;
            case SOURCE_FLAG_SMAATO:
                adSource = SMAATO;
                break;
            case SOURCE_FLAG_STARTAPP:
                adSource = STARTAPP;
                break;
            case SOURCE_FLAG_TIKTOK:
                adSource = TIKTOK;
                break;
            case SOURCE_FLAG_PUBNATIVE:
                adSource = PUBNATIVE;
                break;
            case SOURCE_FLAG_BYTEDANCE:
                adSource = BYTEDANCE;
                break;
            case SOURCE_FLAG_GDTMOB:
                adSource = GDTMOB;
                break;
            case SOURCE_FLAG_KUAISHOU:
                adSource = KUAISHOU;
                break;
            case SOURCE_FLAG_TRITON:
                adSource = TRITON;
                break;
            case SOURCE_FLAG_ODEEO:
                adSource = ODEEO;
                break;
            case SOURCE_FLAG_HUAWEI:
                adSource = HUAWEI;
                break;
            case SOURCE_FLAG_TAPPX:
                adSource = TAPPX;
                break;
            case SOURCE_FLAG_SNAPCHAT:
                adSource = SNAPCHAT;
                break;
            // Last case with no break; a case added below it needs a break here first.
            case SOURCE_FLAG_OKSPIN:
                adSource = OKSPIN;

        }
        return adSource;
    }
}
