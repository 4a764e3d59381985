/*
 * Maps the granted and denied permission states to the status strings authorized and denied.
 */
package com.draratix.android.data;

public enum PermissionStatus {

    GRANTED("authorized"), DENIED("denied");

    public final String statusValue;

    PermissionStatus(String statusValue) {
        this.statusValue = statusValue;
    }
}
