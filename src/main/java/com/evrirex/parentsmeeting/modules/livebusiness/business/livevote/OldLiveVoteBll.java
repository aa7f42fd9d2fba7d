/*
 * Shows a vote panel over the video in playback, with one ProgressBarView per option. Tapping any
 * option disables all of them and posts that choice to the server. The response picks the toast,
 * may post a gold event, and then closes the panel. showChoices must run before submitVote,
 * because it sets voteMetaEntity, mInterativeId and the bar map that submitVote and its callbacks
 * read. closeChoices and onDestroy both end in reset(), which removes the view and clears the
 * per-vote state. isClosed lets closeChoices run only once for each showChoices.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.jakewharton.rxbinding2.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity.VoteMetaEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.view.ProgressBarView;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.question.config.LiveQueHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class OldLiveVoteBll extends BusinessBaseBll implements View.OnClickListener {
    LiveAndBackDebug mLiveAndBackDebug;
    private LayoutInflater inflater;
    private String mInterativeId;
    RelativeLayout rootGroup;
    LinearLayout mContentGroup;
    Handler handler;

    /**
     * 是否已闭
     */
    private boolean isClosed;

    public OldLiveVoteBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveHttpAction liveHttpManager, LiveAndBackDebug liveAndBackDebug, boolean isPlayBack) {
        super(context, liveViewAction, getInfo);
        mLogtf = new LogToFile(context, "LiveVoteBack");
        mLiveAndBackDebug = liveAndBackDebug;
        mHttpBusiness = liveHttpManager;
        inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so its layout params come from the addView call in
        // showChoices, which sets the margins.
        rootGroup = (RelativeLayout) inflater.inflate(R.layout.live_business_vote_select, null);
        rootGroup.setBackgroundColor(mContext.getColor(R.color.COLOR_00000000));
        mContentGroup = rootGroup.findViewById(R.id.live_vote_content);
        // The main-thread handler lets the HTTP failure callbacks re-enable the option views and
        // show a toast.
        handler = LiveMainHandler.getMainHandler();
    }

    private LogToFile mLogtf;
    private LiveHttpAction mHttpBusiness;
    private AnimationBusiness animationBusiness;

    @Override
    public void onClick(View v) {
        // Clicks are only reported to analytics here, because option taps are handled by the
        // RxView subscriptions set up in showChoices.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private int getRigtMargin() {
        return LiveVideoPoint.getInstance().getRightMargin();
    }

    /**
     * Index into voteMetaEntity's option list, or -1 when no option is chosen. A tap sets it
     * before submitVote reads it with options.get(currentchoice), and reset() puts it back to -1.
     */
    int currentchoice = -1;
    String currentOptionsKey = null;

    /**
     * 是否正在展示统计结果
     */
    private boolean isDisplayStatics = false;
    /**
     * Keyed by option text, so two options with the same text keep only the later view, and only
     * that view is disabled and re-enabled.
     */
    private Map<String, ProgressBarView> barItemViews = new HashMap<>();
    private JSONArray statisticsJsonArray;
    private JSONObject orginalData;

    private VoteMetaEntity voteMetaEntity;

    /**
     * 展示抢答器
     *
     * @param voteMetaEntity
     */
    public void showChoices(final VoteMetaEntity voteMetaEntity) {
        this.voteMetaEntity = voteMetaEntity;
        isClosed = false;
        isDisplayStatics = false;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.rightMargin = getRigtMargin();
        layoutParams.leftMargin = LiveVideoPoint.getInstance().x2;
        // The panel is added first and its content is rebuilt afterwards, so a repeated call
        // reuses the same rootGroup with fresh bars.
        mViewManager.addView(LiveVideoLevel.LEVEL_MES_GROUPCLASS, rootGroup, layoutParams);
        mContentGroup.removeAllViews();
        barItemViews.clear();
        final List<VoteMetaEntity.OptionsBean> options = voteMetaEntity.getOptions();
        // All gaps between bars share one width, shrunk by getBarMargin until the row fits the PPT
        // width.
        int margin = getBarMargin(options.size());
        for (int i = 0; i < options.size(); i++) {
            final VoteMetaEntity.OptionsBean bean = options.get(i);
            ProgressBarView itemView = new ProgressBarView(mContext);
            // The height of -1 is MATCH_PARENT. With bottom gravity, the bars line up along the
            // bottom edge of the content row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, -1);
            if (i != 0) {
                lp.leftMargin = margin;
            }
            lp.gravity = Gravity.BOTTOM;
            mContentGroup.addView(itemView, lp);

            final String key = bean.getOption();
            barItemViews.put(key, itemView);
            final int finalI = i;

            //显示选项
            itemView.getOptionView().setText(bean.getOption());
            itemView.getOptionView().setSelected(false);

            // throttleFirst drops any further taps on the same option within one second of the
            // first tap. The map step swaps the click event for the key captured for this option.
            RxView.clicks(itemView.getOptionView()).throttleFirst(1000, TimeUnit.MILLISECONDS).map(new Function<Object, String>() {
                @Override
                public String apply(Object o) throws Exception {
                    return key;
                }
            }).subscribe(new Consumer<String>() {
                @Override
                public void accept(String key) throws Exception {
                    currentOptionsKey = key;
                    currentchoice = finalI;
                    // Every option is disabled before submitting so that a second choice can't be
                    // sent while the request is in flight. resetClickStatus re-enables them when
                    // login is refused or the request fails.
                    Set<String> keys = barItemViews.keySet();

                    for (String k : keys) {
                        ProgressBarView pro = barItemViews.get(k);
                        pro.getOptionView().setClickable(false);
                    }
                    submitVote();
                }
            });
        }
        mInterativeId = voteMetaEntity.getInteractionId();
        // Always logs the popup with "Y" as the hascorrect value.
        VoteLog.show(mContext, mInterativeId, "Y");
    }

    /**
     * 重置按钮点击状态
     */
    private void resetClickStatus() {
        for (String k : barItemViews.keySet()) {
            barItemViews.get(k).getOptionView().setClickable(true);
        }
    }

    /**
     * 提交抢答结果
     * <p>
     * 正在展示统计结果时不再提交
     */
    public void submitVote() {
        // Returns without re-enabling the options, so they stay disabled while statistics are
        // shown.
        if (isDisplayStatics) {
            return;
        }
        // When the login alert is shown, the vote is dropped and the options become tappable
        // again.
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            resetClickStatus();
            return;
        }
        // Cleared before each request, so a repeat flag from an earlier vote can't hold back this
        // vote's gold event.
        isRepeat = false;
        String url = LiveQueHttpConfig.LIVE_SCIENCE_VOTE_SUBMIT;
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("bizId", String.valueOf(mGetInfo.getLiveType()));
        params.addBodyParam("planId", mGetInfo.getId());
        params.addBodyParam("interactionId", mInterativeId);
        final VoteMetaEntity.OptionsBean chosenOption = voteMetaEntity.getOptions().get(currentchoice);
        params.addBodyParam("option", chosenOption.getOption());
        // Built as "s_" plus liveType, plan id, student id and sex, joined by underscores. For
        // example, type 3, id "100", student "7" and sex "1" give "s_3_100_7_1".
        params.addBodyParam("stuIRCId", "s_" + mGetInfo.getLiveType() + "_" + mGetInfo.getId() + "_" + mGetInfo.getStuId() + "_" + mGetInfo.getStuSex());
        params.addBodyParam("stuName", mGetInfo.getStuName());
        params.addBodyParam("isPlayBack", "1");
        String classId = "";
        String teamId = "";
        // Team and class ids fall back to empty strings when the student info or its fields are
        // missing.
        if (mGetInfo != null && mGetInfo.getStudentLiveInfo() != null) {
            if (!TextUtils.isEmpty(mGetInfo.getStudentLiveInfo().getTeamId())) {
                teamId = mGetInfo.getStudentLiveInfo().getTeamId();
            }
            if (!TextUtils.isEmpty(mGetInfo.getStudentLiveInfo().getClassId())) {
                classId = mGetInfo.getStudentLiveInfo().getClassId();
            }
        }
        params.addBodyParam("teamId", teamId);
        params.addBodyParam("classId", classId);
        mHttpBusiness.sendPostDefault(url, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject object = (JSONObject) responseEntity.getJsonObject();
                object.optString("option");
                gold = object.optInt("gold");
                isRepeat = object.optBoolean("isRepeat");
                // For vote type 1, the toast judges correctness from the isIsAnswer flag on the
                // local option, not from any field in the response.
                if (voteMetaEntity.getVoteType() == 1) {
                    if (chosenOption.isIsAnswer()) {
                        showToast("回答正确");
                    } else {
                        showToast("回答错误");
                    }
                } else {
                    showToast("提交成功");
                }
                // The gold event and the successful submit log are only sent when the server does
                // not mark this as a repeat submission.
                if (!isRepeat) {
                    EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), gold));
                    VoteLog.submit(mContext, mInterativeId, true);
                }

                closeChoices();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                VoteLog.submit(mContext, mInterativeId, false);
                // The failure paths post their UI work through the main handler. The success path
                // calls showToast and closeChoices directly.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        resetClickStatus();
                        showToast("提交失败,请重试 ");
                    }
                });
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                VoteLog.submit(mContext, mInterativeId, false);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        resetClickStatus();
                        showToast("提交失败,请重试 ");
                    }
                });
            }
        });
    }

    private int getBarMargin(int size) {
        // Starts with a 24dp gap and 60dp bars, then halves the gap until the bars and gaps fit
        // pptWidth or the gap reaches 0. At one pixel per dp, with 5 bars and a width of 350, a
        // gap of 24 gives 300+96=396, which is too wide. A gap of 12 gives 300+48=348, so 12 is
        // returned.
        int margin = XesDensityUtils.dp2px(24);
        int width = XesDensityUtils.dp2px(60);
        int clientWidth = LiveVideoPoint.getInstance().pptWidth;
        int totalBarW = width * size;
        int marginTotal;
        int cc = size - 1;
        while (true) {
            marginTotal = margin * cc;
            int totalWidth = totalBarW + marginTotal;
            // If the bars alone are wider than the client area, integer halving drives the gap
            // through 24, 12, 6, 3, 1 and 0, and the loop stops at 0.
            if (totalWidth <= clientWidth || margin <= 0) {
                break;
            }
            margin /= 2;
        }
        mLogtf.d("reLayoutContent margin=" + margin + ",totalWidth=" + (totalBarW + marginTotal) + ",width=" + clientWidth);
        return margin;
    }

    public void onDestroy() {
        // Clears the panel without setting isClosed, so a later closeChoices would still run
        // reset().
        reset();
    }

    /**
     * 关闭抢答器
     */
    public void closeChoices() {
        mLogtf.d("closeChoices isPlayBack=1,statisticsJsonArray=" + statisticsJsonArray + ",isClosed=" + isClosed + ",currentOptionsKey=" + currentOptionsKey + ",orginalData=" + orginalData);
        // Only the first close after showChoices tears down the panel. showChoices sets isClosed
        // back to false.
        if (isClosed) {
            return;
        }
        isClosed = true;
        reset();
    }

    /**
     * 重置抢答页面状态
     */
    private void reset() {
        // Clears all per-vote state and removes the panel from the view manager when there is one.
        // A closeShow log is sent whenever an interaction id has been set, and reset() does not
        // clear that id.
        isDisplayStatics = false;
        currentchoice = -1;
        currentOptionsKey = null;
        statisticsJsonArray = null;
        orginalData = null;
        if (mViewManager != null) {
            mViewManager.removeView(rootGroup);
        }
        barItemViews.clear();
        if (mInterativeId != null) {
            VoteLog.closeShow(mContext, mInterativeId);
        }
    }

    private void showToast(String msg) {
        // The primary-school flag from the live info is passed to BigLiveToast as its boolean
        // argument.
        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            BigLiveToast.showToast(msg, true);
        } else {
            BigLiveToast.showToast(msg, false);
        }
    }

    /**
     * 提交后获得的金币数
     */
    private int gold;
    /**
     * 是否重复提交
     */
    private boolean isRepeat;
    private BaseLiveMediaControllerBottom baseLiveMediaControllerBottom;
    LottieAnimationView lottieAnimationView;
    XesToast toast_thumb_up;
}
