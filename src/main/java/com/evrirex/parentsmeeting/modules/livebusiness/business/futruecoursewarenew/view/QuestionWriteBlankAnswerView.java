/*
 * Shows a fill-in-the-blank question as a horizontal list of input fields, keeps the soft-keyboard
 * panel in step with those fields, and turns the typed text into a JSON answer. initView builds
 * the list once, sizes the answer array to the question's blank count and wires the adapter so
 * each text change enables submit when at least one blank is filled. Keyboard show and hide events
 * resize the panel and hand margin animators to the keyboard listener. getAnswer reads the answer
 * array, and onDestroy removes the keyboard hooks that initView set up.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.KeyboardListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionNativeAnswer;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.adapter.QuestionWriteBlankAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.adapter.WriteBlankHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.CommenFunction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.WriteBlankListener;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未来课作息填空题答案View
 */
public class QuestionWriteBlankAnswerView extends QuestionBaseView implements QuestionNativeAnswer,
        KeyboardUtil.OnKeyboardShowingListener{
    private final static String TAG = "QuestionWriteBlankAnswerView";
    /**
     * Chooses which right-margin rule onKeyboardShowing uses.
     */
    private boolean isH5LoadPage = false;
    private KeyboardListener keyboardListener;

    /**
     * Panel under the inputs; its bottom margin is set when an input is touched and its height on
     * each keyboard change.
     */
    private KPSwitchFSPanelLinearLayout kpSwitchFSPanelLinearLayout;
    private QuestionWriteBlankAdapter questionWriteBlankAdapter;
    protected boolean isPlayBack;
    /**
     * One slot per blank, handed to the adapter; getAnswer turns null slots into empty strings
     * before filtering.
     */
    private String[] userAnswer;
    private String radio;// 全屏时宽高比
    /**
     * Non-null only in playback mode, where it holds what KeyboardUtil.attach returned so
     * onDestroy can detach it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    public QuestionWriteBlankAnswerView(Context context, QuestionInfo questionInfo, LiveGetInfo getInfo,
                                        boolean isPlayBack, KPSwitchFSPanelLinearLayout kpSwitchFSPanelLinearLayout,
                                        boolean isH5LoadPage,String radio,LogToFile logToFile) {
        super(context, questionInfo, getInfo,logToFile);
        this.kpSwitchFSPanelLinearLayout = kpSwitchFSPanelLinearLayout;
        this.isPlayBack = isPlayBack;
        this.isH5LoadPage = isH5LoadPage;
        this.radio = radio;
    }

    @Override
    public View initView() {
        // Inflating only while view is null makes repeat calls return the same view without
        // registering the keyboard hooks again.
        if (view == null) {
            view = View.inflate(mContext, R.layout.live_business_question_answer_recyclerview_layout, null);
            rvQuestionOption = (RecyclerView) view.findViewById(R.id.rvQuestionOption);
            // Playback attaches to the activity, so mContext must be an Activity there; live mode
            // only registers this object as a keyboard listener.
            if (isPlayBack) {
                keyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, kpSwitchFSPanelLinearLayout, this);
            } else {
                KeyboardUtil.registKeyboardShowingListener(this);
            }
            LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            rvQuestionOption.setLayoutManager(manager);
            setItemDecoration();

            // The length equals questionInfo.getNum(); a count of zero gives an empty array, which
            // getAnswer reports as a configuration error.
            userAnswer = new String[questionInfo.getNum()];
            questionWriteBlankAdapter = new QuestionWriteBlankAdapter(userAnswer,
                    new WriteBlankListener() {
                        @Override
                        public void onTextChanged() {
                            // Counts the non-empty entries: with three blanks holding "", "5" and
                            // null the count is 1, so submit is enabled, and clearing the "5"
                            // disables it again.
                            String[] answers = questionWriteBlankAdapter.getUserAnswers();
                            int count = 0;
                            for (String answer : answers) {
                                if (!TextUtils.isEmpty(answer)) {
                                    count++;
                                }
                            }
                            if (questionAnswerListener != null) {
                                questionAnswerListener.submitButtonEnable(count > 0);
                            }
                        }
                    }, new QuestionWriteBlankAdapter.OnInputTouch() {
                @Override
                public void onTouch(EditText editText) {
                    // 点击输入框时显示面板并弹出键盘
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) kpSwitchFSPanelLinearLayout.getLayoutParams();
                    // The margin is the usable keyboard height minus the live layout's bottom
                    // margin; params are reset only when the value changed, which avoids a
                    // needless relayout.
                    int bottom = KeyboardUtil.getValidPanelHeight(mContext) - BusinessLiveUtil.getBottomMargin(mGetInfo);
                    if (params.bottomMargin != bottom) {
                        params.bottomMargin = bottom;
                        kpSwitchFSPanelLinearLayout.setLayoutParams(params);
                    }
                    // The panel is made visible before the keyboard is requested for the touched
                    // field.
                    kpSwitchFSPanelLinearLayout.setVisibility(View.VISIBLE);
                    KPSwitchConflictUtil.showKeyboard(kpSwitchFSPanelLinearLayout, editText);
                }
            }, kpSwitchFSPanelLinearLayout);
            rvQuestionOption.setAdapter(questionWriteBlankAdapter);

        }
        return view;
    }

    @Override
    public void onKeyboardShowing(boolean isShowing) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) kpSwitchFSPanelLinearLayout.getLayoutParams();
        int righMargin;
        // On an H5-loaded page the right margin also depends on whether radio is a 4:3 course
        // size.
        if (isH5LoadPage){
            righMargin = BusinessLiveUtil.getRightMargin(mGetInfo,BusinessLiveUtil.isCourseSize4_3(radio));
        }else {
            righMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        }
        int leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        // bottom stays 0 when the keyboard hides, so the panel height collapses to 0 along with
        // GONE.
        int bottom = 0;

        int duration = 500;

        ValueAnimator animatorLeft;
        ValueAnimator animatorRight;

        if (isShowing) {
            kpSwitchFSPanelLinearLayout.setVisibility(View.VISIBLE);
            // 键盘弹出
            bottom = KeyboardUtil.getValidPanelHeight(mContext) - BusinessLiveUtil.getBottomMargin(mGetInfo);
            // When the keyboard shows, the side margins animate from their values to 0; when it
            // hides, from 0 back to them, each over 500 ms.
            animatorLeft = ValueAnimator.ofInt(leftMargin, 0).setDuration(duration);
            animatorRight = ValueAnimator.ofInt(righMargin, 0).setDuration(duration);
        } else {
            kpSwitchFSPanelLinearLayout.setVisibility(View.GONE);
            // 键盘收起
            animatorLeft = ValueAnimator.ofInt(0, leftMargin).setDuration(duration);
            animatorRight = ValueAnimator.ofInt(0, righMargin).setDuration(duration);
        }
        // The height is rewritten only when it differs from the current one.
        if (bottom != params.height) {
            params.height = bottom;
            LayoutParamsUtil.setViewLayoutParams(kpSwitchFSPanelLinearLayout, params);
        }
        // The animators are created but not started here; without a keyboardListener they are
        // discarded and the margins stay as they are.
        if (keyboardListener != null) {
            keyboardListener.change(animatorLeft, animatorRight);
        }
    }

    @Override
    public JSONObject getAnswer() {
        JSONObject answer = new JSONObject();
        int num = userAnswer.length;
        // An empty array means the question has no blanks, so the toast reports a configuration
        // error and an empty object is returned.
        if (num <= 0) {
            XesToastUtils.showToast("题目配置错误");
            return answer;
        }
        for (int i = 0; i < num; i++) {
            // Blanks never typed into are null and become "" in place before filtering.
            if (userAnswer[i] == null) {
                userAnswer[i] = "";
            }
            String s = CommenFunction.getFilterAnswer(userAnswer[i]);
            // Only non-empty filtered answers are added, keyed by blank index, so filtered values
            // "12", "" and "x" give {"0":"12","2":"x"}, and gaps mark skipped blanks.
            if (!TextUtils.isEmpty(s)) {
                try {
                    answer.put(String.valueOf(i), s);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        }
        return answer;
    }

    @Override
    public boolean isChooseQuestion() {
        return false;
    }

    @Override
    public void setQuestionAnswerListener(QuestionAnswerListener questionAnswerListener) {
        this.questionAnswerListener = questionAnswerListener;
    }

    @Override
    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    public void requestFocus() {
        // There is nothing to focus before initView has created the list.
        if (rvQuestionOption == null) {
            return;
        }
        // The lookup runs 50 ms later; if the first blank's holder is not bound by then,
        // findViewHolderForAdapterPosition returns null and no focus is requested.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WriteBlankHolder viewHolder = (WriteBlankHolder) rvQuestionOption.findViewHolderForAdapterPosition(0);
                if (viewHolder != null) {
                    if (viewHolder.itemView != null) {
                        viewHolder.itemView.requestFocus();
                        mLogtf.d("填空题获取焦点成功");
                    }
                }
            }
        }, 50);
    }

    @Override
    public void onDestroy() {
        Loger.d(TAG,"释放资源");
        // Unregistering runs in both modes; the detach runs only if playback mode attached, and
        // clearing the field keeps a second onDestroy from detaching twice.
        KeyboardUtil.unRegistKeyboardShowingListener(this);
        if (keyboardLayoutListener != null) {
            KeyboardUtil.detach((Activity) mContext, keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
    }
}
