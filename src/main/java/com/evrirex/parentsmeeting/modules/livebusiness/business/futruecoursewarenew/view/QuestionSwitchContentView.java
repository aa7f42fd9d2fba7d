/*
 * Builds and drives the answer-card bar that lets a student step between questions and submit, or
 * just submit when there is a single question. initView inflates the layout, routes every click to
 * onUnDoubleClick and picks which bar to show from totalCount. updateNum stores the current index
 * and its label, and setViewEnable then sets the previous, next and submit buttons from that
 * index. Pressing previous or next disables both step buttons and only asks the listener to
 * switch, so the caller must call updateNum and setViewEnable again to re-enable them. The left
 * tab and the shadow run a two-phase slide that collapses or restores the bar, guarded by
 * isClipAnim.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view;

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

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionSwitchListener;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.text.MessageFormat;

/**
 * 答题卡切题内容
 */
public class QuestionSwitchContentView extends OnUnDoubleClickListener{
    private Context mContext;
    private Button btCourseSubmitOne;
    private RelativeLayout rlQuestionContentQuestion;
    private TextView tvCourseNum;
    private Button btCoursePre;
    private Button btCourseNext;
    private Button btCourseSubmit;
    // 数量
    private int totalCount;
    // 答题卡切题交互类
    private QuestionSwitchListener questionSwitchListener;
    /**
     * Zero-based index of the shown question, set only by updateNum and read by setViewEnable to
     * pick the first, middle or last button state.
     */
    private int currentIndex;

    // 差值，也就是距离屏幕的偏移
    private int x;
    // 额外差值，为了滑动多一点
    private int extraX;
    // 动画是否在执行
    private boolean isClipAnim;

    /**
     * Views of the collapsible tab: the right part slides out by its own width, the left tab
     * toggles it, the icon rotates and its selected flag records the collapsed state, and the
     * shadow shown while collapsed restores the bar when tapped.
     */
    private RelativeLayout rlQuestionclipH5Right;
    private LinearLayout llQuestionclipH5Left;
    private ImageView ivQuestionclipH5;
    private ImageView ivQuestionclipH5Shadow;

    /**
     * Only stores the values; no view exists until initView runs, and updateNum, setViewEnable and
     * closeSwitchQuestionAnswerBar use those views, so they must be called after it.
     */
    public QuestionSwitchContentView(Context context, int totalCount, QuestionSwitchListener questionSwitchListener) {
        this.mContext = context;
        this.totalCount = totalCount;
        this.questionSwitchListener = questionSwitchListener;
    }

    public View initView(){
        View view = View.inflate(mContext, R.layout. page_livevideo_h5_future_courseware_control2, null);
        btCourseSubmitOne = (Button) view.findViewById(R.id.bt_live_business_future_course_submit);
        rlQuestionContentQuestion = (RelativeLayout) view.findViewById(R.id.rl_livevideo_question_content_question);
        tvCourseNum = (TextView) view.findViewById(R.id.tv_livevideo_new_course_num);
        btCoursePre = (Button) view.findViewById(R.id.bt_livevideo_new_course_pre);
        btCourseNext = (Button) view.findViewById(R.id.bt_livevideo_new_course_next);
        btCourseSubmit = (Button) view.findViewById(R.id.bt_livevideo_new_course_submit);

        rlQuestionclipH5Right = (RelativeLayout) view.findViewById(R.id.rl_questionclip_h5_right);
        llQuestionclipH5Left = (LinearLayout) view.findViewById(R.id.ll_questionclip_h5_left);
        ivQuestionclipH5 = (ImageView) view.findViewById(R.id.iv_questionclip_h5);
        ivQuestionclipH5Shadow = (ImageView) view.findViewById(R.id.iv_questionclip_h5_shadow);

        btCoursePre.setOnClickListener(this);
        btCourseNext.setOnClickListener(this);
        btCourseSubmit.setOnClickListener(this);
        btCourseSubmitOne.setOnClickListener(this);
        llQuestionclipH5Left.setOnClickListener(this);
        ivQuestionclipH5Shadow.setOnClickListener(this);

        // With one question the standalone submit replaces the whole step bar; any other count,
        // including zero, shows the step bar.
        if (totalCount == 1) {// 只有单题显示单题的提交，多题不显示
            btCourseSubmitOne.setVisibility(View.VISIBLE);
            rlQuestionContentQuestion.setVisibility(View.GONE);
        } else {
            btCourseSubmitOne.setVisibility(View.GONE);
            rlQuestionContentQuestion.setVisibility(View.VISIBLE);
        }
        // Shows the first question's label, e.g. "1 / 5" for five questions; button states are
        // left to setViewEnable.
        updateNum(0);
        return view;
    }

    @Override
    public void onUnDoubleClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_livevideo_new_course_pre) {
            // Both step buttons stay disabled until setViewEnable runs, so a second tap cannot
            // request another switch before the first has been handled.
            btCoursePre.setEnabled(false);
            btCourseNext.setEnabled(false);
            if (questionSwitchListener != null){
                questionSwitchListener.switchPreQuestion();
            }
        } else if (id == R.id.bt_livevideo_new_course_next) {
            btCoursePre.setEnabled(false);
            btCourseNext.setEnabled(false);
            if (questionSwitchListener != null){
                questionSwitchListener.switchNextQuestion();
            }
        } else if (id == R.id.bt_livevideo_new_course_submit) {
            // Submit from the step bar and the single-question submit lead to the same listener
            // call.
            if (questionSwitchListener != null){
                questionSwitchListener.submit();
            }
        } else if (id == R.id.bt_live_business_future_course_submit) {
            if (questionSwitchListener != null){
                questionSwitchListener.submit();
            }
        } else if (id == R.id.ll_questionclip_h5_left) {
            // Clicks during the 500 ms lock are dropped so a toggle cannot start while the
            // previous slide is still running.
            if (isClipAnim) {
                return;
            }
            // Selected means collapsed, so clicking the tab flips the flag and animates toward the
            // other state.
            if (ivQuestionclipH5.isSelected()) {
                ivQuestionclipH5.setSelected(false);
                QuestionClipAnimAnswer(false);
            } else {
                ivQuestionclipH5.setSelected(true);
                QuestionClipAnimAnswer(true);
            }
        } else if (id == R.id.iv_questionclip_h5_shadow) {
            if (isClipAnim) {
                return;
            }
            // Tapping the shadow can only restore, so it clears the flag directly instead of
            // toggling it.
            ivQuestionclipH5.setSelected(false);
            QuestionClipAnimAnswer(false);
        }
    }

    public void updateNum(int currentQuestion) {
        currentIndex = currentQuestion;
        // MessageFormat formats both numbers with the default locale, so large counts may get
        // grouping separators.
        tvCourseNum.setText(MessageFormat.format("{0} / {1}", currentQuestion + 1, totalCount));
    }

    public void setViewEnable(){
        // The single-question layout has no step buttons to manage.
        if (totalCount == 1) {
            return;
        }
        // For three questions, index 0 disables previous and hides submit, index 2 hides next and
        // shows submit, and index 1 enables both steps.
        if (currentIndex == 0) {
            btCoursePre.setEnabled(false);
            if (totalCount > 0){
                btCourseNext.setEnabled(true);
                btCourseNext.setVisibility(View.VISIBLE);
            }
            btCourseSubmit.setVisibility(View.GONE);
        } else if (currentIndex == totalCount - 1) {
            btCourseNext.setEnabled(false);
            btCourseNext.setVisibility(View.INVISIBLE);
            btCourseSubmit.setVisibility(View.VISIBLE);
            if (totalCount > 0){
                btCoursePre.setEnabled(true);
            }
        } else {
            btCoursePre.setEnabled(true);
            btCourseNext.setVisibility(View.VISIBLE);
            btCourseNext.setEnabled(true);
            btCourseSubmit.setVisibility(View.GONE);
        }
    }

    private void QuestionClipAnimAnswer(boolean isClip) {
        // The lock is cleared by a fixed 500 ms timer rather than by the animators, matching two
        // 250 ms phases run one after the other.
        isClipAnim = true;
        // 20 dp of extra travel, e.g. 40 px at density 2, pushes the content a little past the
        // screen edge.
        extraX = XesDensityUtils.dp2px(20);
        if (isClip) {
            // First collapse phase: the icon turns 180 degrees while the right part slides left by
            // its full width.
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivQuestionclipH5, "rotation", 0, 180);
            animator.setDuration(250);
            animator.start();
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(rlQuestionclipH5Right, "translationX", 0, -rlQuestionclipH5Right.getWidth());
            animator2.setDuration(250);
            animator2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    llQuestionclipH5Left.setVisibility(View.INVISIBLE);
                    ivQuestionclipH5Shadow.setVisibility(View.VISIBLE);
                    // x is captured when a collapse ends and reused by the next restore, so both
                    // slides cover the same distance; with a left of 100 px and extraX of 40 px
                    // the content moves by -140 px and later by +140 px.
                    x = rlQuestionContentQuestion.getLeft();
                    rlQuestionContentQuestion.animate().translationXBy(-x - extraX).setDuration(250).setInterpolator
                            (new AccelerateInterpolator()).withLayer().start();
                }
            });
            animator2.start();
        } else {
            // Restore reverses the order: the content slides back first, and only then do the tab
            // and icon return.
            rlQuestionContentQuestion.animate().translationXBy(x + extraX).setDuration(250).setInterpolator
                    (new AccelerateInterpolator()).withLayer().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // If the tab was collapsed again before this slide finished, the flag is set
                    // and the tab is left hidden.
                    if (!ivQuestionclipH5.isSelected()) {
                        ivQuestionclipH5Shadow.setVisibility(View.INVISIBLE);
                        llQuestionclipH5Left.setVisibility(View.VISIBLE);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(ivQuestionclipH5, "rotation", 180, 0);
                        animator.setDuration(250);
                        animator.start();
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(rlQuestionclipH5Right, "translationX", -
                                rlQuestionclipH5Right.getWidth(), 0);
                        animator2.setDuration(250);
                        animator2.start();
                    }
                }
            }).start();
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                isClipAnim = false;
            }
        }, 500);
    }

    /**
     * Posts on the shared main handler, so the lock reset runs on the UI thread like the click
     * handling; the handler's post result is returned.
     */
    public final boolean postDelayed(Runnable runnable, long delayInMillis) {
        return LiveMainHandler.getMainHandler().postDelayed(runnable, delayInMillis);
    }

    /**
     * Hides whichever bar initView chose to show, using the same single-question test.
     */
    public void closeSwitchQuestionAnswerBar() {
        if (totalCount == 1) {// 只有单题显示单题的提交，多题不显示
            btCourseSubmitOne.setVisibility(View.GONE);
        } else {
            rlQuestionContentQuestion.setVisibility(View.GONE);
        }
    }

}
