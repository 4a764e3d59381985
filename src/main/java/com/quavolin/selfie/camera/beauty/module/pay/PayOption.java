/*
 * Holds a payment choice's title and subtitle text as two public fields.
 */
package com.quavolin.selfie.camera.beauty.module.pay;

public class PayOption {

    public String title;
    public String subtitle;

    public PayOption(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
