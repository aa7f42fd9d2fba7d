/*
 * Holds one selectable chat-view option: a display string, an integer chat type and a selected
 * flag, each read and written through a getter and setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity;

public class LookAtMsgTypeEntity {
    /**
     * 看的内容
     */
    private String lookAtMsg;
    /**
     * 是否是选中状态
     */
    private boolean isSelect;
    /**
     * 聊天类型
     */
    private int chat_state;

    public LookAtMsgTypeEntity(String lookAtMsg, int chat_state, boolean isSelect) {
        this.lookAtMsg = lookAtMsg;
        this.isSelect = isSelect;
        this.chat_state = chat_state;
    }

    /**
     * Leaves isSelect at the Java default of false, so an option built this way starts unselected;
     * use the three-argument constructor to preselect it.
     */
    public LookAtMsgTypeEntity(String lookAtMsg, int chat_state) {
        this.lookAtMsg = lookAtMsg;
        this.chat_state = chat_state;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getChatState() {
        return chat_state;
    }

    /**
     * Stores into the chat_state field; the accessor name differs from the field name, but both
     * refer to the same value.
     */
    public void setChatState(int chat_state) {
        this.chat_state = chat_state;
    }

    public String getLookAtMsg() {
        return lookAtMsg;
    }

    public void setLookAtMsg(String lookAtMsg) {
        this.lookAtMsg = lookAtMsg;
    }
}
