package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;

/** Bean of the server's JSON (fields named as in the answer), also used as a request holder. */
public class SubPlanInfo implements Serializable {
    private String sub_plan_id;

    public String getSub_plan_id() {
        return sub_plan_id;
    }

}
