/*
 * Base view for the 1v1 speaking pager, used for 1v6 or 3v3 classes as chosen by is1v6Class,
 * holding the shared state and audio cues that concrete pagers build on. At construction it reads
 * the aiVideo config and picks one speaking, praise and encouragement sentence personalised with
 * the student's show name. playAcc is the main audio path: for a start, praise or encourage cue it
 * either plays a short bundled sound or, when downloaded clips exist, mutes the live stream, plays
 * the student's own name clip and then a rotating system clip, and restores the volume afterwards.
 * Setters supply class state after construction, and subclasses override the empty RTC and
 * lifecycle hooks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.animation.PathInterpolator;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.aipraise.ReadAACFileThread;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.log.GroupClass1v1Log;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Group1v1BasePager extends BaseLivePluginView {
    /**
     * Cue types accepted by playAcc; they are also the keys of typeIndexMap, so each cue rotates
     * through its own clips.
     */
    protected static final int PLAY_START = 0;
    protected static final int PLAY_GREAT = 1;
    protected static final int PLAY_COME_ON = 2;
    protected boolean isPlayBack;

    /** 宣讲的音频 */
    public String strSpeakVideo;
    /** 宣讲鼓励的音频 */
    public String strSpeakEncourageVideo;
    /** 宣讲表扬的音频 */
    public String strSpeakPraiseVideo;
    private int praiseIndex;
    /**
     * Maps a cue type to the clip index it used last, so repeated cues of one type step through
     * the clips instead of picking at random again.
     */
    private HashMap<Integer, Integer> typeIndexMap;
    protected SoundPoolHelper soundPoolHelper;
    /**
     * playAcc unboxes this for a PLAY_START cue outside playback, so it has to be set by then.
     */
    protected Boolean firstIn;


    protected GroupHonorStudent mGroupHonorStudent;
    public boolean is1v6Class;
    protected String mInteractionId;
    protected GroupHonorGroups3v3 mGroupHonorGroups3v3;
    protected String mRtcToken;
    public BaseLivePluginDriver mBaseLivePluginDriver;
    public ILiveRoomProvider mILiveRoomProvider;
    public IRtcRoom rtcRoom;
    public Group1v1Action mGroup1v1Action;

    public Group1v1BasePager(ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, boolean is1v6Class, final Group1v1Action group1v1Action, int layoutId) {
        super(iLiveRoomProvider.getWeakRefContext().get(), layoutId);
        mILiveRoomProvider = iLiveRoomProvider;
        mBaseLivePluginDriver = baseLivePluginDriver;
        this.is1v6Class = is1v6Class;
        this.mGroup1v1Action = group1v1Action;
        // Must run after mILiveRoomProvider and mBaseLivePluginDriver are assigned, because it
        // reads the config through the driver and the show name through the provider.
        initConfigData();
    }

    /**
     * Same as the other constructor, but it lets the base view pick its layout instead of taking a
     * layoutId.
     */
    public Group1v1BasePager(ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, boolean is1v6Class, final Group1v1Action group1v1Action) {
        super(iLiveRoomProvider.getWeakRefContext().get());
        mILiveRoomProvider = iLiveRoomProvider;
        mBaseLivePluginDriver = baseLivePluginDriver;
        this.is1v6Class = is1v6Class;
        this.mGroup1v1Action = group1v1Action;
        initConfigData();
    }

    private void initConfigData() {
        typeIndexMap = new HashMap<>();
        // Each of the three arrays in this config is a list of template sentences; one is picked
        // at random and its format placeholder is filled with the show name, so a template of "%s,
        // speak up" and the name Lily give "Lily, speak up".
        String aiVideoStr = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "aiVideo");

        try {
            JSONObject jObject = new JSONObject(aiVideoStr);
            // getJSONArray throws when the key is absent, which jumps to the catch and resets all
            // three sentences to the defaults, even those already read from config.
            JSONArray jsonSpeak = jObject.getJSONArray("speakVideo");
            if (null != jsonSpeak && jsonSpeak.length() > 0) {
                // Each sentence uses its own new Random, so the three picks are independent of one
                // another.
                String tips = jsonSpeak.get(new Random().nextInt(jsonSpeak.length())).toString();
                strSpeakVideo = String.format(tips, getStandLiveName());
            } else {
                strSpeakVideo = getStandLiveName() + "同学，你被老师点中发言啦";
            }
            JSONArray jsonSpeakPraise = jObject.getJSONArray("speakPraiseVideo");
            if (null != jsonSpeakPraise && jsonSpeakPraise.length() > 0) {
                String tips = jsonSpeakPraise.get(new Random().nextInt(jsonSpeakPraise.length())).toString();
                strSpeakPraiseVideo = String.format(tips, getStandLiveName());
            } else {
                strSpeakPraiseVideo = getStandLiveName() + "同学，你的发言太棒啦";
            }
            JSONArray jsonSpeakEncourage = jObject.getJSONArray("speakEncourageVideo");
            if (null != jsonSpeakEncourage && jsonSpeakEncourage.length() > 0) {
                String tips = jsonSpeakEncourage.get(new Random().nextInt(jsonSpeakEncourage.length())).toString();
                strSpeakEncourageVideo = String.format(tips, getStandLiveName());
            } else {
                strSpeakEncourageVideo = getStandLiveName() + "同学，继续加油呀";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Covers bad or missing aiVideo JSON and a template that String.format rejects, so the
            // three strings are always set after construction.
            strSpeakVideo = getStandLiveName() + "同学，你被老师点中发言啦";
            strSpeakPraiseVideo = getStandLiveName() + "同学，你的发言太棒啦";
            strSpeakEncourageVideo = getStandLiveName() + "同学，继续加油呀";
        }
    }

    public void setInteractionId(String interactionId) {
        this.mInteractionId = interactionId;
    }

    public void setPlayBack(boolean playBack) {
        this.isPlayBack = playBack;
    }

    public void setGroupHonorGroups3v3(GroupHonorGroups3v3 groupHonorGroups3v3) {
        this.mGroupHonorGroups3v3 = groupHonorGroups3v3;
    }

    public void setRtcToken(String rtcToken) {
        mRtcToken = rtcToken;
    }

    public void setFirstIn(Boolean firstIn) {
        this.firstIn = firstIn;
    }

    public abstract void start();

    public abstract void CloseView();

    public abstract void showStartView();

    public abstract void showMoveView();

    public void removeCallbacks() {
    }

    public String getStandLiveName() {
        return mILiveRoomProvider.getDataStorage().getUserInfo().getShowName();
    }

    private ReadAACFileThread currentReadAACFileThread;

    /**
     * Plays stuAacFilePath. When it completes, plays callFilePath if that is non-empty. After the
     * last file of the chain, restores the live volume. If the player reports an error, the
     * completion step is skipped, so the chain ends there and the live volume is restored.
     */
    private void playNextAcc(final String stuAacFilePath, final String callFilePath) {
        AudioPlayerManager.get(mContext).start(stuAacFilePath, new PlayerCallback() {
            // One flag per playback callback, so an error in the first clip stops the chain before
            // the second clip starts.
            boolean isError;

            @Override
            public void onCompletion(Object dataSource, AudioPlayerManager audioPlayerManager) {
                if (!isError) {
                    if (!TextUtils.isEmpty(callFilePath)) {
                        playNextAcc(callFilePath, "");
                    }
                    // callFilePath is final, so exactly one of these two branches runs: the first
                    // clip hands off to the second, and only the last clip in the chain restores
                    // the volume.
                    if (TextUtils.isEmpty(callFilePath)) {
                        openVolume(true);
                        currentReadAACFileThread = null;
                    }
                }
            }

            @Override
            public void onError(String what, Object dataSource, AudioPlayerManager audioPlayerManager) {
                super.onError(what, dataSource, audioPlayerManager);
                isError = true;
                openVolume(true);
            }
        });
    }

    /**
     * Lists only regular files directly inside path, with no recursion; a path that does not exist
     * or is not a directory gives an empty list. listFiles does not guarantee an order, so index 0
     * is whichever file the platform lists first.
     */
    public static List<String> getFiles(String path) {
        List<String> files = new ArrayList<String>();
        File file = new File(path);
        File[] tempList = file.listFiles();
        if (tempList == null) {
            return files;
        }
        for (int i = 0; i < tempList.length; i++) {
            if (tempList[i].isFile()) {//判断是文件还是文件夹
                files.add(tempList[i].toString());//获取文件路径
            }
        }
        return files;
    }


    /**
     * Empty hooks that subclasses override to react to RTC user and video events.
     */
    public void localUserJoin(long uid) {

    }

    public void remoteFirstVideoRecve(long uid) {

    }

    public void didOffline(long uid) {

    }

    protected void openVolume(boolean open) {
        // The volume is set for this class's key through the player bridge: 100 when open, 0 when
        // muted.
        PlayerActionBridge.setVolume(getClass(), open ? 100f : 0f);
    }


    public void reportAudioVolumeOfSpeakerRtc(long uid, int totalVolume) {
    }

    public void onRemoteVideoStateChanged(long uid, int state) {

    }

    public void onDestroy() {
        // The live volume is restored here only if a file reader was still tracked, because that
        // is the case where it could have been left muted.
        if (currentReadAACFileThread != null) {
            currentReadAACFileThread.stopRun();
            currentReadAACFileThread = null;
            openVolume(true);
        }
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }


    public void onResume1() {

    }


    public void onPause1() {
    }

    protected void playSound(int id) {
        if (soundPoolHelper == null) {
            // Created lazily on the first cue and released in onDestroy.
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        soundPoolHelper.playMusic(id, 1f, false);
    }

    protected void playAcc(int type) {
        // The three branches share one shape and differ only in the clip directory, the fallback
        // sound and the log call. For each, the clip directories are built from the plan id and
        // the student id. If the class is in playback, no system clips are downloaded, or (for the
        // start cue only) this is not the first entry, the bundled sound plays. Otherwise the live
        // stream is muted and the downloaded clips play.
        if (type == PLAY_START) {

            List<String> myRecords = getFiles(DownloadFiler.getStuNameDir(mILiveRoomProvider.getDataStorage().getPlanInfo().getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            final List<String> systemRecords = getFiles(DownloadFiler.get1v1SpeakVideoDir(mILiveRoomProvider.getDataStorage().getPlanInfo().getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            if (isPlayBack || !firstIn || systemRecords.size() <= 0) {
                playSound(R.raw.live_business_group_1v1_select);
            } else {
                openVolume(false);
                int praiseIndex = getPraiseIndex(type, systemRecords.size());
                // With a personal name clip present, it plays first and the chosen system clip
                // follows; otherwise the system clip plays alone and restores the volume when it
                // ends.
                if (myRecords.size() > 0) {
                    playNextAcc(myRecords.get(0), systemRecords.get(praiseIndex));
                } else {
                    playNextAcc(systemRecords.get(praiseIndex), "");
                }
                if (is1v6Class) {
                    GroupClass1v1Log.choose(mBaseLivePluginDriver.getDLLogger(), GroupClass1v1Log.EventType_1v6);
                } else {
                    GroupClass1v1Log.choose(mBaseLivePluginDriver.getDLLogger(), GroupClass1v1Log.EventType_3v3);
                }
            }
        } else if (type == PLAY_GREAT) {
            List<String> myRecords = getFiles(DownloadFiler.getStuNameDir(mILiveRoomProvider.getDataStorage().getPlanInfo().getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            final List<String> systemRecords = getFiles(DownloadFiler.get1v1PraiseVideoDir(mILiveRoomProvider.getDataStorage().getPlanInfo().getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            if (isPlayBack || systemRecords.size() <= 0) {
                playSound(R.raw.live_business_group_1v1_great);
            } else {
                openVolume(false);
                int praiseIndex = getPraiseIndex(type, systemRecords.size());
                if (myRecords.size() > 0) {
                    playNextAcc(myRecords.get(0), systemRecords.get(praiseIndex));
                } else {
                    playNextAcc(systemRecords.get(praiseIndex), "");
                }
                if (is1v6Class) {
                    GroupClass1v1Log.praise(mBaseLivePluginDriver.getDLLogger(), GroupClass1v1Log.EventType_1v6);
                } else {
                    GroupClass1v1Log.praise(mBaseLivePluginDriver.getDLLogger(), GroupClass1v1Log.EventType_3v3);
                }
            }
        } else if (type == PLAY_COME_ON) {
            List<String> myRecords = getFiles(DownloadFiler.getStuNameDir(mILiveRoomProvider.getDataStorage().getPlanInfo().getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            final List<String> systemRecords = getFiles(DownloadFiler.get1v1EncourageVideoDir(mILiveRoomProvider.getDataStorage().getPlanInfo().getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            if (isPlayBack || systemRecords.size() <= 0) {
                playSound(R.raw.live_business_group_1v1_comeon);
            } else {
                openVolume(false);
                int praiseIndex = getPraiseIndex(type, systemRecords.size());
                if (myRecords.size() > 0) {
                    playNextAcc(myRecords.get(0), systemRecords.get(praiseIndex));
                } else {
                    playNextAcc(systemRecords.get(praiseIndex), "");
                }
                // The encourage cue is logged as praise, the same as PLAY_GREAT.
                if (is1v6Class) {
                    GroupClass1v1Log.praise(mBaseLivePluginDriver.getDLLogger(), GroupClass1v1Log.EventType_1v6);
                } else {
                    GroupClass1v1Log.praise(mBaseLivePluginDriver.getDLLogger(), GroupClass1v1Log.EventType_3v3);
                }

            }
        }
    }

    /**
     * Returns an index within 0 to size minus 1 when size is greater than 0, which the callers
     * ensure. The first call for a type starts at a random index, and later calls step forward and
     * wrap. For example, with size 3 and a first pick of 2, the next calls give 0 and then 1. If
     * the directory has shrunk, for instance the stored index is 4 and size is 3, then 5 is at
     * least 3 and the index wraps to 0.
     */
    private int getPraiseIndex(int type, int size) {
        int typeIndex = 0;
        if (!typeIndexMap.containsKey(type)) {
            typeIndex = (int) (Math.random() * size);
            typeIndexMap.put(type, typeIndex);
        } else {
            typeIndex = typeIndexMap.get(type) + 1;
            if (typeIndex >= size) {
                typeIndex = 0;
            }
            typeIndexMap.put(type, typeIndex);
        }
        return typeIndex;
    }

    public void initAudioAndVideoState() {
    }

    public void updateItemEnergyView(int cur, int total) {

    }

    protected void setMsgPagerVisibility(boolean show) {
        // The bridge gets 1 when the message pager should be hidden and 0 when it should be shown.
        MessageActionBridge.questionShow(getClass(), !show ? 1 : 0);
    }

    public GroupClassUserRtcStatus getUserRtcStatus(long uid) {
        // Reads the RTC status of user uid stored under the "group_1v1" key.
        return mILiveRoomProvider.getRtcBridge().getUserStatus("group_1v1", uid, GroupClassUserRtcStatus.class);
    }

    public PathInterpolator getScaleInterpolator() {
        // A new interpolator is made on each call. Its second control point has y equal to 1.3, so
        // a scale animation overshoots past its end value before it settles.
        return new PathInterpolator(0.3f, 1.3f, 0.3f, 1f);
    }

    public PathInterpolator getMoveInterpolator() {
        return new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    }
}
