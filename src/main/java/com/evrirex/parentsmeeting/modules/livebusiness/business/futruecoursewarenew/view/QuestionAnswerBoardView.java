/*
 * Builds the answer board that holds a question's answer area next to a clip strip that can slide
 * the board aside. One of the initView overloads must run first, because it inflates the layout
 * and caches the child views that every other method uses. Callers then insert their own answer
 * view with addQuestionSubmitView and may resize the board with changeBoard. Each tap on the clip
 * strip notifies the listener, flips the clip icon's selected state, and animates the main panel
 * off to the left or back into place.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerBoardListener;

public class QuestionAnswerBoardView implements View.OnClickListener {
    private Context mContext;
    private View view;
    /**
     * 题目内容RelativeLayout
     */
    private RelativeLayout rlQuestionContent;
    /**
     * 题目主体内容RelativeLayout
     */
    private RelativeLayout rlQuestionMain;
    private LinearLayout ll_QuestionClip;
    /**
     * 夹子
     */
    private ImageView ivQuestionClip;
    /**
     * appbar阴影
     */
    private ImageView ivQuestionClipShadow;
    /**
     * 虚线
     */
    private View vQuestionClipLine;
    private QuestionAnswerBoardListener questionAnswerBoardListener;

    /**
     * Only stores the context and listener; no views exist until an initView overload runs.
     */
    public QuestionAnswerBoardView(Context mContext, QuestionAnswerBoardListener questionAnswerBoardListener) {
        this.mContext = mContext;
        this.questionAnswerBoardListener = questionAnswerBoardListener;
    }

    /**
     * Inflating with a null parent means the root's layout attributes from XML are not turned into
     * layout params, so whoever adds this view must supply them.
     */
    protected View initView() {
        view = View.inflate(mContext, R.layout.live_business_question_answer_board, null);
        rlQuestionMain = view.findViewById(R.id.rlQuestionMain);
        rlQuestionContent =  view.findViewById(R.id.rl_live_business_question_content_layout);
        ll_QuestionClip = view.findViewById(R.id.ll_QuestionClip);
        ivQuestionClip = view.findViewById(R.id.ivQuestionClip);
        vQuestionClipLine = view.findViewById(R.id.vQuestionClip_line);
        ivQuestionClipShadow = view.findViewById(R.id.iv_questionClip_shadow);
        ll_QuestionClip.setOnClickListener(this);
        return view;
    }

    /**
     * The view is inflated against container without attaching it, so the root gets layout params
     * built from its XML attributes while the caller still decides when to add it.
     */
    protected View initView(ViewGroup container) {
        view = LayoutInflater.from(mContext).inflate(R.layout.live_business_question_answer_board,  container, false);
        rlQuestionMain = view.findViewById(R.id.rlQuestionMain);
        rlQuestionContent =  view.findViewById(R.id.rl_live_business_question_content_layout);
        ll_QuestionClip = view.findViewById(R.id.ll_QuestionClip);
        ivQuestionClip = view.findViewById(R.id.ivQuestionClip);
        vQuestionClipLine = view.findViewById(R.id.vQuestionClip_line);
        ivQuestionClipShadow = view.findViewById(R.id.iv_questionClip_shadow);
        ll_QuestionClip.setOnClickListener(this);
        return view;
    }

    /**
     * The panel is looked up again on each call rather than cached, and view must already exist,
     * so initView has to come first.
     */
    public KPSwitchFSPanelLinearLayout getKPSwitchFSPanelLinearLayout() {
        KPSwitchFSPanelLinearLayout kpSwitchFSPanelLinearLayout = view.findViewById(R.id.v_livevideo_question_content_bord);
        return kpSwitchFSPanelLinearLayout;
    }

    /**
     * Each call builds fresh params: full width, content height, centred vertically in the content
     * area; several inserted views would sit at the same centred spot.
     */
    public void addQuestionSubmitView(View subView) {
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rlQuestionContent.addView(subView, rlp);
    }

    @Override
    public void onClick(View v) {
        // Only the clip strip toggles the board, but every view passed in is still reported to
        // tracking at the end.
        if (v.getId() == R.id.ll_QuestionClip) {
            // The listener is told about every tap in either direction and receives nothing saying
            // which way the board is moving.
            if (questionAnswerBoardListener != null) {
                questionAnswerBoardListener.questionClip();
            }
            // The clip icon's selected flag is the only record of the board state: true means the
            // main panel has been slid away.
            if (ivQuestionClip.isSelected()) {
                ivQuestionClip.setSelected(false);
                QuestionClipAnim(false);
            } else {
                ivQuestionClip.setSelected(true);
                QuestionClipAnim(true);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Both animators run together for 500 ms; for a panel 600 px wide, collapsing rotates the clip
     * from 0 to 180 degrees and moves translationX from 0 to -600. The width is read when the tap
     * happens, so a panel that has not been laid out yet has width 0 and does not move.
     */
    private void QuestionClipAnim(Boolean Clip) {
        if (Clip) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivQuestionClip,
                    "rotation", 0f, 180f);
            animator.setDuration(500);
            animator.start();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlQuestionMain,
                    "translationX", 0f, -rlQuestionMain.getWidth());
            animator1.setDuration(500);
            animator1.start();
            // The shadow and dashed line switch at once, when the animation starts, not when it
            // ends.
            ivQuestionClipShadow.setVisibility(View.VISIBLE);
            vQuestionClipLine.setVisibility(View.GONE);
        } else {
            // On expand, the line and shadow are switched before the animators start, and the
            // slide runs from the current full negative width back to 0.
            vQuestionClipLine.setVisibility(View.VISIBLE);
            ivQuestionClipShadow.setVisibility(View.GONE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivQuestionClip,
                    "rotation", 180f, 0f);
            animator.setDuration(500);
            animator.start();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlQuestionMain,
                    "translationX", -rlQuestionMain.getWidth(), 0f);
            animator1.setDuration(500);
            animator1.start();
        }
    }

    /**
     * The same pixel height goes to both the main panel and the clip strip so the two stay level.
     * Both must sit inside a RelativeLayout, or the casts below throw.
     */
    public void changeBoard(int boardHeightPx) {
        {

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlQuestionMain.getLayoutParams();
            lp.height = boardHeightPx;
            rlQuestionMain.setLayoutParams(lp);
        }
        {

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_QuestionClip.getLayoutParams();
            lp.height = boardHeightPx;
            ll_QuestionClip.setLayoutParams(lp);
        }
    }

    /**
     * The null checks make this a no-op before initView. The clip gets the left-corner background
     * and the main panel the right-corner one.
     */
    public void setBackgroundCorners() {
        if (ll_QuestionClip != null) {
            ll_QuestionClip.setBackgroundResource(R.drawable.bg_question_bottom_8dp_corner_left);
        }
        if (rlQuestionMain != null) {
            rlQuestionMain.setBackgroundResource(R.drawable.bg_question_bottom_8dp_corner_right);
        }
    }
}
