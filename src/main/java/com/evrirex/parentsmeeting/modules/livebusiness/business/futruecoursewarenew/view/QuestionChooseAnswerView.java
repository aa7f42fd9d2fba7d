/*
 * Shows a choice question as a horizontal row of letter options and reports the chosen letters as
 * JSON. initView builds the row once from the option count and choice type in the question info,
 * and returns the cached view on later calls. Selection changes turn the submit button on or off
 * through the listener given to setQuestionAnswerListener. getAnswer reads the adapter's
 * selection, so initView must run before it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.KeyboardListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionNativeAnswer;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.BigQuestionMutilSelectAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.SingleSelectListener;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuestionChooseAnswerView extends QuestionBaseView implements QuestionNativeAnswer {

    private static final String TAG = "QuestionChooseAnswerView";

    private BigQuestionMutilSelectAdapter questionMutilSelectAdapter;

    private String[] testOption;

    public QuestionChooseAnswerView(Context mContext, QuestionInfo questionInfo, LiveGetInfo mGetInfo, LogToFile mLogtf) {
        super(mContext, questionInfo, mGetInfo, mLogtf);
    }

    /**
     * A second call returns the first view unchanged, so question info changed after the first
     * call is not picked up.
     */
    public View initView() {
        if (view == null) {
            view = View.inflate(mContext, R.layout.live_business_question_answer_recyclerview_layout, null);
            rvQuestionOption = view.findViewById(R.id.rvQuestionOption);
        } else {
            return view;
        }
        LinearLayoutManager questionOptionManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvQuestionOption.setLayoutManager(questionOptionManager);
        setItemDecoration();
        final int choiceType = questionInfo.getChoiceType();
        testOption = getEnglishCharName(questionInfo.getNum());
        // A choice type of exactly 1 passes true to the adapter; any other value passes false.
        questionMutilSelectAdapter = new BigQuestionMutilSelectAdapter(choiceType == 1, testOption, new SingleSelectListener() {
            @Override
            public void onSelectChanged(int position) {
                // The listener field is read when each callback fires, so a listener set after
                // initView still works; until one is set, selection changes are ignored.
                if (questionAnswerListener == null) {
                    return;
                }
                // A negative position means nothing is selected, which disables submit.
                if (position >= 0) {
                    questionAnswerListener.submitButtonEnable(true);
                } else {
                    questionAnswerListener.submitButtonEnable(false);
                }
            }
        });
        rvQuestionOption.setAdapter(questionMutilSelectAdapter);

        return view;
    }

    // 返回num这么多个 大写的A,B,C....其中A的值是65
    private String[] getEnglishCharName(int num) {
        List<String> list = new ArrayList<>();
        int a = 65;
        for (int i = 0; i < num; i++) {
            int value = a + i;
            String s = String.valueOf((char) value);
            list.add(s);
        }
        String[] choices = list.toArray(new String[0]);
        return choices;
    }

    @Override
    public void requestFocus() {

    }

    @Override
    public JSONObject getAnswer() {
        // Keys are option indices and values are letters. For options A to D with indices 0 and 2
        // selected, the result is {"0":"A","2":"C"}. The loop walks the options, so selected
        // indices outside the range are skipped. No selection gives an empty object.
        JSONObject answerJson = new JSONObject();
        List<Integer> selected = questionMutilSelectAdapter.getSelected();
        try {
            if (selected.size() > 0) {
                for (int i = 0; i < testOption.length; i++) {
                    if (selected.contains(i)) {
                        String value = testOption[i];
                        answerJson.put(String.valueOf(i), value);
                    }
                }
            }
        } catch (Exception e) {
            // A failed put is reported, and whatever was built so far is still returned.
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return answerJson;
    }

    @Override
    public void setQuestionAnswerListener(QuestionAnswerListener questionAnswerListener) {
        this.questionAnswerListener = questionAnswerListener;
    }

    @Override
    public void setKeyboardListener(KeyboardListener keyboardListener) {

    }

    @Override
    public boolean isChooseQuestion() {
        // This view always reports itself as a choice question.
        return true;
    }

    @Override
    public void onDestroy() {

    }
}
