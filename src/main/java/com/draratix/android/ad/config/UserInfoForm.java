package com.draratix.android.ad.config;

import com.draratix.android.sdk.footer.Footer;

/**
 * The object containing the data regarding a form that will request a
 * user to give information.
 *
 * @param title the text shown for the form's header
 * @param titleColor the color of the title text
 * @param titleSize the size of the title text
 * @param footer the footer of the form
 */
public final class UserInfoForm {
    public final String title;
    public final String titleColor;
    public final int titleSize;
    public final Footer footer;

    /**
     * Values are stored as given. When data is absent, UiComponents passes an empty title, size 16
     * and an empty footer.
     */
    public UserInfoForm(String title, String titleColor, int titleSize, Footer footer) {
        this.title = title;
        this.titleColor = titleColor;
        this.titleSize = titleSize;
        this.footer = footer;
    }
}
