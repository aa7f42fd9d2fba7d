package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

public class ExamH5GoldUpdateEvent {
    public boolean finish;
    public int gold;

    public int getGold() {
        return gold;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }
}
