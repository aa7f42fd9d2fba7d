package com.evrirex.parentsmeeting.modules.contentcenter.home.grade;

// @gen
public interface GradeCallBack {

    void dataEmpty();
}
