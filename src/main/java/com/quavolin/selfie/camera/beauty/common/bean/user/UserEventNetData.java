/*
 * Holds only the int constants 0, 1 and 2, named normal, event and ad.
 */
package com.quavolin.selfie.camera.beauty.common.bean.user;

public class UserEventNetData {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_EVENT = 1;
    public static final int TYPE_AD = 2;
}
