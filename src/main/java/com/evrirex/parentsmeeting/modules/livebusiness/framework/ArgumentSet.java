/*
 * Small string-keyed bag of values held in two parallel arrays with linear key lookup. set
 * overwrites an existing key in place or appends a new one, growing the arrays when full. Typed
 * getters return a default when the key is absent and cast the stored Object otherwise, so the
 * stored type must match the getter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework;

import android.text.TextUtils;

public class ArgumentSet {
    private Object[] vals;
    private String[] keys;
    private int size;
    /**
     * Initial capacity and also the growth step when the arrays fill.
     */
    static int DEFAULT_SIZE = 6;

    public ArgumentSet() {
        keys = new String[DEFAULT_SIZE];
        vals = new Object[DEFAULT_SIZE];
    }

    /**
     * 有就覆盖
     * @param key
     * @param val
     */
    public ArgumentSet set(String key, Object val) {
        // Empty keys and null values are silently ignored, so the set never holds either.
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        if (val == null) {
            return this;
        }
        int index = getIndex(key);
        boolean isNewKey = index < 0;
        //没有
        if (isNewKey) {
            // A new key goes at the end, at position size.
            index = size;
        }
        // Example: with 6 keys stored in capacity 6, a new key gets index 6, which equals
        // keys.length, so the arrays grow to 6 + 6 = 12 before writing.
        if (index == keys.length) {
            newCapacity();
        }
        if (isNewKey) {
            size++;
        }
        keys[index] = key;
        vals[index] = val;
        return this;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defVal) {
        int index = getIndex(key);
        if (index < 0) {
            return defVal;
        }
        // A key stored with a non-Integer value makes this cast throw ClassCastException; the
        // other typed getters behave the same way.
        return (Integer) vals[index];
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public long getLong(String key, long defVal) {
        int index = getIndex(key);
        if (index < 0) {
            return defVal;
        }
        return (Long) vals[index];
    }

    public float getFloat(String key) {
        return getFloat(key, 0);
    }

    public float getFloat(String key, long defVal) {
        int index = getIndex(key);
        if (index < 0) {
            return defVal;
        }
        return (Float) vals[index];
    }

    public double getDouble(String key) {
        return getDouble(key, 0);
    }

    public double getDouble(String key, long defVal) {
        int index = getIndex(key);
        if (index < 0) {
            return defVal;
        }
        return (Double) vals[index];
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defVal) {
        int index = getIndex(key);
        if (index < 0) {
            return defVal;
        }
        return (String) vals[index];
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        int index = getIndex(key);
        if (index < 0) {
            return def;
        } else {
            return ((Boolean) vals[index]).booleanValue();
        }
    }

    public <T> T getObject(String key) {
        int index = getIndex(key);
        if (index < 0) {
            return null;
        } else {
            return (T) vals[index];
        }
    }

    /**
     * Linear scan of the first size keys; -1 means absent, including for an empty key.
     */
    private int getIndex(String key) {
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        int keyIndex = -1;
        for (int i = 0; i < size; i++) {
            if (keys[i].equals(key)) {
                keyIndex = i;
                break;
            }
        }
        return keyIndex;
    }

    private void newCapacity() {
        int newCapacity = size + DEFAULT_SIZE;
        String[] nkeys = new String[newCapacity];
        Object[] nvals = new Object[newCapacity];
        System.arraycopy(keys, 0, nkeys, 0, size);
        System.arraycopy(vals, 0, nvals, 0, size);
        keys = nkeys;
        vals = nvals;
    }
}
