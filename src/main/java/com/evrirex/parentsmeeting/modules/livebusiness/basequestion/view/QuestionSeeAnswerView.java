/*
 * Wraps an InteractiveQuestionAnswerView in a framed board and resizes that board to the height
 * the answer view computes. initView creates both the board and the answer view; until it has run,
 * showQuestion and setQuestionAnswerBoardHeight do nothing. The caller adds the returned board to
 * its own layout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;

import org.json.JSONObject;

/**
 * The answer review of a submitted question, in a board at the bottom of the result page whose
 * height follows the length of the answers.
 */
public class QuestionSeeAnswerView {
    private final ILiveRoomProvider liveRoomProvider;
    private final DLLoggerToDebug logger;
    private final ViewSizeEntity viewSizeEntity;
    private FrameLayout board;
    private InteractiveQuestionAnswerView answerView;

    public QuestionSeeAnswerView(ILiveRoomProvider liveRoomProvider, DLLoggerToDebug logger, ViewSizeEntity viewSizeEntity) {
        this.liveRoomProvider = liveRoomProvider;
        this.logger = logger;
        this.viewSizeEntity = viewSizeEntity;
    }

    public View initView(JSONObject resultJson, boolean isShowRank, String interactId,
                         InteractiveQuestionAnswerView.SwitchQuestionAnswer listener) {
        Context context = liveRoomProvider.getWeakRefContext().get();
        board = new FrameLayout(context);
        board.setBackgroundResource(R.drawable.live_business_gold_toast_bg);
        // The result JSON, the rank flag and the switch listener go straight to the answer view,
        // whose content is added to the board below.
        answerView = new InteractiveQuestionAnswerView(context, resultJson, isShowRank, listener);
        board.addView(answerView.createView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (logger != null) {
            logger.d("QuestionSeeAnswerView initView " + interactId);
        }
        return board;
    }

    public void showQuestion(int pageIndex) {
        if (answerView != null) {
            answerView.showQuestion(pageIndex);
        }
    }

    /** Sets the board to the height that this many answer lines need. */
    public void setQuestionAnswerBoardHeight(Context context, int lines, int moduleId) {
        if (board == null || answerView == null) {
            return;
        }
        // A view's params stay null until it is added to a parent, so calling this before then
        // changes nothing.
        ViewGroup.LayoutParams params = board.getLayoutParams();
        int height = answerView.getQuestionAnswerBoardHeight(context, lines, moduleId);
        // setLayoutParams runs only when the height actually changes, which avoids a relayout when
        // a new line count gives the same height.
        if (params != null && params.height != height) {
            params.height = height;
            board.setLayoutParams(params);
        }
    }
}
