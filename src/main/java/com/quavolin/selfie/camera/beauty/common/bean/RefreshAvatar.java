/*
 * Carries one path string as a public field, with no logic.
 */
package com.quavolin.selfie.camera.beauty.common.bean;

public class RefreshAvatar {
    public String path;
}
