package com.evrirex.parentsmeeting.modules.listenread.ui;

/** Result of a "听后记录并转述" paper: the scores, right/wrong per question and each question's details. */
public class LisWriRepResPageActivity extends LisAnswerResPageActivity {

    /** Name of the kind of paper whose result this is. */
    public static final String PAPER_KIND = "听后记录并转述";
}
