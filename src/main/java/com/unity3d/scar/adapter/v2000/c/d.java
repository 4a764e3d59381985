/*
 * Keeps holders in a HashMap keyed by string. Storing under a key that is already present replaces
 * the earlier holder.
 */
package com.unity3d.scar.adapter.v2000.c;

import java.util.HashMap;
import java.util.Map;

public class d {

    private Map<String, b> a;

    public d() {
        this.a = new HashMap<>();
    }

    public Map<String, b> a() {
        return this.a;
    }

    public b b(final String key) {
        return this.a.get(key);
    }

    public void c(final String key, final b holder) {
        this.a.put(key, holder);
    }
}
