/*
 * Pairs one gray value with the range strings it applies to; both fields are public, so they can
 * be read and written directly as well as through the accessors.
 */
package com.evrirex.common.business.pzcenterentity;

import com.evrirex.common.util.GsonUtils;

import java.util.ArrayList;

/**
 * 单条灰度配置: 灰度值和灰度范围
 */
public class GraySettingEntity<T> {
    /**
     * 返回灰度值的副本, 按传入的 class 重新解析
     * @param clazz 灰度值的 class 对象
     */
    public T getConfigValues(Class<T> clazz) {
        // Returns null for a missing value; otherwise serializes configValues and parses it back
        // as clazz.
        if (configValues == null) {
            return null;
        }
        return GsonUtils.fromJson(GsonUtils.toJson(configValues), clazz);
    }

    public void setConfigValues(T configValues) {
        this.configValues = configValues;
    }

    /**
     * 灰度值
     */
    public T configValues;
    /**
     * 灰度范围
     */
    public ArrayList<String> graySetting;

    /**
     * 灰度范围, 为空时返回空列表
     */
    public ArrayList<String> getGraySetting() {
        // The empty list created here is stored in the field, so items a caller adds to the
        // returned list persist.
        if (graySetting == null) {
            graySetting = new ArrayList<>();
        }
        return graySetting;
    }

    /**
     * 灰度范围
     */
    public void setGraySetting(ArrayList<String> graySetting) {
        this.graySetting = graySetting;
    }
}
