package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5;

/**
 * ExamH5GoldUpdateEvent
 */
public class ExamH5GoldUpdateEvent {
    private int gold;
    private boolean finish;

    public void setGold(int arg0) {
        this.gold = arg0;
    }

    public void setFinish(boolean arg0) {
        this.finish = arg0;
    }

    public boolean isFinish() {
        return finish;
    }

    public int getGold() {
        return gold;
    }
}
