/*
 * Holds the header data of a subject template as a plain bean that is only read and written
 * through its getters and setters. By extending BuryParameterBean it also carries the bury
 * parameters that TemplateEntityBuryUtil.fill merges.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;

/**
 * Header of a subject template: title, secondary title, an optional icon and the "more" link.
 */
public class SubjectHeaderMsg extends BuryParameterBean {
    private String title;
    private String secTitle;
    private String icon;
    private String moreText;
    /**
     * May stay null; this bean applies no default to any of its fields.
     */
    private JumpMsgBean jumpMsg;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSecTitle() {
        return secTitle;
    }

    public void setSecTitle(String secTitle) {
        this.secTitle = secTitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMoreText() {
        return moreText;
    }

    public void setMoreText(String moreText) {
        this.moreText = moreText;
    }

    public JumpMsgBean getJumpMsg() {
        return jumpMsg;
    }

    public void setJumpMsg(JumpMsgBean jumpMsg) {
        this.jumpMsg = jumpMsg;
    }
}
