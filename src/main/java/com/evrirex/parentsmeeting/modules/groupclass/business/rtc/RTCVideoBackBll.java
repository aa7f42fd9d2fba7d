/*
 * Drives the playback side of a group class: a full-screen pager with the user's gold count and
 * voice waves, a timed voice test, and "show" sessions started by timed question events. The pager
 * is built in show(), which onCreate calls. showQuestion and onQuestionEnd then react to events of
 * category 112 (mute the player and toggle the voice wave) or to pushed events whose packageAttr
 * is 29 or 30 (start or end a show through showStragey). Voice-test scores may be swapped for a
 * configured fake score, then submitted over HTTP, and the result is posted on EventBus. The pager
 * and showStragey are shared by every method and are null after onDestroy, so each use checks them
 * first.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.listener.GroupRollCallBll;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.config.RTCVideoConfig;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowPostEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.VoiceTestEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.pager.RTCPagerListener;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.pager.ReadygoPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show.PlayBackShowStragegy;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show.ShowPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show.ShowStragey;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.GroupClassActionInterface;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.HonourRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.event.ArtsAnswerResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.StandLiveMethod;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a playback business object, a pager back-press handler and a group-class action target
 * at once.
 */
public class RTCVideoBackBll extends LiveBackBaseBll implements RTCVideoAction, LivePagerBack, GroupClassActionInterface {
    /**
     * Created once in show() and set to null in onDestroy; posted runnables and HTTP callbacks may
     * run after that, which is why every use checks for null.
     */
    protected RTCVideoPager pager;
    /**
     * Created in show(), created again on demand in handleShowNotice, and set to null after close,
     * interrupt or destroy, so the next show notice gets a fresh instance.
     */
    protected ShowStragey showStragey;
    /**
     * 用户token
     */
    protected String token = null;
    /**
     * 用户ID
     */
    protected String userId = null;
    /**
     * 用户名称
     */
    protected String userName = null;
    /**
     * 用户头像
     */
    protected String userLogo = null;
    /**
     * 团队id
     */
    protected String teamId = null;
    /**团队名称*/
    protected String teamName = null;
    /**
     * 团队LOGO
     */
    protected String teamLogo = null;
    /**努力团是否存在*/
    protected boolean haveTeamUser = false;
    /**
     * 声音活体测评实体
     */
    protected VoiceTestEntity mVoiceTestEntity = new VoiceTestEntity();
    /***音量池*/
    protected LiveSoundPool mLiveSoundPool;
    /**
     * Holds the task returned by the latest gold-fall sound; each positive gold update replaces
     * it.
     */
    protected LiveSoundPool.SoundPlayTask task;
    /**
     * Set to 1 by show() and back to 0 by close(); getRtcPagerState returns it as is.
     */
    protected int rtcPagerState = 0;//0 关闭, 1 显示
    /**ReadyGo*/
    protected ReadygoPager readygoPager;
    /**
     * Callbacks for the ready-go overlay, handed both to the main pager and to the ready-go pager
     * so either can start or end it.
     */
    RTCPagerListener rtcPagerListener = new RTCPagerListener() {

        @Override
        public void startReadyGO() {
            // The ready-go pager is reused; its root is removed first so the same view is not
            // added a second time below.
            if (readygoPager == null) {
                readygoPager = new ReadygoPager(mContext);
            } else {
                removeView(readygoPager.getRootView());
            }
            addView(readygoPager.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Set again on each start so the ready-go pager can call endReadyGo on this listener
            // when it finishes.
            readygoPager.setRtcPagerListener(rtcPagerListener);
            readygoPager.bindData();
        }

        @Override
        public void endReadyGo() {
            // Takes the overlay down and then, if the main pager exists, starts the user voice
            // wave and the voice test and logs a debug event.
            if (readygoPager != null) {
                removeView(readygoPager.getRootView());
            }
            if (pager != null) {
                Log.i("VoiceControlView","RTCVideoBackBll startUserVoiceWave flag 2");
                pager.startUserVoiceWave("endReadyGo");
                pager.startVoiceTest();
                UmsAgentManager.umsAgentDebug(mContext,"group_calss_voice_test","start_voice_test");
            }
        }
    };
    /**成就value*/
    protected AchievementEntity achievementEntity;

    /**
     * Registers this object through putInstance, keyed by RTCVideoAction and
     * GroupClassActionInterface, and starts with an empty achievement entity.
     */
    public RTCVideoBackBll(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
        putInstance(RTCVideoAction.class, this);
        putInstance(GroupClassActionInterface.class, this);
        achievementEntity = new AchievementEntity();
    }

    /**
     * The user name and logo are read before show(false) so that setupParams inside show gets
     * them; token, user id and team fields stay null until initTeamInfo supplies them.
     */
    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo mLiveGetInfo,
                         HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, mLiveGetInfo, businessShareParamMap);
        userName = LiveAppUserInfo.getInstance().getEnglishNameProcess();
        userLogo = LiveAppUserInfo.getInstance().getHeadImg();
        show(false);
    }

    /**
     * The pager resumes after the base class does.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pager != null) {
            pager.onResume();
        }
    }

    /**
     * Order is the reverse of onResume: the pager pauses before the base class does.
     */
    @Override
    public void onPause() {
        if (pager != null) {
            pager.onPause();
        }
        super.onPause();
    }


    /**
     * The pager frees its resources before it is destroyed; nulling pager and showStragey makes
     * later posted work and HTTP replies skip them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pager != null) {
            pager.releaseRes();
            pager.onDestroy();
            pager = null;
        }
        if (showStragey != null) {
            showStragey.onDestroy();
            showStragey = null;
        }
        if (mLiveSoundPool != null) {
            mLiveSoundPool.release();
        }
    }

    /**
     * Events of category 112 take the voice-assessment path in showQuestion and onQuestionEnd; any
     * other category, 2000 included, takes the path that reads pushed properties.
     */
    @Override
    public int[] getCategorys() {
        return new int[]{2000, 112};
    }

    /**
     * Runs the base handling first, then acts only when finalQuestion is not null.
     */
    @Override
    public void showQuestion(final VideoQuestionEntity oldQuestionEntity, final VideoQuestionEntity finalQuestion, final LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(oldQuestionEntity, finalQuestion, showQuestion);
        logger.d("showQuestion " + (finalQuestion != null ? finalQuestion.getTimePoint() : null));
        if (finalQuestion != null) {
            final int vCategory = finalQuestion.getvCategory();
            // Posted so the UI work runs through post(); it mutes the player fragment found
            // through ProxUtil, collapses the pager, and opens single assessment mode, which
            // starts only the user's voice wave.
            if (vCategory == 112) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        BasePlayerFragment fragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                        if (fragment != null) {
                            fragment.setMuteMode(true);
                        }
                        if (pager != null) {
                            pager.updateSpread(false);
                        }
                        updateAssessmentMode(true, true);
                    }
                });
            } else {//处理推送内容
                // The raw event text is parsed as JSON; text that is not valid JSON is printed and
                // ignored, and a missing "properties" object is logged and ends the call.
                String orgDataStr = finalQuestion.getOrgDataStr();
                try {
                    JSONObject jsonObject = new JSONObject(orgDataStr);
                    final JSONObject properties = jsonObject.optJSONObject("properties");
                    if (properties == null) {
                        logger.e("showQuestion properties is null");
                        return;
                    }
                    // optInt gives 0 when packageAttr is absent, so such events fall outside 29
                    // and 30 and nothing happens.
                    int i = properties.optInt("packageAttr");
                    if (i == 29 || i == 30) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (pager != null) {
                                    // The pager is told a show is coming before handleShowNotice
                                    // prepares it.
                                    pager.setWillStartShow(true);
                                }
                                handleShowNotice(finalQuestion, properties);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a ShowPostEntity from the plan id, the event properties and the question's timing,
     * marks it as playback, and hands it to showStragey.prepareShow. Any exception, such as a plan
     * id that is not numeric, is printed, and the show is then not prepared.
     */
    protected void handleShowNotice(VideoQuestionEntity finalQuestion, JSONObject properties) {
        try {
            ShowPostEntity entity = new ShowPostEntity();
            entity.setPlanId(Integer.valueOf(liveGetInfo.getId()));
            entity.setInteractionId(properties.optString("interactionId"));
            entity.setCourseWareId(properties.optInt("coursewareId"));
            entity.setPackageId(properties.optInt("packageId"));
            entity.setDate(finalQuestion.getDate());
            entity.setPackageAttr(properties.optInt("packageAttr"));
            entity.setInteractType(properties.optInt("interactType"));
            entity.setBegintime(finalQuestion.getvQuestionInsretTime());
            entity.setEndtime(finalQuestion.getEndtime());
            if (liveGetInfo.getSubGroupEntity() != null) {
                entity.setGroupId(liveGetInfo.getSubGroupEntity().getGroupId());
            }
            entity.setIsPlayback(1);
            // Joins the pageId of each testUIds element with commas, using 1 when an element has
            // none: [{pageId:3},{},{pageId:5}] gives "3,1,5". A missing or empty array leaves "".
            String pageIds = "";
            JSONArray testUIds = properties.optJSONArray("testUIds");
            if (testUIds != null && testUIds.length() > 0) {
                // The AnswerItem only carries each page id while the string is built;
                // getJSONObject throws for an element that is not an object, and the catch below
                // handles it.
                for (int j = 0; j < testUIds.length(); j++) {
                    VoiceTestEntity.AnswerItem item = new VoiceTestEntity.AnswerItem();
                    item.setPageId(testUIds.getJSONObject(j).optInt("pageId", 1));
                    if (j == (testUIds.length() - 1)) {
                        pageIds = pageIds + item.getPageId();
                    } else {
                        pageIds = pageIds + item.getPageId() + ",";
                    }
                }
            }
            entity.setPageIds(pageIds);
            // showStragey is null after an earlier close or interrupt, so it is rebuilt here
            // around the current pager.
            if (showStragey == null) {
                showStragey = new PlayBackShowStragegy(mContext, this, pager, liveGetInfo);
            }
            showStragey.prepareShow(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors showQuestion. Category 112 unmutes the player and closes assessment mode, stopping
     * both voice waves. packageAttr 29 or 30 clears the pager's will-start flag and closes and
     * drops showStragey.
     */
    @Override
    public void onQuestionEnd(VideoQuestionEntity questionEntity) {
        super.onQuestionEnd(questionEntity);
        logger.d("onQuestionEnd " + (questionEntity != null ? questionEntity.getvEndTime() : null));
        if (questionEntity != null) {
            final int vCategory = questionEntity.getvCategory();
            if (vCategory == 112) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        BasePlayerFragment fragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                        if (fragment != null) {
                            fragment.setMuteMode(false);
                        }
                        updateAssessmentMode(false, true);
                    }
                });
            } else {//处理结束推送内容（结束展示等）
                try {
                    JSONObject jsonObject = new JSONObject(questionEntity.getOrgDataStr());
                    final JSONObject properties = jsonObject.optJSONObject("properties");
                    if (properties == null) {
                        logger.e("onQuestionEnd properties is null");
                        return;
                    }
                    int i = properties.optInt("packageAttr");
                    if (i == 29 || i == 30) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (pager != null) {
                                    pager.setWillStartShow(false);
                                }
                                if (showStragey != null) {
                                    showStragey.close();
                                    showStragey = null;
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the team data, but the user name is taken again from LiveAppUserInfo rather than
     * passed in. The pager gets the values now if it exists; otherwise show() passes these stored
     * fields later.
     */
    @Override
    public void initTeamInfo(String token, String userId, String userLogo, String teamId, String teamName, String teamLogo, boolean haveTeamUser) {
        this.token = token;
        this.userId = userId;
        this.userName = LiveAppUserInfo.getInstance().getEnglishNameProcess();
        this.userLogo = userLogo;
        this.teamId = teamId;
        this.teamName = teamName;
        this.teamLogo = teamLogo;
        this.haveTeamUser = haveTeamUser;
        if (pager != null) {
            pager.setupParams(token, userId, userName, userLogo, teamId, teamName, teamLogo, haveTeamUser);
        }
    }

    /**
     * Builds the pager only once; while it exists, later calls return at once, including after
     * close().
     */
    @Override
    public void show(boolean falseVideo) {
        if (pager != null) {
            return;
        }
        pager = new RTCVideoPager(mContext, true, false, activity);
        pager.setRtcPagerListener(rtcPagerListener);
        // The root view is added at level 30 at full size; onMediaControllerShow moves it to
        // LEVEL_MES and onMediaControllerHide brings it back to 30.
        LiveVideoLevel level = new LiveVideoLevel(30);
        addView(level, pager.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.setOnVoiceTestEndListener(new OnVoiceTestEndListener() {

            @Override
            public void onVoiceTestEndListener(int score, int isForce, double answerTimeDuration) {
                // A score strictly between the two bounds is replaced by the fake score. With min
                // 20, max 60 and fake 70, a score of 45 becomes 70, while 20 and 80 are sent
                // unchanged because the bounds are exclusive.
                int minToFakeScore = liveGetInfo.getMinToFakeScore();
                int maxToFakeScore = liveGetInfo.getMaxToFakeScore();
                int finalScore;
                if (score > minToFakeScore && score < maxToFakeScore) {
                    finalScore = liveGetInfo.getFakeScore();
                } else {
                    finalScore = score;
                }
                submitVoiceTest(finalScore, isForce, answerTimeDuration);
            }
        });
        // The state becomes 1 before the gold count is requested. showStragey is built here around
        // the new pager.
        rtcPagerState = 1;
        pager.setupParams(token, userId, userName, userLogo, teamId, teamName, teamLogo, haveTeamUser);
        getStuGoldCount();
        showStragey = new PlayBackShowStragegy(mContext, this, pager, liveGetInfo);
    }

    /**
     * 提交声音测评
     *
     * @param score
     * @param isForce
     * @param answerTimeDuration
     */
    protected void submitVoiceTest(final int score, int isForce, double answerTimeDuration) {
        // Fills the shared test entity with plan, course, group and class ids, bizId 3 and the
        // playback flag. Integer.valueOf and Long.parseLong throw on ids that are not numeric, and
        // nothing here catches that.
        logger.d("submitVoiceTest");
        mVoiceTestEntity.setPlanId(Integer.valueOf(this.liveGetInfo.getId()));
        mVoiceTestEntity.setBizId(3);
        mVoiceTestEntity.setStuCouId(Long.parseLong(this.liveGetInfo.getStuCouId()));
        mVoiceTestEntity.setGroupId(liveGetInfo.getSubGroupEntity() != null ? liveGetInfo.getSubGroupEntity().getGroupId() : 0);
        mVoiceTestEntity.setClassId(this.liveGetInfo.getStudentLiveInfo() != null ? Integer.valueOf(this.liveGetInfo.getStudentLiveInfo().getClassId()) : 0);
        mVoiceTestEntity.setIsForce(isForce);
        mVoiceTestEntity.setIsPlayback(1);
        mVoiceTestEntity.setAnswerTimeDuration(answerTimeDuration);
        List<VoiceTestEntity.AnswerItem> speechAnswerDetail = mVoiceTestEntity.getSpeechAnswerDetail();
        // Only the first answer item gets the score, with sentence number 1; a null or empty list
        // is sent without a score.
        if (speechAnswerDetail != null && !speechAnswerDetail.isEmpty()) {
            VoiceTestEntity.AnswerItem answerItem = speechAnswerDetail.get(0);
            answerItem.setScore(score);
            answerItem.setSentenceNo(1);
        }
        mVoiceTestEntity.setSpeechAnswerDetail(speechAnswerDetail);
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The whole entity goes as JSON in the single body field "data".
        httpRequestParams.addBodyParam("data", JsonUtil.toJson(mVoiceTestEntity));
        getmHttpManager().sendPostDefault(RTCVideoConfig.LIVE_HTTP_SUBMIT_VOICE_TEST, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                // getInt throws if the reply has no "gold". The event carries type 200, the gold
                // earned and the score that was sent, which may be the fake one. Its interactType
                // is whatever the entity holds, and this class never sets it.
                JSONObject objData = (JSONObject) responseEntity.getJsonObject();
                int gold = objData.getInt("gold");
                GroupClassAnswerResultEntity groupClassAnswerResultEntity = new GroupClassAnswerResultEntity();
                groupClassAnswerResultEntity.setType(200);
                groupClassAnswerResultEntity.setInteractType(mVoiceTestEntity.getInteractType());
                GroupClassAnswerResultEntity.Answer answerResult = new GroupClassAnswerResultEntity.Answer();
                answerResult.setGold(gold);
                answerResult.setScore(score);
                groupClassAnswerResultEntity.setMyAnswer(answerResult);
                EventBus.getDefault().post(new ArtsAnswerResultEvent(groupClassAnswerResultEntity));
            }


            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

        });
    }

    /**
     * Hides the pager but keeps the reference, so a later show() still returns early.
     */
    @Override
    public void close() {
        if (pager != null) {
            pager.closePager();
        }
        rtcPagerState = 0;
    }

    @Override
    public void updateSpread(boolean isSpread) {
        if (pager != null) {
            pager.updateSpread(isSpread);
        }
    }

    public VoiceTestEntity getEntity() {
        return mVoiceTestEntity;
    }

    /**
     * Acts only while the pager exists. Positive gold also plays the falling-gold sound and
     * creates the sound pool on first use; zero or negative gold only updates the pager.
     */
    @Override
    public void updateGold(int gold, float startX, float startY, int source) {
        if (pager != null) {
            pager.updateUserGold(gold, startX, startY, source);
            if (gold > 0) {
                if (mLiveSoundPool == null) {//音效池
                    mLiveSoundPool = LiveSoundPool.createSoundPool();
                }
                //金币飞落
                task = StandLiveMethod.goldFallDown(mLiveSoundPool);
            }
        }
    }

    @Override
    public void updateRobotGold(int gold) {

    }

    /**
     * The root is removed and added again so that it moves up to the LEVEL_MES level. Then it is
     * centred with 60dp of bottom padding, whichever of the two layout-param types the container
     * gave it; any other type keeps its params.
     */
    @Override
    public void onMediaControllerShow() {
        if (pager != null) {
            // 不隐藏
            removeView(pager.getRootView());
            addView(LiveVideoLevel.LEVEL_MES, pager.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            View view = pager.getRootView();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                view.setPadding(0,0,0, XesDensityUtils.dp2px(60));
                view.setLayoutParams(rlp);
            }
            if (lp instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) lp;
                rlp.gravity = Gravity.CENTER;
                view.setPadding(0,0,0, XesDensityUtils.dp2px(60));
                view.setLayoutParams(rlp);
            }
        }
    }

    /**
     * Undoes onMediaControllerShow: the root goes back to level 30 with its bottom padding reset
     * to 0, still centred.
     */
    @Override
    public void onMediaControllerHide() {
        if (pager != null) {
            // 隐藏
            removeView(pager.getRootView());
            addView(new LiveVideoLevel(30), pager.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            View view = pager.getRootView();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                view.setPadding(0,0,0, XesDensityUtils.dp2px(0));
                view.setLayoutParams(rlp);
            }
            if (lp instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) lp;
                rlp.gravity = Gravity.CENTER;
                view.setPadding(0,0,0, XesDensityUtils.dp2px(0));
                view.setLayoutParams(rlp);
            }
        }
    }

    /**
     * 更新测评模式
     *
     * @param isOpen
     * @param isSingle
     */
    @Override
    public void updateAssessmentMode(boolean isOpen, boolean isSingle) {
        // Opening in single mode starts only the user's wave, while opening in team mode also
        // starts the team wave. Closing always stops both.
        if (pager == null) {
            return;
        }
        if (isOpen) {
            Log.i("VoiceControlView","RTCVideoBackBll startUserVoiceWave flag 1");
            pager.startUserVoiceWave("updateAssessmentMode");
            if (!isSingle) {
                pager.startTeamVoiceWave();
            }
        } else {
            Log.i("VoiceControlView","RTCVideoBackBll stopUserVoiceWave");
            pager.stopUserVoiceWave("updateAssessmentMode");
            pager.stopTeamVoiceWave();
        }
    }

    @Override
    public void onVolumeUpdate(int volume) {
        if (pager != null) {
            //更新当前人及团队声音音量
            pager.onVolumeUpdate(volume);
        }
    }


    /**
     * Passes the entrance status to the roll-call business object if ProxUtil finds one for this
     * context.
     */
    @Override
    public void showAction(int entranceStatus) {
        GroupRollCallBll groupRollCallBll = ProxUtil.getProxUtil().get(mContext, GroupRollCallBll.class);
        if (groupRollCallBll != null) {
            groupRollCallBll.showAction(entranceStatus);
        }
    }

    /**
     * Reuses one entity and sets its gold from the pager on each call, or to 0 when no pager
     * exists.
     */
    @Override
    public AchievementEntity getAchieveState() {
        if (achievementEntity == null) {
            achievementEntity = new AchievementEntity();
        }
        if (pager != null) {
            achievementEntity.setGold(pager.getUserGoldNum());
        } else {
            achievementEntity.setGold(0);
        }
        return achievementEntity;
    }

    @Override
    public void setSession(int gold) {

    }

    @Override
    public void startVideoByInteractionId(String interactionId, int beginTime) {

    }

    @Override
    public void setReceiveVoice(boolean isReceiveVoice) {
    }


    @Override
    public int getRtcPagerState() {
        return rtcPagerState;
    }

    @Override
    public void showShortToast(final String content) {
        if (pager != null) {
            pager.showShortToast(content);
        }
    }

    @Override
    public void setUseNewRecognizer(boolean isUseNewRecognizer) {

    }

    @Override
    public void testGame(int attribute, boolean starIt) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void seekVideoTime(int second) {

    }

    /**
     * 查询金币
     */
    protected void getStuGoldCount() {
        // Plan, class and student ids are parsed as ints, with class id 0 when there is no student
        // live info. The request URL is read from the properties stored under 200 with the key
        // "honourGetUrl".
        logger.d("getStuGoldCount");
        HonourRequestParams honourRequestParams = new HonourRequestParams();
        honourRequestParams.setPlanId(Integer.parseInt(liveGetInfo.getId()));
        honourRequestParams.setBizId(liveGetInfo.getBizId());
        honourRequestParams.setClassId(liveGetInfo.getStudentLiveInfo() != null ? Integer.parseInt(liveGetInfo.getStudentLiveInfo().getClassId()) : 0);
        honourRequestParams.setStuId(Integer.valueOf(this.liveGetInfo.getStuId()));
        honourRequestParams.setIsPlayback(1);
        String honourGetUrl = liveGetInfo.getProperties(200, "honourGetUrl");
        getmHttpManager().requestHonour(honourGetUrl, honourRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A parsed result is saved into liveGetInfo even when the pager is already gone; a
                // null parse changes nothing.
                AchievementEntity achievementEntity = getCourseHttpResponseParser().parseAchievement(responseEntity);
                if (achievementEntity != null) {
                    liveGetInfo.setGoldCount(achievementEntity.getGold());
                    // pager is released in onDestroy, the response may arrive later
                    if (pager != null) {
                        pager.updateUserGold(achievementEntity.getGold());
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }
        });

    }

    /**
     * Only a ShowPager back press asks for confirmation. Confirming clears the pager's will-start
     * flag and interrupts and drops showStragey; cancelling leaves the show running.
     */
    @Override
    public void onBack(LiveBasePager basePager) {
        if (basePager instanceof ShowPager) {
            VerifyCancelAlertDialog mVerifyCancel = new VerifyCancelAlertDialog(mContext,
                    ContextManager.getApplication(), false, 1);
            mVerifyCancel.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pager != null) {
                        pager.setWillStartShow(false);
                    }
                    if (showStragey != null) {
                        showStragey.interrupt();
                        showStragey = null;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            mVerifyCancel.setCancelShowText("取消").setVerifyShowText("确定").
                    initInfo("您正在答题，是否结束作答？", 200).showDialog();
        }
    }

    /**
     * Returns the pager's anchor view in a new list, or an empty list when either the pager or the
     * anchor is null.
     */
    @Override
    public List<View> getTargetViews() {
        logger.d("getTargetViews =");
        List<View> targetViews = new ArrayList<>();
        if (pager != null && pager.getAnchorViews() != null) {
            targetViews.add(pager.getAnchorViews());
        }
        return targetViews;
    }

    /**
     * A zero amount or a missing pager ends the call. Type 1 passes the amount to updateUserGold,
     * type 2 to addUserGold, and any other type is ignored.
     */
    @Override
    public void updateAchievementGold(int type, int gold) {
        logger.d("updateAchievementGold type=" + type + " ,gold=" + gold);
        if (pager == null) {
            return;
        }
        if (gold == 0) {
            return;
        }
        switch (type) {
            case 1:
                if (pager != null) {
                    pager.updateUserGold(gold);
                }
                break;
            case 2:
                if (pager != null) {
                    pager.addUserGold(gold);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the permission check to the pager when it exists.
     */
    @Override
    public void checkPermission() {
        if(pager != null){
            pager.checkPermissons();
        }

    }

    @Override
    public void startTeamGoldAnimition(int gold, float startX, float startY) {

    }

    @Override
    public void stopVideoByInteractionId(String interactionId) {

    }
}
