/*
 * Shows the result page for a fill-in-the-blank question. onCreate reads the user's answers and
 * the question entity from the ArgumentSet and rejects arrays of unequal length. It then hands
 * both arrays and three measured label widths to BlankResultAdapter, and compares each blank after
 * CommenFunction.getFilterAnswer to choose one of three titles. 300 ms later a gold icon flies
 * from the title toward the first achievement anchor, and the gold update follows 600 ms after
 * that. The page closes through PageManager on the close button, at once on question_start, or
 * 3000 ms after stopQuestion or question_stop.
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
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.CommenFunction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionActions;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.BlankResultAdapter;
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
 * 填空题 答案页面
 */
public class BlankResultPager extends AbsPageView implements View.OnClickListener{

    /**
     * Read from the "stopQuestion" argument; when true, onCreate schedules the page to close
     * itself 3000 ms later.
     */
    private boolean stopQuestion;
    private QuestionEntity entity;

    private ImageView ivAnswerTitle;
    private TextView tvAnswerGold;
    private ImageView ivAnswerClose;
    private RecyclerView rvAnswerView;
    private CrossAnimateView animateView;

    /**
     * Parallel arrays: index i of rightAnswer is compared with index i of userAnswer, so onCreate
     * goes on only when both have the same length (null counts as 0).
     */
    private String[] rightAnswer;
    private String[] userAnswer;

    private BlankResultAdapter resultAdapter;

    @Override
    public String getModuleTag() {
        return "question_tag";
    }

    @Override
    public void onCreate(ArgumentSet argument) {
        super.onCreate(argument);
        Loger.i("big_four_ui",  "BlankResultPager init");
        stopQuestion = argument.getBoolean("stopQuestion");
        userAnswer = (String[]) argument.getObject("userAnswer");
        entity = (QuestionEntity) argument.getObject("entity");
        // entity is dereferenced here, so the caller must pass an "entity" argument for onCreate
        // to get past this line.
        rightAnswer = entity.getRightAnswer();
        // Example: three right answers and a null userAnswer give 3 vs 0, so a toast shows and the
        // page closes. Two null arrays give 0 vs 0 and pass; the loop below then runs zero times
        // and the wrong-answer title is shown.
        if(arrayLength(rightAnswer) != arrayLength(userAnswer)){
            XesToastUtils.showToast("正确答案和用户答案不一致");
            finishSelf();
            // Returning right after finishSelf skips the layout, so every view field stays null on
            // this path.
            return;
        }
        addContentView(R.layout.live_business_question_blankanswer, LiveVideoLevel.LEVEL_QUES);
        ivAnswerTitle = (ImageView) findViewById(R.id.ivAnswerTitle);
        tvAnswerGold = (TextView) findViewById(R.id.tvAnswerGold);
        ivAnswerClose = (ImageView) findViewById(R.id.ivAnswerClose);
        rvAnswerView = (RecyclerView) findViewById(R.id.rvAnswerView);
        animateView = (CrossAnimateView) findViewById(R.id.animateView);
        TextView tvRightLabel = (TextView) findViewById(R.id.tvRightLable);
        TextView tvYoursLabel = (TextView) findViewById(R.id.tvYoursLable);
        TextView tvAnswerLabel = (TextView) findViewById(R.id.tvAnswerLable);
        // Each label is measured at its unconstrained width before layout, and the three widths
        // are passed to BlankResultAdapter.
        int rightLabelWidth = testViewWidth(tvRightLabel);
        int yoursLabelWidth = testViewWidth(tvYoursLabel);
        int answerLabelWidth = testViewWidth(tvAnswerLabel);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvAnswerView.setLayoutManager(layoutManager);
        rvAnswerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row except the first gets a 10 dp top gap; the else branch sets the first
                // row's top to 0.
                if (parent.getChildAdapterPosition(view) > 0){
                    outRect.top = XesDensityUtils.dp2px(10);
                } else {
                    outRect.top = 0;
                }
            }
        });
        resultAdapter = new BlankResultAdapter(rightLabelWidth, yoursLabelWidth, answerLabelWidth, rightAnswer, userAnswer);
        rvAnswerView.setAdapter(resultAdapter);

        // hasRight and hasWrong record whether at least one blank matched and at least one did
        // not. Together they select all right, partly right, or none right.
        boolean hasRight = false;
        boolean hasWrong = false;
        for (int i = 0; i < arrayLength(rightAnswer); i++) {
            // Both the right answer and the user's answer go through the same getFilterAnswer
            // transform before equals, so only the transformed forms have to match.
            String filterRight = CommenFunction.getFilterAnswer(rightAnswer[i]);
            if(CommenFunction.getFilterAnswer(userAnswer[i]).equals(filterRight)){
                hasRight = true;
            }else{
                hasWrong = true;
            }
        }
        // Example: right {"3","5"} and user {"3","4"} set both flags, so the part-right title
        // shows with the gold amount appended to the text.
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
        // Posting with a 300 ms delay runs showGoldAnimation after onCreate returns; it reads the
        // title's position and measured size at that moment.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                showGoldAnimation();
            }
        }, 300);
        // Without stopQuestion the page stays until the close button or a question action closes
        // it.
        if(stopQuestion){
            finishSelf(3000);
        }
    }

    /**
     * An UNSPECIFIED spec is used for both width and height, so the view reports the size it wants
     * with no limit; only the width is returned.
     */
    private int testViewWidth(View view){
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, widthMeasureSpec);
        return view.getMeasuredWidth();
    }

    /**
     * Removes this page through the shared PageManager; the length-mismatch exit, the close button
     * and question_start all take this path.
     */
    public void finishSelf() {
        PageManager.get().finishPage(this);
    }

    /**
     * Posts the close after delay milliseconds; each call posts its own runnable.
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
     * question_stop closes the page 3000 ms later, the same delay as stopQuestion, and
     * question_start closes it at once. Other actions go only to super.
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
     * Returns 0 for null and the array length otherwise. This lets the length check and the loop
     * in onCreate accept missing arrays.
     */
    public int arrayLength(Object[] array){
        if(array != null)
            return array.length;
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Only the close button finishes the page, but every click is still passed to
        // trackViewOnClick below.
        if(v.getId() == R.id.ivAnswerClose){
            finishSelf();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Does nothing unless mContext yields an IAchievementAction provider with at least one anchor
     * view and the question's gold is above 0. The check depends only on getAnswerGold, not on
     * which title was chosen.
     */
    private void showGoldAnimation(){
        IAchievementAction achievementProvide = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (achievementProvide == null){
            return;
        }
        List<AnchorViewInfo> anchorViews = achievementProvide.getAnchorViews();
        if (anchorViews != null && anchorViews.size() > 0 && entity.getAnswerGold() > 0) {
            AnchorViewInfo info = anchorViews.get(0);
            // The target is the center of the first anchor: for example x=100 and width=40 give
            // endX=120. Integer division drops a half pixel on odd sizes.
            int endX = info.getX() + info.getWidth() / 2;
            int endY = info.getY() + info.getHeight() / 2;
            // The start is the title image's center, from its float position plus half its
            // measured size, cast to int.
            int startX = (int) (ivAnswerTitle.getX() + ivAnswerTitle.getMeasuredWidth() / 2);
            int startY = (int) (ivAnswerTitle.getY() + ivAnswerTitle.getMeasuredHeight() / 2);
            Drawable drawable = getResources().getDrawable(R.drawable.live_business_gold_small_icon);
            animateView.becilAnimate(drawable, startX, startY, endX, endY);
            // The gold update is posted 600 ms after the animation starts, with goldNum set to the
            // question's gold and update type 2. The gold value is checked again when the runnable
            // runs.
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
