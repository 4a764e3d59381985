/*
 * Builds the UI settings for an ad show from JSON: the no-ad dialog title and the user info form.
 * Every path returns a complete UiComponents, falling back to fixed defaults for a null input, an
 * unreadable document, or a section that is missing or fails. The defaults are a form with an
 * empty title, color "FFFFFF", size 16 and an empty footer, and a no-ad title in "#282828" at size
 * 18.
 */
package com.draratix.android.ad.config;

import com.draratix.android.sdk.footer.Footer;
import com.draratix.android.sdk.utility.DraraTixLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object containing user interface related data that is present on the ad show.
 */
public final class UiComponents {
    public final DialogTitle noAd;
    public final UserInfoForm userInfoForm;

    public UiComponents(DialogTitle noAd, UserInfoForm userInfoForm) {
        this.noAd = noAd;
        this.userInfoForm = userInfoForm;
    }

    /**
     * The parser class to parse UiComponents json
     */
    public static final UiComponentsParser INSTANCE = new UiComponentsParser();

    public static final class UiComponentsParser {
        public UiComponents parse(String jsonString) {
            UserInfoForm defaultUserInfoForm;
            DialogTitle defaultNoAd;
            // A null input skips parsing and logging and returns both defaults directly.
            if (jsonString == null) {
                defaultNoAd = new DialogTitle("This ad is not available based on your response. Tap close or the back key to continue.", "#282828", 18);
                Footer emptyFooter = Footer.emptyFooter;
                defaultUserInfoForm = new UserInfoForm("", "FFFFFF", 16, emptyFooter);
                return new UiComponents(defaultNoAd, defaultUserInfoForm);
            }

            DialogTitle noAd;
            UserInfoForm userInfoForm;
            try {
                JSONObject jsonObject_ = new JSONObject(jsonString);
                // A missing user_info_form section defaults only the form; the no_ad section is
                // still read.
                if (!jsonObject_.has("user_info_form")) {
                    Footer emptyFooter = Footer.emptyFooter;
                    userInfoForm = new UserInfoForm("", "FFFFFF", 16, emptyFooter);
                } else {
                    // If user_info_form is present but not an object, this throws to the outer
                    // catch. That discards even a valid no_ad and returns full defaults.
                    JSONObject jsonObject = jsonObject_.getJSONObject("user_info_form");

                    // This catch takes any exception, including one from footer parsing, and
                    // replaces only the form with its default.
                    try {
                        String title = jsonObject.optString("title", "");
                        String titleColor = jsonObject.optString("title_color", "FFFFFF");
                        int titleSize = jsonObject.optInt("title_size", 16);
                        Footer footer = Footer.Companion.parse(jsonObject.optJSONObject("footer"));
                        userInfoForm = new UserInfoForm(title, titleColor, titleSize, footer);
                    } catch (Exception exception) {
                        Footer emptyFooter = Footer.emptyFooter;
                        userInfoForm = new UserInfoForm("", "FFFFFF", 16, emptyFooter);
                    }
                }

                if (jsonObject_.has("no_ad")) {
                    JSONObject jsonObject = jsonObject_.getJSONObject("no_ad");

                    try {
                        // Each field defaults on its own, so {"no_ad":{"title_size":20}} keeps the
                        // default text and color but uses size 20.
                        String title = jsonObject.optString("title", "This ad is not available based on your response. Tap close or the back key to continue.");
                        String titleColor = jsonObject.optString("title_color", "#282828");
                        int titleSize = jsonObject.optInt("title_size", 18);
                        noAd = new DialogTitle(title, titleColor, titleSize);
                    } catch (JSONException exception) {
                        noAd = new DialogTitle("This ad is not available based on your response. Tap close or the back key to continue.", "#282828", 18);
                    }
                } else {
                    noAd = new DialogTitle("This ad is not available based on your response. Tap close or the back key to continue.", "#282828", 18);
                }

                return new UiComponents(noAd, userInfoForm);
            } catch (JSONException ex) {
                // Falls back to the default components below
            }

            // Reached only when the JSON is malformed or a section has the wrong type. The message
            // is logged without the exception's details.
            DraraTixLog.e("Exception parsing UI Components");
            defaultNoAd = new DialogTitle("This ad is not available based on your response. Tap close or the back key to continue.", "#282828", 18);
            Footer emptyFooter = Footer.emptyFooter;
            defaultUserInfoForm = new UserInfoForm("", "FFFFFF", 16, emptyFooter);
            return new UiComponents(defaultNoAd, defaultUserInfoForm);
        }
    }
}
