/*
 * Firebase messaging service subclass that holds one public, process-wide static flag,
 * pushHandled.
 */
package com.quavolin.selfie.camera.beauty.push;

import com.google.firebase.messaging.FirebaseMessagingService;

public class PushService extends FirebaseMessagingService {
    public static boolean pushHandled;
}
