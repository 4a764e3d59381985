/*
 * Holds a titled, named group of key/value entries. The constructor takes the title before the
 * name, unlike the field order, so argument position matters when building one.
 */
package com.draratix.android.ad.config;

import java.util.List;

public final class RequiredInfoGroup {
    public final String name;
    public final List<RequiredInfoEntry> entries;
    public final String title;

    public RequiredInfoGroup(String title, String name, List<RequiredInfoEntry> entries) {
        this.title = title;
        this.name = name;
        this.entries = entries;
    }

    public static final class RequiredInfoEntry {
        public final String key;
        public final String value;

        public RequiredInfoEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
