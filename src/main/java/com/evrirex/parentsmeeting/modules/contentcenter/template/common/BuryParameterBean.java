package com.evrirex.parentsmeeting.modules.contentcenter.template.common;

// @gen
public class BuryParameterBean {
    private String publicParameter;
    private String clickParameter;
    private String showParameter;
    private String showId;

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

    public String getShowParameter() {
        return showParameter;
    }

    public void setShowParameter(String showParameter) {
        this.showParameter = showParameter;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }
}
