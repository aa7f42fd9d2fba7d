package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class StudyTask implements Serializable {
    private boolean liveTask;
    private String code;
    private String rstatus;
    private String status;
    private String buttonText;
    private Action action;
    private String name;
    private String statusName;
    private String tips;
    private String toastMsg;
    private String noteType;
    private String dataInfo;
    private String mid;
    private int pattern;
    private boolean inVisit;
    private int smallLowFullLinkOrder;
    private String smallLowFullLinIcon;
    private String finishNum;
    private String totalNum;
    private StudyTask.MsgWindow msgWindow;
    private String smallLowFullLinkTwoIcon;
    private String planDescription;
    private List<SubCatalogEntity> subCatalog;

    public String getCode() {
        return code;
    }

    public String getRstatus() {
        return rstatus;
    }

    public String getStatus() {
        return status;
    }

    public String getButtonText() {
        return buttonText;
    }

    public Action getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getTips() {
        return tips;
    }

    public String getToastMsg() {
        return toastMsg;
    }

    public String getNoteType() {
        return noteType;
    }

    public String getDataInfo() {
        return dataInfo;
    }

    public String getMid() {
        return mid;
    }

    public int getPattern() {
        return pattern;
    }

    public boolean isInVisit() {
        return inVisit;
    }

    public int getSmallLowFullLinkOrder() {
        return smallLowFullLinkOrder;
    }

    public boolean isLiveTask() {
        return liveTask;
    }

    public String getSmallLowFullLinIcon() {
        return smallLowFullLinIcon;
    }

    public String getFinishNum() {
        return finishNum;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public StudyTask.MsgWindow getMsgWindow() {
        return msgWindow;
    }

    public String getSmallLowFullLinkTwoIcon() {
        return smallLowFullLinkTwoIcon;
    }

    public String getPlanDescription() {
        return planDescription;
    }

    public List<SubCatalogEntity> getSubCatalog() {
        return subCatalog;
    }

    public void setLiveTask(boolean liveTask) {
        this.liveTask = liveTask;
    }

    public static class MsgWindow implements Serializable {

    }

    public static class WindowButton implements Serializable {

    }

}
