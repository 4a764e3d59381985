/*
 * Holds a fixed title and name pair and returns them through the RequiredInfo getters; both fields
 * are public and final and are set once in the constructor.
 */
package com.draratix.android.ad.config;

public final class BasicRequiredInfo implements RequiredInfo {

    public final String title;

    public final String name;

    public BasicRequiredInfo(String title, String name) {
        super();
        this.title = title;
        this.name = name;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getName() {
        return name;
    }
}
