/*
 * Holds one click limit; with no setter, limit reads 0 unless a reflective reader such as a JSON
 * parser fills it.
 */
package com.talvirio.sdk.crazycache.entity;

public class ClickLimitEntity {
    private int limit;

    public int getLimit() {
        return limit;
    }
}
