/*
 * Plays locally stored AI praise audio (the student's name clip followed by a praise,
 * encouragement or response clip) when a praise request arrives from the plugin bus or a "10132"
 * IRC message. Both paths fill the shared praise fields (type, count, interaction id, plan id,
 * reporting flags) and then call playAiPraise, which picks files by type and starts a chained
 * playback via playNextAcc. While a clip plays, the live player is muted, with a 7-second timer as
 * a fallback unmute. When the last clip finishes, collected clip durations are published on the
 * bus and, if reporting is on, the count is uploaded and a feedback page may open. Mode changes,
 * the teacher leaving and onDestroy stop the current clip and restore the volume.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.aipraise.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.aipraise.AiPraiseSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event.CommonH5EventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.VoiceAnswerQuestionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ClickUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示ai表扬相关，点赞、表扬、鼓励
 */
public class AiPraiseDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {
    /**
     * Endpoint that receives bizId, planId, interactionId and stuId after a reported praise
     * finishes.
     */
    private static final String Url = LivePluginHttpConfig.baseUrl + "/v1/student/praise/receiveAiPraiseStudent/add";
    private Context mContext;
    private String planId;
    /**
     * Not read anywhere in this class.
     */
    private int praiseIndex;
    private int praiseNum;
    private int praiseStat;
    protected String studentId;
    private UserInfoProxy userInfoProxy;
    private PlanInfoProxy mPlanInfoProxy;
    private String interactionId = "";
    /**
     * Unmute task created lazily by muteVoice and reused, so removeCallbacks can cancel the
     * pending copy.
     */
    private Runnable runnable;
    private boolean isNeedReported = false;
    private boolean needFeedback = false;
    protected boolean isPlayBack = false;
    /**
     * Last clip index used per praise type (6 and 7 only), so repeated praises of one type rotate
     * through the folder.
     */
    private HashMap<Integer, Integer> typeIndexMap;
    /**
     * Path of the clip last handed to the player; null means nothing from this driver is playing,
     * which gates the stop logic.
     */
    private String currentAacFilePath;
    private String praiseKey;
    /**
     * Starts true and is set to false only by a "local_userCount" message whose teacherCount is
     * not positive.
     */
    private boolean isTeacherOnline = true;
    /**
     * Per-clip url and duration records for one playback sequence; filled by onGetMaxDuration,
     * sent and cleared when the sequence ends.
     */
    private final ArrayList<Map<String, Object>> auditMsgData = new ArrayList<>();
    protected DLLogger dlLogger;
    protected int mPattern;
    protected ILiveRoomProvider mLiveRoomProvider;

    public AiPraiseDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        // Assumes the weak context is still alive; the application context is kept so the audio
        // player is not tied to an activity.
        dlLogger = mLiveRoomProvider.getDLLogger();
        mContext = mLiveRoomProvider.getWeakRefContext().get().getApplicationContext();
        userInfoProxy = mLiveRoomProvider.getDataStorage().getUserInfo();
        studentId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        mPlanInfoProxy = mLiveRoomProvider.getDataStorage().getPlanInfo();
        mPattern = mLiveRoomProvider.getDataStorage().getPlanInfo().getPattern();
        this.mLiveRoomProvider = mLiveRoomProvider;
        // Registration key "AiPraise" must match the unregister call in onDestroy.
        PluginEventBus.register(this, "AiPraise", this);
        typeIndexMap = new HashMap<>();
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String operation = pluginEventData.getOperation();
        switch (operation) {
            case "send_praise":
                showAiPraiseEvent(pluginEventData);
                break;
            default:
        }
    }

    protected void showAiPraiseEvent(PluginEventData pluginEventData) {
        // Continues only when ClickUtils.isFastClick() returns true; otherwise the event is
        // dropped before any field changes.
        if (!ClickUtils.isFastClick()) return;
        praiseStat = pluginEventData.getInt("aiPraiseType");
        praiseKey = pluginEventData.getString("aiPraiseKey");
        // Incoming count is zero-based, so aiPraisedNum 0 becomes praiseNum 1, which passes the
        // praiseNum > 0 checks in playAiPraise.
        praiseNum = pluginEventData.getInt("aiPraisedNum") + 1;
        if (isPlayBack) {
            // Math.random() is in [0,1), so this yields 1 to 10 inclusive.
            praiseNum = (int) (Math.random() * 10 + 1);
        }
        interactionId = pluginEventData.getString("interactId");
        planId = pluginEventData.getString("planId");
        isNeedReported = pluginEventData.getBoolean("isNeedReported");
        needFeedback = pluginEventData.getBoolean("needFeedback");
        // Type 0 updates the fields but plays nothing.
        if (praiseStat != 0) {
            playAiPraise();
        }
    }

    /**
     * Both mode arguments are ignored; any call with a clip in progress stops it, unmutes, cancels
     * the timer and logs the end.
     */
    public void onModeChange(String oldMode, String mode) {
        if (currentAacFilePath != null) {
            // Stops the shared player only if it still holds this driver's clip, so audio started
            // by another user is left alone.
            if (currentAacFilePath.equals(AudioPlayerManager.get(mContext).getDataSource())) {
                AudioPlayerManager.get(mContext).stop();
            }
            currentAacFilePath = null;
            openVolume(true);
            AppMainHandler.getMainHandler().removeCallbacks(runnable);
            AiPraiseSnoLog.snoEndPlay(dlLogger, interactionId, praiseNum + "");
        }
    }


    @Override
    public void onMessage(String ircTypeKey, String message) {
        try {
            final JSONObject data = new JSONObject(message);
            if ("mode".equals(ircTypeKey)) {
                String string = data.getString("mode");
                // The new mode string is passed as both old and new mode, which onModeChange does
                // not read anyway.
                onModeChange(string, string);
            } else if ("10132".equals(ircTypeKey)) {
                // The state update and playback run on the main handler, the same thread the mute
                // timer and the player callbacks reach this driver through.
                AppMainHandler.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        isNeedReported = true;
                        // Missing fields default to 0, so a message without praiseType or
                        // praiseNum plays nothing.
                        praiseStat = data.optInt("praiseType", 0);
                        praiseNum = data.optInt("praiseNum", 0);
                        interactionId = data.optString("interactId");
                        AiPraiseSnoLog.snoReceiveNotice(dlLogger, interactionId);
                        // The plan id is taken from the room's plan info here, while the bus path
                        // reads it from the event.
                        planId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
                        playAiPraise();
                    }
                });
            } else if ("local_userCount".equals(ircTypeKey)) {
                try {
                    JSONObject object = new JSONObject(message);
                    // A missing teacherCount defaults to -1 and counts as offline, which also
                    // stops any clip in progress.
                    int teacherCount = object.optInt("teacherCount", -1);
                    if (teacherCount > 0) {
                        isTeacherOnline = true;
                    } else {
                        isTeacherOnline = false;
                        onModeChange("", "");
                    }
                } catch (JSONException e) {
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is ignored for every message type; nothing is played or changed.
            e.printStackTrace();
        }
    }

    private void muteVoice() {
        // The volume is restored either by onCompletion of the last clip or by this timer,
        // whichever comes first.
        openVolume(false);
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    openVolume(true);
                }
            };
        }
        // Cancelling first keeps a single pending unmute, so back-to-back praises each get a full
        // 7 seconds.
        AppMainHandler.getMainHandler().removeCallbacks(runnable);
        AppMainHandler.postDelayed(runnable, 7 * 1000);
    }

    /**
     * Folder key under which the name and praise clips are stored: playback uses a fixed prefix
     * plus the student id, live uses the plan id plus the student id.
     */
    public String playDir() {
        if (isPlayBack) {
            return "aivideoback" + studentId;
        } else {
            return mPlanInfoProxy.getId() + studentId;
        }

    }


    private void playAiPraise() {
        // With the teacher absent, playback continues only for patterns 7, 15 and 16.
        if (!isTeacherOnline) {
            if (mPattern != 7 && mPattern != 15 && mPattern != 16) {
                return;
            }
        }
        if (praiseStat == 1) {
            //英文点赞id：praise
            List<String> files = getFiles(DownloadFiler.getStuNameDir(playDir()));
            List<String> praiseFiles = getFiles(DownloadFiler.getPraiseVideoDir(playDir()));
            printSno(files, praiseFiles);
            // Name clip first, then praise clip chosen by praiseNum modulo folder size; e.g.
            // praiseNum 3 with 2 clips picks index 1.
            if (files.size() > 0 && praiseFiles.size() > 0 && praiseNum > 0) {
                //播放名称 表扬内容
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, praiseNum + "", praiseStat + "");
                playNextAcc(files.get(0), praiseFiles.get(praiseNum % praiseFiles.size()));
            } else if (praiseFiles.size() > 0 && praiseNum > 0) {
                muteVoice();
                //播放表扬内容
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, praiseNum + "", praiseStat + "");
                playNextAcc(praiseFiles.get(praiseNum % praiseFiles.size()), "");
            }
        } else if (praiseStat == 2) {
            //英文鼓励id： encourage
            List<String> files = getFiles(DownloadFiler.getStuNameDir(playDir()));
            List<String> praiseFiles = getFiles(DownloadFiler.getEncourageDir(playDir()));
            printSno(files, praiseFiles);
            if (files.size() > 0 && praiseFiles.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, praiseNum + "", praiseStat + "");
                playNextAcc(files.get(0), praiseFiles.get(praiseNum % praiseFiles.size()));
            } else if (praiseFiles.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, praiseNum + "", praiseStat + "");
                playNextAcc(praiseFiles.get(praiseNum % praiseFiles.size()), "");
            }
        } else if (praiseStat == 3) {
            //partResonse 部分回应
            List<String> files = getFiles(DownloadFiler.getStuNameDir(playDir()));
            List<String> praiseFiles = getFiles(DownloadFiler.getPartRightDir(playDir()));
            printSno(files, praiseFiles);
            // Unlike types 1 and 2, the name clip is used only when the folder has at least
            // praiseNum clips; e.g. praiseNum 4 with 3 clips skips the name and plays index 4 % 3
            // = 1.
            if (files.size() > 0 && praiseFiles.size() >= praiseNum && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, praiseNum + "", praiseStat + "");
                playNextAcc(files.get(0), praiseFiles.get(praiseNum % praiseFiles.size()));
            } else if (praiseFiles.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, praiseNum + "", praiseStat + "");
                playNextAcc(praiseFiles.get(praiseNum % praiseFiles.size()), "");
            }
        } else if (praiseStat == 5) {
            //noResonse 无人回答
            List<String> files = getFiles(DownloadFiler.getStuNameDir(playDir()));
            List<String> praiseFiles = getFiles(DownloadFiler.getNoPartakeDir(playDir()));
            printSno(files, praiseFiles);
            if (files.size() > 0 && praiseFiles.size() >= praiseNum && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, praiseNum + "", praiseStat + "");
                playNextAcc(files.get(0), praiseFiles.get(praiseNum % praiseFiles.size()));
            } else if (praiseFiles.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, praiseNum + "", praiseStat + "");
                playNextAcc(praiseFiles.get(praiseNum % praiseFiles.size()), "");
            }
        } else if (praiseStat == 6) {
            // titleFollow 追读标题
            List<String> files = getFiles(DownloadFiler.getStuNameDir(playDir()));
            // Title-follow clips live in a subfolder chosen by praiseKey, which comes only from
            // the bus event, so the "10132" path reuses the last key.
            List<String> praiseFiles = getFiles(DownloadFiler.getTitleFollowDir(playDir(), praiseKey));
            printSno(files, praiseFiles);
            // Index rotates per type instead of using praiseNum; it is computed even when the
            // folder is empty, where it becomes 0 and is stored.
            int index = getPraiseIndex(praiseStat, praiseFiles.size());
            if (files.size() > 0 && praiseFiles.size() >= praiseNum && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, praiseNum + "", praiseStat + "");
                playNextAcc(files.get(0), praiseFiles.get(index));
            } else if (praiseFiles.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, praiseNum + "", praiseStat + "");
                playNextAcc(praiseFiles.get(index), "");
            }
        } else if (praiseStat == 7) {
            // pairsFollow 跟读对话
            List<String> files = getFiles(DownloadFiler.getStuNameDir(playDir()));
            List<String> praiseFiles = getFiles(DownloadFiler.getPairsFollowDir(playDir(), praiseKey));
            printSno(files, praiseFiles);
            // Same rotation as type 6, tracked separately under key 7.
            int index = getPraiseIndex(praiseStat, praiseFiles.size());
            if (files.size() > 0 && praiseFiles.size() >= praiseNum && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, praiseNum + "", praiseStat + "");
                playNextAcc(files.get(0), praiseFiles.get(index));
            } else if (praiseFiles.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(dlLogger, interactionId, praiseNum + "", praiseStat + "");
                playNextAcc(praiseFiles.get(index), "");
            }
        }
    }

    /**
     * First use of a type picks a random start in [0, praiseSize); later calls advance by one and
     * wrap, e.g. size 3 after index 2 gives 0.
     */
    private int getPraiseIndex(int praiseStat, int praiseSize) {
        int indexValue = 0;
        if (!typeIndexMap.containsKey(praiseStat)) {
            indexValue = (int) (Math.random() * praiseSize);
        } else {
            indexValue = typeIndexMap.get(praiseStat) + 1;
            // Also resets when the folder shrank since the last call, keeping the index within the
            // current list.
            if (indexValue >= praiseSize) {
                indexValue = 0;
            }
        }
        typeIndexMap.put(praiseStat, indexValue);
        return indexValue;
    }

    /**
     * Logs whether a name clip exists and whether the praise folder holds at least praiseNum
     * clips; playAiPraise may still play with fewer.
     */
    private void printSno(List<String> stuNamefiles, List<String> praisefiles) {
        if (stuNamefiles.size() > 0) {
            AiPraiseSnoLog.snoStuNameSuccess(dlLogger, interactionId, "Y");
        } else {
            AiPraiseSnoLog.snoStuNameSuccess(dlLogger, interactionId, "N");
        }
        if (praisefiles.size() >= praiseNum && praiseNum > 0) {
            AiPraiseSnoLog.snoResourceSuccess(dlLogger, interactionId, "Y");
        } else {
            AiPraiseSnoLog.snoResourceSuccess(dlLogger, interactionId, "N");
        }
    }


    /**
     * Plays the first path, then on completion calls itself with the second path and an empty
     * follow-up, so a sequence is at most two clips long.
     */
    private void playNextAcc(final String stuAacFilePath, final String callFilePath) {
        currentAacFilePath = stuAacFilePath;
        AudioPlayerManager.get(mContext).start(stuAacFilePath, new PlayerCallback() {
            // Per-clip flag: once onError fires, completion neither chains nor finishes the
            // sequence, leaving the unmute to the 7-second timer.
            boolean isError;

            @Override
            public void onCompletion(Object dataSource, AudioPlayerManager manager) {
                if (!isError) {
                    if (!TextUtils.isEmpty(callFilePath)) {
                        playNextAcc(callFilePath, "");
                    }

                    // Empty follow-up marks the last clip, which is the only point where the
                    // sequence is closed out.
                    if (TextUtils.isEmpty(callFilePath)) {
                        AiPraiseSnoLog.snoEndPlay(dlLogger, interactionId, praiseNum + "");
                        openVolume(true);
                        currentAacFilePath = null;
                        PluginEventData data = PluginEventData.obtainData(AiPraiseDriver.this.getClass(),
                                "sendAiPraise");
                        data.putString("data", JsonUtil.toJson(auditMsgData));
                        PluginEventBus.onEvent("event_key_send_ai_praise_data", data);
                        // Cleared after sending so the next sequence starts with an empty list.
                        auditMsgData.clear();
                        // Upload and feedback happen only for reported praises; the "10132" path
                        // always sets this to true.
                        if (isNeedReported) {
                            uploadPraiseNum();
                            openFeedPage();
                        }
                    }
                }
            }

            @Override
            public void onError(String msg, Object dataSource, AudioPlayerManager manager) {
                super.onError(msg, dataSource, manager);
                isError = true;
            }

            @Override
            public void onGetMaxDuration(int maxDuration) {
                super.onGetMaxDuration(maxDuration);
                Map<String, Object> map = new HashMap<>();
                // The real directory is replaced by the "{stuFileDir}/" placeholder, keeping only
                // the file name.
                map.put("url", "{stuFileDir}/" + new File(stuAacFilePath).getName());
                // Integer division, so 2500 becomes 2.
                map.put("duration", maxDuration / 1000);
                auditMsgData.add(map);
            }
        });
    }

    public void uploadPraiseNum() {
        HttpRequestParams params = new HttpRequestParams();
        JSONObject object = new JSONObject();
        try {
            object.put("bizId", mPlanInfoProxy.getBizId());
            // planId and studentId must be numeric strings; Integer.parseInt throws
            // NumberFormatException, which the JSONException catch does not handle.
            object.put("planId", Integer.parseInt(planId));
            object.put("interactionId", interactionId);
            object.put("stuId", Integer.parseInt(studentId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setJson(object.toString());
        mLiveRoomProvider.getHttpManager().sendJsonPostDefault(Url, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Only success is logged; error and failure fall through to the default callback
                // handling.
                AiPraiseSnoLog.snoUploadSuccess(dlLogger, interactionId, praiseNum + "");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onFailure(String postUrl, Exception e, String msg) {
                super.onFailure(postUrl, e, msg);
            }
        });
    }

    private void openFeedPage() {
        if (needFeedback) {
            JSONObject object = new JSONObject();
            try {
                // The URL comes from the inherited init module JSON; any parse error is caught
                // below and no page opens.
                JSONObject initModuleJson = new JSONObject(mInitModuleJsonStr);
                String feedBackUrl = initModuleJson.optString("feedbackUrl");
                object.put("interactId", "feedbackUrl");
                object.put("h5Url", feedBackUrl);
                object.put("pub", true);
                // Fixed display options: level 4000, forced close, no back button, refresh hidden
                // and no loading view.
                object.put("level", 4000);
                object.put("forceClose", true);
                object.put("showBack", false);
                object.put("hideRefresh", true);
                object.put("showLoad", false);
                CommonH5EventBridge.loadCommonH5(AiPraiseDriver.class, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns full paths of regular files directly in the folder, in the order listFiles gives; a
     * missing folder or non-directory yields an empty list.
     */
    public static List<String> getFiles(String path) {
        List<String> list = new ArrayList<>();
        File file = new File(path);
        File[] tempList = file.listFiles();
        if (tempList != null) {
            for (int i = 0; i < tempList.length; i++) {
                if (tempList[i].isFile()) {
                    list.add(tempList[i].toString());
                }
                if (tempList[i].isDirectory()) {
                }
            }
        }
        return list;
    }

    private void openVolume(boolean isOpen) {
        if (isOpen) {
            // Mutes or restores the live player through the bridge, using 0 and 100 as the volume
            // values.
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 100);
        } else {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 0);
        }
    }

    private void test() {
    }


    @Override
    public void onDestroy() {
        // Same cleanup as onModeChange without the end-of-play log, then the bus registration from
        // the constructor is removed.
        if (currentAacFilePath != null) {
            if (currentAacFilePath.equals(AudioPlayerManager.get(mContext).getDataSource())) {
                AudioPlayerManager.get(mContext).stop();
            }
            currentAacFilePath = null;
            openVolume(true);
            AppMainHandler.getMainHandler().removeCallbacks(runnable);
        }
        PluginEventBus.unregister("AiPraise", this);
    }
}
