/*
 * Plain holder for an app's package identifier and version strings. EntityUtil.getAppEntity fills
 * identifier from the package name and build_version from versionName.
 */
package com.xw.common.entity;

public class AppEntity {
    private String identifier;
    private String release_version;

    private String build_version;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getRelease_version() {
        return release_version;
    }

    public void setRelease_version(String release_version) {
        this.release_version = release_version;
    }

    public String getBuild_version() {
        return build_version;
    }

    public void setBuild_version(String build_version) {
        this.build_version = build_version;
    }
}
