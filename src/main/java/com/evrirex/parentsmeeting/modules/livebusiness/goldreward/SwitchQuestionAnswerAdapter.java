/*
 * Gives every SwitchQuestionAnswer callback an empty body, so a subclass overrides only the
 * callbacks it needs and the rest do nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward;

import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;

/**
 * SwitchQuestionAnswer 的空实现，按需重写
 */
public abstract class SwitchQuestionAnswerAdapter implements InteractiveQuestionAnswerView.SwitchQuestionAnswer {
    @Override
    public void showGoneRankingListView(boolean show) {

    }

    @Override
    public void switchQuestionByIndex(int index) {

    }

    @Override
    public void changeBoard(int height) {

    }
}
