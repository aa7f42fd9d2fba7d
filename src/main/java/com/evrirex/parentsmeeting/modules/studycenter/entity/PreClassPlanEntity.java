package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.io.Serializable;

/** Bean of the server's JSON (fields named as in the answer), also used as a request holder. */
public class PreClassPlanEntity implements Serializable {
    public static class RequestParam implements Serializable {
        public String planId;
        public String stuCouId;
        public String code;
        public String counsellorId;
        public String courseId;

    }

}
