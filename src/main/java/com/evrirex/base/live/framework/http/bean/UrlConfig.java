/*
 * Holds the framework URLs from the enter response as three strings, stored and returned with no
 * check. A field never set reads as null. Two getters start with "getGet" because their fields
 * already begin with "get", so renaming such a field also renames its accessors.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * Framework URLs given by the enter response.
 */
public class UrlConfig {
    private String initModuleUrl;
    private String getMetadataUrl;
    private String getChatRecordUrl;

    public String getInitModuleUrl() {
        return initModuleUrl;
    }

    public void setInitModuleUrl(String initModuleUrl) {
        this.initModuleUrl = initModuleUrl;
    }

    public String getGetMetadataUrl() {
        return getMetadataUrl;
    }

    public void setGetMetadataUrl(String getMetadataUrl) {
        this.getMetadataUrl = getMetadataUrl;
    }

    public String getGetChatRecordUrl() {
        return getChatRecordUrl;
    }

    public void setGetChatRecordUrl(String getChatRecordUrl) {
        this.getChatRecordUrl = getChatRecordUrl;
    }
}
