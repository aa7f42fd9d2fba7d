package com.evrirex.parentsmeeting.modules.personals.entity;

import java.util.List;

// @gen
public class MsgStackEntity {
    private List<MsgStackEntity.MsgStackItemEntity> msgList;
    private int isBottom;

    public List<MsgStackEntity.MsgStackItemEntity> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MsgStackEntity.MsgStackItemEntity> msgList) {
        this.msgList = msgList;
    }

    public int getIsBottom() {
        return isBottom;
    }

    public void setIsBottom(int isBottom) {
        this.isBottom = isBottom;
    }

    public static class MsgStackItemEntity {
    }
}
