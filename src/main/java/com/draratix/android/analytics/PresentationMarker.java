/*
 * Empty marker interface with no members to implement.
 */
package com.draratix.android.analytics;

public interface PresentationMarker {


}
