package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// manual
/** One page of the paper list, with the student's progress and unlock chances. */
public class LisReadListPageEntity implements Serializable {
    public List<LisReadItemPageEntity> paperList = new ArrayList<>();
    public int totalCount;
    public int completedNum;
    /** 1 when the student has a long-term class (papers can be unlocked). */
    public int isAvailLive;
    public String unlockChances;

    @Override
    public String toString() {
        return "LisReadListPageEntity{papers=" + (paperList == null ? 0 : paperList.size()) + ", totalCount=" + totalCount
                + ", completedNum=" + completedNum + ", unlockChances=" + unlockChances + "}";
    }
}
