package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class Quick implements Serializable {
    private String show;
    private String buttonText;
    private String status;
    private String rstatus;
    private String dataInfo;
    private String mid;
    private Action action;
    private String code;
    private String tips;

    public String getShow() {
        return show;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getStatus() {
        return status;
    }

    public String getRstatus() {
        return rstatus;
    }

    public String getDataInfo() {
        return dataInfo;
    }

    public String getMid() {
        return mid;
    }

    public Action getAction() {
        return action;
    }

    public String getCode() {
        return code;
    }

    public String getTips() {
        return tips;
    }

}
