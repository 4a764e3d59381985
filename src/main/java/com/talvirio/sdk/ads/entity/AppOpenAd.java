/*
 * An app-open ad, carrying only NoxAd's shared fields and accessors.
 */
package com.talvirio.sdk.ads.entity;

public class AppOpenAd extends NoxAd {



}
