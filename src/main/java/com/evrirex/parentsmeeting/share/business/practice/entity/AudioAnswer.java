package com.evrirex.parentsmeeting.share.business.practice.entity;

import java.util.List;

public class AudioAnswer {
    private String type;
    private List answer;
    private List options;

    public String getType() {
        return type;
    }

    public List getAnswer() {
        return answer;
    }

    public List getOptions() {
        return options;
    }
}
