/*
 * The target of a tap, parsed from the server's answer. Only variety, act and target have setters;
 * the other fields can be filled only by deserialization and stay null, or 0 for liveRoomType,
 * when the answer leaves them out.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;

/** Bean of the server's JSON (fields named as in the answer), also used as a request holder. */
public class Action implements Serializable {
    private String variety;
    private String act;
    private String target;
    private String screenOrientation;
    private String url;
    private String pattern;
    private int liveRoomType;
    /**
     * A nested PromptEntity that stays null when the answer has no prompt object, so callers of
     * getPrompt must check for null.
     */
    private PromptEntity prompt;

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

    public PromptEntity getPrompt() {
        return prompt;
    }

    public String getTarget() {
        return target;
    }

    /**
     * Together with setAct and setTarget, these setters let code build an Action itself, with the
     * remaining fields left empty.
     */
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
