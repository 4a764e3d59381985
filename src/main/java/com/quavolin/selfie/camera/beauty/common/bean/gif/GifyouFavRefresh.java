package com.quavolin.selfie.camera.beauty.common.bean.gif;

/**
 * EventBus message: the favourites page reloads its list.
 */
public class GifyouFavRefresh {
}
