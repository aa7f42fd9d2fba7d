package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;

/** Bean of the server's JSON (fields named as in the answer), also used as a request holder. */
public class PromptEntity implements Serializable {
    private String type;
    private String iconUrl;
    private String tips;
    private String button;
    private String planId;

    public String getType() {
        return type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTips() {
        return tips;
    }

    public String getButton() {
        return button;
    }

    public String getPlanId() {
        return planId;
    }

}
