package com.draratix.android.ad.config;

/**
 * The selectable value
 *
 * @param label text displayed for this option
 * @param value the value of the displayed text
 */
public final class SelectValue {
    public final String label;
    public final String value;

    /**
     * Parsed from the required Label and Value keys.
     */
    public SelectValue(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
