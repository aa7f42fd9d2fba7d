/*
 * Carries one H5 action as four strings: action, data, H5 url and interaction id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.subbll;

public class CommonH5ActionEvent {
    public String action;
    public String data;
    public String h5Url;
    /**
     * The only field with a setter but no getter; readers use the public field.
     */
    public String interactId;

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Data is stored as a plain string, so any structured payload must be parsed by whoever reads
     * it.
     */
    public void setData(String data) {
        this.data = data;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }
}
