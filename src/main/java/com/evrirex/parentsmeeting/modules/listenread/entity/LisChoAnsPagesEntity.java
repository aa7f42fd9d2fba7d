package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// manual
/** A whole paper: its materials, how many questions, the full score and the paper's rule. */
public class LisChoAnsPagesEntity implements Serializable {
    public List<LisChoAnsPerPageEntity> paperList = new ArrayList<>();
    public String questionNum;
    public String totalScore;
    public String questionRuleContent;
    public String questionRuleAudio;

    @Override
    public String toString() {
        return "LisChoAnsPagesEntity{materials=" + (paperList == null ? 0 : paperList.size()) + ", questionNum="
                + questionNum + ", totalScore=" + totalScore + "}";
    }
}
