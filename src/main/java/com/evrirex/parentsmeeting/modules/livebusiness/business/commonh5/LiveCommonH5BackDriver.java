/*
 * Drives H5 interactions during playback: question events and showH5 calls arrive as JSON and are
 * routed by properties.h5Type. Exam questions open ExamVerticalActivity once until the exam ends.
 * Every other type is loaded into a lazily created LiveCommonH5Pager, with a sub-business chosen
 * by LCH5Config or supplied by the caller. The page closes at question end or when playback passes
 * the stored endTime, and EventBus events from the exam flow reset the exam flag, update gold and
 * send logs. onCreate registers for events and sets up the light evaluation pager that shares the
 * same H5 pager, and onDestroy undoes both.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.ExamH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.ExamH5GoldUpdateEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.ExamH5LogEvent;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.SnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.pager.LightEvaluatePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回放中的通用H5互动<br/>
 *
 */
public class LiveCommonH5BackDriver extends LiveBackBaseBll implements CommonH5Provide {
    /**
     * 存一个互动的id
     */
    private String mInteractId;


    /**
     * h5
     **/
    private LiveCommonH5Pager liveCommonH5Pager;
    /**
     * 试题结束时间
     */
    private long questionStopTime;

    /**
     * Read from properties.forceClose, defaulting to true, and sent to the pager when closePage
     * asks it to close.
     */
    private boolean forceClose = false;

    /**
     * 试题页是否已打开
     */
    private boolean showExam = false;

    /**
     * Handler for the current non-exam interaction; its pager reference is cleared when that pager
     * closes.
     */
    private BaseSubBll mSubBll;

    private LightEvaluatePager mLightEvaluatePager;

    /**
     * Sets up file logging for the H5 logs and registers this object as the CommonH5Provide for
     * this context, before onCreate has supplied liveGetInfo.
     */
    public LiveCommonH5BackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
        LCH5Log.setLogToFile(new LogToFile(mContext, "LiveCommonH5"));
        ProxUtil.getProxUtil().put(context, CommonH5Provide.class, this);
    }

    @Override
    public int[] getCategorys() {
        return new int[]{137, 139, 150};
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, VideoQuestionEntity videoQuestionEntity, LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(oldQuestionEntity, videoQuestionEntity, showQuestion);
        logger.d("showQuestion: " + videoQuestionEntity);
        if (videoQuestionEntity == null) {
            return;
        }
        // A JSON parse failure is only printed, so a malformed question shows nothing; no caller
        // handler is passed on this path.
        String orgDataStr = videoQuestionEntity.getOrgDataStr();
        try {
            JSONObject questionJson = new JSONObject(orgDataStr);
            show(questionJson, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showH5(JSONObject questionJson, BaseSubBll subBll) {
        show(questionJson, subBll);
    }

    private void show(JSONObject questionJson, BaseSubBll subBll) {
        try {
            int libName = questionJson.optInt("category");
            int beginTime = questionJson.optInt("beginTime");
            // Stored for onPositionChanged, which closes the page once the playback position
            // reaches it; an endTime of 0 or a missing one turns that check off.
            questionStopTime = questionJson.optInt("endTime");
            JSONObject properties = questionJson.optJSONObject("properties");
            if (properties != null) {
                String h5Url = properties.optString("h5Url");
                String operationId = properties.optString("operationId");
                int h5type = properties.optInt("h5Type");
                boolean allowshare = questionJson.optBoolean("showBack", true);
                boolean avalutetypenps = questionJson.optBoolean("showLoad", true);
                forceClose = properties.optBoolean("forceClose", true);
                // Prefers interactionId and falls back to interactId; an id absent under both keys
                // becomes an empty string, which still replaces the previous id.
                String id = properties.optString("interactionId", "");
                if (TextUtils.isEmpty(id)) {
                    id = properties.optString("interactId", "");
                }
                mInteractId = id;
                LCH5Log.addInteractId(mInteractId);
                //视频试题
                if (h5type == LCH5Config.EXAM) {
                    goExamVertical(h5Url, operationId);
                } else {
                    initPager();
                    //扩展h5功能流程需要在createSubBll实现，进行实例化
                    mSubBll = LCH5Config.createSubBll(h5type, mContext, liveCommonH5Pager,
                            getLiveViewAction(), liveGetInfo);
                    // The handler from LCH5Config wins. A caller-supplied one is wired to this
                    // pager, view action and live info only when the config has none for the type,
                    // and mSubBll may stay null.
                    if (mSubBll == null && subBll != null) {
                        subBll.setCommonH5Pager(liveCommonH5Pager);
                        subBll.setLiveViewAction(getLiveViewAction());
                        subBll.setLiveGetInfo(liveGetInfo);
                        mSubBll = subBll;
                    }
                    liveCommonH5Pager.setBaseSubBll(mSubBll);
                    liveCommonH5Pager.setData(mInteractId, h5Url, h5type, 2, allowshare, avalutetypenps);
                    liveCommonH5Pager.loadUrl(h5Url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goExamVertical(String h5Url, String operationId) {
        // Prevents a second exam page from opening; the flag is reset only by onQuestionEnd for an
        // exam or by a gold update event marked finished.
        if (showExam) {
            return;
        }
        // The default of 10 seconds (10 * 1000 ms) stays when the live info property is missing or
        // not a number, because parseInt's exception is caught.
        int h5TimeoutMS = 10 * 1000;
        try {
            h5TimeoutMS = Integer.parseInt(liveGetInfo.getProperties(112, "h5TimeoutMS"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(mContext, ExamVerticalActivity.class);
        intent.putExtra("isPlayBack", true);
        intent.putExtra("interactId", mInteractId);
        intent.putExtra("h5Url", h5Url);
        intent.putExtra("operationId", operationId);
        intent.putExtra("h5TimeoutMS", h5TimeoutMS);
        intent.putExtra("stuId", liveGetInfo.getStuId());
        intent.putExtra("stuCouId", liveGetInfo.getStuCouId());
        intent.putExtra("classId", liveGetInfo.getStudentLiveInfo().getClassId());
        intent.putExtra("courseId", liveGetInfo.getStudentLiveInfo().getCourseId());
        intent.putExtra("coachId", liveGetInfo.getTeacherId());
        intent.putExtra("planId", liveGetInfo.getId());
        intent.putExtra("mainTeacherId", liveGetInfo.getMainTeacherId());
        mContext.startActivity(intent);
        // Set only after startActivity returns, so if the launch throws, the flag stays false and
        // the catch in show swallows the exception.
        showExam = true;
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionEntity) {
        super.onQuestionEnd(videoQuestionEntity);
        //公用H5UI
        String orgDataStr = videoQuestionEntity.getOrgDataStr();
        try {
            JSONObject questionJson = new JSONObject(orgDataStr);
            JSONObject properties = questionJson.optJSONObject("properties");
            int h5type = properties != null ? properties.optInt("h5Type") : 0;
            if (properties != null && h5type == LCH5Config.EXAM) {
                ExamH5Event event = new ExamH5Event();
                event.setType("forceResult");
                EventBus.getDefault().post(event);
                showExam = false;
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        closePage();
    }

    @Override
    public void onPositionChanged(long currentPosition) {
        // Zeroing questionStopTime makes this close fire once per question; if no pager exists,
        // the stop time is kept and the check repeats on later positions.
        if (questionStopTime > 0 && currentPosition >= questionStopTime) {
            if (liveCommonH5Pager != null) {
                questionStopTime = 0;
                closePage();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goldUpdate(ExamH5GoldUpdateEvent event) {
        if (event == null) {
            return;
        }

        // A finished event clears the exam flag even when no gold is reported; a gold value of -1
        // means there is nothing to update.
        if (event.isFinish()) {
            showExam = false;
        }
        int gold = event.getGold();
        if (gold == -1) {
            return;
        }
        AchievementEntity entity = new AchievementEntity();
        entity.setGold(gold);
        AchievementStateManager.updateAchieveState(mContext, entity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendLog(ExamH5LogEvent event) {
        if (event == null) {
            return;
        }
        // The log carries the interaction id stored by the last show, not one taken from the
        // event.
        if (event.isSendLog()) {
            SnoLog.sno11(contextLiveAndBackDebug, mInteractId, event.getH5Type(),
                    event.getH5Url(), event.getCurrentUrl(), event.isSuccess());
        }
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, liveGetInfo, businessShareParamMap);
        // Pairs with unregister in onDestroy; the goldUpdate and sendLog subscribers run on the
        // main thread.
        EventBus.getDefault().register(this);
        // The light evaluation pager is built only once and reuses the shared H5 pager created
        // here by initPager.
        if (liveGetInfo != null && mLightEvaluatePager == null) {
            initPager();
            mLightEvaluatePager = new LightEvaluatePager(mContext, liveGetInfo, getmHttpManager(),
                    liveCommonH5Pager, contextLiveAndBackDebug, true);
            mLightEvaluatePager.setLiveBackBll(liveBackBll);
            mLightEvaluatePager.checkShowLightEvaluate();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters first, so no exam event reaches this object while its pagers are being torn
        // down.
        EventBus.getDefault().unregister(this);
        if (mLightEvaluatePager != null) {
            mLightEvaluatePager.onDestroy();
            mLightEvaluatePager = null;
        }
        if (liveCommonH5Pager != null) {
            liveCommonH5Pager.closeH5Page();
        }
        LCH5Log.release();
        super.onDestroy();
    }

    @Override
    public boolean onUserBackPressed() {
        // Returns whatever showQuestionnaire reports; without a light evaluation pager the back
        // press is not consumed here.
        if (mLightEvaluatePager != null) {
            return mLightEvaluatePager.showQuestionnaire();
        }
        return false;
    }

    private void initPager() {
        // Reuses an existing pager. The close listener drops the reference only when the closing
        // pager is the current one, so a later show creates a fresh pager and the handler no
        // longer points at the old one.
        if (liveCommonH5Pager == null) {
            liveCommonH5Pager = new LiveCommonH5Pager(mContext, getLiveViewAction(), liveGetInfo, true);
            liveCommonH5Pager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                @Override
                public void onClose(LiveBasePager basePager) {
                    if (liveCommonH5Pager == basePager) {
                        liveCommonH5Pager = null;
                        if (mSubBll != null) {
                            mSubBll.setCommonH5Pager(null);
                        }
                    }
                }
            });
        }
    }

    @Override
    public CommonH5Entity getCurrent() {
        return null;
    }

    private void closePage() {
        // Does nothing when no pager is open; otherwise it calls handlePubFalse on the pager with
        // a JSON body carrying the flag, for example {"forceClose":true}.
        if (liveCommonH5Pager == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("forceClose", forceClose);
            liveCommonH5Pager.handlePubFalse(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
