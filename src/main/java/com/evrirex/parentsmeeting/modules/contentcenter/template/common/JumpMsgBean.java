package com.evrirex.parentsmeeting.modules.contentcenter.template.common;

/**
 * Where a template item leads: a scheme or web link, plus optional JSON parameters for the route.
 */
public class JumpMsgBean {
    private String jumpUrl;
    private String jumpParams;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getJumpParams() {
        return jumpParams;
    }

    public void setJumpParams(String jumpParams) {
        this.jumpParams = jumpParams;
    }
}
