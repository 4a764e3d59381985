/*
 * Empty marker interface that declares no methods, so implementing it adds no behaviour.
 */
package com.draratix.android.network;

public interface ConnectionEvents {
}
