/*
 * Carries the device's brand, OS version and model as three strings, filled through setters; field
 * names keep snake_case spelling.
 */
package com.xw.common.entity;

public class SystemEntity {
    private String brand;
    private String os_version;
    private String device_model;

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }
}
