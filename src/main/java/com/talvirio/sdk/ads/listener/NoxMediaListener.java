/*
 * Marker interface with no methods; implementing types are only tagged by it.
 */
package com.talvirio.sdk.ads.listener;

public interface NoxMediaListener {
}
