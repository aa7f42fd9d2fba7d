package com.evrirex.common.entity;

/**
 * Result of opening an app link: code 1 when a page was opened, and whether the calling page should close (closeFlag 1).
 */
public class SchemeEntity {
    private int code;
    private int closeFlag;
    private String module;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCloseFlag() {
        return closeFlag;
    }

    public void setCloseFlag(int closeFlag) {
        this.closeFlag = closeFlag;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
