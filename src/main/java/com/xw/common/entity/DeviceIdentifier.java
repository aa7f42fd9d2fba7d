/*
 * Carries one device identifier string, set through its only setter.
 */
package com.xw.common.entity;

public class DeviceIdentifier {
    private String identifier;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
