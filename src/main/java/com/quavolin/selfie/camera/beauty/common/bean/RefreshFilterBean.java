/*
 * Empty marker type; BaseAssetMgr reloads its filter lists on receiving it.
 */
package com.quavolin.selfie.camera.beauty.common.bean;

public class RefreshFilterBean {
}
