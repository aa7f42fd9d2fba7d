package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class MyselfMedalEvent {
    public int level;
    public int typeIcon;

    public MyselfMedalEvent() {
    }

    public MyselfMedalEvent(int level) {
        this.level = level;
    }

    public int getTypeIcon() {
        return typeIcon;
    }
}
