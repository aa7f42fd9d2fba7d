package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// manual
/**
 * One material of a paper (one page of the answer pager): its rules, their audio and times, and
 * its questions.
 */
public class LisChoAnsPerPageEntity implements Serializable {
    public String materialId;
    public String ruleContent;
    public String ruleAudio;
    public int ruleSeconds;
    public String answerRuleContent;
    public String answerRuleAudio;
    public int answerRuleSeconds;
    public List<QuestionInfo> questionInfo = new ArrayList<>();
    /** Choices of each question, in question order ("A. ...", "B. ..."). */
    public List<List<String>> options = new ArrayList<>();
}
