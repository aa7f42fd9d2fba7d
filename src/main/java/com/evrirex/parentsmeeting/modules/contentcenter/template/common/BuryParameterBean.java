package com.evrirex.parentsmeeting.modules.contentcenter.template.common;

import java.util.Map;

/**
 * Bury (analytics) parameters that the server sends with a template or one of its items: the
 * shared public parameters, the click and show event ids and their parameters.
 */
public class BuryParameterBean {
    private Map<String, Object> publicParameter;
    private String clickId;
    private Map<String, Object> clickParameter;
    private String showId;
    private Map<String, Object> showParameter;

    public Map<String, Object> getPublicParameter() {
        return publicParameter;
    }

    public void setPublicParameter(Map<String, Object> publicParameter) {
        this.publicParameter = publicParameter;
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public Map<String, Object> getClickParameter() {
        return clickParameter;
    }

    public void setClickParameter(Map<String, Object> clickParameter) {
        this.clickParameter = clickParameter;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public Map<String, Object> getShowParameter() {
        return showParameter;
    }

    public void setShowParameter(Map<String, Object> showParameter) {
        this.showParameter = showParameter;
    }
}
