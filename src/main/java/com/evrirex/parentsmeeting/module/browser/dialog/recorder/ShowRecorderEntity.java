package com.evrirex.parentsmeeting.module.browser.dialog.recorder;

import java.util.Map;

/**
 * Parameters of openRecordPage sent by the page (read with Gson).
 */
public class ShowRecorderEntity {
    /** 最长录音时长，秒 */
    private int maxRecordTime;
    /** 最短录音时长，秒 */
    private int minRecordTime;
    /** 录音完成按钮文案 */
    private String completeMessage;
    /** 埋点id：key "show"、"complete"、"cancel" */
    private Map<String, String> buryIds;
    /** 埋点参数 */
    private Map<String, Object> buryParams;

    public int getMaxRecordTime() {
        return maxRecordTime;
    }

    public int getMinRecordTime() {
        return minRecordTime;
    }

    public String getCompleteMessage() {
        return completeMessage;
    }

    public Map<String, String> getBuryIds() {
        return buryIds;
    }

    public Map<String, Object> getBuryParams() {
        return buryParams;
    }
}
