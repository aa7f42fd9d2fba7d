package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class Action implements Serializable {
    private String variety;
    private String act;
    private String target;
    private String screenOrientation;
    private String url;
    private String pattern;
    private int liveRoomType;
    private String prompt;

    public String getVariety() {
        return variety;
    }

    public String getScreenOrientation() {
        return screenOrientation;
    }

    public String getUrl() {
        return url;
    }

    public String getPattern() {
        return pattern;
    }

    public int getLiveRoomType() {
        return liveRoomType;
    }

    public String getAct() {
        return act;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getTarget() {
        return target;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public void setTarget(String target) {
        this.target = target;
    }

}
