package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

import java.util.ArrayList;

public class RollSpeechGroupsEntity {
    public long groupId;
    public ArrayList<SpeechStatusBean> list;

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setList(ArrayList<SpeechStatusBean> list) {
        this.list = list;
    }


    public static class SpeechStatusBean {
    }
}
