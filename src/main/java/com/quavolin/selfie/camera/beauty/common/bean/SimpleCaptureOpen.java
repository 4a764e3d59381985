/*
 * Empty marker type with no fields or methods; its class is its meaning.
 */
package com.quavolin.selfie.camera.beauty.common.bean;

public class SimpleCaptureOpen {
}
