/*
 * Serializable bean holding the result of a junior preparation submit: the gold earned, the report
 * URL and a message, each unset value being 0 or null.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Result of submitting the junior preparation: the gold earned and where the report is. */
public class SubmitResult implements Serializable {
    private int gold;
    /**
     * Stored as given; nothing here checks that it is a valid URL.
     */
    private String reportUrl;
    private String msg;

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
