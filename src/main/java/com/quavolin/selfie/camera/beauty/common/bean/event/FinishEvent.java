/*
 * Field-less marker event; its type alone carries the signal.
 */
package com.quavolin.selfie.camera.beauty.common.bean.event;

public class FinishEvent {
}
