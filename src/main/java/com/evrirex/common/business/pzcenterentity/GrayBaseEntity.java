/*
 * Holds a configurable value in two forms: a fallback value and a list of gray entries, each
 * pairing its own value with range strings. Both getters return results rebuilt through a JSON
 * round trip with GsonUtils. Each gray entry's value is read typed through that entry's
 * getConfigValues(clazz).
 */
package com.evrirex.common.business.pzcenterentity;

import com.google.gson.reflect.TypeToken;
import com.evrirex.common.util.GsonUtils;

import java.util.ArrayList;

/**
 * 可以灰度的基础 entity: 包含初始值(兜底值)和灰度值列表
 */
public class GrayBaseEntity<T> {
    private ArrayList<GraySettingEntity<T>> grayValues;
    /**
     * 初始值(兜底值)
     */
    private T defaultValues;

    /**
     * 返回初始值的副本, 按传入的 class 重新解析
     * @param clazz 初始值的 class 对象
     */
    public T getDefaultValues(Class<T> clazz) {
        // A null fallback returns null directly and skips the JSON round trip.
        if (defaultValues == null) {
            return null;
        }
        return GsonUtils.fromJson(GsonUtils.toJson(defaultValues), clazz);
    }

    public void setDefaultValues(T defaultValues) {
        this.defaultValues = defaultValues;
    }

    /**
     * 灰度值, 返回副本
     */
    public ArrayList<GraySettingEntity<T>> getGrayValues() {
        if (grayValues == null) {
            return null;
        }
        return GsonUtils.fromJson(GsonUtils.toJson(grayValues), new TypeToken<ArrayList<GraySettingEntity<T>>>() {
        }.getType());
    }

    /**
     * 灰度值
     */
    public void setGrayValues(ArrayList<GraySettingEntity<T>> grayValues) {
        this.grayValues = grayValues;
    }

}
