package com.talvirio.sdk.agreement;

/** The size a VAST ad is requested for (the player's size); 0 means any. */
public class AgreementAdSize {
    private final int width;
    private final int height;

    public AgreementAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
