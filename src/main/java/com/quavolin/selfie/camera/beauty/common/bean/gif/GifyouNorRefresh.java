package com.quavolin.selfie.camera.beauty.common.bean.gif;

/**
 * EventBus message: the GIF list pages rebind their rows (favourite marks changed).
 */
public class GifyouNorRefresh {
}
