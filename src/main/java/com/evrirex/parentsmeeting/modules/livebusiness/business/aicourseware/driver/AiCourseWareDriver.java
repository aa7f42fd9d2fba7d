/*
 * Drives AI courseware in a live room from two inputs, notice 119 and topic snapshots, and
 * forwards publish and close to AiCourseWareBll. onLiveInited must create the Bll first, because
 * both paths return early while it is null. interactId is shared state: a publish stores it, a
 * repeated publish with the same id is skipped, and a mode change resets it to empty so the same
 * interaction can be loaded again. Publishing disables scaling. Only a close from the notice path
 * re-enables scaling and submits unanswered data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.AiCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.AiCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 智能课件Bll
 */
public class AiCourseWareDriver extends LiveBaseBll implements NoticeAction, TopicAction {
    /**
     * Topic payload key used outside training mode; TOPIC_KEY_WORD_F is read instead when
     * isInTraningMode() is true.
     */
    private static final String TOPIC_KEY_WORD_T = "aisubject";
    private static final String TOPIC_KEY_WORD_F = "aisubject_f";
    private AiCourseWareBll aiCourseWareBll;
    /**
     * Id of the last published interaction, with "" meaning none. A close does not clear it, so a
     * later publish with the same id is still skipped until a mode change resets it.
     */
    private String interactId = "";

    public AiCourseWareDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // The last argument is false here, while the playback driver passes true.
        aiCourseWareBll = new AiCourseWareBll(mContext, liveViewAction, getInfo, mLiveBll.getLiveHttpAction(), contextLiveAndBackDebug, false);
    }

    @Override
    public void onNotice(String s, String s1, JSONObject jsonObject, int i) {
        // getNoticeFilter registers only 119, so other types are ignored here.
        if (i == 119) {
            try {
                if (jsonObject == null) {
                    return;
                } else if (noticePermissionCheck(jsonObject)) {
                    //课件信息
                    boolean pub = jsonObject.optBoolean("pub");
                    int packageId = jsonObject.optInt("packageId");
                    String pageIds = jsonObject.optString("pageIds");
                    int coursewareId = jsonObject.optInt("coursewareId");
                    int time = jsonObject.optInt("time");
                /*收起其他弹出的 课件页面
                 * */
                    if (pub) {
                        // These side effects run before the Bll null check, so other popups are
                        // told to close even if the Bll has not been created.
                        BusinessUtil.setScaleEnable(mContext, false);
                        KeyboardUtils.hideSoftInput((Activity) mContext);
                        //通知其他页面关闭弹框
                        ForceCloseContributePageEvent event = new ForceCloseContributePageEvent();
                        // The posted event carries notice type 112 for its subscribers.
                        event.setNoticeType(112);
                        EventBus.getDefault().post(event);
                    }
                    //业务处理
                    if (aiCourseWareBll == null) {
                        return;
                    }

                    if (pub) {
                        BusinessUtil.setScaleEnable(mContext, false);
                        // A retransmitted publish of the same interaction returns here after
                        // disabling scaling, so the courseware is not reloaded.
                        if (TextUtils.equals(interactId, jsonObject.optString("interactId"))) {
                            return;
                        }
                        interactId = jsonObject.optString("interactId");
                        AiCourseWareSnoLog.snoReceive(contextLiveAndBackDebug, interactId, "notice");
                        aiCourseWareBll.loadCourseWare(packageId, pageIds, coursewareId, time, interactId);
                    } else {
                        // Restores scaling on close; the topic close path does not do this.
                        BusinessUtil.setScaleEnable(mContext, true);
                        //关闭时也提交一下
                        QuestionManager.getInstance().submitUnAnswer(getHttpManager(), interactId);
                        aiCourseWareBll.closeCourseWare();
                    }
                } else {
                    String from = jsonObject.optString("from");
                    // Refused notices are only logged, with their source and the current mode (""
                    // if mGetInfo is null).
                    mLogtf.d("AiCouresWareDriver_onNotice_permission refuse:from=" + from + ":mode=" + (mGetInfo != null ? mGetInfo.getMode() : ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions are reported to the crash reporter and swallowed, so one bad notice
                // does not break notice handling.
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
    }


    @Override
    public void onModeChange(final String oldMode, final String mode, final boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        if (aiCourseWareBll != null) {
            // Both the id reset and the Bll call run later on the posted runnable, not at the time
            // onModeChange is called.
            post(new Runnable() {
                @Override
                public void run() {
                    interactId = "";
                    aiCourseWareBll.onModeChange(oldMode, mode, isPresent);
                }
            });
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean isPresent) {
        try {
            // Reads aisubject_f in training mode and aisubject otherwise; a missing key makes data
            // null and nothing happens.
            JSONObject data = jsonObject.optJSONObject(isInTraningMode() ? TOPIC_KEY_WORD_F : TOPIC_KEY_WORD_T);
            if (data != null) {
                boolean pub = data.optBoolean("pub");
                int packageId = data.optInt("packageId");
                String pageIds = data.optString("pageIds");
                int coursewareId = data.optInt("coursewareId");
                int time = data.optInt("time");
                //业务处理
                if (aiCourseWareBll == null) {
                    return;
                }

                if (pub) {
                    BusinessUtil.setScaleEnable(mContext, false);
                    // Shares the deduplication with onNotice, so a topic that repeats an id
                    // already published by a notice is ignored.
                    if (TextUtils.equals(interactId, data.optString("interactId"))) {
                        return;
                    }
                    interactId = data.optString("interactId");
                    AiCourseWareSnoLog.snoReceive(contextLiveAndBackDebug, interactId, "topic");
                    aiCourseWareBll.loadCourseWare(packageId, pageIds, coursewareId, time, interactId);
                } else {
                    // Closes only: unlike the notice close, it neither submits unanswered data nor
                    // re-enables scaling.
                    aiCourseWareBll.closeCourseWare();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        // a room without the AI courseware's module never created its Bll
        if (aiCourseWareBll != null) {
            aiCourseWareBll.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{
                119
        };
    }
}
