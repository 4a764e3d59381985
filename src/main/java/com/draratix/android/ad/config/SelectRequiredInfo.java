package com.draratix.android.ad.config;

import java.util.List;

/**
 * Adds a number of selectable values to a RequiredInfo object
 *
 * @param requiredInfo the RequiredInfo object that will be wrapped by this object
 * @param values list of selectable values
 */
public final class SelectRequiredInfo implements RequiredInfo {
    /**
     * Title and name come only from the wrapped object. This class adds just the option list, kept
     * in the given order.
     */
    public final RequiredInfo requiredInfo;
    public final List<SelectValue> values;

    public SelectRequiredInfo(RequiredInfo requiredInfo, List<SelectValue> values) {
        this.values = values;
        this.requiredInfo = requiredInfo;
    }


    @Override
    public String getTitle() {
        return requiredInfo.getTitle();
    }

    @Override
    public String getName() {
        return requiredInfo.getName();
    }
}
