package com.ralrilor.utils.viewer.ads.adinfo;

/** An ad shown in the ad viewer: the package of the app it advertises. */
public class AdInfo {
    private String pkgName;

    public String getPkgName() {
        return pkgName;
    }
}
