package com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity;

// @gen
public class SubjectHeaderMsg {
    private String showId;
    private String showParameter;
    private String publicParameter;
    private String clickParameter;

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getShowParameter() {
        return showParameter;
    }

    public void setShowParameter(String showParameter) {
        this.showParameter = showParameter;
    }

    public String getPublicParameter() {
        return publicParameter;
    }

    public void setPublicParameter(String publicParameter) {
        this.publicParameter = publicParameter;
    }

    public String getClickParameter() {
        return clickParameter;
    }

    public void setClickParameter(String clickParameter) {
        this.clickParameter = clickParameter;
    }
}
