package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

public class ExamH5Event {
    public String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
