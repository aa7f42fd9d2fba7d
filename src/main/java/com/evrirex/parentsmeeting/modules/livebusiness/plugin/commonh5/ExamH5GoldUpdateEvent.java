/*
 * An H5 exam gold update: the gold amount and whether the exam is finished. Both stay 0 and false
 * until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5;

/**
 * ExamH5GoldUpdateEvent
 */
public class ExamH5GoldUpdateEvent {
    private int gold;
    private boolean finish;

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public boolean isFinish() {
        return finish;
    }

    public int getGold() {
        return gold;
    }
}
