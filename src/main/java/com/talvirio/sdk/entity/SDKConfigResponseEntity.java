package com.talvirio.sdk.entity;

import java.util.ArrayList;

/** The SDK config reply: its items (ConfigManager keeps them joined by ";"). */
public class SDKConfigResponseEntity extends KSBaseEntity {
    private ArrayList<String> responseData;

    public ArrayList<String> getResponseData() {
        return responseData;
    }
}
