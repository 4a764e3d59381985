/*
 * Keeps the current like and follow notification counts and compares them with a previously saved
 * snapshot in the text form that toString produces.
 */
package com.quavolin.selfie.camera.beauty.common.bean.user;

import android.text.TextUtils;

public class UserNotifyCountData {

    //被点赞通知个数
    public int likeCount;

    //新增粉丝通知个数
    public int followCount;

    public UserNotifyCountData() {
    }

    /**
     * 获取差值
     *
     * @param lastValue 上次记录的 "点赞数-粉丝数"
     * @return [总新增数，是否无新增粉丝（1：无新增，0：有新增）]
     */
    public int[] getDiffValue(String lastValue) {
        // Empty or unchanged snapshots yield {0, 0}. For example, lastValue 3-5 with likeCount 7
        // and followCount 5 differs from 7-5, parses to 3 and 5, and returns {4, 1} because no
        // followers were added.
        if (!TextUtils.isEmpty(lastValue) && !TextUtils.equals(lastValue, toString())) {
            String[] lastValues = lastValue.split("-");
            // Because the split is on '-', a negative count in the snapshot gives more than two
            // parts and falls through to {0, 0}. Non-numeric parts make parseInt throw
            // NumberFormatException.
            if (lastValues.length == 2) {
                int lastLike = Integer.parseInt(lastValues[0]);
                int lastFollow = Integer.parseInt(lastValues[1]);

                int diffLike = likeCount - lastLike;
                // Drops are clamped to 0, so a current count lower than the saved one never
                // subtracts from the total.
                diffLike = Math.max(0, diffLike);
                int diffFollow = followCount - lastFollow;
                diffFollow = Math.max(0, diffFollow);

                return new int[]{diffLike + diffFollow, diffFollow == 0 ? 1 : 0};
            }
        }

        return new int[]{0, 0};
    }

    @Override
    public String toString() {
        // Same like-follow form that getDiffValue parses, so the result can be saved and passed
        // back in later.
        return likeCount + "-" + followCount;
    }
}
