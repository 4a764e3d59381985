/*
 * Immutable dialog title: its text, a color kept as an uninterpreted string, and an integer size.
 */
package com.draratix.android.ad.config;

public final class DialogTitle {

    public final String title;

    public final String titleColor;
    public final int titleSize;

    public DialogTitle(String title, String titleColor, int titleSize) {
        super();
        this.title = title;
        this.titleColor = titleColor;
        this.titleSize = titleSize;
    }
}
