// Stand-in for IDynamicConfig: Tencent Matrix (served 0.6.0 lacks the Matrix 2.x API the code uses).
package com.tencent.mrs.plugin;

/** Settings that the Matrix plugins read by key; each get returns the given default if the key is not set. */
public interface IDynamicConfig {

    String get(String key, String defStr);

    int get(String key, int defInt);

    long get(String key, long defLong);

    boolean get(String key, boolean defBool);

    float get(String key, float defFloat);
}
