/*
 * Builds and drives the question-switch control bar for a multi-question courseware page. It is
 * not a View itself: it inflates the layout in initView, registers itself as the click handler for
 * all six clickable parts, and forwards previous, next and submit clicks to the listener. initView
 * must run before updateNum or setViewEnable, because the widget fields stay null until then. The
 * answer-card toggle slides a right-hand panel and then the question bar. A flag blocks new
 * toggles for 500 ms after each toggle starts.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionSwitchListener;

import java.text.MessageFormat;

/**
 * 描    述：答题器内容View
 */

public class QuestionSwitchContentView extends OnUnDoubleClickListener {
    /**
     * Used only to inflate the layout.
     */
    private Context mContext;
    /**
     * Fixed at construction. A value of 1 switches to the single-submit layout and makes
     * setViewEnable a no-op.
     */
    private int totalCount = 0;
    /**
     * Zero-based index of the current question, written by updateNum and read by setViewEnable.
     */
    private int currentIndex = 0;

    //只有一题时的提交按钮
    private Button btCourseSubmitOne;
    //切题控制区
    private RelativeLayout rlQuestionContentQuestion;
    private TextView tvCourseNum;
    private Button btCoursePre;
    private Button btCourseNext;
    private Button btCourseSubmit;


    //答题卡展开收起
    private RelativeLayout rlQuestionclipH5Right;
    private LinearLayout llQuestionclipH5Left;
    private ImageView ivQuestionclipH5;
    private ImageView ivQuestionclipH5Shadow;

    /**
     * Left offset of the question bar, measured when the card opens and reused to slide it back on
     * close.
     */
    private
    //切题控制区的左边距
    int x;
    /**
     * Extra shift beyond the bar's left edge; recomputed as 20dp at the start of every toggle.
     */
    private
    //额外的位移距离
    int extraX;

    //动画是否正在执行
    private boolean isClipAnim;

    private QuestionSwitchListener questionSwitchListener;

    /**
     * Only stores its arguments; no view exists until initView runs.
     */
    public QuestionSwitchContentView(Context context, int totalCount, QuestionSwitchListener questionSwitchListener) {
        this.mContext = context;
        this.totalCount = totalCount;
        this.questionSwitchListener = questionSwitchListener;
    }

    /**
     * Returns the inflated root for the caller to attach. Button enabled states are left as the
     * layout defines them until setViewEnable is called.
     */
    public View initView() {
        View baseView = View.inflate(mContext, R.layout.page_livevideo_h5_future_courseware_control2, null);
        btCourseSubmitOne = baseView.findViewById(R.id.bt_live_business_future_course_submit);
        rlQuestionContentQuestion = baseView.findViewById(R.id.rl_livevideo_question_content_question);
        tvCourseNum = baseView.findViewById(R.id.tv_livevideo_new_course_num);
        btCoursePre = baseView.findViewById(R.id.bt_livevideo_new_course_pre);
        btCourseNext = baseView.findViewById(R.id.bt_livevideo_new_course_next);
        btCourseSubmit = baseView.findViewById(R.id.bt_livevideo_new_course_submit);
        rlQuestionclipH5Right = baseView.findViewById(R.id.rl_questionclip_h5_right);
        llQuestionclipH5Left = baseView.findViewById(R.id.ll_questionclip_h5_left);
        ivQuestionclipH5 = baseView.findViewById(R.id.iv_questionclip_h5);
        ivQuestionclipH5Shadow = baseView.findViewById(R.id.iv_questionclip_h5_shadow);

        //设置监听
        btCoursePre.setOnClickListener(this);
        btCourseNext.setOnClickListener(this);
        btCourseSubmit.setOnClickListener(this);
        btCourseSubmitOne.setOnClickListener(this);
        llQuestionclipH5Left.setOnClickListener(this);
        ivQuestionclipH5Shadow.setOnClickListener(this);

        //只有一个小题时，只显示提交按钮
        if (totalCount == 1) {
            btCourseSubmitOne.setVisibility(View.VISIBLE);
            rlQuestionContentQuestion.setVisibility(View.GONE);
        } else {
            btCourseSubmitOne.setVisibility(View.GONE);
            rlQuestionContentQuestion.setVisibility(View.VISIBLE);
        }

        //设置题号
        updateNum(0);
        return baseView;
    }

    /**
     * Dispatches by view id. Both submit buttons call the same submit, and every call is skipped
     * when no listener was given.
     */
    @Override
    public void onUnDoubleClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_livevideo_new_course_pre) {
            // 上一题
            if (questionSwitchListener != null) {
                questionSwitchListener.switchPreQuestion();
            }

        } else if (i == R.id.bt_livevideo_new_course_next) {
            //下一题
            if (questionSwitchListener != null) {
                questionSwitchListener.switchNextQuestion();
            }
        } else if (i == R.id.bt_livevideo_new_course_submit) {
            //提交
            if (questionSwitchListener != null) {
                questionSwitchListener.submit();
            }
        } else if (i == R.id.bt_live_business_future_course_submit) {
            //提交
            if (questionSwitchListener != null) {
                questionSwitchListener.submit();
            }
        } else if (i == R.id.ll_questionclip_h5_left) {
            //答题卡展示或隐藏
            if (isClipAnim) {
                return;
            }
            // The icon's selected state records whether the card is open. It is flipped before the
            // animation starts, so the close animation's end check sees the new state.
            if (ivQuestionclipH5.isSelected()) {
                ivQuestionclipH5.setSelected(false);
                QuestionClipAnimAnswer(false);
            } else {
                ivQuestionclipH5.setSelected(true);
                QuestionClipAnimAnswer(true);
            }
        } else if (i == R.id.iv_questionclip_h5_shadow) {
            //阴影区隐藏答题卡
            if (isClipAnim) {
                return;
            }
            // Tapping the shadow always closes the card, whatever the current state.
            ivQuestionclipH5.setSelected(false);
            QuestionClipAnimAnswer(false);

        }
    }

    /**
     * 更新题号
     *
     * @param currentIndex
     */
    public void updateNum(int currentIndex) {
        // Example: index 2 with 5 questions shows "3 / 5".
        this.currentIndex = currentIndex;
        tvCourseNum.setText(MessageFormat.format("{0} / {1}", currentIndex + 1, totalCount));
    }

    /**
     * 用来设置按钮是否可用
     */
    public void setViewEnable() {
        // With one question the navigation area is hidden, so button states don't matter.
        if (totalCount == 1) {
            return;
        } else if (currentIndex == 0) {
            // First question: previous is disabled and submit is hidden. With totalCount 0 this
            // branch is still taken, but next is left untouched.
            btCoursePre.setEnabled(false);
            if (totalCount > 0) {
                btCourseNext.setEnabled(true);
                btCourseNext.setVisibility(View.VISIBLE);
            }
            btCourseSubmit.setVisibility(View.GONE);
        } else if (currentIndex == totalCount - 1) {
            // Last question, e.g. index 4 of 5: next becomes invisible while keeping its space,
            // and submit takes over.
            btCourseNext.setVisibility(View.INVISIBLE);
            btCourseSubmit.setVisibility(View.VISIBLE);
            if (totalCount > 0) {
                btCoursePre.setEnabled(true);
            }
        } else {
            // Middle question: both directions are enabled and submit stays hidden.
            btCoursePre.setEnabled(true);
            btCourseNext.setVisibility(View.VISIBLE);
            btCourseNext.setEnabled(true);
            btCourseSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * 答题卡展示或隐藏
     */
    private void QuestionClipAnimAnswer(boolean clipAnim) {
        // Cleared by a posted task 500 ms after the toggle starts, not on animation end. 500 ms
        // covers two chained 250 ms steps.
        isClipAnim = true;
        //额外的位移距离
        extraX = XesDensityUtils.dp2px(20);
        if (clipAnim) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivQuestionclipH5, "rotation", 0F, 180F);
            animator.setDuration(250);
            animator.start();
            // Uses the panel's width at call time, so the panel slides left by exactly its own
            // width.
            final ObjectAnimator animatorL = ObjectAnimator.ofFloat(rlQuestionclipH5Right, "translationX", 0f, -rlQuestionclipH5Right.getWidth());
            animatorL.setDuration(250);
            animatorL.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // After the panel is away, the tab is hidden and the shadow is shown so it can
                    // catch a tap that closes the card.
                    llQuestionclipH5Left.setVisibility(View.INVISIBLE);
                    ivQuestionclipH5Shadow.setVisibility(View.VISIBLE);
                    // 题干开始向左位移动画
                    x = rlQuestionContentQuestion.getLeft();
                    // Relative shift. Example: left edge 100 px and extraX 40 px at density 2 move
                    // the bar by -140 px.
                    rlQuestionContentQuestion.animate().translationXBy(-x - extraX).setDuration(250)
                            .setInterpolator(new AccelerateInterpolator()).withLayer().start();
                }
            });
            animatorL.start();
        } else {
            // 题干开始向右位移动画
            rlQuestionContentQuestion.animate().translationXBy(x + extraX).setDuration(250)
                    .setInterpolator(new AccelerateInterpolator()).withLayer().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // A listener set through ViewPropertyAnimator stays on the view. It therefore
                    // also fires when a later opening slide ends, and the icon is selected at that
                    // point, so this restore is skipped.
                    if (!ivQuestionclipH5.isSelected()) {
                        ivQuestionclipH5Shadow.setVisibility(View.INVISIBLE);
                        llQuestionclipH5Left.setVisibility(View.VISIBLE);
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(ivQuestionclipH5, "rotation", 180F, 0F);
                        animator1.setDuration(250);
                        animator1.start();
                        // Reverses the opening slide, from minus the current width back to 0.
                        final ObjectAnimator animatorL = ObjectAnimator.ofFloat(rlQuestionclipH5Right, "translationX", -rlQuestionclipH5Right.getWidth(), 0f);
                        animatorL.setDuration(250);
                        animatorL.start();
                    }
                }
            }).start();
        }
        // Runs whichever branch was taken, and ends the lockout on clicks.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                isClipAnim = false;
            }
        }, 500);
    }

    /**
     * Posts through a handler from LiveMainHandler, using the second argument as the delay, and
     * returns that handler's result.
     */
    public final boolean postDelayed(Runnable r, long uptimeMillis) {
        return LiveMainHandler.createMainHandler().postDelayed(r, uptimeMillis);
    }
}
