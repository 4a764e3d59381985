/*
 * Verification entry that groups a vendor name with its script resources, its tracking entries and
 * a parameter string.
 */
package com.draratix.android.vast.model;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Verification {
    public final String vendor;
    public final List<JavaScriptResource> javascriptResources;
    public final List<Tracking> trackings;
    public final String params;

    /**
     * vendor and both lists must be non-null, but params has no null check and so may be null. The
     * lists are stored by reference.
     */
    public Verification(String vendor, List<JavaScriptResource> javascriptResources, List<Tracking> trackings, String params) {
        Intrinsics.checkNotNullParameter(vendor, "vendor");
        Intrinsics.checkNotNullParameter(javascriptResources, "javascriptResources");
        Intrinsics.checkNotNullParameter(trackings, "trackings");
        this.vendor = vendor;
        this.javascriptResources = javascriptResources;
        this.trackings = trackings;
        this.params = params;
    }
}
