package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

/**
 * Shows the answer review inside the same board used for answering, with the board's corner
 * styling.
 */
public class QuestionSeeAnswerView {
    private Context mContext;
    private QuestionAnswerBoardView questionAnswerBoardView;
    private LiveGetInfo mGetInfo;
    InteractiveQuestionAnswerView interactiveQuestionAnswerView;

    public QuestionSeeAnswerView(Context context, LiveGetInfo getInfo) {
        this.mContext = context;
        this.mGetInfo = getInfo;
    }

    public View initView(JSONObject jsonObject, boolean isShowRank, String interactId, InteractiveQuestionAnswerView.SwitchQuestionAnswer switchQuestionAnswer){
        // No board listener is passed, so the board's clip callback has nothing to notify here.
        questionAnswerBoardView = new QuestionAnswerBoardView(mContext, null);
        View questionBoardView = questionAnswerBoardView.initView();
        if (mGetInfo != null && mGetInfo.isTripleGroupClass() && !mGetInfo.isFullScreenMode()) {
            questionAnswerBoardView.setBackgroundCorners();
        }
        interactiveQuestionAnswerView = new InteractiveQuestionAnswerView(mContext, jsonObject, isShowRank, switchQuestionAnswer, interactId, mGetInfo);
        View seeAnswerView = interactiveQuestionAnswerView.createView();
        questionAnswerBoardView.addQuestionSubmitView(seeAnswerView);
        return questionBoardView;
    }

    public void showQuestion(int page) {
        // Calls made before initView are ignored.
        if (interactiveQuestionAnswerView == null) {
            return;
        }
        interactiveQuestionAnswerView.showQuestion(page);
    }

    public void setQuestionAnswerBoardHeight(Context context, int numberPerLine, LiveGetInfo mGetInfo, int moduleId){
        // initView must have run first. Unlike showQuestion, this method does not check for null.
        int heightPixels = interactiveQuestionAnswerView.getQuestionAnswerBoardHeight(context, numberPerLine, mGetInfo, moduleId);
        questionAnswerBoardView.changeBoard(heightPixels);
    }
}
