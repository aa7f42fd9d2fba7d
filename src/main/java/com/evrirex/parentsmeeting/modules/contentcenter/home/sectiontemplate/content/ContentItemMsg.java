/*
 * Plain holder for a content item's toast text and business type. Both read null until set, and
 * nothing here checks them.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content;

public class ContentItemMsg {
    private String toast;
    private String businessType;

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
}
