/*
 * Runs the reward points shown during recorded or replayed lessons: the constructor creates the
 * pager and fetches the points with the sign type. That first response either opens the sign-in H5
 * page or starts playback directly. The H5 page's "danKaPai" event shows the flip-card view and
 * claims the sign reward, and closing the card refetches the points with the refresh type. During
 * playback, setProgress maps the player position onto a bar between reward points using the cached
 * findIndex, curTime and nextTime. Card and gold totals are pushed to the achievement provider
 * after every points fetch that takes the sign or refresh path.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.bll;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.entity.CardEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.listener.CardGameListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.log.CardGameLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.view.CardGameView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5ManagerAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.subbll.CommonH5ActionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.GetRewardPointsParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.RecordCardEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RecordRewardEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RewardPointEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.http.RecordRewardHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.pager.IRecordReward;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.pager.RecordRewardHalfPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.pager.RecordRewardPager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播室录播奖励点
 */
public class RecordRewardBll extends BusinessBaseBll {
    public static final String TAG = "RecordRewardBll";
    public static final String REFRESH = "refresh";
    /**
     * Request type for the first points fetch, which also decides whether sign-in must happen
     * before playback starts.
     */
    private static final String SIGN = "sign";


    private IRecordReward recordRewardPager;

    private List<RewardPointEntity> rewardTimeList;

    /**
     * Set true only when the sign reward request succeeds; onDestory then logs how long the
     * student stayed on that first arrival.
     */
    private boolean firstEnter = false;
    public boolean isSign = false;
    private String signInteractionId;

    /**
     * Full length of the reward progress bar; getProgress returns it when there are no points or
     * no unclaimed point lies ahead.
     */
    private int maxProgress = 600;

    private RecordRewardEntity recordRewardEntity;

    private final RecordRewardHttpManager recordRewardHttpManager;
    CardGameView cardGameView;
    boolean isLive = false;
    private final LogToFile mLogtf;

    /**
     * URL of the last reward H5 page loaded, so that a closeWebview event can be matched to this
     * page and not to other H5 pages.
     */
    private String rewardLoadH5Url = "";
    private LiveAndBackDebug liveAndBackDebug;

    /**
     * Registers with EventBus, so onDestory must be called to unregister; the http manager is
     * built before the first request uses it.
     */
    public RecordRewardBll(Context context, LiveHttpAction liveHttpAction, LiveViewAction viewAction, LiveGetInfo getInfo, LiveAndBackDebug liveAndBackDebug, boolean isLive) {
        super(context, viewAction, getInfo);
        this.isLive = isLive;
        this.liveAndBackDebug = liveAndBackDebug;
        mLogtf = new LogToFile(context, TAG);
        EventBus.getDefault().register(this);
        createPager();
        recordRewardHttpManager = new RecordRewardHttpManager(liveHttpAction, getInfo);
        requestRewardPoints(SIGN);
    }

    public void createPager() {
        // Pattern 17 gets the full-size pager added as a full-screen layer; every other pattern
        // gets the half pager, which receives the view manager itself.
        if (mGetInfo.getPattern() == 17) {
            recordRewardPager = new RecordRewardPager(mContext, this, mLogtf, mGetInfo);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mViewManager.addView(LiveVideoLevel.LEVEL_MES_RECORD_REWARD, recordRewardPager.getView(), params);
        } else {
            recordRewardPager = new RecordRewardHalfPager(mContext, mViewManager, mGetInfo);
        }
    }

    /**
     * The response is parsed into recordRewardEntity and then handled by type: SIGN sets up the
     * first entry, REFRESH reloads the points after a reward, and any other type opens the H5 page
     * with page=getCards.
     */
    public void requestRewardPoints(final String type) {
        recordRewardHttpManager.requestPoints(getRewardPointParams(), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                recordRewardEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), RecordRewardEntity.class);
                mLogtf.d("requestPoints===" + recordRewardEntity.toString());
                if (SIGN.equals(type)) {
                    rewardTimeList = recordRewardEntity.getPoints();
                    // A null point list becomes empty so the loops in checkIsSign,
                    // findCurrentReward and isComplete can run without null checks.
                    if (rewardTimeList == null) {
                        rewardTimeList = new ArrayList<>();
                    }
                    RewardPointEntity signEntity = checkIsSign();
                    updateCardNum(1);
                    // An unclaimed sign point means playback waits for the sign-in H5 page; with
                    // none, the student counts as signed and the player starts at once.
                    if (signEntity != null) {
                        loadH5((JSONObject) responseEntity.getJsonObject(), signEntity.getInteractionId(), type, "rewardPlan");
                    } else {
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
                    // Clears the cached target so findCurrentReward searches again against the
                    // refreshed statuses; without this the old, now claimed, point would stay the
                    // target.
                    findIndex = -1;
                    findCurrentReward();
                    isComplete();
                    if (recordRewardPager != null) {
                        recordRewardPager.initPointData(recordRewardEntity.getPoints());
                    }
                    updateCardNum(1);
                } else {
                    loadH5((JSONObject) responseEntity.getJsonObject(), "", type, "getCards");
                }

            }
        });
    }

    /**
     * A finished course, or current == -1, yields a placeholder with pointType -1 whose title
     * depends only on isComplete; otherwise the point at index current is returned, so current
     * must be a valid list index.
     */
    public RewardPointEntity getRewardEntity(boolean isComplete, int current) {
        RewardPointEntity rewardPointEntity;
        if (mGetInfo.isFinishCourse()) {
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
        } else {
            if (current == -1) {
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
            } else {
                rewardPointEntity = rewardTimeList.get(current);
            }
        }
        return rewardPointEntity;
    }

    /**
     * 更新卡的数量广播
     */
    private void updateCardNum(int updateType) {
        IAchievementAction provide = ProxUtil.getProvide(mContext, IAchievementAction.class);
        // Sends nothing when no achievement provider is registered or the response has no card
        // data.
        if (provide != null && recordRewardEntity.getCard() != null) {
            UpdateRequest updateRequest = new UpdateRequest();
            updateRequest.setUpdateType(updateType);
            updateRequest.setGoldNum(recordRewardEntity.getGold());
            updateRequest.setCardNum(recordRewardEntity.getCard().getCardNum());
            provide.update(updateRequest);
        }
    }

    /**
     * Index into rewardTimeList of the next unclaimed point, or -1 when none is found yet;
     * findCurrentReward fills it and REFRESH resets it.
     */
    int findIndex = -1;

    /**
     * 查找当前点是哪个位置
     */
    public void findCurrentReward() {
        // The result is cached: once a target is found no new search runs until findIndex is reset
        // to -1.
        if (findIndex != -1) {
            return;
        }
        if (mGetInfo.isFinishCourse()) {
            return;
        }
        BasePlayerFragment playerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (playerFragment != null) {
            // Player position converted from milliseconds to seconds; a position of zero or less
            // falls back to the saved play progress, for example before playback has begun.
            long currentPosition = playerFragment.getCurrentPosition() / 1000;
            if (currentPosition <= 0) {
                currentPosition = mGetInfo.getPlayProgress();
            }
            // Example: begin times 60, 300, 900 with statuses 1, 0, 0 at position 120 give
            // findIndex 1, because point 0 is claimed.
            for (int i = 0; i < rewardTimeList.size(); i++) {
                RewardPointEntity pointEntity = rewardTimeList.get(i);
                //当前位置之后第一个未领取的奖励点
                if (findIndex == -1 && pointEntity.getPointStatus() == 0
                        && pointEntity.getBeginTime() >= currentPosition) {
                    findIndex = i;
                    mLogtf.d("findIndex===" + findIndex);
                    return;
                }
            }
        }
    }

    /**
     * 判断领取奖励的情况是否都已完成
     */
    private boolean isComplete() {
        for (int i = 0; i < rewardTimeList.size(); i++) {
            RewardPointEntity pointEntity = rewardTimeList.get(i);
            if (pointEntity.getPointStatus() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 打开视频播放
     */
    private void startPlayer() {
        BasePlayerFragment playerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (playerFragment != null) {
            // Starts playback at full volume on both channels; nothing happens if no player
            // fragment is registered.
            playerFragment.start();
            playerFragment.setVolume(1, 1);
        }
    }

    /***
     * 播放开始成功
     */
    public void onPlayOpenSuccess() {
        if (recordRewardPager != null) {
            recordRewardPager.startPlayVideo();
        }
    }

    /**
     * 检查是否是签到点
     */
    public RewardPointEntity checkIsSign() {
        for (RewardPointEntity pointEntity : rewardTimeList) {
            if (pointEntity.getPointType() == 1 && pointEntity.getPointStatus() == 0) {
                return pointEntity;
            }
        }
        return null;
    }

    /**
     * 设置进度条
     */
    public void setProgress(long position, long du) {
        // The reward bar is updated on every call, but the courseware progress only when a target
        // point exists, because nextTime is only meaningful then.
        if (recordRewardPager != null) {
            //设置奖励点进度
            int progress = getProgress(position);
            recordRewardPager.setRewardProgress(progress);
            if (findIndex != -1) {
                //设置课件进度
                recordRewardPager.setProgress(position, nextTime);
            }
        }
    }

    /**
     * Begin times of the points before and at findIndex, written by getProgress and read by
     * setProgress; nextTime keeps its last value between calls.
     */
    int curTime;
    int nextTime;

    /**
     * Each gap between neighbouring points gets an equal share of maxProgress, and the position
     * inside the current gap is scaled linearly; position is compared straight with begin times,
     * so both must use the same unit.
     */
    private int getProgress(long position) {
        if (rewardTimeList == null || rewardTimeList.size() == 0) {
            return maxProgress;
        }

        int size = rewardTimeList.size();
        findCurrentReward();
        if (findIndex == -1) {
            return maxProgress;
        }
        // A target at index 0 has no previous point, so the bar stays at the start and nextTime
        // is the begin time of the first point.
        if (findIndex == 0) {
            nextTime = rewardTimeList.get(0).getBeginTime();
            return 0;
        }
        if (findIndex <= rewardTimeList.size() - 1) {
            curTime = rewardTimeList.get(findIndex - 1).getBeginTime();
            nextTime = rewardTimeList.get(findIndex).getBeginTime();
        }

        // A single point has no gaps to split, and equal begin times would divide by zero, so both
        // cases return 0.
        if (size == 1) {
            return 0;
        }
        if (nextTime - curTime == 0) {
            return 0;
        }
        // Example: 4 points give a segment of 600 / 3 = 200; with findIndex 2, curTime 100,
        // nextTime 300 and position 200 the result is 1 * 200 + 100 * 200 / 200 = 300. Integer
        // division truncates the segment, so 8 points give 85 each.
        return (int) (((findIndex - 1) * (maxProgress / (size - 1))
                + (position - curTime) * (maxProgress / (size - 1)) / (nextTime - curTime)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventH5PagerNotice(CommonH5ActionEvent h5ActionEvent) {
        // Only a close coming from this class's own reward page, with isClick true in its JSON
        // data, ends the activity.
        if ("closeWebview".equals(h5ActionEvent.getAction()) && rewardLoadH5Url.equals(h5ActionEvent.getH5Url())) {
            String data = h5ActionEvent.getData();
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.optBoolean("isClick")) {
                    if (mContext != null) {
                        ((Activity) mContext).finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("danKaPai".equals(h5ActionEvent.getAction())) {
            for (RewardPointEntity pointEntity : recordRewardEntity.getPoints()) {
                if (pointEntity.getPointType() == 1) {
                    showCardViewAnimation(pointEntity.getInteractionId());
                    break;
                }
            }

            requestSignReward();
        }
    }

    /**
     * On success, the first returned card is shown on the flip view already on screen; on failure
     * the attempt is logged, a toast reports it and the activity is closed.
     */
    public void requestSignReward() {
        recordRewardHttpManager.receiveReward(getRewardPointParams(), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                isSign = true;
                firstEnter = true;
                CardGameLog.sno100_3(liveAndBackDebug, signInteractionId, true);
                RecordCardEntity recordCardEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), RecordCardEntity.class);
                List<CardEntity> cards = recordCardEntity.getCards();
                if (cards != null && cards.size() > 0) {
                    showSignCardInfoAnimation(cards.get(0));
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                CardGameLog.sno100_3(liveAndBackDebug, signInteractionId, false);
                firstEnter = false;
                BigLiveToast.showToast("签到失败");
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
    }

    /**
     * 显示翻牌动画
     */
    public void showCardViewAnimation(String interactionId) {
        // Closing the card tears down the view, refetches the points with REFRESH so claimed
        // statuses and the bar update, and resumes the player.
        cardGameView = new CardGameView(mContext, mViewManager, false, mGetInfo);
        cardGameView.setCardListener(new CardGameListener() {
            @Override
            public void onClickCard(String interactionId) {
            }

            @Override
            public void onClickClose() {
                if (cardGameView != null) {
                    cardGameView.setCardListener(null);
                    mViewManager.removeView(cardGameView.getRootView());
                    cardGameView.onDestroy();
                    cardGameView = null;
                    requestRewardPoints(REFRESH);
                }
                startPlayer();
            }

            @Override
            public void onClickSmallCard(String interactionId) {
            }

            @Override
            public void onSmallToRight(String interactionId) {

            }
        });
        // Kept so the success and failure logs of the sign request can refer to the same
        // interaction.
        signInteractionId = interactionId;
        mViewManager.addView(LiveVideoLevel.LEVEL_REDPACKAGE, cardGameView.getRootView());
        CardGameLog.cardType = "1";
        CardGameLog.sno100_1(liveAndBackDebug, interactionId);
        cardGameView.setInteractionId(interactionId);
        cardGameView.setShowClickTip(false);
        // The card opens by itself after 30 seconds unless showSignCardInfoAnimation cancels the
        // timer first.
        cardGameView.setAutoOpenCard(true);
        cardGameView.setAutoOpenTime(30 * 1000);
        cardGameView.startShowCardView();
        CardGameLog.sno100_2(liveAndBackDebug, interactionId);

    }

    /**
     * Does nothing if the card view is already closed, for example when the reward response
     * arrives after the user closed it.
     */
    public void showSignCardInfoAnimation(CardEntity cardEntity) {
        if (cardGameView != null) {
            cardGameView.closeAutoOpen();
            cardGameView.showOverturnLottie();
            cardGameView.setCardInfo(cardEntity);
        }
    }

    /**
     * Any id that cannot be parsed as an int is sent as 0, and classId is left unset when there is
     * no student live info.
     */
    private GetRewardPointsParams getRewardPointParams() {
        GetRewardPointsParams params = new GetRewardPointsParams();
        params.setBizId(mGetInfo.getBizId());
        params.setPlanId(XesConvertUtils.tryParseInt(mGetInfo.getId(), 0));
        if (mGetInfo.getStudentLiveInfo() != null) {
            params.setClassId(XesConvertUtils.tryParseInt(mGetInfo.getStudentLiveInfo().getClassId(), 0));
        }

        params.setStuId(XesConvertUtils.tryParseInt(mGetInfo.getStuId(), 0));
        //播放类型：0-直播，1-回放
        params.setIsPlayback(isLive ? 0 : 1);
        params.setStuCouId(mGetInfo.getStuCouId());
        return params;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    /**
     * Must be called to end EventBus delivery, since the constructor registers this object; it
     * also removes any card view still on screen.
     */
    public void onDestory() {
        EventBus.getDefault().unregister(this);
        BasePlayerFragment playerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (firstEnter && playerFragment != null) {
            LiveRoomLog.firstArriveStay(liveAndBackDebug, playerFragment.getCurrentPosition() / 1000);
        }
        if (cardGameView != null) {
            cardGameView.setCardListener(null);
            mViewManager.removeView(cardGameView.getRootView());
            cardGameView.onDestroy();
            cardGameView = null;
        }
    }

    /***
     * 加载h5
     */
    public void loadH5(JSONObject jsonObject, String interactionId, String type, String page) {
        try {
            // The boss URL is added to the page arguments for every type except the sign-in page.
            if (!SIGN.equals(type)) {
                jsonObject.put("bossAjax", mGetInfo.getProperties(191, "bossURL"));
            }
            // Stored before sending so closeWebview events from this page can be recognised; the
            // page query parameter selects rewardPlan or getCards.
            rewardLoadH5Url = mGetInfo.getProperties(191, "pointsH5URL") + "?page=" + page;

            JSONObject jsonObject1 = new JSONObject();
            try {
                jsonObject1.put("h5Type", LCH5Config.MULTIPLE_CARD_GAME);
                jsonObject1.put("h5Url", rewardLoadH5Url);
                jsonObject1.put("interactId", interactionId);
                jsonObject1.put("extraUrlArgs", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NewCommonH5ManagerAction h5ManagerAction = ProxUtil.getProxUtil().get(mContext, NewCommonH5ManagerAction.class);
            if (h5ManagerAction != null) {
                // The payload is dropped when no H5 manager is registered.
                h5ManagerAction.sentDataToLoad(jsonObject1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exposes the cached target index; -1 means no unclaimed point lies ahead or none has been
     * searched for yet.
     */
    public int getFindIndex(){
        return findIndex;
    }
}
