/*
 * Builds a full-screen answer-result panel for a live question, shows it, and later removes it at
 * once, after a three-second countdown, or when the close button is tapped. createResultAndShow
 * parses the JSON payload, inflates the view through initView only when needed, fills the title,
 * background, reward counts and answer list, and adds the view through LiveViewAction. panelType,
 * finishRate, goldNum, energyNum, the AchievementEntity and the hasResultView flag are shared by
 * the show and remove paths. Every removal goes through removeCurrentResultShowNow, which runs the
 * gold, energy or achievement update and posts a close event. Countdown and view work is moved to
 * the main looper when a call arrives on another thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.common.resultview;

import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：题目结果页面
 */

public class ResultPager implements View.OnClickListener {
    private ImageView iv_title_bg;
    private ImageView iv_close;
    private LiveViewAction mLiveViewAction;
    /**
     * Inflated once by initView and kept between shows. It is only added and removed through
     * mLiveViewAction, not inflated again each time.
     */
    private View currentResultView;
    /**
     * Created lazily by registThreeCountDown and restarted on each delayed close. Every removal
     * path cancels it first.
     */
    private CountDownTimer countDownTimer;
    private TextView tv_title;
    private RelativeLayout rv_live_business_answer_bg;
    /**
     * Looked up only in the primary or panelType 3 layout, so it stays null for the other layout.
     */
    RelativeLayout rl_live_business_answer_bg;
    private Context mContext;
    /**
     * Backing list shared with mAdapter. createResultAndShow clears and refills it in place, so
     * the adapter reads the new items without being replaced.
     */
    private ArrayList<ResultDetailItem> arrayList;

    /**
     * 错误文字提示 ，英语
     */
    private String[] titleEnglish = {"Try Next Time", "Great Job", "Great Try"};

    /**
     * 错误文字提示 ，中文
     */
    private String[] titleChinese = {"下次要更细心哦", "恭喜全部正确", "很遗憾，就差一点啦"};

    /**
     * 背景图
     */
    private int[] titile_bg = {R.drawable.live_business_result_view_trynexttime_bg,
            R.drawable.live_business_result_view_greatjob_bg,
            R.drawable.live_business_result_view_greattry_bg};


    /**
     * 背景图
     */
    private int[] titile_bg_primary_cn = {R.drawable.live_business_result_view_trynexttime_bg_primary_cn,
            R.drawable.live_business_result_view_greatjob_bg_primary_cn,
            R.drawable.live_business_result_view_greattry_bg_primary_cn};

    /**
     * 背景图
     */
    private int[] titile_bg_primary_en = {R.drawable.live_business_result_view_trynexttime_bg_primary_en,
            R.drawable.live_business_result_view_greatjob_bg_primary_en,
            R.drawable.live_business_result_view_greattry_bg_primary_en};


    /**
     * 是否显示总分
     */
    boolean showTatalScore;
    private RecyclerView recyclerView;

    /**
     * 是否正在展示答案页
     */
    private boolean hasResultView;
    TextView tv_student_answer;
    TextView tv_correct_answer;
    TextView tv_total_score;
    private boolean isShowAnimation = false;
    /**
     * 2000 ms,
     */
    private static final int DELAY_TIME_ANIMATION = 2000;
    private TextView tv_live_business_shape_result_view_gold;
    private TextView tv_live_business_shape_result_view_energy;

    /**
     * Pixel gap read by the item decoration, set from 12dp or 19dp depending on the layout.
     */
    private int itemSpan = 0;
    private ResultRecycleAdapter mAdapter;
    /**
     * When false, removal skips the gold-fly animation and updates the achievement state directly,
     * even if gold was earned.
     */
    boolean mFlyGold = true;
    /**
     * 是否是团队pk的题目
     */
    boolean isPkQuestion = true;
    AnimationBusiness animationBusiness;
    private LiveGetInfo mGetInfo;
    private TextView tv_live_business_result_view_timeout;
    /**
     * Blocks a second countdown while one is already pending. createResultAndShow resets it to
     * false for each new panel.
     */
    boolean countDowning = false;
    public OnCloseListener mOnCloseListener;
    /**
     * Passed unchanged to energyFlyAndUpdate. It starts at 0.
     */
    private int pluginId = 0;

    /**
     * Called after the panel closes through the close button or the countdown. For 1v2 group
     * classes it is called only when isForce is set.
     */
    public interface OnCloseListener {
        void onCloseListener();
    }

    /**
     * Creates the sound pool up front. playVoice builds a new one if this field is null.
     */
    public ResultPager(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, OnCloseListener onCloseListener) {
        mContext = context;
        mLiveViewAction = liveViewAction;
        mGetInfo = getInfo;
        mOnCloseListener = onCloseListener;
        liveSoundPool = LiveSoundPool.createSoundPool();
    }

    /**
     * The primary layout is used for primary-school lives and for panelType 3. tv_title is looked
     * up only in the other layout, so it stays null there, and every use of it is guarded by the
     * same condition.
     */
    private View initView() {
        // panelType must already hold the current payload's value, because it picks the layout
        // here. createResultAndShow sets it before calling this method.
        if (!mGetInfo.isBigLivePrimarySchool() && panelType != 3) {
            currentResultView = LayoutInflater.from(mContext).inflate(R.layout.live_business_big_question_result_view, null);
        } else {
            currentResultView = LayoutInflater.from(mContext).inflate(R.layout.live_business_big_question_result_view_primary, null);
        }
        tv_total_score = currentResultView.findViewById(R.id.tv_live_business_shape_result_view_total_score);
        rv_live_business_answer_bg = currentResultView.findViewById(R.id.rv_live_business_answer_bg);
        recyclerView = currentResultView.findViewById(R.id.live_business_big_question_rv);
        if (!mGetInfo.isBigLivePrimarySchool() && panelType != 3) {
            tv_title = currentResultView.findViewById(R.id.tv_live_business_result_view_title);
        }
        iv_title_bg = currentResultView.findViewById(R.id.iv_live_business_result_view_title);
        tv_live_business_shape_result_view_gold = currentResultView
                .findViewById(R.id.tv_live_business_shape_result_view_gold);
        tv_live_business_shape_result_view_energy = currentResultView
                .findViewById(R.id.tv_live_business_shape_result_view_energy);

        tv_live_business_result_view_timeout = currentResultView
                .findViewById(R.id.tv_live_business_result_view_timeout);
        // Stays hidden until removeCurrentResultShowDelay starts the countdown.
        tv_live_business_result_view_timeout.setVisibility(View.INVISIBLE);

        iv_close = currentResultView.findViewById(R.id.live_business_big_question_result_close);
        // This object is the click listener, and onClick matches the close button by id.
        iv_close.setOnClickListener(this);

        // This runs while currentResultView is null, or when a title view is needed that the
        // current layout lacks. Otherwise the view, its layout and the finishRate given to the
        // progress bar are reused.
        if (mGetInfo.isBigLivePrimarySchool() || panelType == 3) {
            rl_live_business_answer_bg = currentResultView.findViewById(R.id.rl_live_business_answer_bg);
            mCircleProgress = currentResultView.findViewById(R.id.circle_progress_bar);
            // panelType 3 shows the circular progress with finishRate instead of the answer board.
            // The other primary panels do the reverse.
            if (panelType != 3) {
                rl_live_business_answer_bg.setVisibility(View.VISIBLE);
                mCircleProgress.setVisibility(View.GONE);
            } else {
                mCircleProgress.setVisibility(View.VISIBLE);
                rl_live_business_answer_bg.setVisibility(View.GONE);
                mCircleProgress.setValue(finishRate);
            }
        }

        tv_correct_answer = currentResultView.findViewById(R.id.tv_correct_answer);
        tv_student_answer = currentResultView.findViewById(R.id.tv_student_answer);
        // A new list and adapter are made on each inflate, so the adapter always wraps the current
        // arrayList.
        arrayList = new ArrayList<>();
        mAdapter = new ResultRecycleAdapter(mContext, arrayList, mGetInfo.isBigLivePrimarySchool());
        // For panelType 3 the RecyclerView gets no adapter, decoration or layout manager, so the
        // answer list is not shown.
        if (panelType != 3) {
            recyclerView.setAdapter(mAdapter);
            if (mGetInfo.isBigLivePrimarySchool()) {
                itemSpan = XesDensityUtils.dp2px(12f);
            } else {
                itemSpan = XesDensityUtils.dp2px(19f);
            }
            // Adds an outer gap of 5 px at the list ends and itemSpan on the inner sides, so
            // adjacent items end up 2 * itemSpan apart. For example, with three items and itemSpan
            // 38 px, item 0 gets top 5 and bottom 38, item 1 gets 38 and 38, and item 2 gets top
            // 38 and bottom 5.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.left = 0;
                    outRect.right = 0;
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.top = 5;
                    } else {
                        outRect.top = itemSpan;
                    }
                    // A single item is both first and last, so it gets 5 px above and 5 px below.
                    if (parent.getChildLayoutPosition(view) == state.getItemCount() - 1) {
                        outRect.bottom = 5;
                    } else {
                        outRect.bottom = itemSpan;
                    }

                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }
        return currentResultView;
    }


    Handler mainHandler;

    /**
     * True when the calling thread's looper is the main looper. A thread with no looper returns
     * null here, so it counts as not main.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Handler bound to the main looper, created on first use and reused after that.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }


    /**
     * Sets the flag read in createResultAndShow. That method only makes the total-score view
     * visible and never hides it.
     */
    public void showTatalScore(boolean showTatalScore) {
        this.showTatalScore = showTatalScore;
    }

    public void isPkTeam(boolean PkQuestion) {
        this.isPkQuestion = PkQuestion;
    }

    private boolean isForce;

    /**
     * Read by removeCurrentResultShowNowInternal and removeCurrentResultShowDelayForSafe to let
     * 1v2 group classes call the close listener.
     */
    public void isForce(boolean isForce) {
        this.isForce = isForce;
    }

    private int energyNum;
    private int goldNum;
    private LiveSoundPool.SoundPlayTask soundPlayTask;
    private LiveSoundPool liveSoundPool;
    private CircleProgress mCircleProgress;
    private int finishRate;

    /**
     * Returns false, without adding the view, when the answer data is missing (except for
     * panelType 3) or when isRight is outside 0..2. It returns true once the panel is added.
     */
    public boolean createResultAndShow(JSONObject jsonObject, boolean flyGold, boolean isEnglish) {
        this.mFlyGold = flyGold;
        //首先，若当前显示结果页，移除当前结果页
        removeCurrentResultShowNow();
        // optInt gives 0 for a missing key, so a payload without panelType takes the non-3 path.
        panelType = jsonObject.optInt("panelType");
        finishRate = jsonObject.optInt("finishRate");
        List<ResultDetailItem> list = parseData(jsonObject);
        // panelType 3 may go on with a null list. Every later use of list is inside a branch that
        // excludes panelType 3.
        if (list == null && panelType != 3) {
            XesToastUtils.showToast("结果页数据异常");
            return false;
        }
        if (currentResultView == null || (!mGetInfo.isBigLivePrimarySchool() && panelType != 3 && tv_title == null)) {
            //初始化view
            currentResultView = initView();
        }
        goldNum = jsonObject.optInt("gold");
        energyNum = jsonObject.optInt("energy");
        // The gold event is posted before isRight is checked, so it is still sent when the method
        // later returns false.
        EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), goldNum));
        // The entity is reused between shows. If contiRight is missing, getJSONObject throws and
        // the exception is swallowed, so the previous streak values stay in place.
        if (entity == null) {
            entity = new AchievementEntity();
        }
        try {
            int effectLevel = jsonObject.getJSONObject("contiRight").optInt("effectLevel");
            entity.setEffectLevel(effectLevel);
            int num = jsonObject.getJSONObject("contiRight").optInt("num");
            entity.setContiRights(num);
            int rightLabel = jsonObject.getJSONObject("contiRight").optInt("rightLabel");
            entity.setRightLabel(rightLabel);
        } catch (Exception e) {
        }

        entity.setGold(goldNum);
        //刷新结果页，iv_title_bg 是标题呈现ImageView
        int isRight = jsonObject.optInt("isRight");
        if (isRight > 2 || isRight < 0) {
            return false;
        }

        if (!mGetInfo.isBigLivePrimarySchool() && panelType != 3) {
            if (isEnglish) {
                tv_title.setText(titleEnglish[isRight]);
            } else {
                tv_title.setText(titleChinese[isRight]);
            }
            iv_title_bg.setImageResource(titile_bg[jsonObject.optInt("isRight")]);
        } else {
            if (isEnglish) {
                iv_title_bg.setImageResource(titile_bg_primary_en[jsonObject.optInt("isRight")]);
            } else {
                iv_title_bg.setImageResource(titile_bg_primary_cn[jsonObject.optInt("isRight")]);
            }
        }
        tv_live_business_shape_result_view_gold.setText("+" + goldNum);
        // Puts full opacity back on the reused gold label before it is shown.
        tv_live_business_shape_result_view_gold.setAlpha(1.0f);
        // The energy label is made visible here but never hidden again on the reused view.
        if (isTeamPkType() || is3v3GroupClass()) {
            tv_live_business_shape_result_view_energy.setVisibility(View.VISIBLE);
            tv_live_business_shape_result_view_energy.setText("+" + energyNum);
        }
        if (showTatalScore) {
            tv_total_score.setVisibility(View.VISIBLE);
            tv_total_score.setText(jsonObject.optInt("totalScore") + "分");
        }

        // Refills the shared list in place. notifyDataSetChanged below then refreshes the adapter.
        if (panelType != 3) {
            arrayList.clear();
            arrayList.addAll(list);
            mAdapter.changeAnswerLocation(tv_correct_answer, tv_student_answer);
        }
        //设置背景图片
        if (rv_live_business_answer_bg != null) {
            if (!mGetInfo.isBigLivePrimarySchool() && panelType != 3) {//初中显示滚动布局
                if (list.size() <= 1 && !mAdapter.hasLineFeed()) {
                    BusinessLiveUtil.setBackground4444(mContext.getResources(), rv_live_business_answer_bg, R.drawable.live_business_result_view_answerboard_small_bg);
                } else {
                    BusinessLiveUtil.setBackground4444(mContext.getResources(), rv_live_business_answer_bg, R.drawable.live_business_result_view_answerboard_bg);
                }
            } else {
                if (panelType != 3) {
                    if (list.size() <= 1 && !mAdapter.hasLineFeed()) {//小学只有一个答案，则切换 小背景图
                        BusinessLiveUtil.setBackground4444(mContext.getResources(), rv_live_business_answer_bg, R.drawable.live_business_result_view_answerboard_small_bg_primary);
                        BusinessLiveUtil.setBackground4444(mContext.getResources(), rl_live_business_answer_bg, R.drawable.live_business_result_view_answer_bg_small_primary);
                    } else {
                        BusinessLiveUtil.setBackground4444(mContext.getResources(), rv_live_business_answer_bg, R.drawable.live_business_result_view_answerboard_bg_primary);
                        BusinessLiveUtil.setBackground4444(mContext.getResources(), rl_live_business_answer_bg, R.drawable.live_business_result_view_answer_bg_primary);
                    }
                } else {
                    BusinessLiveUtil.setBackground4444(mContext.getResources(), rv_live_business_answer_bg, R.drawable.live_business_result_view_answerboard_bg_primary);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        //设置ResultView 全屏显示
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The view is added to fill the parent, and this must happen before hasResultView is set,
        // since removal checks that flag.
        mLiveViewAction.addView(currentResultView, layoutParams);
        //设置结果页显示标志位true
        hasResultView = true;
        // Hides the countdown label and clears countDowning, so a delayed close can start again
        // for this new panel.
        tv_live_business_result_view_timeout.setVisibility(View.INVISIBLE);
        countDowning = false;
        // Sound plays only for primary-school lives.
        if (mGetInfo.isBigLivePrimarySchool()) {
            playVoice(isRight);
        }
        return true;
    }

    /**
     * isRight 0 plays the fail sound, and 1 or 2 play the success sound. Each call replaces
     * soundPlayTask, so pauseVoice and stopVoice act on the latest sound.
     */
    private void playVoice(int isRight) {
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        int soundId = isRight == 0 ? R.raw.livebusiness_resultpager_fail : R.raw.livebusiness_resultpager_success;
        soundPlayTask = new LiveSoundPool.SoundPlayTask(soundId, 1.0f, false);
        LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundPlayTask);
    }

    /**
     * Does nothing until a sound has been played.
     */
    private void pauseVoice() {
        if (soundPlayTask != null && liveSoundPool != null) {
            liveSoundPool.pause(soundPlayTask);
        }
    }

    private void stopVoice() {
        if (soundPlayTask != null && liveSoundPool != null) {
            liveSoundPool.stop(soundPlayTask);
        }
    }

    /**
     * Set from the payload on every show and read by initView, the background choice and the list
     * refill.
     */
    private int panelType;

    /**
     * 解析 JsonObject
     */
    private List<ResultDetailItem> parseData(JSONObject jsonObject) {
        // Flattens testResult, an array of items that each hold a detail list, into one list. Only
        // the first detail of each item takes the outer id. For example,
        // [{A:[d1,d2]},{B:[]},{C:[d3]}] gives [d1 with id A, d2, d3 with id C]. It returns null
        // when testResult is missing or the array is empty. It returns an empty list when every
        // detail list is empty.
        if (jsonObject == null) {
            return null;
        }
        List<ResultItem> resultItems;
        try {
            // getString throws JSONException when testResult is absent, and this method turns that
            // into null.
            resultItems = JSON.parseArray(jsonObject.getString("testResult"), ResultItem.class);
        } catch (JSONException e) {
            return null;
        }
        List<ResultDetailItem> questions = null;
        if (resultItems != null && resultItems.size() > 0) {
            questions = new ArrayList<>();
            for (int i = 0; i < resultItems.size(); i++) {
                if (resultItems.get(i).getDetail() != null && resultItems.get(i).getDetail().size() > 0) {
                    List<ResultDetailItem> old = resultItems.get(i).getDetail();
                    for (int j = 0; j < old.size(); j++) {
                        if (j == 0) {
                            //第一个item时，设置其 questionId 为外层questionId
                            old.get(j).setId(resultItems.get(i).getId());
                        }
                        questions.add(old.get(j));
                    }
                }
            }
        }
        return questions;
    }

    /**
     * 移除正在显示的答案页（立即）
     *
     * @return 始终返回 true
     */
    public boolean removeCurrentResultShowNow() {
        // The timer is cancelled even when no panel is shown, so a pending countdown never fires
        // after a direct removal.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (hasResultView()) {
            if (animationBusiness == null) {
                animationBusiness = new AnimationBusiness(mContext);
            }
            // The gold and energy values are the ones saved by the last createResultAndShow.
            if (goldNum > 0 && mFlyGold) {
                //添加得分动画
                animationBusiness.goldFlyAndUpdate(mContext, entity, mLiveViewAction, tv_live_business_shape_result_view_gold);
            } else {
                //更新成就系统
                AchievementStateManager.updateAchieveState(mContext, entity);
            }
            //团队pk 显示飞能量动画
            if (isTeamPkType() || is3v3GroupClass()) {
                if (energyNum > 0) {
                    if (animationBusiness == null) {
                        animationBusiness = new AnimationBusiness(mContext);
                    }
                    animationBusiness.energyFlyAndUpdate(mContext, energyNum, mLiveViewAction, tv_live_business_shape_result_view_energy, pluginId);
                }
            }
            // The close event and stopVoice still run if the view or the action is null.
            if (mLiveViewAction != null && currentResultView != null) {
                mLiveViewAction.removeView(currentResultView);
            }

            //关闭结果页，发送关闭事件
            stopVoice();
            notifyResultPagerClose();
        }
        // Cleared in every case, so later calls skip the reward and close steps until the next
        // show.
        hasResultView = false;
        return true;
    }

    /**
     * Posts a QuestionResultEvent marked as a close on the default EventBus each time a shown
     * panel is removed.
     */
    private void notifyResultPagerClose() {
        QuestionResultEvent event = new QuestionResultEvent();
        event.setCloseResultPager(true);
        EventBus.getDefault().post(event);
    }


    /**
     * 获取动画业务对象，没有时创建
     */
    public AnimationBusiness getAnimationBusiness() {
        // Shares the same lazily created instance that removeCurrentResultShowNow uses for the fly
        // animations.
        if (animationBusiness == null) {
            animationBusiness = new AnimationBusiness(mContext);
        }
        return animationBusiness;
    }

    /**
     * 是否正在显示答案页
     */
    public boolean hasResultView() {
        return hasResultView;
    }

    /**
     * Removes the panel first, then calls the close listener. 1v2 group classes skip the listener
     * unless isForce is set.
     */
    private void removeCurrentResultShowNowInternal() {
        removeCurrentResultShowNow();
        if (mOnCloseListener != null) {
            if (is1v2GroupClass() && !isForce) {
                return;
            }
            mOnCloseListener.onCloseListener();
        }
    }

    private boolean is1v2GroupClass() {
        return mGetInfo != null && mGetInfo.isGroupClass();
    }

    /**
     * 倒计时约3秒后移除当前答案页
     *
     * @return 始终返回 true
     */
    public boolean removeCurrentResultShowDelay() {
        // countDowning is set even when no panel is shown, so further calls do nothing until
        // createResultAndShow resets it.
        if(countDowning){
            return true;
        }else{
            countDowning = true;
        }
        if (hasResultView) {
            //添加回调计时器
            if (isMainThread()) {
                tv_live_business_result_view_timeout.setVisibility(View.VISIBLE);
                registThreeCountDown();
            } else {
                // View updates and the timer are posted to the main thread when this is called
                // from elsewhere.
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        tv_live_business_result_view_timeout.setVisibility(View.VISIBLE);
                        registThreeCountDown();
                    }
                });
            }
        }
        return true;
    }

    public void registThreeCountDown() {
        if (countDownTimer == null) {
            // 3300 ms with 1000 ms ticks. Ticks near 3300, 2300 and 1300 ms show 3, 2 and 1
            // seconds. Any remainder under 1000 ms would give 0, which the milis check skips.
            countDownTimer = new CountDownTimer(3300, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int milis = (int) (millisUntilFinished / 1000);
                    if (milis > 0) {
                        tv_live_business_result_view_timeout.setText(milis + "s后关闭");
                    }

                }

                @Override
                public void onFinish() {
                    removeCurrentResultShowNowInternal();
                }
            };
        }

        // start() on the reused timer counts down again from the full 3300 ms.
        countDownTimer.start();

    }

    /**
     * Cancels the timer and removes the panel on the main thread. This runs the reward and
     * close-event steps when a panel is shown, but it does not call the close listener.
     */
    public void onDestroy() {
        if (isMainThread()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            removeCurrentResultShowNow();
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    removeCurrentResultShowNow();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button acts. The tracking helper is still called for every click.
        if (v.getId() == iv_close.getId()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            removeCurrentResultShowNowInternal();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Set from outside. removeCurrentResultShowDelayForSafe reads it to wait for a panel that is
     * still on its way.
     */
    public boolean isShowAnimation() {
        return isShowAnimation;
    }

    public void setShowAnimation(boolean showAnimation) {
        isShowAnimation = showAnimation;
    }

    /**
     * Created lazily in createResultAndShow with gold and streak data, then passed to the gold-fly
     * animation or the achievement update on removal.
     */
    AchievementEntity entity;

    /**
     * Starts the countdown when a panel is shown. When an animation is flagged instead, it retries
     * once after 2000 ms, and that retry starts nothing if no panel is shown by then. Otherwise it
     * calls the listener directly only for a forced 1v2 group class, since no panel will close to
     * do so.
     */
    public void removeCurrentResultShowDelayForSafe() {
        if (hasResultView()) {
            removeCurrentResultShowDelay();
        } else {
            if (isShowAnimation()) {
                getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeCurrentResultShowDelay();
                    }
                }, DELAY_TIME_ANIMATION);
            } else {
                if (!hasResultView() && isForce && is1v2GroupClass()){
                    if (mOnCloseListener != null){
                        mOnCloseListener.onCloseListener();
                    }
                }
            }
        }
    }

    /**
     * Energy is shown only when the energy label exists, the live is primary school, team PK is
     * allowed as "1", and isPkQuestion is true (it defaults to true).
     */
    private boolean isTeamPkType() {
        //团队pk
        return tv_live_business_shape_result_view_energy != null && mGetInfo.isBigLivePrimarySchool()
                && "1".equals(mGetInfo.getIsAllowTeamPk()) && isPkQuestion;
    }
    /**
     * True when the live's pattern is a 3v3 class according to LiveVideoConfig. It also enables
     * the energy label and the energy fly.
     */
    private boolean is3v3GroupClass() {
        return LiveVideoConfig.is3v3(mGetInfo.getPattern());
    }
}
