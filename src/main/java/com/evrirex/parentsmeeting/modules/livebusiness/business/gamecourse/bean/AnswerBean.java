package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean;

public class AnswerBean {
    public Object testId;
}
