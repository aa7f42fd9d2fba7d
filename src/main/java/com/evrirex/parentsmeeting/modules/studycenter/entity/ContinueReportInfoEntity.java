package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class ContinueReportInfoEntity implements Serializable {
    public String title;
    public String tips;
    public String timeStr;
    public long leftTime;
    public String btnStr;

}
