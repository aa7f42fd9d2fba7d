/*
 * Plays a locally cached AI praise audio clip for the current student during a live class,
 * optionally preceded by a clip of the student's name. A praise request arrives either as an
 * AIPraiseEvent on the EventBus or as notice 10132; both write the shared fields praiseStat,
 * praiseNum, interactionId and planId, then call playAiPraise, which picks files from download
 * directories and hands them to playNextAcc. While a clip plays, the video player is muted, and a
 * 7 second timer restores the volume. Mode changes and onDestroy stop the current reader thread
 * and restore the volume.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.AiPraiseSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.PlayAACFileCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.ReadAACFileThread;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AudioPlayDriver extends LiveBaseBll implements NoticeAction {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so the 1000 ms gap is measured across every instance of this class.
     */
    private static long lastClickTime;
    private static final String Url = LiveIntegratedCfg.HTTP_HOST + "/v1/student/praise/receiveAiPraiseStudent/add";

    public interface AudioPlay {
        void audioPlayEnd();
    }

    private String interactionId = "";
    private String planId;
    private int praiseStat, praiseNum;

    /**
     * Reader of the clip now playing, or null when idle; callbacks from any other reader are
     * ignored by comparing against this field.
     */
    private ReadAACFileThread currentReadAACFileThread;
    /**
     * Created once in muteVoice and reused, so removeCallbacks can cancel the pending restore.
     */
    private Runnable runnable;

    BasePlayerFragment videoFragment;
    private String studentId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
    private boolean isNeedReported = false;

    public AudioPlayDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        EventBus.getDefault().register(this);
    }

    // Returns true when at least MIN_CLICK_DELAY_TIME ms have passed since the previous call
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFast;
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            isFast = true;
        } else {
            isFast = false;
        }
        // Updated even when the call is rejected, so events every 500 ms keep failing: at t=500 a
        // call is rejected, and at t=1200 it is rejected again because 1200 - 500 = 700 < 1000.
        lastClickTime = currentTime;
        return isFast;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final AIPraiseEvent event) {
        if (!isFastClick()) return;
        if (!event.isNeedAiPraise()) return;

        praiseStat = event.getAiPraiseType();
        // The event carries how many praises were already given, so the next one is used: with
        // getAiPraisedNum() = 0, praiseNum is 1 and playAiPraise picks praise file index 0.
        praiseNum = event.getAiPraisedNum() + 1;
        interactionId = event.getInteractionId();
        planId = event.getPlanId();
        isNeedReported = event.isNeedReported();
        // Type 0 plays nothing; playAiPraise only acts on types 1 to 3.
        if (praiseStat == 0) {
            event.getPraiseMap();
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
        // Only acts while a clip is playing.
        if (currentReadAACFileThread != null) {
            currentReadAACFileThread.stopRun();
            currentReadAACFileThread = null;
            openVolume(true);
            removeCallbacks(runnable);
            AiPraiseSnoLog.snoEndPlay(contextLiveAndBackDebug, interactionId, "" + praiseNum);
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, final JSONObject data, int type) {
        switch (type) {
            case 10132:
                if (isInTraningMode()) return;
                post(new Runnable() {
                    @Override
                    public void run() {
                        AiPraiseSnoLog.snoReceiveNotice(contextLiveAndBackDebug, interactionId);
                        isNeedReported = true;
                        // Unlike onEvent, praiseNum is used as sent with no +1; a missing value
                        // gives 0, and playAiPraise then plays nothing because it requires
                        // praiseNum > 0.
                        praiseStat = data.optInt("praiseType", 0);
                        praiseNum = data.optInt("praiseNum", 0);
                        interactionId = data.optString("interactId");
                        planId = data.optString("planId");
                        playAiPraise();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Types 1, 2 and 3 differ only in the clip directory (praise, encourage, part-right), each
     * keyed by live id plus studentId. With a name file and at least praiseNum clips, the first
     * name file plays followed by clip praiseNum - 1; without a name file only the clip plays. For
     * example, praiseNum 2 with 3 clips plays clip index 1. A praiseNum of 0, or one above the
     * clip count, plays nothing.
     */
    private void playAiPraise() {
        if (praiseStat == 1) {
            List<String> stuNamefiles = new ArrayList<>();
            List<String> praisefiles = new ArrayList<>();
            String name = DownloadFiler.getStuNameDir(mGetInfo.getId() + studentId);
            // File.listFiles guarantees no order, so which file sits at index 0 depends on the
            // file system.
            stuNamefiles = getFiles(name);
            String age = DownloadFiler.getPraiseVideoDir(mGetInfo.getId() + studentId);
            praisefiles = getFiles(age);
            printSno(stuNamefiles, praisefiles);
            if (stuNamefiles.size() > 0 && praisefiles.size() >= praiseNum && 0 < praiseNum) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, praiseNum + "", praiseStat + "");
                playNextAcc(stuNamefiles.get(0), praisefiles.get(praiseNum - 1));
            } else {
                if (praisefiles.size() >= praiseNum && 0 < praiseNum) {
                    muteVoice();
                    AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, praiseNum + "", praiseStat + "");
                    playNextAcc(praisefiles.get(praiseNum - 1), "");
                }
            }

        } else if (praiseStat == 2) { //鼓励
            List<String> stuNamefiles = new ArrayList<>();
            List<String> praisefiles = new ArrayList<>();
            stuNamefiles = getFiles(DownloadFiler.getStuNameDir(mGetInfo.getId() + studentId));
            praisefiles = getFiles(DownloadFiler.getEncourageDir(mGetInfo.getId() + studentId));
            printSno(stuNamefiles, praisefiles);
            if (stuNamefiles.size() > 0 && praisefiles.size() >= praiseNum && 0 < praiseNum) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, praiseNum + "", praiseStat + "");
                playNextAcc(stuNamefiles.get(0), praisefiles.get(praiseNum - 1));
            } else {
                if (praisefiles.size() >= praiseNum && 0 < praiseNum) {
                    muteVoice();
                    AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, praiseNum + "", praiseStat + "");
                    playNextAcc(praisefiles.get(praiseNum - 1), "");
                }
            }

        } else if (praiseStat == 3) {
            List<String> stuNamefiles = new ArrayList<>();
            List<String> praisefiles = new ArrayList<>();
            stuNamefiles = getFiles(DownloadFiler.getStuNameDir(mGetInfo.getId() + studentId));
            praisefiles = getFiles(DownloadFiler.getPartRightDir(mGetInfo.getId() + studentId));
            printSno(stuNamefiles, praisefiles);
            if (stuNamefiles.size() > 0 && praisefiles.size() >= praiseNum && 0 < praiseNum) {
                muteVoice();
                AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, praiseNum + "", praiseStat + "");
                playNextAcc(stuNamefiles.get(0), praisefiles.get(praiseNum - 1));
            } else {
                if (praisefiles.size() >= praiseNum && 0 < praiseNum) {
                    muteVoice();
                    AiPraiseSnoLog.snoStartPlay(contextLiveAndBackDebug, interactionId, praiseNum + "", praiseStat + "");
                    playNextAcc(praisefiles.get(praiseNum - 1), "");
                }
            }
        }
    }


    /**
     * Removing before posting keeps at most one pending restore, so each new clip restarts the
     * 7000 ms mute window instead of stacking timers.
     */
    private void muteVoice() {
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
        postDelayed(runnable, 7000);
    }

    /**
     * Logs Y or N for the name file and the clip count, using the same praiseNum bounds that
     * playAiPraise checks.
     */
    private void printSno(List<String> stuNamefiles, List<String> praisefiles) {
        if (stuNamefiles.size() > 0) {
            AiPraiseSnoLog.snoStuNameSuccess(contextLiveAndBackDebug, interactionId, "Y");
        } else {
            AiPraiseSnoLog.snoStuNameSuccess(contextLiveAndBackDebug, interactionId, "N");
        }
        if (praisefiles.size() >= praiseNum && 0 < praiseNum) {
            AiPraiseSnoLog.snoResourceSuccess(contextLiveAndBackDebug, interactionId, "Y");
        } else {
            AiPraiseSnoLog.snoResourceSuccess(contextLiveAndBackDebug, interactionId, "N");
        }
    }

    /**
     * Chains two readers: stuAacFilePath first, then callFilePath if it is non-empty; a reader
     * still running is stopped first, so only one clip sounds at a time.
     */
    private void playNextAcc(final String stuAacFilePath, final String callFilePath) {
        if (currentReadAACFileThread != null) {
            currentReadAACFileThread.stopRun();
        }
        final ReadAACFileThread readAACFileThread = new ReadAACFileThread(stuAacFilePath);
        readAACFileThread.setListener(new PlayAACFileCallBack() {
            @Override
            public void onSuccess(String filePath) {
                // A replaced reader can still report success; this check makes such stale
                // callbacks do nothing.
                if (currentReadAACFileThread != readAACFileThread) return;
                if (filePath.equals(stuAacFilePath)) {
                    // With a second clip queued, the reader is cleared, the mute is renewed and
                    // the second clip starts with an empty follow-up, so its own success ends the
                    // sequence.
                    if (!TextUtils.isEmpty(callFilePath)) {
                        currentReadAACFileThread = null;
                        muteVoice();
                        playNextAcc(callFilePath, "");
                    }
                }
                // An empty callFilePath marks the last clip. When a second clip was queued, this
                // branch is skipped, because callFilePath here is still the outer, non-empty
                // value.
                if (TextUtils.isEmpty(callFilePath)) {
                    AiPraiseSnoLog.snoEndPlay(contextLiveAndBackDebug, interactionId, praiseNum + "");
                    openVolume(true);
                    currentReadAACFileThread = null;
                }
            }

            // Failures do nothing, so the volume returns only through the timer posted by
            // muteVoice.
            @Override
            public void onFailure(int status, String msg) {

            }

            @Override
            public void onNetFail() {

            }
        });
        // Assigned before start, so the identity check in onSuccess already matches if the reader
        // finishes quickly.
        currentReadAACFileThread = readAACFileThread;
        readAACFileThread.start();
    }


    @Override
    public int[] getNoticeFilter() {
        // onNotice handles only 10132; 108 passes the filter but falls to the default branch.
        return new int[]{10132, 108};
    }

    /**
     * Returns the full paths of regular files directly in path, skipping subdirectories; a missing
     * path or a non-directory makes listFiles return null and yields an empty list.
     */
    public static List<String> getFiles(String path) {
        List<String> files = new ArrayList<String>();
        File realFile = new File(path);
        File[] subfiles = realFile.listFiles();

        if (subfiles != null) {
            for (int i = 0; i < subfiles.length; i++) {
                if (subfiles[i].isFile()) {
                    files.add(subfiles[i].toString());
                }
            }
        }
        return files;
    }

    /**
     * The player fragment is looked up lazily and cached; if none is found, the call does nothing.
     * Volume 1,1 is full on both channels, and 0,0 is silent.
     */
    private void openVolume(boolean open) {
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (open) {
                videoFragment.setVolume(1, 1, null);
            } else {
                videoFragment.setVolume(0, 0, null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription made in the constructor, then stops playback the same way
        // onModeChange does.
        EventBus.getDefault().unregister(this);
        if (currentReadAACFileThread != null) {
            currentReadAACFileThread.stopRun();
            currentReadAACFileThread = null;
            openVolume(true);
            removeCallbacks(runnable);
        }
    }

    private void test(LiveGetInfo getInfo) {

    }
}
