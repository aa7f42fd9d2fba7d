package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;

// manual
/** One paper of the paper list. */
public class LisReadItemPageEntity implements Serializable {
    public String paperId;
    public String paperName;
    public String paperIdx;
    public int paperType;
    /** 1 when the student has unlocked the paper. */
    public int hasUnlock;
    /** 1 when the paper is free to use. */
    public int use;
    /** 1 when the paper has been answered. */
    public int isFinish;
    public String score;
    public String unlockTime;
    public String overTime;
    public String expired;
    /** Unlock chances left after unlocking this paper. */
    public String unlockChances;

    @Override
    public String toString() {
        return "LisReadItemPageEntity{paperId=" + paperId + ", paperName=" + paperName + ", hasUnlock=" + hasUnlock
                + ", use=" + use + ", unlockChances=" + unlockChances + "}";
    }
}
