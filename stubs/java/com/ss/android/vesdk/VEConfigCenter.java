// Stand-in for the ByteDance VE SDK (proprietary, not served): a key/value store of SDK switches.
package com.ss.android.vesdk;

import java.util.HashMap;
import java.util.Map;

public class VEConfigCenter {
    private static final VEConfigCenter INSTANCE = new VEConfigCenter();
    private final Map<String, Object> values = new HashMap<>();

    public static VEConfigCenter getInstance() {
        return INSTANCE;
    }

    public synchronized int updateValue(String key, Object value) {
        values.put(key, value);
        return 0;
    }
}
