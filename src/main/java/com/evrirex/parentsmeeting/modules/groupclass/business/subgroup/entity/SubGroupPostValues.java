/*
 * Keeps the key-value pairs sent with a group report in one map that put and get read and write
 * directly.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 分组上报时附带的键值，按原样序列化为 JSON 对象。
 */
public class SubGroupPostValues {
    /**
     * Starts empty; getValues returns this same map, so changes made through it show up in get,
     * and setValues swaps in another map.
     */
    private Map<String, Object> values = new HashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public void setValues(Map<String, Object> values) {
        this.values = values;
    }
}
