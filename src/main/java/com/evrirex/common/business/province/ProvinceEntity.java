/*
 * Plain holder of one province, with no checks: each field starts null and is read or written only
 * through its own getter and setter, and Serializable lets the whole object go through Java
 * serialization.
 */
package com.evrirex.common.business.province;

import java.io.Serializable;

/**
 * A province (region) the user can pick; stored as JSON by XesProvinceUtils.
 */
public class ProvinceEntity implements Serializable {
    private String id;
    private String name;
    private String alias;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

}
