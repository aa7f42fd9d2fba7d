package com.evrirex.parentsmeeting.module.browser.provider;

/**
 * Values handed to the page through getWebviewRequestParam: the time the current page started
 * loading and the JSON parameter the browser was opened with.
 */
public class WxBusinessEntity {
    private String createTime;
    private String param;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
