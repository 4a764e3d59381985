package com.ralrilor.utils.viewer;

import com.ralrilor.utils.viewer.ads.adinfo.AdInfo;

/** The ad being shown in the ad viewer, if any (the ad SDK reads its package name). */
public class ViewerManager {
    private static volatile AdInfo showingAdInfo;

    public static AdInfo getShowingAdInfo() {
        return showingAdInfo;
    }
}
