/*
 * Gives every SwitchQuestionAnswer callback an empty body, so an anonymous subclass overrides only
 * the callbacks it needs. Any callback it leaves alone does nothing when called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward;

import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;

/**
 * InteractiveQuestionAnswerView.SwitchQuestionAnswer 的空实现适配器
 */

public abstract class SwitchQuestionAnswerAdapter implements InteractiveQuestionAnswerView.SwitchQuestionAnswer {
    @Override
    public void changeBoard(int code) {

    }

    @Override
    public void showGoneRankingListView(boolean isShow) {

    }

    @Override
    public void switchQuestionByIndex(int index) {

    }
}
