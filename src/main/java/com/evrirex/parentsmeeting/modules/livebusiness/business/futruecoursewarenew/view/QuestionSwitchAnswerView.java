/*
 * Bottom bar with previous, next and submit buttons plus an "n/total" counter for the native
 * answer panel. The object is itself the click listener for all three buttons and turns each
 * accepted click into the matching QuestionSwitchListener call. Button state comes from totalCount
 * and currentIndex. Call setTotalCount, then setSwitchButtonVisible. After every page change, call
 * updateQuestionAnswerNum and then setViewEnable, which reads the index stored by
 * updateQuestionAnswerNum.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionSwitchListener;

import java.text.MessageFormat;

public class QuestionSwitchAnswerView extends OnUnDoubleClickListener {
    private static final String TAG = "QuestionSwitchAnswerView";
    private Context mContext;
    private LinearLayout llSwitchQuestionLayout;
    private ImageButton btQuestionAnswerPre;
    private ImageButton btQuestionAnswerNext;
    private TextView tvQuestionAnswerNum;
    private ImageButton btQuestionAnswerSubmit;
    private QuestionSwitchListener questionSwitchListener;
    private int totalCount;
    private int currentIndex;

    public QuestionSwitchAnswerView(Context context) {
        this.mContext = context;
    }

    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_question_switch_answer_button, null);
        llSwitchQuestionLayout = view.findViewById(R.id.ll_live_business_switch_answer_button_layout);
        btQuestionAnswerPre = view.findViewById(R.id.bt_live_business_new_answer_pre);
        btQuestionAnswerNext = view.findViewById(R.id.bt_live_business_new_answer_next);
        tvQuestionAnswerNum = view.findViewById(R.id.tv_live_business_question_answer_number);
        btQuestionAnswerSubmit = view.findViewById(R.id.bt_live_business_question_answer_submit);

        btQuestionAnswerPre.setOnClickListener(this);
        btQuestionAnswerNext.setOnClickListener(this);
        btQuestionAnswerSubmit.setOnClickListener(this);

        return view;
    }

    /**
     * Dispatches by view id to the listener; does nothing when no QuestionSwitchListener is set.
     */
    @Override
    public void onUnDoubleClick(View v) {
        if (v.getId() == R.id.bt_live_business_new_answer_pre) {
            if (questionSwitchListener != null) {
                questionSwitchListener.switchPreQuestion();
            }
        } else if (v.getId() == R.id.bt_live_business_new_answer_next) {
            if (questionSwitchListener != null) {
                questionSwitchListener.switchNextQuestion();
            }
        } else if (v.getId() == R.id.bt_live_business_question_answer_submit) {
            if (questionSwitchListener != null) {
                questionSwitchListener.submit();
            }
        }
    }

    public void setQuestionSwitchListener(QuestionSwitchListener questionSwitchListener) {
        this.questionSwitchListener = questionSwitchListener;
    }

    public void setTotalCount(int count) {
        this.totalCount = count;
    }

    public void setSwitchButtonVisible() {
        // With one question the prev/next group is GONE and submit is shown but disabled until
        // setQuestionAnswerSubmitButtonEnable(true). With several questions, submit stays hidden
        // until setViewEnable reaches the last page.
        llSwitchQuestionLayout.setVisibility(totalCount == 1 ? View.GONE : View.VISIBLE);
        Loger.d(TAG, "Native答题器 试题数量：" + totalCount);
        if (totalCount == 1) {
            btQuestionAnswerSubmit.setEnabled(false);
            btQuestionAnswerSubmit.setVisibility(View.VISIBLE);
        } else {
            btQuestionAnswerSubmit.setVisibility(View.GONE);
        }
    }

    public void setQuestionAnswerSubmitButtonEnable(boolean isSelector) {
        // Also forces the button visible, so a disable call leaves it on screen but greyed.
        btQuestionAnswerSubmit.setEnabled(isSelector);
        btQuestionAnswerSubmit.setVisibility(View.VISIBLE);
    }

    public void updateQuestionAnswerNum(int index) {
        // The index is stored before the early return because setViewEnable needs it. Example:
        // index 1 with 5 questions shows 2/5. With fewer than two questions the text is left
        // unchanged.
        currentIndex = index;
        if (totalCount < 2) {
            return;
        }
        tvQuestionAnswerNum.setText(MessageFormat.format("{0}/{1}", index + 1, totalCount));
    }

    public void setViewEnable() {
        // Example with 3 questions: index 0 disables prev and shows next, index 1 enables both,
        // and index 2 hides next and shows an enabled submit. Submit is GONE on every page but the
        // last.
        if (totalCount == 1) return; // 单题时不处理按钮状态
        if (currentIndex == 0) {
            btQuestionAnswerPre.setEnabled(false);
            // Since 1 returns early, this only skips the change when totalCount is 0 or less.
            if (totalCount > 0) {
                btQuestionAnswerNext.setEnabled(true);
                btQuestionAnswerNext.setVisibility(View.VISIBLE);
            }
            btQuestionAnswerSubmit.setVisibility(View.GONE);
        } else if (currentIndex == totalCount - 1) {
            btQuestionAnswerNext.setEnabled(false);
            // INVISIBLE rather than GONE keeps the next button's space in the layout, so the other
            // buttons keep their places.
            btQuestionAnswerNext.setVisibility(View.INVISIBLE);
            btQuestionAnswerSubmit.setEnabled(true);
            btQuestionAnswerSubmit.setVisibility(View.VISIBLE);
            if (totalCount > 0) {
                btQuestionAnswerPre.setEnabled(true);
            }
        } else {
            btQuestionAnswerPre.setEnabled(true);
            btQuestionAnswerNext.setVisibility(View.VISIBLE);
            btQuestionAnswerNext.setEnabled(true);
            btQuestionAnswerSubmit.setVisibility(View.GONE);
        }
    }
}
