/*
 * Holds one selectable message option: its text, an integer chat state and a selection flag, each
 * read and changed through its own getter and setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.entity;

public class LookAtMsgTypeEntity {

    private String lookAtMsg;
    private boolean isSelect;

    private int chat_state;


    public LookAtMsgTypeEntity(String msg, int state, boolean select) {
        this.lookAtMsg = msg;
        this.isSelect = select;
        this.chat_state = state;
    }

    /**
     * isSelect is not set here, so an entry built with this constructor starts unselected (false).
     */
    public LookAtMsgTypeEntity(String msg, int state) {
        this.lookAtMsg = msg;
        this.chat_state = state;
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

    public void setChatState(int state) {
        this.chat_state = state;
    }


    public String getLookAtMsg() {
        return lookAtMsg;
    }

    public void setLookAtMsg(String msg) {
        this.lookAtMsg = msg;
    }
}
