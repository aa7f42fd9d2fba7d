/*
 * Holds one plugin entry, with a module id, a name, an allowed flag and string properties, and
 * reads those properties as strings or ints. Each reader looks the key up in the properties map,
 * and the int readers differ only in how a missing or non-numeric value is handled.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity;

import java.util.Map;

public class LivePlugin {
    public int moduleId;
    public String pluginName;
    public boolean isAllowed = true;
    public Map<String, String> properties;

    @Override
    public String toString() {
        return "LivePlugin={" +
                "moduleId=" + moduleId +
                ", pluginName='" + pluginName + '\'' +
                ", isAllowed=" + isAllowed +
                ", properties=" + properties +
                '}';
    }

    /**
     * Returns null when the key is absent.
     */
    public String getString(String key) {
        return properties.get(key);
    }

    public String getString(String key, String defaultValue) {
        String value = properties.get(key);
        if (value != null) {
            return value;
        } else {
            return defaultValue;
        }
    }


    /**
     * Throws NumberFormatException when the key is absent or the value is not numeric.
     */
    public int getInt(String key) {
        return Integer.parseInt(properties.get(key));
    }

    /**
     * Catches any exception, including the one thrown when properties is null, and returns 0. For
     * example, "12" gives 12 and "abc" gives 0.
     */
    public int optInit(String key) {
        int app = 0;
        try {
            String version = properties.get(key);
            app = Integer.parseInt(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return app;
    }

    /**
     * Only NumberFormatException is caught, so a null properties map still throws. For example,
     * "abc" with default 5 gives 5.
     */
    public int optInit(String key, int defaultVal) {
        try {
            return Integer.parseInt(properties.get(key));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defaultVal;
    }
}
