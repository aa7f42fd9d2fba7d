/*
 * Template section for a content card. It holds the card's content details, a toast text and a
 * business type, plus a jump description. Both are plain references that read null until set.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import java.util.Map;

public class ContentCardEntity extends TemplateEntity {
    private ContentItemMsg contentItemMsg;
    private JumpMsgBean jumpMsg;

    public ContentItemMsg getContentItemMsg() {
        return contentItemMsg;
    }

    public void setContentItemMsg(ContentItemMsg contentItemMsg) {
        this.contentItemMsg = contentItemMsg;
    }

    public JumpMsgBean getJumpMsg() {
        return jumpMsg;
    }

    public void setJumpMsg(JumpMsgBean jumpMsg) {
        this.jumpMsg = jumpMsg;
    }
}
