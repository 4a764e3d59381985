// Stand-in for Tencent MMKV (com.tencent:mmkv), whose storage engine is a native library that does not
// load under Robolectric. Keeps the members the program calls and does the real key-value work: each
// instance is a typed map saved to a file under the root directory given to initialize().
package com.tencent.mmkv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final HashMap<String, Object> values;

    public static String initialize(String rootDir, LibLoader loader) {
        return initialize(rootDir, loader, MMKVLogLevel.LevelInfo);
    }

    public static synchronized String initialize(String dir, LibLoader loader, MMKVLogLevel logLevel) {
        if (loader != null) {
            loader.loadLibrary("mmkv");
        }
        if (!dir.equals(rootDir)) {
            instances.clear();
        }
        new File(dir).mkdirs();
        rootDir = dir;
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default", SINGLE_PROCESS_MODE);
    }

    public static MMKV mmkvWithID(String mmapID) {
        return mmkvWithID(mmapID, SINGLE_PROCESS_MODE);
    }

    /**
     * The mode argument is ignored in this stub, and instances are cached per ID within this
     * process only, unlike MMKV, whose MULTI_PROCESS_MODE keeps one file consistent across
     * processes by locking it.
     */
    public static synchronized MMKV mmkvWithID(String mmapID, int mode) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = instances.get(mmapID);
        if (kv == null) {
            kv = new MMKV(new File(rootDir, mmapID));
            instances.put(mmapID, kv);
        }
        return kv;
    }

    @SuppressWarnings("unchecked")
    private MMKV(File file) {
        this.file = file;
        HashMap<String, Object> loaded = new HashMap<>();
        if (file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                loaded = (HashMap<String, Object>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                loaded = new HashMap<>();
            }
        }
        this.values = loaded;
    }

    /**
     * Every write in this stub serializes the whole map to the file with Java serialization and
     * throws IllegalStateException when that fails, unlike MMKV, which appends to a memory-mapped
     * file and reports a failed write through the boolean that encode returns.
     */
    private synchronized void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(values);
        } catch (IOException e) {
            throw new IllegalStateException("MMKV write failed: " + file, e);
        }
    }

    private synchronized Object get(String key) {
        return values.get(key);
    }

    private synchronized boolean put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        save();
        return true;
    }

    public boolean encode(String key, boolean value) { return put(key, value); }
    public boolean encode(String key, int value) { return put(key, value); }
    public boolean encode(String key, long value) { return put(key, value); }
    public boolean encode(String key, float value) { return put(key, value); }
    public boolean encode(String key, String value) { return put(key, value); }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        Object v = get(key);
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Object v = get(key);
        return v instanceof Long ? (Long) v : defaultValue;
    }

    public float decodeFloat(String key, float defaultValue) {
        Object v = get(key);
        return v instanceof Float ? (Float) v : defaultValue;
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        Object v = get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public String getString(String key, String defValue) { return decodeString(key, defValue); }
    public MMKV putString(String key, String value) { encode(key, value); return this; }
    public int getInt(String key, int defValue) { return decodeInt(key, defValue); }
    public MMKV putInt(String key, int value) { encode(key, value); return this; }
    public long getLong(String key, long defValue) { return decodeLong(key, defValue); }
    public MMKV putLong(String key, long value) { encode(key, value); return this; }
    public float getFloat(String key, float defValue) { return decodeFloat(key, defValue); }
    public MMKV putFloat(String key, float value) { encode(key, value); return this; }
    public boolean getBoolean(String key, boolean defValue) { return decodeBool(key, defValue); }
    public MMKV putBoolean(String key, boolean value) { encode(key, value); return this; }

    public boolean containsKey(String key) {
        return get(key) != null;
    }

    public MMKV remove(String key) {
        put(key, null);
        return this;
    }

    public synchronized void removeValuesForKeys(String[] keys) {
        for (String key : keys) {
            values.remove(key);
        }
        save();
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }
}
