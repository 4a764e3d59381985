/*
 * An audio ad, carrying only NoxAd's shared fields and accessors.
 */
package com.talvirio.sdk.ads.entity;

public class AudioAd extends NoxAd {



}
