/*
 * Shows the result page for a multiple-choice question. onCreate reads the user's answers and the
 * question entity from the ArgumentSet and rejects arrays of unequal length. It then fills a
 * RecyclerView through SelectResultAdapter and compares each position with plain String.equals to
 * choose one of three titles. 400 ms later a gold icon flies from the title to the first
 * achievement anchor over a 500 duration, and the gold update is posted 600 ms after that. The
 * page closes on the close button, at once on question_start, or 3000 ms after stopQuestion or
 * question_stop.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionActions;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.SelectResultAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.AbsPageView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.CrossAnimateView;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;

/**
 * 选择题 答案页面
 */
public class SelectResultPager extends AbsPageView implements View.OnClickListener{

    /**
     * From the "stopQuestion" argument; when true the page closes itself 3000 ms after onCreate.
     */
    private boolean stopQuestion;
    private QuestionEntity entity;

    private ImageView ivAnswerTitle;
    private TextView tvAnswerGold;
    private ImageView ivAnswerClose;
    private RecyclerView rvAnswerView;
    private CrossAnimateView animateView;

    /**
     * Compared index by index with userAnswer; onCreate only continues when the two lengths match,
     * counting null as 0.
     */
    private String[] rightAnswer;
    private String[] userAnswer;

    private SelectResultAdapter resultAdapter;

    @Override
    public String getModuleTag() {
        return "question_tag";
    }

    @Override
    public void onCreate(ArgumentSet argument) {
        super.onCreate(argument);
        Loger.i("big_four_ui",  "SelectResultPager init");
        stopQuestion = argument.getBoolean("stopQuestion");
        userAnswer = (String[]) argument.getObject("userAnswer");
        entity = (QuestionEntity) argument.getObject("entity");
        // entity is dereferenced without a check, so an "entity" argument is required.
        rightAnswer = entity.getRightAnswer();
        // A length mismatch, such as 4 right answers against 3 user answers, shows a toast and
        // closes the page. Two null arrays pass with 0 vs 0, and the loop below then leaves the
        // wrong-answer title.
        if(arrayLength(rightAnswer) != arrayLength(userAnswer)){
            XesToastUtils.showToast("正确答案和用户答案不一致");
            finishSelf();
            // The return keeps the rest of onCreate from running, so the view fields stay null
            // when the lengths differ.
            return;
        }
        addContentView(R.layout.live_business_question_selectanswer, LiveVideoLevel.LEVEL_QUES);
        ivAnswerTitle = (ImageView) findViewById(R.id.ivAnswerTitle);
        tvAnswerGold = (TextView) findViewById(R.id.tvAnswerGold);
        ivAnswerClose = (ImageView) findViewById(R.id.ivAnswerClose);
        rvAnswerView = (RecyclerView) findViewById(R.id.rvAnswerView);
        animateView = (CrossAnimateView) findViewById(R.id.animateView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvAnswerView.setLayoutManager(layoutManager);
        rvAnswerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Rows after the first get a 10 dp top gap. The first row keeps whatever
                // super.getItemOffsets set.
                if (parent.getChildAdapterPosition(view) > 0){
                    outRect.top = XesDensityUtils.dp2px(10);
                }
            }
        });
        resultAdapter = new SelectResultAdapter(rightAnswer, userAnswer);
        rvAnswerView.setAdapter(resultAdapter);

        // Tracks whether at least one choice matched and at least one did not.
        boolean hasRight = false;
        boolean hasWrong = false;
        for (int i = 0; i < arrayLength(rightAnswer); i++) {
            // Choices are compared exactly with equals, with no filtering, and rightAnswer[i] is
            // the receiver. Example: right {"A","C"} and user {"A","B"} set both flags, giving the
            // part-right title.
            if(rightAnswer[i].equals(userAnswer[i])){
                hasRight = true;
            }else{
                hasWrong = true;
            }
        }
        if(hasRight) {
            if(hasWrong) {
                ivAnswerTitle.setImageResource(R.drawable.live_business_partright_title);
                tvAnswerGold.setText("部分正确 金币+" + entity.getAnswerGold());
            } else {
                ivAnswerTitle.setImageResource(R.drawable.live_business_resultright_title);
                tvAnswerGold.setText("恭喜你答对 金币+" + entity.getAnswerGold());
            }
        }else{
            ivAnswerTitle.setImageResource(R.drawable.live_business_resultwrong_title);
            tvAnswerGold.setText("很遗憾答错了");
        }
        ivAnswerClose.setOnClickListener(this);
        // The 400 ms delay makes showGoldAnimation read the title's position after onCreate has
        // returned.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                showGoldAnimation();
            }
        }, 400);
        // Without stopQuestion the page stays open until the close button or a question action
        // closes it.
        if(stopQuestion){
            finishSelf(3000);
        }
    }


    /**
     * Removes this page via PageManager; used by the length-mismatch exit, the close button and
     * question_start.
     */
    public void finishSelf() {
        PageManager.get().finishPage(this);
    }

    /**
     * Posts a close after delay milliseconds; each call adds its own runnable.
     */
    public void finishSelf(long delay) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                finishSelf();
            }
        }, delay);
    }

    /**
     * question_stop closes the page after 3000 ms, and question_start closes it immediately. Any
     * other action reaches only super.
     */
    @Override
    public void onAction(String action, ArgumentSet argument) {
        super.onAction(action, argument);
        if (QuestionActions.question_stop.equals(action)){
            finishSelf(3000);
        } else if(QuestionActions.question_start.equals(action)){
            finishSelf();
        }
    }

    /**
     * Null-tolerant length: null gives 0, otherwise array.length.
     */
    public int arrayLength(Object[] array){
        if(array != null)
            return array.length;
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Only the close button finishes the page, but every click is reported to
        // trackViewOnClick.
        if(v.getId() == R.id.ivAnswerClose){
            finishSelf();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns early when no IAchievementAction provider exists for mContext. It animates only when
     * there is at least one anchor view and the question's gold is positive.
     */
    private void showGoldAnimation(){
        IAchievementAction achievementProvide = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (achievementProvide == null){
            return;
        }
        List<AnchorViewInfo> anchorViews = achievementProvide.getAnchorViews();
        if (anchorViews != null && anchorViews.size() > 0 && entity.getAnswerGold() > 0) {
            AnchorViewInfo info = anchorViews.get(0);
            // The target is the first anchor's center: for example y=50 and height=31 give
            // endY=65, because integer division truncates.
            int endX = info.getX() + info.getWidth() / 2;
            int endY = info.getY() + info.getHeight() / 2;
            // The start is the center of the title image, cast from float to int.
            int startX = (int) (ivAnswerTitle.getX() + ivAnswerTitle.getMeasuredWidth() / 2);
            int startY = (int) (ivAnswerTitle.getY() + ivAnswerTitle.getMeasuredHeight() / 2);
            Drawable drawable = getResources().getDrawable(R.drawable.live_business_gold_small_icon);
            // Unlike the blank pager, this call passes an explicit duration argument of 500.
            animateView.becilAnimate(drawable, startX, startY, endX, endY, 500);
            // The gold update is posted 600 ms after the animation starts; it sends the question's
            // gold with update type 2 and rechecks that the gold is positive.
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (entity.getAnswerGold() > 0){
                        UpdateRequest request = new UpdateRequest();
                        request.setGoldNum(entity.getAnswerGold());
                        request.setUpdateType(2);
                        achievementProvide.update(request);
                    }
                }
            }, 600);
        }
    }

}
