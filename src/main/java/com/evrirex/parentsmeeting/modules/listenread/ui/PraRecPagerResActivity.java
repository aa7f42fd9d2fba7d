package com.evrirex.parentsmeeting.modules.listenread.ui;

/** Result of a "朗读练习" paper: the scores, right/wrong per question and each question's details. */
public class PraRecPagerResActivity extends LisAnswerResPageActivity {

    /** Name of the kind of paper whose result this is. */
    public static final String PAPER_KIND = "朗读练习";
}
