/*
 * Describes one downloadable effect and defines its display order. compareTo has two modes, chosen
 * by the static comparableByTimeStamp flag that all instances share. One mode puts the newest time
 * first; the other ranks favourites first, then the attached SceneDetail's download time, then its
 * id. Favourites come from SceneManager.effectTimestamps, so set the flag and fill the map before
 * sorting, and leave both unchanged until the sort ends.
 */
package com.quavolin.selfie.camera.beauty.common.bean.netbean;

import com.quavolin.selfie.camera.beauty.module.capture2.SceneManager;
import com.google.gson.annotations.SerializedName;

public class BaseEffect implements Comparable<BaseEffect> {

    public int promptType;
    public String name, uid;

    /**
     * Static and not final, so a reassignment affects every instance; nothing in this class reads
     * it.
     */
    public static String UID_ITEM_DELETE = "delete_item_id";

    public String showType, imageUrl;
    public String resUrl, version;
    @SerializedName("hasAudio")
    public boolean hasAudio;
    public boolean keepServerNotify = true;
    public boolean showAd;
    public boolean showNotify;
    public boolean startAnimFlag = true, endAnimFlag = false;
    public int animProgress;
    public int circularProgress;
    /**
     * Codes for status; setStatus stores any int without checking it against them.
     */
    public static final int STATUS_NEW = 0;
    public static final int STARTUS_NORMAL = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_ERROR = 3;

    public int status;

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Read only by the timestamp mode of compareTo; it stays 0 if never set.
     */
    public long time ;

    public SceneDetail sceneDetail;

    /**
     * One flag for all instances, so changing it while a list is being sorted mixes two orders
     * within one sort.
     */
    public static boolean comparableByTimeStamp = false;
    @Override
    public int compareTo(BaseEffect baseEffect) {
        // Sorts by time, largest first: 200 against 100 returns -1, so 200 comes first. Explicit
        // comparisons avoid the overflow that casting a long difference to int could cause.
        if(comparableByTimeStamp) {
            if (time > baseEffect.time) {
                return -1;
            } else if (time == baseEffect.time) {
                return 0;
            } else {
                return 1;
            }
        }else {
            int compareByCollect = compareByCollect(baseEffect);
            if(compareByCollect!=0){
                return compareByCollect;
            }

            // An entry with no sceneDetail sorts ahead of one that has it, and two such entries
            // tie.
            if(sceneDetail==null){
                if (baseEffect.sceneDetail==null){
                    return 0;
                }else {
                    return -1;
                }
            }else {

                if(baseEffect.sceneDetail==null){
                    return 1;
                }

                // A download time outranks none, and later times come first: 500 against 300
                // returns -1. The Long values are unboxed for the less-than test but compared with
                // equals, because == on Long objects checks identity.
                if (sceneDetail.downloadTimeStamp!=null){
                    if(baseEffect.sceneDetail.downloadTimeStamp!=null) {

                        if (sceneDetail.downloadTimeStamp < baseEffect.sceneDetail.downloadTimeStamp) {
                            return 1;
                        } else if (sceneDetail.downloadTimeStamp.equals(baseEffect.sceneDetail.downloadTimeStamp)) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }else {
                        return -1;
                    }
                }else {
                    if (baseEffect.sceneDetail.downloadTimeStamp!=null){
                        return 1;
                    }else {
                        // When neither side was downloaded the larger id comes first, and a null
                        // id on either side gives a tie.
                        if(sceneDetail.id!=null&&baseEffect.sceneDetail.id!=null) {
                            if (sceneDetail.id > baseEffect.sceneDetail.id) {
                                return -1;
                            } else {
                                if (sceneDetail.id < baseEffect.sceneDetail.id) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }
                        }else {
                            return 0;
                        }
                    }
                }

            }
        }
    }

    /**
     * Ranks favourites first and the newest favourite first: timestamps 10 for this entry and 20
     * for the other return 1, so the other leads. A key that is present but mapped to null still
     * counts as a favourite, ranked with the value -1.
     */
    private int compareByCollect(BaseEffect baseEffect) {

        boolean contains = SceneManager.effectTimestamps.containsKey(uid);
        boolean baseEffectContains = SceneManager.effectTimestamps.containsKey(baseEffect.uid);
        Long effectCollect = SceneManager.effectTimestamps.get(uid);
        effectCollect = effectCollect==null? -1L:effectCollect;
        Long baseEffectCollect = SceneManager.effectTimestamps.get(baseEffect.uid);
        baseEffectCollect = baseEffectCollect==null? -1L:baseEffectCollect;
        if(contains){
            if(baseEffectContains){
                //都收藏了按照时间排序
                if(effectCollect>baseEffectCollect){
                    return -1; //日期大的排在前面
                }else if(effectCollect.equals(baseEffectCollect)){
                    return 0;
                }else{
                    return 1;
                }
            }else {
                //只有自己收藏了
                return -1;
            }
        }else {

            if(baseEffectContains){
                //只有对方收藏了
                return 1;
            }else {
                return 0;
            }
        }
    }



}
