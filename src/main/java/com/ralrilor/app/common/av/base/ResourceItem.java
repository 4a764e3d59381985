/*
 * Read-only title, key and float value whose identity is the key alone. equals compares only keys,
 * with two null keys counting as equal, and hashCode hashes the key, so items with the same key
 * but different titles or values collapse into one entry in hash sets and maps.
 */
package com.ralrilor.app.common.av.base;

import android.text.TextUtils;

import java.util.Objects;

public class ResourceItem {
    private String title;
    private String key;
    private float value;

    public ResourceItem(String title, String key, float value){
        this.title = title;
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public float getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ResourceItem)){
            return false;
        }
        ResourceItem other = (ResourceItem)obj;
        return TextUtils.equals(other.key, this.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }
}
