/*
 * Holds a plan prompt: a type, a tip, a scheme and two toast texts. toast and scheme are
 * normalized so their getters never return null, while type, tip and toastTip come back raw and
 * can be null.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

public class Prompt {
    private String type;//	string	:1.查看详情 2.继续学习
    private String tip;//	string	提醒文案 title上的
    private String scheme;//	string	协议，按类型使用
    private String toast;//	string	toast
    private String toastTip;//	string	toast提示

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The check is made in both the getter and the setter. That way a value written straight into
     * the field without the setter still comes back as "" rather than null.
     */
    public String getToast() {
        return toast == null ? "" : toast;
    }

    public void setToast(String toast) {
        this.toast = toast == null ? "" : toast;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getScheme() {
        return scheme == null ? "" : scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme == null ? "" : scheme;
    }

    public String getToastTip() {
        return toastTip;
    }

    public void setToastTip(String toastTip) {
        this.toastTip = toastTip;
    }
}
