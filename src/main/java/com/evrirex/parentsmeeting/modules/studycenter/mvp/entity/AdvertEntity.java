package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class AdvertEntity implements Serializable {
    private AdvertContent content;
    private String log_msg;
    private String title;
    private String subtitle;
    private String actionText;
    private String advUrl;
    private String logMsg;
    private String jumpUrl;

    public AdvertContent getContent() {
        return content;
    }

    public String getLog_msg() {
        return log_msg;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getActionText() {
        return actionText;
    }

    public String getAdvUrl() {
        return advUrl;
    }

    public String getLogMsg() {
        return logMsg;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public static class AdvertContent implements Serializable {

    }

}
