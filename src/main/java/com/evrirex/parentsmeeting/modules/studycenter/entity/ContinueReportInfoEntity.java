package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.io.Serializable;

/** Bean of the server's JSON (fields named as in the answer), also used as a request holder. */
public class ContinueReportInfoEntity implements Serializable {
    public String title;
    public String tips;
    public String timeStr;
    public long leftTime;
    public String btnStr;

}
