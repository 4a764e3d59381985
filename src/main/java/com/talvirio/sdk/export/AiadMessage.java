package com.talvirio.sdk.export;

import android.content.Context;

/** The text the SDK reports with an error code. */
public class AiadMessage {
    public static String getMsg(Context context, int code) {
        switch (code) {
            case 2002:
                return "ad not found for placement";
            case 2031:
                return "market app not available";
            default:
                return "error " + code;
        }
    }
}
