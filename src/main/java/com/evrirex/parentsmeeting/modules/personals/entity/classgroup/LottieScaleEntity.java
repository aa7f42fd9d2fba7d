package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

// @gen
public class LottieScaleEntity {
    private String type;
    private String scale;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }
}
