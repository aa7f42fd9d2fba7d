/*
 * Plays an AI praise voice sequence for the current student during a live class, triggered either
 * by an EventBus AIPraiseEvent or by live notice 10132. Both triggers fill the shared praise
 * fields (type, count, interaction id, plan id, report flag) and then call playAiPraise.
 * playAiPraise picks a name clip and a praise clip from downloaded folders, mutes the video player
 * and chains the clips through AudioPlayerManager. When the last clip finishes, volume comes back,
 * the collected clip metadata goes out as an audit message and, if reporting is on, a JSON POST
 * records the praise. Mode changes and destruction stop an active clip and unmute.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.AiPraiseSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.bll.TextLiveMsgDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.AIPraiseEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

//实现AI表扬功能
public class AiPraiseDriver extends LiveBaseBll implements NoticeAction {

    /**
     * Minimum gap in milliseconds between accepted events; lastClickTime is static, so the
     * throttle is shared by every instance.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * Only 1, 2 and 3 start audio; any other value leaves playAiPraise doing nothing.
     */
    private int praiseStat; //表扬类型 1老师表扬 2鼓励 3鼓励部分回答对
    /**
     * Used modulo the number of praise clips to choose which clip plays, so repeated praises
     * rotate through the folder.
     */
    private int praiseNum;  //表扬次数
    private String planId;
    private String interactionId = "";
    private String studentId;
    private boolean isNeedReported = false;  //播放完成后是否上报
    /**
     * Gets one entry per clip as its duration becomes known; it is sent and cleared when a
     * sequence ends normally.
     */
    private final ArrayList<Map<String, Object>> auditMsgData = new ArrayList<Map<String, Object>>();
    /**
     * Looked up lazily by openVolume and cached once found.
     */
    BasePlayerFragment videoFragment;
    /**
     * Non-null while a clip started here may be playing; mode change and destroy use it to decide
     * whether to stop playback.
     */
    private String currentAacFilePath;
    /**
     * Kept as one instance so removeCallbacks can cancel the pending volume restore.
     */
    private Runnable runnable;
    private static final String Url = LiveIntegratedCfg.HTTP_HOST+"/v1/student/praise/receiveAiPraiseStudent/add";

    public AiPraiseDriver(Activity context, LiveBll2 mLiveBll) {
        super(context, mLiveBll);
        // Read once at construction; it is part of every clip folder key and of the upload body.
        studentId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        // Must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Returns false when called less than 1000 ms after the previous call, and records the time
     * even when rejecting. Calls at 0, 800 and 1700 ms: 800 is rejected (gap 800), and 1700 is
     * also rejected because its gap is measured from 800, not 0.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        long clickInterval = currentClickTime - lastClickTime;
        if (clickInterval < MIN_CLICK_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final AIPraiseEvent aiPraiseEvent) {
        // The throttle runs before the isNeedAiPraise check, so events that need no praise still
        // reset the timer.
        if (!isFastClick()) {
            return;
        }

        if (!aiPraiseEvent.isNeedAiPraise()) {
            return;
        }

        praiseStat = aiPraiseEvent.getAiPraiseType();
        // The event carries the count already praised, so a value of 2 becomes praiseNum 3 for
        // this playback.
        praiseNum = aiPraiseEvent.getAiPraisedNum() + 1;
        interactionId = aiPraiseEvent.getInteractionId();
        planId = aiPraiseEvent.getPlanId();
        isNeedReported = aiPraiseEvent.isNeedReported();
        // For type 0 no audio is started here.
        if (praiseStat == 0) {
            aiPraiseEvent.getPraiseMap();
        } else {
            playAiPraise();
        }
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        // Only acts when a sequence from this driver is active.
        if (currentAacFilePath != null) {
            // Stops the shared player only if it still holds this driver's clip, so audio started
            // elsewhere keeps playing.
            if (currentAacFilePath.equals(AudioPlayerManager.get(mContext).getDataSource())) {
                AudioPlayerManager.get(mContext).stop();
            }
            currentAacFilePath = null;
            openVolume(true);
            // Volume was just restored, so the pending 7-second restore is cancelled.
            removeCallbacks(runnable);
            AiPraiseSnoLog.snoEndPlay(contextLiveAndBackDebug, interactionId, "" + praiseNum);
        }
    }


    //接收10132的播放消息
    @Override
    public void onNotice(String sourceNick, String target, final JSONObject data, int stat) {
        // Only 10132 is handled; other stats from the filter fall through.
        switch (stat) {
            case 10132:
                // In training mode the notice is ignored and no field changes.
                if (isInTraningMode()) {
                    return;
                }
                // Field updates and playback happen inside the posted Runnable.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Praise from a notice is always reported after playback.
                        isNeedReported = true;
                        praiseStat = data.optInt("praiseType", 0);
                        // A missing praiseNum becomes 0, and every play branch needs praiseNum >
                        // 0, so nothing plays.
                        praiseNum = data.optInt("praiseNum", 0);
                        interactionId = data.optString("interactId");
                        AiPraiseSnoLog.snoReceiveNotice(contextLiveAndBackDebug, interactionId);
                        if (mGetInfo != null) {
                            // Without live info, the plan id from an earlier event or notice is
                            // kept.
                            planId = mGetInfo.getId();
                        }
                        playAiPraise();
                    }
                });
                break;
        }
    }

    //音频播放方法
    private void playAiPraise() {
        // Folders are keyed by live id concatenated with student id. Each branch lists the name
        // folder and a type-specific folder, logs what was found, then plays the first name clip
        // followed by a praise clip, or only the praise clip when no name clip exists.
        List<String> fileNames;
        List<String> fileNames2;
        if (praiseStat == 1) {
            String stuNamePath = DownloadFiler.getStuNameDir(mGetInfo.getId() + studentId);//音频地址
            fileNames = getFiles(stuNamePath);

            String praiseVideoPath = DownloadFiler.getPraiseVideoDir(mGetInfo.getId() + studentId);
            fileNames2 = getFiles(praiseVideoPath);
            printSno(fileNames, fileNames2);
            if (fileNames.size() > 0 && fileNames2.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, "" + praiseNum, "" + praiseStat);
                // With praiseNum 5 and three praise clips, index 5 % 3 = 2 is chosen.
                playNextAcc(fileNames.get(0), fileNames2.get(praiseNum % fileNames2.size()));
            } else {
                if (fileNames2.size() > 0 && praiseNum > 0) {
                    muteVoice();
                    AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, "" + praiseNum, "" + praiseStat);
                    playNextAcc(fileNames2.get(praiseNum % fileNames2.size()), "");
                }
            }
        } else if (praiseStat == 2) {
            String stuNamePath = DownloadFiler.getStuNameDir(mGetInfo.getId() + studentId);//音频地址
            fileNames = getFiles(stuNamePath);

            String calledVideoPath = DownloadFiler.getEncourageDir(mGetInfo.getId() + studentId);
            fileNames2 = getFiles(calledVideoPath);
            printSno(fileNames, fileNames2);
            if (fileNames.size() > 0 && fileNames2.size() > 0 && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, "" + praiseNum, "" + praiseStat);
                playNextAcc(fileNames.get(0), fileNames2.get(praiseNum % fileNames2.size()));
            } else {
                if (fileNames2.size() > 0 && praiseNum > 0) {
                    muteVoice();
                    AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, "" + praiseNum, "" + praiseStat);
                    playNextAcc(fileNames2.get(praiseNum % fileNames2.size()), "");
                }
            }
        } else if (praiseStat == 3) {
            String stuNamePath = DownloadFiler.getStuNameDir(mGetInfo.getId() + studentId);//音频地址
            fileNames = getFiles(stuNamePath);

            String voicePathStuPart = DownloadFiler.getPartRightDir(mGetInfo.getId() + studentId);
            fileNames2 = getFiles(voicePathStuPart);
            printSno(fileNames, fileNames2);
            // Unlike types 1 and 2, the name clip is used only when there are at least praiseNum
            // clips. Four clips and praiseNum 4 gives index 0; three clips and praiseNum 4 falls
            // through to the praise-only branch at index 1.
            if (fileNames.size() > 0 && fileNames2.size() >= praiseNum && praiseNum > 0) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, "" + praiseNum, "" + praiseStat);
                playNextAcc(fileNames.get(0), fileNames2.get(praiseNum % fileNames2.size()));
            } else {
                // Fallback plays the praise clip alone, skipping the name.
                if (fileNames2.size() > 0 && praiseNum > 0) {
                    muteVoice();
                    AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, "" + praiseNum, "" + praiseStat);
                    playNextAcc(fileNames2.get(praiseNum % fileNames2.size()), "");
                }
            }
        }
    }

    //静音，7秒后恢复音量
    private void muteVoice() {
        // Each call mutes and reschedules the restore, so the 7 seconds count from the latest
        // call; it acts as a backstop when the completion path never runs.
        openVolume(false);
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    openVolume(true);
                }
            };
        }
        removeCallbacks(runnable);
        postDelayed(runnable, 7 * 1000);
    }

    //下载情况数据上传
    private void printSno(List<String> fileNames, List<String> fileNames2) {
        // Logs Y or N for whether any name clip was downloaded.
        if (fileNames.size() > 0) {
            AiPraiseSnoLog.snoStuNameSuccess(contextLiveAndBackDebug, interactionId, "Y");
        } else {
            AiPraiseSnoLog.snoStuNameSuccess(contextLiveAndBackDebug, interactionId, "N");
        }
        // The resource counts as present only when there are clips and a positive praiseNum,
        // matching the play conditions.
        if (fileNames2.size() > 0 && praiseNum > 0) {
            AiPraiseSnoLog.snoResourceSuccess(contextLiveAndBackDebug, interactionId, "Y");
        } else {
            AiPraiseSnoLog.snoResourceSuccess(contextLiveAndBackDebug, interactionId, "N");

        }
    }

    //递进播放
    private void playNextAcc(final String stuNamePath, final String calledVideoPath) {
        // Plays the first path; when it ends, the second path plays with an empty follow-up. A
        // sequence therefore has at most two clips, and the end work runs only after the clip with
        // an empty follow-up.
        AudioPlayerManager manager = AudioPlayerManager.get(mContext);
        currentAacFilePath = stuNamePath;
        manager.start(stuNamePath, new PlayerCallback() {

            // Set per callback; after an error onCompletion does nothing, leaving volume to the
            // 7-second timer and skipping the audit send and upload.
            boolean isError;

            @Override
            public void onCompletion(Object dataSource, AudioPlayerManager manager) {
                if (!isError) {
                    if (!TextUtils.isEmpty(calledVideoPath)) {
                        playNextAcc(calledVideoPath, "");
                    }
                    if (TextUtils.isEmpty(calledVideoPath)) {
                        AiPraiseSnoLog.snoEndPlay(contextLiveAndBackDebug, interactionId, "" + praiseNum);
                        openVolume(true);
                        currentAacFilePath = null;
                        // Sends the durations gathered for both clips before the list is cleared
                        // for the next sequence.
                        TextLiveMsgDriver.sendAiPraiseMsg(auditMsgData, mLiveBll.getLiveHttpAction(), mGetInfo);
                        auditMsgData.clear();
                        if (isNeedReported) {
                            uploadPraiseNum();
                        }
                    }
                }
            }

            @Override
            public void onError(String error, Object dataSource, AudioPlayerManager manager) {
                super.onError(error, dataSource, manager);
                isError = true;
            }

            @Override
            public void onGetMaxDuration(int maxDuration) {
                super.onGetMaxDuration(maxDuration);
                Map<String, Object> auditMap = new HashMap<>();
                File file = new File(stuNamePath);
                // Stores only the file name under a directory placeholder; duration is whole
                // seconds by integer division, so 2500 ms becomes 2.
                auditMap.put("url", "{stuFileDir}/" + file.getName());
                auditMap.put("duration", maxDuration / 1000);
                auditMsgData.add(auditMap);
            }
        });
    }

    /**
     * 播放完成后上报表扬记录
     */
    public void uploadPraiseNum() {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject praiseMap = new JSONObject();
        try {
            // Notice-driven praise may never have set planId, so the live id is used.
            if (planId == null && mGetInfo != null) {
                planId = mGetInfo.getId();
            }

            praiseMap.put("bizId", mGetInfo.getBizId());
            // planId and studentId must be numeric strings; parseInt throws NumberFormatException,
            // which this catch does not handle.
            praiseMap.put("planId", Integer.parseInt(planId));
            praiseMap.put("interactionId", interactionId);
            praiseMap.put("stuId", Integer.parseInt(studentId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(praiseMap.toString());
        // Only success is logged; error and failure paths defer to the base callback.
        getLiveHttpAction().sendJsonPostDefault(Url, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                AiPraiseSnoLog.snoUploadSuccess(contextLiveAndBackDebug, interactionId, "" + praiseNum);

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onFailure(String url, Exception error, String msg) {
                super.onFailure(url, error, msg);
            }
        });
    }

    //获取加入notice监听的数组
    @Override
    public int[] getNoticeFilter() {
        // Registers for both stats, though onNotice acts only on 10132.
        return new int[]{10132, 108};
    }


    //获取路径下的文件，不进入子目录，跳过未下载完成（.download结尾）的文件
    public static List<String> getFiles(String realpath) {
        List<String> files = new ArrayList<>();
        File realFile = new File(realpath);
        File[] fs = realFile.listFiles();
        if (fs != null) {
            for (int i = 0; i < fs.length; i++) {
                if (fs[i].isFile() && !fs[i].getName().endsWith(".download")) {
                    files.add(fs[i].toString());
                }
                fs[i].isDirectory();
            }
        }
        return files;
    }

    private void openVolume(boolean isopen) {
        // If no player fragment is found, the lookup is retried on the next call and volume stays
        // unchanged.
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (null != videoFragment) {
            if (isopen) {
                videoFragment.setVolume(1.0f, 1.0f, null);
            } else {
                videoFragment.setVolume(0.0f, 0.0f, null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Same teardown as a mode change, but without the end-of-play log.
        if (currentAacFilePath != null) {
            if (currentAacFilePath.equals(AudioPlayerManager.get(mContext).getDataSource())) {
                AudioPlayerManager.get(mContext).stop();
            }
            currentAacFilePath = null;
            openVolume(true);
            removeCallbacks(runnable);
        }
    }

    private void test(LiveGetInfo getInfo) {
    }

}
