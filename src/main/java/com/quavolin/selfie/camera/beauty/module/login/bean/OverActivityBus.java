/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.quavolin.selfie.camera.beauty.module.login.bean;

public class OverActivityBus {
}
