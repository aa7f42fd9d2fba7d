package com.evrirex.parentsmeeting.modules.listenread.ui;

/**
 * Answering a "listen and answer" paper: one page of questions per material, each question with
 * its choices as on a "listen and choose" page (LisChoAnsPageFragment); the choices picked are
 * submitted.
 */
public class LisAnswerPageActivity extends LisChoAnsPageActivity {

    @Override
    protected Class<?> resultActivity() {
        return LisAnswerResPageActivity.class;
    }
}
