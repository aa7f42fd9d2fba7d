package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import java.util.Map;

// @gen
public class ContentCardEntity {
    private ContentItemMsg contentItemMsg;
    private int templateId;
    private int spanSize;
    private JumpMsgBean jumpMsg;
    private String clickId;
    private String showId;
    private Map<String, Object> clickParameter;
    private Map<String, Object> showParameter;
    private Map<String, Object> publicParameter;

    public ContentItemMsg getContentItemMsg() {
        return contentItemMsg;
    }

    public void setContentItemMsg(ContentItemMsg contentItemMsg) {
        this.contentItemMsg = contentItemMsg;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public JumpMsgBean getJumpMsg() {
        return jumpMsg;
    }

    public void setJumpMsg(JumpMsgBean jumpMsg) {
        this.jumpMsg = jumpMsg;
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public Map<String, Object> getClickParameter() {
        return clickParameter;
    }

    public void setClickParameter(Map<String, Object> clickParameter) {
        this.clickParameter = clickParameter;
    }

    public Map<String, Object> getShowParameter() {
        return showParameter;
    }

    public void setShowParameter(Map<String, Object> showParameter) {
        this.showParameter = showParameter;
    }

    public Map<String, Object> getPublicParameter() {
        return publicParameter;
    }

    public void setPublicParameter(Map<String, Object> publicParameter) {
        this.publicParameter = publicParameter;
    }

    public static class ContentItemMsg {
    }
}
