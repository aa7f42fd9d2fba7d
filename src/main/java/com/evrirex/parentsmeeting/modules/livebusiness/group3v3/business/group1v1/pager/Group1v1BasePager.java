/*
 * Abstract base for the group 1v1 pagers, holding the shared state, prompt texts and audio
 * playback their subclasses rely on. The constructor reads the "aiVideo" config JSON and picks one
 * random template for each of three prompts, filling in the student's name, with fixed sentences
 * as fallback. Subclasses implement start, showStartView, showMoveView and CloseView, receive
 * state through the setters, and call playAcc to play either downloaded clips or a bundled sound
 * effect. While downloaded clips play, the live video is muted through openVolume and restored
 * when the chain finishes or fails, and each clip playback is also logged through
 * GroupClass1v1Log. onDestroy releases the sound pool.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.ReadAACFileThread;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.log.GroupClass1v1Log;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Group1v1BasePager extends LiveBasePager {
    protected GroupHonorGroups3v3 mGroupHonorGroups3v3;
    protected GroupHonorStudent mGroupHonorStudent;
    protected String mInteractionId;
    protected boolean isPlayBack;
    protected LiveGetInfo mGetInfo;
    protected String mRtcToken;
    /**
     * Boxed flag read by playAcc for PLAY_START; it must be set through setFirstIn before that
     * call, since a null value fails on unboxing.
     */
    protected Boolean firstIn;
    /**
     * Type codes accepted by playAcc; any other value makes playAcc do nothing.
     */
    protected final static int PLAY_START = 0;
    protected final static int PLAY_GREAT = 1;
    protected final static int PLAY_COME_ON = 2;
    protected SoundPoolHelper soundPoolHelper;
    /**
     * Prompt texts that initConfigData assigns on every path, so they are non-null once
     * construction finishes.
     */
    public String strSpeakVideo;
    public String strSpeakPraiseVideo;
    public String strSpeakEncourageVideo;
    /**
     * Resolved lazily and cached by openVolume; stays null, and volume changes are skipped, when
     * no player fragment is registered for the context.
     */
    BasePlayerFragment videoFragment;
    private ReadAACFileThread currentReadAACFileThread;

    public Group1v1BasePager(Context context, LiveGetInfo liveGetInfo) {
        super(context);
        // mGetInfo must be assigned before initConfigData runs, because that method reads both the
        // config and the student name from it.
        this.mGetInfo = liveGetInfo;
        initConfigData();
    }

    private void initConfigData() {
        // A null or malformed string, a missing key (getJSONArray throws rather than returning
        // null) or a bad format template all land in the catch block below.
        String strAiVideoInfo = mGetInfo.getProperties(188, "aiVideo");
        try {
            JSONObject aiVideoJsonObject = new JSONObject(strAiVideoInfo);
            JSONArray speakVideoJsonObject = aiVideoJsonObject.getJSONArray("speakVideo");
            if (speakVideoJsonObject != null && speakVideoJsonObject.length() > 0) {
                Random random = new Random();
                // nextInt(length) yields an index from 0 to length-1; with three templates it
                // picks 0, 1 or 2, and String.format substitutes the name into a %s in that
                // template.
                int myItem = random.nextInt(speakVideoJsonObject.length());
                strSpeakVideo = speakVideoJsonObject.get(myItem).toString();
                strSpeakVideo = String.format(strSpeakVideo, getStandLiveName(mGetInfo));
            } else {
                strSpeakVideo = getStandLiveName(mGetInfo) + "同学，你被老师点中发言啦";
            }
            JSONArray speakPraiseVideoJsonObject = aiVideoJsonObject.getJSONArray("speakPraiseVideo");
            if (speakPraiseVideoJsonObject != null && speakPraiseVideoJsonObject.length() > 0) {
                Random random2 = new Random();
                int myItem2 = random2.nextInt(speakPraiseVideoJsonObject.length());
                strSpeakPraiseVideo = speakPraiseVideoJsonObject.get(myItem2).toString();
                strSpeakPraiseVideo = String.format(strSpeakPraiseVideo, getStandLiveName(mGetInfo));
            } else {
                strSpeakPraiseVideo = getStandLiveName(mGetInfo) + "同学，你的发言太棒啦";
            }
            JSONArray speakEncourageVideoJsonObject = aiVideoJsonObject.getJSONArray("speakEncourageVideo");
            if (speakEncourageVideoJsonObject != null && speakEncourageVideoJsonObject.length() > 0) {
                Random random3 = new Random();
                int myItem3 = random3.nextInt(speakEncourageVideoJsonObject.length());
                strSpeakEncourageVideo = speakEncourageVideoJsonObject.get(myItem3).toString();
                strSpeakEncourageVideo = String.format(strSpeakEncourageVideo, getStandLiveName(mGetInfo));
            } else {
                strSpeakEncourageVideo = getStandLiveName(mGetInfo) + "同学，继续加油呀";
            }
        } catch (Exception e) {
            // Resets all three texts, so a failure on a later array also discards templates
            // already picked from earlier ones.
            e.printStackTrace();
            strSpeakVideo = getStandLiveName(mGetInfo) + "同学，你被老师点中发言啦";
            strSpeakPraiseVideo = getStandLiveName(mGetInfo) + "同学，你的发言太棒啦";
            strSpeakEncourageVideo = getStandLiveName(mGetInfo) + "同学，继续加油呀";
        }
    }

    public void setInteractionId(String mInteractionId) {
        this.mInteractionId = mInteractionId;
    }

    public void setPlayBack(boolean isPlayBack) {
        this.isPlayBack = isPlayBack;
    }

    /**
     * 设置能量信息
     *
     * @param mGroupHonorGroups3v3
     */
    public void setGroupHonorGroups3v3(GroupHonorGroups3v3 mGroupHonorGroups3v3) {
        this.mGroupHonorGroups3v3 = mGroupHonorGroups3v3;
    }

    /**
     * 设置token
     *
     * @param mRtcToken
     */
    public void setRtcToken(String mRtcToken) {
        this.mRtcToken = mRtcToken;
    }

    /**
     * Default does nothing; subclasses that show energy and coin counts override it.
     */
    public void updateItemEnergyView(int energy, int coin) {
    }

    public abstract void start();

    public abstract void showStartView();

    public abstract void showMoveView();

    public void removeCallbacks() {

    }

    public abstract void CloseView();

    public void setFirstIn(Boolean firstIn) {
        this.firstIn = firstIn;
    }

    /**
     * 定义好的缩放曲线类型
     */
    public PathInterpolator getScaleInterpolator() {//类似 开始增大，然后减小
        // Both control points lie inside the unit square on x, but the first has y 1.3, so the
        // curve rises past the end value before settling back to 1.
        return new PathInterpolator(0.3f, 1.3f, 0.3f, 1f);
    }

    public PathInterpolator getMoveInterpolator() {//类似 开始快，然后慢
        return new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    }

    /**
     * 获取真实上台的学生的姓名
     *
     * @param mGroupHonorStudent
     * @return
     */
    public String getStandLiveName(LiveGetInfo mGroupHonorStudent) {
        String mName = "";
        // Prefers stuName, falls back to nickname, and yields an empty name when both are empty.
        if (!XesStringUtils.isEmpty(mGroupHonorStudent.getStuName())) {
            mName = mGroupHonorStudent.getStuName();
        } else if (!XesStringUtils.isEmpty(mGroupHonorStudent.getNickname())) {
            mName = mGroupHonorStudent.getNickname();
        }
        return mName;
    }

    /**
     * Plays stuAacFile, then ccFile by recursing with an empty second file, so at most two clips
     * chain. Video volume is reopened when the last clip completes or when a clip fails.
     */
    private void playNextAcc(String stuAacFile, String ccFile) {
        AudioPlayerManager audioPlayer = AudioPlayerManager.get(mContext);
        audioPlayer.start(stuAacFile, new PlayerCallback() {
            // Per-callback flag so that a completion arriving after an error neither chains the
            // second clip nor touches the volume again.
            boolean isError = false;

            @Override
            public void onCompletion(Object dataSource, AudioPlayerManager audioPlayerManager) {
                if (!isError) {
                    if (!TextUtils.isEmpty(ccFile)) {
                        // 播台词
                        playNextAcc(ccFile, "");
                    }
                    // Mutually exclusive with the branch above: when a second clip is chained,
                    // restoring volume is left to that recursive call's completion.
                    if (TextUtils.isEmpty(ccFile)) {
                        openVolume(true);
                        currentReadAACFileThread = null;
                    }
                }
            }

            @Override
            public void onError(String errorMsg, Object dataSource, AudioPlayerManager audioPlayerManager) {
                super.onError(errorMsg, dataSource, audioPlayerManager);
                isError = true;
                openVolume(true);
            }
        });
    }

    /**
     * Returns only regular files directly inside path; subdirectories are skipped, and a missing
     * or non-directory path makes listFiles return null, giving an empty list. File.listFiles
     * guarantees no order, so index 0 is whichever file it lists first.
     */
    public static List<String> getFiles(String path) {
        List<String> files = new ArrayList<String>();
        File file = new File(path);
        File[] tempList = file.listFiles();
        if (tempList != null) {
            for (int i = 0; i < tempList.length; i++) {
                if (tempList[i].isFile()) {
                    files.add(tempList[i].toString());
                }
                if (tempList[i].isDirectory()) {
                    //这里就不递归了，
                }
            }
        }

        return files;
    }

    /**
     * Volume 1f restores full sound on both channels and 0f mutes them; a failed lookup is retried
     * on the next call because the field stays null.
     */
    protected void openVolume(boolean open) {// 开关视频声音
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (open) {
                videoFragment.setVolume(1f, 1f, null);
            } else {
                videoFragment.setVolume(0f, 0f, null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the video volume here as well, so a playback cut short by destruction does not
        // leave the live video muted.
        if (currentReadAACFileThread != null) {
            currentReadAACFileThread.stopRun();
            currentReadAACFileThread = null;
            openVolume(true);
        }
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }

    protected void playSound(int soundRes) {
        if (soundPoolHelper == null) {
            // Created on first use and reused afterwards; onDestroy releases it.
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        soundPoolHelper.playMusic(soundRes, 1f, false);
    }

    protected void playAcc(int type) {
        if (type == PLAY_START) {
            // Clip directories are keyed by mGetInfo.getId() combined with the current user's
            // stuId, so each live and student has its own downloaded name and line clips.
            List<String> fileStuLists = getFiles(DownloadFiler.getStuNameDir(mGetInfo.getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            List<String> fileLists = getFiles(DownloadFiler.get1v1SpeakVideoDir(mGetInfo.getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            // Playback, a non-first entry or an empty line directory all fall back to the bundled
            // select sound instead of downloaded clips.
            if (isPlayBack || !firstIn || fileLists.size() <= 0) {
                playSound(R.raw.live_business_group_1v1_select);
            } else {
                // Mutes the live video before the clips start; playNextAcc reopens it when the
                // chain ends or a clip fails.
                openVolume(false);
                Random random = new Random();
                // Example: with four line clips, nextInt(4) picks one of indexes 0 to 3; if a name
                // clip exists it plays first and the chosen line follows, otherwise the line plays
                // alone.
                int accIndex = random.nextInt(fileLists.size());
                if (fileStuLists.size() > 0) {
                    // 播台词
                    playNextAcc(fileStuLists.get(0), fileLists.get(accIndex));
                } else {
                    playNextAcc(fileLists.get(accIndex), "");
                }
                // Logging happens only on the downloaded-clip path, not when the bundled sound is
                // used.
                if (BusinessLiveUtil.is1v6Class(mGetInfo)) {
                    GroupClass1v1Log.choose(mContext, GroupClass1v1Log.EventType_1v6);
                } else {
                    GroupClass1v1Log.choose(mContext, GroupClass1v1Log.EventType_3v3);
                }
            }
        } else if (type == PLAY_GREAT) {
            List<String> fileStuLists = getFiles(DownloadFiler.getStuNameDir(mGetInfo.getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            List<String> fileLists = getFiles(DownloadFiler.get1v1PraiseVideoDir(mGetInfo.getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            // Unlike PLAY_START, this branch does not check firstIn.
            if (isPlayBack || fileLists.size() <= 0) {
                playSound(R.raw.live_business_group_1v1_great);
            } else {
                Random random = new Random();
                openVolume(false);
                int accIndex = random.nextInt(fileLists.size());
                if (fileStuLists.size() > 0) {
                    // 播台词
                    playNextAcc(fileStuLists.get(0), fileLists.get(accIndex));
                } else {
                    playNextAcc(fileLists.get(accIndex), "");
                }
                if (BusinessLiveUtil.is1v6Class(mGetInfo)) {
                    GroupClass1v1Log.praise(mContext, GroupClass1v1Log.EventType_1v6);
                } else {
                    GroupClass1v1Log.praise(mContext, GroupClass1v1Log.EventType_3v3);
                }
            }
        } else if (type == PLAY_COME_ON) {
            List<String> fileStuLists = getFiles(DownloadFiler.getStuNameDir(mGetInfo.getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            List<String> fileLists = getFiles(DownloadFiler.get1v1EncourageVideoDir(mGetInfo.getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            if (isPlayBack || fileLists.size() <= 0) {
                playSound(R.raw.live_business_group_1v1_comeon);
            } else {
                openVolume(false);
                Random random = new Random();
                int accIndex = random.nextInt(fileLists.size());
                if (fileStuLists.size() > 0) {
                    // 播台词
                    playNextAcc(fileStuLists.get(0), fileLists.get(accIndex));
                } else {
                    playNextAcc(fileLists.get(accIndex), "");
                }
                // Logs the same praise event as PLAY_GREAT, chosen by class type in the same way.
                if (BusinessLiveUtil.is1v6Class(mGetInfo)) {
                    GroupClass1v1Log.praise(mContext, GroupClass1v1Log.EventType_1v6);
                } else {
                    GroupClass1v1Log.praise(mContext, GroupClass1v1Log.EventType_3v3);
                }
            }
        }

    }

    /**
     * 显示或隐藏聊天窗口
     *
     * @param isShow
     */
    protected void setMsgPagerVisibility(boolean isShow) {
        ILiveMsgService msgService = ProxUtil.getProxUtil().get(mContext, ILiveMsgService.class);
        // Skipped when the message service is not registered or no live info is set; hiding uses
        // GONE, so the chat layout takes no space.
        if (msgService != null && mGetInfo != null) {
            msgService.setMsgLayoutVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
}
