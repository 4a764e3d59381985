/*
 * Describes an ad offer as a read-only set of getters and holds the parser that builds one from a
 * JSON string. OfferParser reads the common fields into an OfferImpl, then looks at "type":
 * "web_traffic" wraps it in an AdWithChrome with header and footer settings, "mraid" wraps it in a
 * PreloadedMraidOffer with a preload URL, and any other type returns the plain OfferImpl. JSON and
 * runtime errors raised while parsing are turned into a Result.Failure rather than passed to the
 * caller.
 */
package com.draratix.android.ad.config;

import com.draratix.android.analytics.ErrorCaptureController;
import com.draratix.android.sdk.footer.Footer;
import com.draratix.android.sdk.header.WebTrafficHeader;
import com.draratix.android.sdk.utility.ErrorType;
import com.draratix.android.sdk.utility.DraraTixLog;
import com.draratix.android.sdk.utility.DraraTixProperties;
import com.draratix.android.sdk.utility.JsonHelper;
import com.draratix.android.sdk.utility.Result;
import com.draratix.android.sdk.utility.UrlParser;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public interface Offer extends Serializable {

    String getId();
    String getUserAgent();

    int getInitiationTimeoutSeconds();

    String getCatalogFrameUrl();

    AllowedOrientation getAllowedOrientation();

    int getWebViewTimeout();

    String getRewardToken();

    String getType();

    boolean getShowCloseButton();

    CancellationDialog getCancellationDialog();

    final class OfferParser {

        /**
         * Shared instance; the parser keeps no fields, so one instance serves every call.
         */
        public static final OfferParser INSTANCE = new OfferParser();

        /**
         * On success, returns an OfferImpl, possibly wrapped according to "type". A
         * JSONException or RuntimeException is caught; it is logged, reported at severity 2,
         * and returned as a Failure.
         */
        public final Result<Offer> parseOffer(
            String jsonString,
            boolean isEmbeddable,
            ErrorCaptureController clientErrorController
        ) {
            try {
                JSONObject json = new JSONObject(jsonString);
                // id and type use getString, so a missing key throws JSONException and fails the
                // whole parse; the other fields are read as optional.
                String id = json.getString("id");
                String title = JsonHelper.optNullableString(json, "title");
                String description = JsonHelper.optNullableString(json, "description");
                String type = json.getString("type");
                UrlParser urlParser = UrlParser.INSTANCE;
                // Passes the base URL plus /embedded_offers/player as the default to parseUrl,
                // along with the embeddable flag and the error controller.
                String catalogFrameUrl = urlParser.parseUrl(json, "catalog_frame_url",
                        DraraTixProperties.INSTANCE.getBaseUrl() + "/embedded_offers/player", isEmbeddable,
                        clientErrorController);
                String rewardToken = JsonHelper.optNullableString(json, "reward_token");
                boolean showCloseButton = json.optBoolean("show_close_button");
                // Defaults to 8 when the key is missing or not a number; this value also seeds the
                // mraid ready timeout below.
                int offerInitiationTimeoutSeconds = json.optInt("offer_initiation_timeout_in_seconds", 8);

                // Maps by exact, case-sensitive string: "portrait" gives PORTRAIT, "landscape"
                // gives LANDSCAPE, and anything else, such as "Portrait", "" or a missing key,
                // gives ANY.
                String orientationKey = json.optString("allowed_orientation", "");
                AllowedOrientation allowedOrientation = AllowedOrientation.PORTRAIT;
                if (!orientationKey.equals("portrait")) {
                    allowedOrientation = AllowedOrientation.LANDSCAPE;
                    if (!orientationKey.equals("landscape")) {
                        allowedOrientation = AllowedOrientation.ANY;
                    }
                }
                // Defaults to 1200 when absent; the unit is not fixed here.
                int webViewTimeout = json.optInt("webview_timeout", 1200);

                // The dialog arrives as JSON text inside a string field, not as a nested object,
                // so it is parsed a second time.
                String cancellationJson = JsonHelper.optNullableString(json, "cancellation_dialog");
                Result cancellation;
                // Null or empty text yields a Failure, which later becomes a null dialog rather
                // than an error.
                if (cancellationJson == null || cancellationJson.length() == 0) {
                    cancellation = new Result.Failure("String is null or empty", 0, null);
                } else {
                    // A malformed dialog, or one missing message, exit or continue, is caught here
                    // and only drops the dialog; the offer still parses.
                    try {
                        JSONObject dialogJson = new JSONObject(cancellationJson);
                        String messageText = dialogJson.getString("message");
                        String exitText = dialogJson.getString("exit");
                        String continueText = dialogJson.getString("continue");
                        CancellationDialog dialog = new CancellationDialog(messageText, exitText, continueText);
                        cancellation = new Result.Success<>(dialog);
                    } catch (JSONException jsonException) {
                        cancellation = new Result.Failure("Exception parsing cancellation dialog", 0, jsonException);
                    }
                }
                // Only a Success supplies a dialog; any Failure and its message are discarded and
                // the offer gets null.
                CancellationDialog cancellationDialog = cancellation instanceof Result.Success
                        ? (CancellationDialog) ((Result.Success) cancellation).value : null;

                String userAgent = JsonHelper.optNullableString(json, "user_agent");
                Offer offer = new OfferImpl(
                    id,
                    title,
                    description,
                    type,
                    catalogFrameUrl,
                    rewardToken,
                    showCloseButton,
                    offerInitiationTimeoutSeconds,
                    allowedOrientation,
                    webViewTimeout,
                    cancellationDialog,
                    userAgent
                );

                // Only the exact strings "web_traffic" and "mraid" pick a wrapper.
                if ("web_traffic".equals(type)) {
                    boolean skipProscenium = json.optBoolean("skip_proscenium");
                    boolean skipThankYouScreen = json.optBoolean("skip_thank_you_screen");
                    WebTrafficHeader webTrafficHeader = WebTrafficHeader.Companion.fromJson(json.optJSONObject("web_traffic_header"));
                    Footer footer = Footer.Companion.fromJson(json.optJSONObject("footer"));
                    // A footer marked to inherit copies the header's shared setting, so the header
                    // has to be parsed before this step.
                    if (footer.inheritsFromHeader) {
                        footer.inheritedSetting = webTrafficHeader.sharedSetting;
                    }

                    offer = new AdWithChrome(
                        offer,
                        skipProscenium,
                        skipThankYouScreen,
                        webTrafficHeader,
                        footer
                    );
                } else if ("mraid".equals(type)) {
                    // Unlike the catalog URL, the preload URL defaults to about:blank.
                    String preloadPlayerUrl = urlParser.parseUrl(
                        json,
                        "preload_player_url",
                        "about:blank",
                        isEmbeddable,
                        clientErrorController
                    );
                    // Without its own key the ready timeout reuses the initiation timeout, e.g. 8
                    // when neither key is present.
                    int preloadedMraidTimeout = json.optInt("preloaded_mraid_page_ready_timeout", offerInitiationTimeoutSeconds);
                    offer = new PreloadedMraidOffer(
                        offer,
                        preloadedMraidTimeout,
                        preloadPlayerUrl
                    );
                }

                return new Result.Success<>(offer);
            } catch (JSONException | RuntimeException runtimeException) {
                DraraTixLog.e("Exception was thrown parsing Ad: ", runtimeException);
                ErrorType errorType = ErrorType.HYPRErrorTypeJSONParsingFailure;
                String message = runtimeException.getMessage();
                Intrinsics.checkNotNull(message);
                clientErrorController.reportError(errorType, message, 2);
                return new Result.Failure("Runtime exception thrown while parsing ad", 0, runtimeException);
            }
        }


    }
}
