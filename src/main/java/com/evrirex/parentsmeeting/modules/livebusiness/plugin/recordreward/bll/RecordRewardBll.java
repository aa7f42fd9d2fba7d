/*
 * Drives mid-lesson reward points along a playing video. The constructor registers for "commonH5"
 * events, builds the pager and requests the point list as "sign". A pending sign-in point (type 1,
 * status 0) opens the reward H5 page; otherwise the player restarts. The H5 "danKaPai" action
 * shows a card view and claims the sign reward, and closing that view reloads the list as
 * "refresh". setProgress feeds playback position into getProgress, which shares rewardTimeList,
 * findIndex, curTime and nextTime with findCurrentReward to place the progress bar.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.bll;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.entity.CardEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.listener.CardGameListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.log.CardGameLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.view.CardGameView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event.CommonH5EventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.GetRewardPointsParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RecordCardEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RecordRewardEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RewardPointEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.http.RecordRewardHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.pager.IRecordReward;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.pager.RecordRewardPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中场奖励业务
 *
 */
public class RecordRewardBll implements Observer<PluginEventData> {
    /**
     * Request type that reloads the point list and restarts the search for the next pending point.
     */
    public static final String REFRESH = "refresh";
    public static final String TAG = "RecordRewardBll";
    protected final DLLoggerToDebug mLogtf;
    /**
     * Request type sent on construction; it is the only type that may open the sign-in H5 page.
     */
    private static final String SIGN = "sign";
    protected IRecordReward recordRewardPager;
    /**
     * Latest playback position in milliseconds, as passed to setProgress.
     */
    long currentPlayerProgress;
    /**
     * Stays null until the first points response, so getProgress checks for null before use.
     */
    private List<RewardPointEntity> rewardTimeList;
    private boolean isLive; //是否是直播
    private ILiveLogger liveAndBackDebug;
    private String signInteractionId;
    /**
     * Set only after a successful sign claim and cleared on failure or when no sign-in is pending;
     * onDestory logs the stay time only when it is true.
     */
    private boolean firstEnter = false;
    public boolean isSign = false;
    private RecordRewardEntity recordRewardEntity;
    CardGameView cardGameView;
    /**
     * Index in rewardTimeList of the next unclaimed point, or -1 when none has been found. Once
     * set, it stays until the "refresh" path resets it.
     */
    int findIndex = -1;
    /**
     * Begin times in seconds of the previous and the next point, written by getProgress. nextTime
     * is also passed to the pager.
     */
    int curTime, nextTime;
    /**
     * Value the progress bar uses as full, here 600.
     */
    private int maxProgress = 10 * 60;
    /**
     * Address of the last H5 page opened by loadH5, so onChanged reacts only to that page being
     * destroyed.
     */
    private String rewardLoadH5Url = "";
    BaseLivePluginDriver baseLivePluginDriver;
    ILiveRoomProvider liveRoomProvider;
    private final RecordRewardHttpManager recordRewardHttpManager;

    public RecordRewardBll(Context context, LiveHttpAction liveHttpAction, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, boolean isLive) {
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        liveAndBackDebug = baseLivePluginDriver.getDLLogger();
        mLogtf = baseLivePluginDriver.getDLLoggerToDebug();
        this.isLive = isLive;
        // Registers this instance for "commonH5" events; onDestory unregisters it.
        PluginEventBus.register(baseLivePluginDriver, "commonH5", this);
        // createPager is overridable, so a subclass's version runs here, before the subclass
        // constructor body.
        createPager();
        // Must be assigned before requestRewardPoints, which uses it on the next line.
        recordRewardHttpManager = new RecordRewardHttpManager(liveHttpAction);
        requestRewardPoints(SIGN);
    }

    public void createPager() {
        // Gives the pager this instance so it can call back into the reward logic.
        recordRewardPager = new RecordRewardPager(liveRoomProvider.getWeakRefContext().get(), this, liveRoomProvider, mLogtf);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        LiveViewRegion liveViewRegion = new LiveViewRegion("chat_message");
        String viewLevel = baseLivePluginDriver.getPluginConfData().getViewLevel("reward_view");
        // Adds the pager to the "chat_message" region at the level configured for "reward_view".
        liveRoomProvider.addView(baseLivePluginDriver, recordRewardPager, viewLevel, liveViewRegion);
    }

    /**
     * 中场奖励列表请求
     */
    public void requestRewardPoints(String type) {
        // Endpoint addresses are read from the plugin's init JSON each time, under keys such as
        // "pointsGetURL".
        String jsonObject = baseLivePluginDriver.getInitModuleJsonStr();
        String url = LivePluginConfigUtil.getStringValue(jsonObject, "pointsGetURL");
        // Only onPmSuccess is overridden here.
        recordRewardHttpManager.requestPoints(url, getRewardPointParams(), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                recordRewardEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), RecordRewardEntity.class);
                mLogtf.d("requestPoints===" + recordRewardEntity.toString());
                // On "sign", findIndex is not reset, so an index found earlier is kept.
                if (SIGN.equals(type)) {
                    rewardTimeList = recordRewardEntity.getPoints();
                    if (rewardTimeList == null) {
                        rewardTimeList = new ArrayList<>();
                    }
                    RewardPointEntity signPoint = checkIsSign();
                    // updateCardNum relies on recordRewardEntity having just been set above.
                    updateCardNum(1);
                    if (signPoint != null) {
                        // A pending sign-in point opens the "rewardPlan" H5 page with the response
                        // JSON as its arguments. The player is not restarted on this path.
                        loadH5((JSONObject) responseEntity.getJsonObject(), signPoint.getInteractionId(), type, "rewardPlan");
                    } else {
                        // No sign-in is pending, so playback resumes at once.
                        firstEnter = false;
                        isSign = true;
                        startPlayer();
                    }
                    findCurrentReward();
                    if (recordRewardPager != null) {
                        recordRewardPager.initPointData(recordRewardEntity.getPoints());
                    }
                } else if (REFRESH.equals(type)) {
                    rewardTimeList = recordRewardEntity.getPoints();
                    if (rewardTimeList == null) {
                        rewardTimeList = new ArrayList<>();
                    }
                    // Cleared so findCurrentReward searches again against the refreshed statuses.
                    findIndex = -1;
                    findCurrentReward();
                    isComplete();
                    if (recordRewardPager != null) {
                        recordRewardPager.initPointData(recordRewardEntity.getPoints());
                    }
                    updateCardNum(1);
                } else {
                    // Any other type opens the "getCards" page, and loadH5 also adds the boss
                    // address to the arguments.
                    loadH5((JSONObject) responseEntity.getJsonObject(), "", type, "getCards");
                }
            }
        });


    }

    /**
     * Returns a placeholder with pointType -1 when the course is finished or no pending point
     * exists; its title and message depend on isComplete. Otherwise it returns the point at
     * findIndex, which must be a valid index into rewardTimeList.
     */
    public RewardPointEntity getRewardEntity(boolean isComplete, int findIndex) {
        RewardPointEntity rewardPointEntity = null;
        if (liveRoomProvider.getDataStorage().getEnterConfig().isFinishCourse()) {
            if (isComplete) {
                rewardPointEntity = new RewardPointEntity();
                rewardPointEntity.setPointType(-1);
                rewardPointEntity.setTitle("给你点个赞");
                rewardPointEntity.setMessage("奖励已经全部领取了");
            } else {
                rewardPointEntity = new RewardPointEntity();
                rewardPointEntity.setPointType(-1);
                rewardPointEntity.setTitle("有奖励未领取~");
                rewardPointEntity.setMessage("加油哦~继续努力~");
            }
            return rewardPointEntity;
        }

        if (findIndex == -1) {
            if (isComplete) {
                rewardPointEntity = new RewardPointEntity();
                rewardPointEntity.setPointType(-1);
                rewardPointEntity.setTitle("给你点个赞");
                rewardPointEntity.setMessage("奖励已经全部领取了");
            } else {
                rewardPointEntity = new RewardPointEntity();
                rewardPointEntity.setPointType(-1);
                rewardPointEntity.setTitle("有奖励未领取~");
                rewardPointEntity.setMessage("加油哦~继续努力~");
            }
            return rewardPointEntity;
        } else {
            return rewardTimeList.get(findIndex);
        }
    }

    /**
     * Publishes gold and card count to the achievement bridge, but only when the response carries
     * a card object.
     */
    private void updateCardNum(int updateType) {
        if (recordRewardEntity.getCard() != null) {
            AchievementEntity achievementEntity = new AchievementEntity();
            achievementEntity.setUpdateType(updateType);
            achievementEntity.setGold(recordRewardEntity.getGold());
            achievementEntity.setCardNum(recordRewardEntity.getCard().getCardNum());
            AchieveEventBridge.achieveUpdate(getClass(), 191, achievementEntity);
        }
    }

    /**
     * 查找下一个待触发的奖励
     */
    public void findCurrentReward() {
        //已经找到将要触发的奖励，则无需再次判断
        if (findIndex != -1) {
            return;
        }
        //课程已播放结束，则无需再次判断
        if (liveRoomProvider.getDataStorage().getEnterConfig().isFinishCourse()) {
            return;
        }

        // Milliseconds to seconds. Before the player reports any position, the stored play
        // progress from the enter config is used instead.
        long currentProgress = currentPlayerProgress / 1000;
        if (currentProgress <= 0) {
            currentProgress = liveRoomProvider.getDataStorage().getEnterConfig().getPlayProgress();
        }

        // Takes the first unclaimed point that starts at or after the current second. For example,
        // begin times 60, 300, 600 with statuses 1, 0, 0 at 120000 ms give 120 s, so findIndex
        // becomes 1.
        for (int i = 0; i < rewardTimeList.size(); i++) {
            RewardPointEntity item = rewardTimeList.get(i);
            if (findIndex == -1) {
                if (item.getPointStatus() == 0 && item.getBeginTime() >= currentProgress) {
                    findIndex = i;
                    mLogtf.d("findIndex===" + findIndex);
                    return;
                }
            }
        }
    }

    /**
     * 是否所有奖励都已不在未领取状态
     */
    private boolean isComplete() {
        // An empty list counts as complete.
        for (int i = 0; i < rewardTimeList.size(); i++) {
            RewardPointEntity item = rewardTimeList.get(i);
            if (item.getPointStatus() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Restarts playback and sets volume to 100.
     */
    private void startPlayer() {
        PlayerActionBridge.replay(getClass());
        PlayerActionBridge.setVolume(getClass(), 100f);
    }

    public void onPlayOpenSuccess() {
        if (recordRewardPager != null) {
            recordRewardPager.startPlayVideo();
        }
    }

    /**
     * 检测是否存在未领取的签到奖励
     */
    public RewardPointEntity checkIsSign() {
        // Returns the first sign-in point (type 1) that is still unclaimed (status 0), or null.
        // rewardTimeList must be set first.
        for (RewardPointEntity entity : rewardTimeList) {
            if (entity.getPointType() == 1 && entity.getPointStatus() == 0) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 更新播放进度
     *
     * @param progress
     */
    public void setProgress(long progress) {
        currentPlayerProgress = progress;
        if (recordRewardPager != null) {
            // The pager receives whole seconds; getProgress also updates nextTime, which the next
            // call uses.
            int progress_percent = getProgress(progress / 1000);
            recordRewardPager.setRewardProgress(progress_percent);
            if (findIndex != -1) {
                recordRewardPager.setProgress(progress / 1000, nextTime);
            }
        }
    }

    /**
     * The result lies on a 0..maxProgress scale. Each gap between neighbouring point begin times
     * gets an equal share of maxProgress / (size - 1), using integer division.
     */
    private int getProgress(long progress) {
        //没数据的情况总进度条满格
        if (rewardTimeList == null || rewardTimeList.size() == 0) {
            return maxProgress;
        }
        int size = rewardTimeList.size();

        // May set findIndex as a side effect, so the checks below see the latest search.
        findCurrentReward();

        //出标才更新
        //未出现新的标， 就补满
        if (findIndex == -1) {
            return maxProgress;
        }

        // The first point has no earlier point, so the bar stays at the start and nextTime is the
        // begin time of the first point.
        if (findIndex == 0) {
            nextTime = rewardTimeList.get(0).getBeginTime();
            return 0;
        }
        if (findIndex <= rewardTimeList.size() - 1) {
            // The bar runs between the previous point's begin time and the pending point's begin
            // time.
            curTime = rewardTimeList.get(findIndex - 1).getBeginTime();
            nextTime = rewardTimeList.get(findIndex).getBeginTime();
        }

        //只有一个标，
        if (size == 1 || nextTime - curTime == 0) {
            return 0;
        }
        //总共seek的进度百分比+这个标到下一个标的进度百分比（(progress - curTime)*(maxProgress / size) 当前标过去的时间*每段所占百分比）/ 这个标到下个标的时间
        int progress_percent = (int) ((findIndex - 1) * (maxProgress / (size - 1)) + (progress - curTime) * (maxProgress / (size - 1)) / (nextTime - curTime));
        return progress_percent;
    }


    /**
     * 签到奖励领取
     */
    public void requestSignReward() {
        String jsonObject = baseLivePluginDriver.getInitModuleJsonStr();
        String url = LivePluginConfigUtil.getStringValue(jsonObject, "getCardBySignURL");
        recordRewardHttpManager.receiveReward(url, getRewardPointParams(), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Setting firstEnter here enables the stay-time log in onDestory.
                isSign = true;
                firstEnter = true;
                CardGameLog.sno100_3(liveAndBackDebug, signInteractionId, true);
                RecordCardEntity cardEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), RecordCardEntity.class);
                List<CardEntity> cardList = cardEntity.getCards();
                if (cardList != null && cardList.size() > 0) {
                    // Only the first card returned is revealed in the open card view.
                    showSignCardInfoAnimation(cardList.get(0));
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                CardGameLog.sno100_3(liveAndBackDebug, signInteractionId, false);
                firstEnter = false;
                BigLiveToast.showToast("签到失败");
                // A failed sign claim leaves the live room after the toast.
                liveRoomProvider.backLiveRoom();
            }
        });

    }

    /**
     * 显示卡牌动画
     */
    public void showCardViewAnimation(String interactionId) {
        // Each call replaces cardGameView, which the close handler and onDestory tear down.
        cardGameView = new CardGameView(liveRoomProvider.getWeakRefContext().get(), false, baseLivePluginDriver, liveRoomProvider);
        cardGameView.setCardListener(new CardGameListener() {
            @Override
            public void onClickClose() {
                // Tears down the view, reloads the points as "refresh" so the claimed sign point
                // drops out of the search, then resumes playback.
                if (cardGameView != null) {
                    cardGameView.setCardListener(null);
                    liveRoomProvider.removeView(cardGameView);
                    cardGameView.onDestroy();
                    cardGameView = null;
                    requestRewardPoints(REFRESH);
                }

                startPlayer();
            }

            @Override
            public void onClickCard(String interactionId) {
            }

            @Override
            public void onSmallToRight(String interactionId) {
            }

            @Override
            public void onClickSmallCard(String interactionId) {
            }

        });
        // Kept so requestSignReward's success and error logs carry the same interaction id.
        signInteractionId = interactionId;
        LiveViewRegion cardViewRegion = new LiveViewRegion("live_video");
        String viewLevel = baseLivePluginDriver.getPluginConfData().getViewLevel("card_view");
        liveRoomProvider.addView(baseLivePluginDriver, cardGameView, viewLevel, cardViewRegion);

        CardGameLog.cardType = "1";
        CardGameLog.sno100_1(liveAndBackDebug, interactionId);
        cardGameView.setInteractionId(interactionId);
        cardGameView.setShowClickTip(false);

        // If the user does not open the card, it opens itself after 30 * 1000 ms; a successful
        // claim cancels this in showSignCardInfoAnimation.
        cardGameView.setAutoOpenCard(true);
        cardGameView.setAutoOpenTime(30 * 1000);
        cardGameView.startShowCardView();
        CardGameLog.sno100_2(liveAndBackDebug, interactionId);
    }

    /**
     * 展示签到打开卡片获取详情
     */
    public void showSignCardInfoAnimation(CardEntity cardEntity) {
        // Does nothing if the card view was already closed before the claim response arrived.
        if (cardGameView != null) {
            cardGameView.closeAutoOpen();
            cardGameView.showOverturnLottie();
            cardGameView.setCardInfo(cardEntity);
        }
    }

    private GetRewardPointsParams getRewardPointParams() {
        GetRewardPointsParams params = new GetRewardPointsParams();
        params.setBizId(liveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        // The plan and user ids are parsed to int with 0 passed as the fallback.
        params.setPlanId(XesConvertUtils.tryParseInt(liveRoomProvider.getDataStorage().getPlanInfo().getId(), 0));
        // classId is only set when course info exists.
        if (liveRoomProvider.getDataStorage().getCourseInfo() != null) {
            params.setClassId(liveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        }
        params.setStuId(XesConvertUtils.tryParseInt(liveRoomProvider.getDataStorage().getUserInfo().getId(), 0));
        // 0 for live, 1 for playback.
        params.setIsPlayback(isLive ? 0 : 1);
        params.setStuCouId(liveRoomProvider.getDataStorage().getPlanInfo().getStuCouId());
        return params;
    }

    public int getFindIndex() {
        return findIndex;
    }

    public void onDestory() {
        PluginEventBus.unregister("commonH5", this);
        // Logs how long the user stayed, in seconds, only after a successful sign claim.
        if (firstEnter) {
            LiveRoomLog.firstArriveStay(liveAndBackDebug, currentPlayerProgress / 1000);
        }
        if (cardGameView != null) {
            cardGameView.setCardListener(null);
            liveRoomProvider.removeView(cardGameView);
            cardGameView.onDestroy();
            cardGameView = null;
        }
    }

    /**
     * The signInteractionId parameter shadows the field; only the parameter is sent to the page.
     */
    public void loadH5(final JSONObject jsonObject, final String signInteractionId, String type, String page) {
        try {
            JSONObject jsonObject1 = jsonObject;
            if (!SIGN.equals(type)) {
                String boosUrl = LivePluginConfigUtil.getStringValue(baseLivePluginDriver.getInitModuleJsonStr(), "bossURL");
                // Writes "bossAjax" into the JSONObject that was passed in, so the caller's
                // response object is changed too.
                jsonObject1.put("bossAjax", boosUrl);
            }

            // Stored so onChanged can match this page's destroy event by URL.
            rewardLoadH5Url = LivePluginConfigUtil.getStringValue(baseLivePluginDriver.getInitModuleJsonStr(), "pointsH5URL") + "?page=" + page;

            //加载奖励H5页面
            JSONObject jsonObjectCommentH5 = new JSONObject();
            try {
                jsonObjectCommentH5.put("h5Type", LCH5Config.RECORD_REWARD_H5);
                jsonObjectCommentH5.put("h5Url", rewardLoadH5Url);
                jsonObjectCommentH5.put("interactId", signInteractionId);
                jsonObjectCommentH5.put("extraUrlArgs", jsonObject1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CommonH5EventBridge.loadCommonH5(getClass(), jsonObjectCommentH5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Reacts only when the destroyed page is the one this instance last opened; a close by
        // click leaves the live room.
        if ("commonH5_destroy".equals(pluginEventData.getOperation()) && rewardLoadH5Url.equals(pluginEventData.optString("commonH5_destroy_url", ""))) {
            if (pluginEventData.getBoolean("commonH5_destroy_isClick")) {
                liveRoomProvider.backLiveRoom();
            }
        } else if ("commonH5_action".equals(pluginEventData.getOperation())) {
            String key = pluginEventData.optString("commonH5_action_key", "");
            if ("danKaPai".equals(key)) {
                // Depends on recordRewardEntity having been set by a points response. It shows the
                // card view for the first sign-in point before claiming, so the view exists when
                // the claim succeeds.
                for (RewardPointEntity entity : recordRewardEntity.getPoints()) {
                    if (entity.getPointType() == 1) {
                        showCardViewAnimation(entity.getInteractionId());
                        break;
                    }
                }
                requestSignReward();
            }

            return;
        }
    }
}
