package com.quavolin.selfie.camera.beauty.common.bean;

import java.io.Serializable;

/**
 * One GIF of GIF-you: its id, whether it is a pro item, and its frame size.
 */
public class Gifyou implements Serializable {
    public String uid;
    public boolean isPaid;
    public int imageWidth;
    public int imageHeight;
}
