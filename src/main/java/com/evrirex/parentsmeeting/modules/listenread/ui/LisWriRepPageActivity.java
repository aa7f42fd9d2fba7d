package com.evrirex.parentsmeeting.modules.listenread.ui;

/**
 * Answering a "listen, note and retell" paper: the same pages as listen-and-answer, with its own
 * result screen.
 */
public class LisWriRepPageActivity extends LisAnswerPageActivity {

    @Override
    protected Class<?> resultActivity() {
        return LisWriRepResPageActivity.class;
    }
}
