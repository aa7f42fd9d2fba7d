/*
 * Builds and drives a native answer panel for a set of courseware questions. initView puts a paged
 * question area and a prev/next/submit bar onto a QuestionAnswerBoardView. createView then fills
 * the pager with one choice or fill-in view per question and keys each view by position in
 * questionNativeAnswerMap. Prev, next, submit and submitDataForce read the answer at currentIndex
 * and pass it to QuestionNativeAnswerListener with codes 1, 2, 3 and 4; the page moves only if the
 * caller then calls updateIndex. initView and setKeyboardListener must both run before createView,
 * because the child views capture listener fields when they are built.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.KeyboardListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerBoardListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionNativeAnswer;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionNativeAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionSwitchListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.adapter.MyPagerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuestionNativeAnswerView {
    /** 答题器问题集合：Integer 问题index，QuestionNativeAnswer：问题答案 */
    private Map<Integer, QuestionNativeAnswer> questionNativeAnswerMap = new HashMap<>();
    private Context mContext;
    private LogToFile mLogtf;
    /**
     * Position of the page on screen, used as the key when reading answers; only createView and
     * updateIndex change it.
     */
    private int currentIndex;
    /**
     * Question count given by the caller; a value of 1 selects the single-question layout, where
     * the child view rather than the page position controls the submit button.
     */
    private int totalCount;
    /**
     * Handed to each fill-in view when it is built, so setting it after createView does not reach
     * existing views.
     */
    private KeyboardListener keyboardListener;
    private QuestionAnswerBoardView questionAnswerBoardView;
    private QuestionAnswerListener questionAnswerListener;
    private LiveGetInfo mGetInfo;
    private QuestionNativeAnswerListener questionNativeAnswerListener;

    private RelativeLayout questionSwitchAnswerButtonLayout;
    private QuestionSwitchAnswerView questionSwitchAnswerView;
    private CustomViewPager questionAnswerViewpager;
    ViewGroup group;
    private boolean isPlayBack;
    private boolean isH5LoadPage;
    protected String interactId;

    public QuestionNativeAnswerView(Context context, int totalCount, LiveGetInfo getInfo, ViewGroup group, boolean isPlayBack,
                                    boolean isH5LoadPage, String interactId, LogToFile logToFile) {
        this.mContext = context;
        this.totalCount = totalCount;
        this.mGetInfo = getInfo;
        this.group = group;
        this.isPlayBack = isPlayBack;
        this.isH5LoadPage = isH5LoadPage;
        this.interactId = interactId;
        this.mLogtf = logToFile;
    }

    /**
     * Returns the board's root view; the pager and switch bar are nested inside it through
     * addQuestionSubmitView.
     */
    public View initView() {
        questionAnswerBoardView = new QuestionAnswerBoardView(mContext, new QuestionAnswerBoardListener() {
            @Override
            public void questionClip() {
                hideInputMode();
            }
        });
        View questionEngineView = questionAnswerBoardView.initView(group);
        // Rounded board corners apply only to a triple-group class shown outside full-screen mode.
        if (mGetInfo != null && mGetInfo.isTripleGroupClass() && !mGetInfo.isFullScreenMode()) {
            questionAnswerBoardView.setBackgroundCorners();
        }

        View questionSubmitAnswerBotton = LayoutInflater.from(mContext).inflate(R.layout.live_business_question_submit_answer_button, null, false);
        questionAnswerViewpager = questionSubmitAnswerBotton.findViewById(R.id.vp_live_business_question_answer_viewpager);
        // Paging is switched off on the pager; the code here changes pages only through
        // setCurrentItem in createView and updateIndex.
        questionAnswerViewpager.setPagingEnabled(false);
        questionSwitchAnswerButtonLayout = questionSubmitAnswerBotton.findViewById(R.id.ll_live_business_question_answer_button_layout);
        questionSwitchAnswerView = new QuestionSwitchAnswerView(mContext);
        View questionSwitchAnswerView = this.questionSwitchAnswerView.initView();
        questionSwitchAnswerButtonLayout.addView(questionSwitchAnswerView);
        questionAnswerBoardView.addQuestionSubmitView(questionSubmitAnswerBotton);
        mLogtf.d("答题器 答题View添加到底板view成功 mInteractId: " + interactId);
        // initListener dereferences questionSwitchAnswerView, so it has to run after that view is
        // created above.
        initListener();

        return questionEngineView;
    }

    public void initListener() {
        // setTotalCount must come before setSwitchButtonVisible, which reads totalCount to pick
        // the single- or multi-question layout.
        questionSwitchAnswerView.setTotalCount(totalCount);
        questionSwitchAnswerView.setSwitchButtonVisible();
        questionSwitchAnswerView.setQuestionSwitchListener(new QuestionSwitchListener() {
            // currentIndex is not changed by these callbacks; each one sends the answer of the
            // page now shown, and the listener decides what happens next.
            @Override
            public void switchPreQuestion() {
                mLogtf.d("答题器 切换上一题 mInteractId: " + interactId);
                JSONObject userAnswer = getUserAnswer();
                if (questionNativeAnswerListener != null) {
                    questionNativeAnswerListener.getQuestionAnswer(1, userAnswer);
                }
            }

            @Override
            public void switchNextQuestion() {
                mLogtf.d("答题器 切换下一题 mInteractId: " + interactId);
                JSONObject userAnswer = getUserAnswer();
                if (questionNativeAnswerListener != null) {
                    questionNativeAnswerListener.getQuestionAnswer(2, userAnswer);
                }
            }

            @Override
            public void submit() {
                mLogtf.d("答题器 点击提交 mInteractId: " + interactId);
                JSONObject userAnswer = getUserAnswer();
                if (questionNativeAnswerListener != null) {
                    questionNativeAnswerListener.getQuestionAnswer(3, userAnswer);
                }
            }
        });

        // Built only here; views created later in createView receive this instance when totalCount
        // is 1, which lets them toggle the submit button.
        questionAnswerListener = new QuestionAnswerListener() {
            @Override
            public void submitButtonEnable(boolean isSelector) {//判断新答题器的提交状态
                questionSwitchAnswerView.setQuestionAnswerSubmitButtonEnable(isSelector);
            }
        };
    }

    /**
     * 创建所有不同题型的View
     */
    public void createView(int currentIndex, List<CourseWarePageEntity.PageListBean> questionList) {
        this.currentIndex = currentIndex;
        mLogtf.d("答题器 开始创建答题View mInteractId: " + interactId);
        List<View> questions = new ArrayList<>();
        // Map keys are indices into questionList, while pager positions count only the views
        // actually added, so the two match only while every page has answer type 2 or 3.
        for (int i = 0; i < questionList.size(); i++) {
            CourseWarePageEntity.PageListBean pageListBean = questionList.get(i);
            // Only the first interact of each page is used; a page with an empty interact list
            // makes get(0) throw.
            QuestionInfo questionInfo = pageListBean.getInteractList().get(0);
            // Type 2 builds a choice view and type 3 a fill-in view that also receives the page
            // ratio; any other type adds no page.
            if (questionInfo.getAnswerType() == 2) {
                questions.add(initChooseView(i, questionInfo));
            } else if (questionInfo.getAnswerType() == 3) {
                String ratio = pageListBean.getRatio();
                questions.add(initWriteBlankView(i, questionInfo, ratio));
            }
        }
        MyPagerAdapter viewPagerAdapter = new MyPagerAdapter(questions);
        questionAnswerViewpager.setAdapter(viewPagerAdapter);
        // The pager, the counter and the button state all follow currentIndex.
        questionAnswerViewpager.setCurrentItem(currentIndex, false);
        questionSwitchAnswerView.updateQuestionAnswerNum(currentIndex);
        questionSwitchAnswerView.setViewEnable();
        mLogtf.d("答题器 更新答题器状态 mInteractId: " + interactId);
    }

    public void updateIndex(int index) {
        currentIndex = index;
        QuestionNativeAnswer questionAnswer = questionNativeAnswerMap.get(currentIndex);
        // A choice page has no text input, so a keyboard left open by a fill-in page is hidden
        // before switching; an unknown index skips this step.
        if (questionAnswer != null && questionAnswer.isChooseQuestion()) {
            hideInputMode();
        }
        questionAnswerViewpager.setCurrentItem(currentIndex, false);
        questionSwitchAnswerView.updateQuestionAnswerNum(currentIndex);
        questionSwitchAnswerView.setViewEnable();
        mLogtf.d("答题器 更新试题及答题器状态 mInteractId: " + interactId + " ，currentIndex：" + index);
    }

    /**
     * 外部强制提交
     */
    public void submitDataForce() {
        // Code 4 lets the listener tell a forced submit from a tapped one, which uses code 3.
        JSONObject userAnswer = getUserAnswer();
        if (questionNativeAnswerListener != null) {
            questionNativeAnswerListener.getQuestionAnswer(4, userAnswer);
        }
    }

    /**
     * 获取用户答案
     */
    private JSONObject getUserAnswer() {
        QuestionNativeAnswer questionNativeAnswer = questionNativeAnswerMap.get(currentIndex);
        // No view is registered for the index after onDestroy or for a skipped answer type;
        // listeners then receive a null answer.
        if (questionNativeAnswer == null) {
            return null;
        }
        return questionNativeAnswer.getAnswer();
    }

    public View initChooseView(int index, QuestionInfo questionInfo) {
        QuestionChooseAnswerView questionChooseAnswerView = new QuestionChooseAnswerView(mContext, questionInfo, mGetInfo, mLogtf);
        // With one question the submit button starts disabled in setSwitchButtonVisible and only
        // this listener can change it; with several, setViewEnable controls it by page position.
        if (totalCount == 1) {
            questionChooseAnswerView.setQuestionAnswerListener(questionAnswerListener); // 新答题器 单选时，点击选项切换submitButton状态
        }
        mLogtf.d("答题器 创建选择题View成功 mInteractId: " + interactId + " ，currentIndex：" + index);
        questionNativeAnswerMap.put(index, questionChooseAnswerView);
        return questionChooseAnswerView.initView();
    }

    public View initWriteBlankView(int index, QuestionInfo questionInfo, String ratio) {
        // Needs questionAnswerBoardView from initView for the keyboard panel, and also passes the
        // playback and H5 flags to the fill-in view.
        QuestionWriteBlankAnswerView questionWriteBlankAnswerView = new QuestionWriteBlankAnswerView(mContext, questionInfo, mGetInfo, isPlayBack,
                questionAnswerBoardView.getKPSwitchFSPanelLinearLayout(), isH5LoadPage, ratio, mLogtf);
        if (totalCount == 1) {
            questionWriteBlankAnswerView.setQuestionAnswerListener(questionAnswerListener); // 新答题器 单选时，点击选项切换submitButton状态
        }
        mLogtf.d("答题器 创建填空题View成功 mInteractId: " + interactId + " ，currentIndex：" + index);
        questionWriteBlankAnswerView.setKeyboardListener(keyboardListener);
        questionNativeAnswerMap.put(index, questionWriteBlankAnswerView);
        return questionWriteBlankAnswerView.initView();
    }

    /**
     * 隐藏输入法
     */
    public void hideInputMode() {
        // mContext must be an Activity or this cast throws ClassCastException; nothing happens
        // when no view holds focus.
        Activity activity = (Activity) mContext;
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMthodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMthodManager != null) {
                inputMthodManager.hideSoftInputFromWindow(activity
                        .getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public void setQuestionNativeAnswerListener(QuestionNativeAnswerListener questionNativeAnswerListener) {
        this.questionNativeAnswerListener = questionNativeAnswerListener;
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    public void onDestroy() {
        // Each child view gets onDestroy before the map is cleared; afterwards getUserAnswer
        // returns null for every index.
        if (questionNativeAnswerMap != null && !questionNativeAnswerMap.isEmpty()) {
            Iterator<Map.Entry<Integer, QuestionNativeAnswer>> entries = questionNativeAnswerMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<Integer, QuestionNativeAnswer> next = entries.next();
                next.getValue().onDestroy();
            }
            questionNativeAnswerMap.clear();
        }
    }
}
