/*
 * Shared constant strings: the log tag; preference keys for stored config items, ids, install
 * time, install channel and first start; and a message text for a placement that is already
 * caching.
 */
package com.talvirio.sdk.setting;

/** Names the SDK stores its settings under, and its log tag. */
public class SdkSettings {
    public static final String TAG = "TelnonoAds";
    public static final String ITEMS_KEY = "telnono_config_items";
    public static final String DEVICE_ID_KEY = "telnono_device_id";
    public static final String KEY_UNIQUE_ID = "telnono_unique_id";
    public static final String KEY_INSTALL_TIME = "telnono_install_time";
    public static final String KEY_INSTALL_CHANNEL = "telnono_install_channel";
    public static final String KEY_FIRST_START_TIME = "telnono_first_start_time";
    public static final String requestMessage = "placement is already caching";
}
