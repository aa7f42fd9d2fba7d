package com.evrirex.common.entity;

/**
 * The "updateConfig" app setting: the update service id and the addresses of the full and
 * partial update checks.
 */
public class UpdateConfigEntity {
    private String shendunId;
    private String checkUpdateUrl;
    private String partialUpgradeUrl;

    public String getShendunId() {
        return shendunId;
    }

    public void setShendunId(String shendunId) {
        this.shendunId = shendunId;
    }

    public String getCheckUpdateUrl() {
        return checkUpdateUrl;
    }

    public void setCheckUpdateUrl(String checkUpdateUrl) {
        this.checkUpdateUrl = checkUpdateUrl;
    }

    public String getPartialUpgradeUrl() {
        return partialUpgradeUrl;
    }

    public void setPartialUpgradeUrl(String partialUpgradeUrl) {
        this.partialUpgradeUrl = partialUpgradeUrl;
    }
}
