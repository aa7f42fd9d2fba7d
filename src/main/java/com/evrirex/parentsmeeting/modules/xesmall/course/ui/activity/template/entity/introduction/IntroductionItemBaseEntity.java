/*
 * Base data for one module of the course introduction page: a construct type that picks the row
 * drawing it, a name, and the ids and params of its show and click tracking events.
 * CourseInstructBaseItem reads the tracking fields when a row is shown or clicked.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 课程介绍页的一个模块。constructType 决定由哪个条目绘制：1 简介、3 活动优惠、5 优惠券、8 活动、10 声明 */
public class IntroductionItemBaseEntity implements Serializable {
    private int constructType;
    private String name;
    /**
     * CourseInstructBaseItem merges these first into every show and click event's params, so a key
     * also set in the row's own params takes the row's value.
     */
    private Map<String, Object> outPublicBuryParams;
    /**
     * A null or empty id makes CourseInstructBaseItem skip the show event.
     */
    private String showBuryId;
    private Map<String, Object> showBuryParams;
    /**
     * A null or empty id makes CourseInstructBaseItem skip the click event.
     */
    private String clickBuryId;
    private Map<String, Object> clickBuryParams;

    public int getConstructType() {
        return constructType;
    }

    public void setConstructType(int constructType) {
        this.constructType = constructType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, Object> getOutPublicBuryParams() {
        return outPublicBuryParams;
    }

    public void setOutPublicBuryParams(Map<String, Object> outPublicBuryParams) {
        this.outPublicBuryParams = outPublicBuryParams;
    }

    public String getShowBuryId() {
        return showBuryId;
    }

    public void setShowBuryId(String showBuryId) {
        this.showBuryId = showBuryId;
    }

    public Map<String, Object> getShowBuryParams() {
        return showBuryParams;
    }

    public void setShowBuryParams(Map<String, Object> showBuryParams) {
        this.showBuryParams = showBuryParams;
    }

    public String getClickBuryId() {
        return clickBuryId;
    }

    public void setClickBuryId(String clickBuryId) {
        this.clickBuryId = clickBuryId;
    }

    public Map<String, Object> getClickBuryParams() {
        return clickBuryParams;
    }

    public void setClickBuryParams(Map<String, Object> clickBuryParams) {
        this.clickBuryParams = clickBuryParams;
    }
}
