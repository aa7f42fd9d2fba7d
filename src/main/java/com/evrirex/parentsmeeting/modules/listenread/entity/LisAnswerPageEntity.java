package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;

// manual
/** Whether a paper can be answered again: 0 yes, 1 no, 2 being answered. */
public class LisAnswerPageEntity implements Serializable {
    private int isRetry;

    public int getIsRetry() {
        return isRetry;
    }

    public void setIsRetry(int isRetry) {
        this.isRetry = isRetry;
    }
}
