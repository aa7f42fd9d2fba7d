package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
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
