/*
 * Maps numeric template background-music ids to bundled .aac file names, and maps those file names
 * to fixed MD5 hex strings. getBgmName turns an id into a name, and getBgmMD5ByName turns a name
 * into its checksum, so a caller can chain the two: id, then file name, then the checksum expected
 * for that file. No state is held; every value is a compile-time constant. The numbered names and
 * the bgm_ names are kept as two separate groups, each with its own checksum constants.
 */
package com.ralrilor.app.common.template.utils;

import android.text.TextUtils;

@Deprecated
public class BgmUtils {
    // 本地音乐素材包格式为：号码.aac
    public static final String BGM_30155 = "30155.aac";
    /**
     * Besides its own file, this checksum is the fallback that getBgmMD5ByName returns for any
     * name it does not recognise.
     */
    public static final String BGM_30155_MD5 = "2A77D58C614882CFE61D64A8C45A779A";

    public static final String BGM_30107 = "30107.aac";
    public static final String BGM_30107_MD5 = "5F3E65F891B7B21866714A36DFA49EAB";

    public static final String BGM_30173 = "30173.aac";
    public static final String BGM_30173_MD5 = "AD56F73AAC4E04B179A5D3C622284DB6";

    public static final String BGM_30224 = "30224.aac";

    public static final String BGM_30224_MD5 = "32BA5B8D010C8118143389915B59377C";

    public static final String BGM_30230 = "30230.aac";
    public static final String BGM_30230_MD5 = "47730A835A4EE49BE5D100014F9422EE";

    public static final String BGM_30241 = "30241.aac";
    public static final String BGM_30241_MD5 = "007FD746728BEA4CE5F86CD8E12D56B9";

    public static final String BGM_30240 = "30240.aac";
    /**
     * This checksum and the next are lower-case hex, while the others are upper-case, so a
     * case-sensitive comparison would treat the same digest in the other case as different.
     */
    public static final String BGM_30240_MD5 = "85a97304438c498bab5fa48ad293b176";

    public static final String BGM_30264 = "30264.aac";
    public static final String BGM_30264_MD5 = "b58b0e3eedf5200a71bf773cbc5caf4b";

    public static final String BGM_30070 = "30070.aac";
    public static final String BGM_30070_MD5 = "A5E2284FA0463248F7FFC0AA8B5CAF9E";

    // 下面是 本地音频素材
    public static final String BGM_0001 = "bgm_0001.aac";
    public static final String BGM_0002 = "bgm_0002.aac";
    public static final String BGM_0003 = "bgm_0003.aac";
    public static final String BGM_0004 = "bgm_0004.aac";
    public static final String BGM_0005 = "bgm_0005.aac";
    public static final String BGM_0006 = "bgm_0006.aac";
    public static final String BGM_0007 = "bgm_0007.aac";
    public static final String BGM_0008 = "bgm_0008.aac";
    public static final String BGM_0009 = "bgm_0009.aac";
    public static final String BGM_0010 = "bgm_0010.aac";
    public static final String BGM_0011 = "bgm_0011.aac";
    public static final String BGM_0012 = "bgm_0012.aac";
    public static final String BGM_0013 = "bgm_0013.aac";
    public static final String BGM_0014 = "bgm_0014.aac";
    public static final String BGM_0015 = "bgm_0015.aac";
    public static final String BGM_0016 = "bgm_0016.aac";
    public static final String BGM_0017 = "bgm_0017.aac";
    public static final String BGM_0018 = "bgm_0018.aac";
    public static final String BGM_0019 = "bgm_0019.aac";
    public static final String BGM_0020 = "bgm_0020.aac";

    /**
     * Checksums exist only for bgm_0001 to bgm_0010. getBgmMD5ByName pairs each one with the file
     * name that has the same four-digit suffix.
     */
    public static final String BGM_0001_MD5 = "66DC91CFA7300F82FC319DBB2E747126";
    public static final String BGM_0002_MD5 = "35E6A515350B9D41966A362BFF62A8B0";
    public static final String BGM_0003_MD5 = "C08452901C28F616409A66FF409D744B";
    public static final String BGM_0004_MD5 = "2FFA4C81FDEB113C6976191964BA9C4B";
    public static final String BGM_0005_MD5 = "BA421BD5461B7B175050F2D5B95D8644";
    public static final String BGM_0006_MD5 = "A632A4CFCA39294C044ED09ACC8E60DD";
    public static final String BGM_0007_MD5 = "629B2535F353947A929E27B5683F71EF";
    public static final String BGM_0008_MD5 = "06433504D27D5A2460EE8B5E1CCBD0EA";
    public static final String BGM_0009_MD5 = "0F4DE061EE0C687113725EC1AA4F0623";
    public static final String BGM_0010_MD5 = "B9F45D054B8F0169EDAB55D97ECC52F7";

    /**
     * 获取模板 bgm 的名字
     */
    public static String getBgmName(long id) {
        // The long id is narrowed to int before matching, so only its low 32 bits count. For
        // example, 4294967297L becomes 1 and returns 30155.aac.
        switch ((int) id) {
            case 1:
                return BGM_30155;
            case 2:
                return BGM_30107;
            case 3:
                return BGM_30173;
            case 4:
                return BGM_30224;
            case 5:
                return BGM_30230;
            case 6:
                return BGM_30241;
            case 7:
                return BGM_30240;
            case 8:
                return BGM_30264;
            case 9:
                return BGM_30070;
            // Ids -6 and -7 give the same file as 10001, and -8 gives the same file as id 2.
            // Several ids can therefore share one file and one checksum.
            case -6:
                return BGM_0001;
            case -7:
                return BGM_0001;
            case -8:
                return BGM_30107;
            // Ids 10001 to 10010 map in order to bgm_0001 to bgm_0010, keyed by the last two
            // digits. For example, 10004 gives bgm_0004.aac.
            case 10001:
                return BGM_0001;
            case 10002:
                return BGM_0002;
            case 10003:
                return BGM_0003;
            case 10004:
                return BGM_0004;
            case 10005:
                return BGM_0005;
            case 10006:
                return BGM_0006;
            case 10007:
                return BGM_0007;
            case 10008:
                return BGM_0008;
            case 10009:
                return BGM_0009;
            case 10010:
                return BGM_0010;
            default:
                // An unknown id yields an empty string rather than null. Passed on to
                // getBgmMD5ByName, it then gives the 30155 checksum.
                return "";
        }
    }

    /**
     * Looks up the checksum for a file name produced by getBgmName or one of the name constants.
     * The lookup never returns null: any unmatched, empty or null name returns BGM_30155_MD5.
     */
    public static String getBgmMD5ByName(String bgmName) {
        // The result is seeded with the fallback so that every path that falls through the switch
        // still returns a non-null checksum.
        String bgmMD5 = BGM_30155_MD5;
        // This guard is required because a String switch on null throws NullPointerException. Null
        // and empty names skip the switch and keep the fallback.
        if (!TextUtils.isEmpty(bgmName)) {
            // A String switch matches with equals, so the match is exact and case-sensitive. For
            // example, "30155.AAC" falls to default.
            switch (bgmName) {
                case BGM_30155:
                    bgmMD5 = BGM_30155_MD5;
                    break;
                case BGM_30107:
                    bgmMD5 = BGM_30107_MD5;
                    break;
                case BGM_30173:
                    bgmMD5 = BGM_30173_MD5;
                    break;
                case BGM_30224:
                    bgmMD5 = BGM_30224_MD5;
                    break;
                case BGM_30230:
                    bgmMD5 = BGM_30230_MD5;
                    break;
                case BGM_30240:
                    bgmMD5 = BGM_30240_MD5;
                    break;
                case BGM_30241:
                    bgmMD5 = BGM_30241_MD5;
                    break;
                case BGM_30264:
                    bgmMD5 = BGM_30264_MD5;
                    break;
                case BGM_30070:
                    bgmMD5 = BGM_30070_MD5;
                    break;
                case BGM_0001:
                    bgmMD5 = BGM_0001_MD5;
                    break;
                case BGM_0002:
                    bgmMD5 = BGM_0002_MD5;
                    break;
                case BGM_0003:
                    bgmMD5 = BGM_0003_MD5;
                    break;
                case BGM_0004:
                    bgmMD5 = BGM_0004_MD5;
                    break;
                case BGM_0005:
                    bgmMD5 = BGM_0005_MD5;
                    break;
                case BGM_0006:
                    bgmMD5 = BGM_0006_MD5;
                    break;
                case BGM_0007:
                    bgmMD5 = BGM_0007_MD5;
                    break;
                case BGM_0008:
                    bgmMD5 = BGM_0008_MD5;
                    break;
                case BGM_0009:
                    bgmMD5 = BGM_0009_MD5;
                    break;
                case BGM_0010:
                    bgmMD5 = BGM_0010_MD5;
                    break;
                // A name with no case, such as one of the later bgm_ names, keeps the 30155
                // fallback.
                default:
                    break;
            }
        }
        return bgmMD5;
    }

}
