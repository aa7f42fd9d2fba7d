/*
 * Connects the video-area pager, the bottom media toolbar, the RTC engine and the shared
 * MultiVideoStateManager singleton for a multi-person video call. Topic data and numbered notices
 * are parsed into a fixed list of eight slots, with the local user first, and a mic list and a
 * push list decide whether local video and audio are published. Publishing stays blocked until
 * both the join-RTC event from another handler and a permission grant have arrived, and it mutes
 * the pull player whenever local audio goes out. State changes flow back from the singleton to the
 * pager through a listener that is registered in the constructor and removed in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.eaydu.omni.RTCEngine;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.PermissionItem;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.MultiVideoCallMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.MultiVideoCallUser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.BaseMultiVideoStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.MultiVideoStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.MultiVideoStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.VideoAreaPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系老师展示区域的事件处理类
 *
 */
public class VideoAreaEventHandler extends AbsEventHandler {

    /**
     * Null until onRtcEngineCreated runs; the toolbar callbacks and pushStreamIfNeed do nothing to
     * the engine while it is null.
     */
    private RTCEngine mRTCEngine;
    /**
     * Created only in initPager; until then user lists are parked in mPendingRefreshList and
     * listener events are dropped.
     */
    private VideoAreaPager mPager;
    /**
     * Set only in handlePushMyStream and only when the local uid is in pushList but not in the
     * linked list, so it and mInOnMicList are never both true after that method runs.
     */
    private boolean mInPushStreamList = false;//是否在推流列表里面，如果在，需要推流
    private boolean mInOnMicList = false;//是否在连麦列表里，即在麦上
    /**
     * Becomes true on event 3 from another handler and is never reset; pushStreamIfNeed returns
     * early until then.
     */
    private boolean mHasJoinRTC = false;
    /**
     * Written synchronously by requestPermissionIfNeed and again by the permission callback's
     * onFinish; it gates the hand-up message, publishing and the voice-button enable state.
     */
    private boolean mHasPermission;
    /**
     * Starts as the number of ungranted items and is decremented per onGuarantee; onFinish treats
     * zero as fully granted.
     */
    private int unPermissionCount;
    private MultiVideoCallMediaControllerBottom mMediaControllerBottom;
    /**
     * Holds a list built before the pager exists; initPager consumes it once and clears it.
     */
    private List<MultiVideoCallUser> mPendingRefreshList;

    public VideoAreaEventHandler(Context context, LiveBaseBll manyPeopleDriver, MultiVideoCallAction LiveViewAction, LiveGetInfo liveGetInfo, LogToFile logToFile) {
        // mStateListener is a field initializer, so it is already assigned before this constructor
        // body registers it, even though it is declared later in the class.
        super(context, manyPeopleDriver, LiveViewAction, liveGetInfo, logToFile);
        Util.log("VideoAreaEventHandler constructor start >>>");
        MultiVideoStateManager.getInstance().registerListener(mStateListener);
        // The toolbar is fetched from the per-context ProxUtil registry and cast to the
        // multi-video subtype; if none is registered, no click callbacks are installed.
        mMediaControllerBottom = (MultiVideoCallMediaControllerBottom) ProxUtil.getProxUtil().get(mContext, BaseLiveMediaControllerBottom.class);

        // Each callback returns false while no RTC engine exists, so the toolbar can tell that the
        // click had no effect.
        if (mMediaControllerBottom != null) {
            //添加媒体工具栏回调
            mMediaControllerBottom.setButtonClickCallback(new MultiVideoCallMediaControllerBottom.ClickButtonCallback() {
                @Override
                public boolean onClickSwitchCamera(boolean isChecked) {
                    if (mRTCEngine != null) {
                        mRTCEngine.switchCamera();
                        return true;
                    }
                    return false;
                }

                // Records the camera toggle in the shared state manager, then recomputes
                // publishing so the change takes effect on the RTC engine without waiting for the
                // next topic.
                @Override
                public boolean onClickOpenCamera(boolean isOpen) {
                    if (mRTCEngine != null) {
                        MultiVideoStateManager.getInstance().setMyVideoState(isOpen ? 4 : 3);
                        pushStreamIfNeed();
                        return true;
                    }
                    return false;
                }

                // Shows the self-mute toast only when turning voice off, then stores the new audio
                // state and re-runs pushStreamIfNeed, which also restores or mutes the pull
                // player.
                @Override
                public boolean onClickOpenVoice(boolean isOpen) {
                    if (mRTCEngine != null) {
                        if (!isOpen) {
                            Util.showToast(mContext.getString(R.string.video_many_people_mute_rtmp_self));
                        }

                        MultiVideoStateManager.getInstance().setMyAudioState(isOpen ? 4 : 3);
                        pushStreamIfNeed();
                        return true;
                    }
                    return false;
                }
            });
        }
        Util.log("VideoAreaEventHandler constructor end <<<");
    }

    /**
     * The engine must be stored before requestPermissionIfNeed, because an immediate grant calls
     * enableLocalVideo and pushStreamIfNeed on it, and before initPager, which hands it to the
     * pager.
     */
    @Override
    public void onRtcEngineCreated(RTCEngine rtcEngine) {
        mRTCEngine = rtcEngine;

        requestPermissionIfNeed();

        initPager();
    }

    private void initPager() {
        mPager = new VideoAreaPager(mContext, mLiveViewAction, mRTCEngine);

        // A list built by an earlier topic is copied into the new pager; with none, an empty
        // object is parsed so the pager still receives eight placeholder slots.
        if (mPendingRefreshList != null) {
            mPager.refreshData(new ArrayList<MultiVideoCallUser>(mPendingRefreshList));
            mPendingRefreshList = null;
        } else {
            //人员数据为空
            handleUserList(new JSONObject());
        }
    }

    /**
     * Notice 1 is subscribed but handleNotice has no branch for it, so it falls through to default
     * and is ignored.
     */
    @Override
    public int[] getNoticeStatus() {
        return new int[]{1, 2, 6};
    }

    @Override
    public void handleNotice(int channnelStatus, JSONObject data) {
        Util.log("VideoAreaEventHandler handleNotice");
        // Case 2 carries the per-user mute flag; case 6 answers with a hand-up message.
        switch (channnelStatus) {
            case 2:
                //更新声音状态通知
                final boolean mutedAudio = data.optBoolean("mutedAudio");
                //设置当前静音状态
                MultiVideoStateManager.getInstance().setCurrentMuteState(mutedAudio);
                //语音通知
                MultiVideoStateManager.getInstance().setMuteMe(mutedAudio);
                //根据当前麦的状态变化，决定RTMP是否需要播放声音
                pushStreamIfNeed();

                // The toolbar refresh happens after the state manager is updated, because
                // setMediaControllerState reads the current mute state and audio state back from
                // it.
                setMediaControllerState();

                if (mutedAudio) {
                    Util.showToast(mContext.getString(R.string.video_many_people_single_open_mic));
                } else {
                    // When unmuted but the local audio state is not 3, a different toast is shown,
                    // since pushStreamIfNeed will not publish audio in that case.
                    if (MultiVideoStateManager.getInstance().getMyAudioState() == 3) {
                        Util.showToast(mContext.getString(R.string.video_many_people_mute_rtmp));
                    } else {
                        Util.showToast(mContext.getString(R.string.video_many_people_single_close_mic));
                    }
                }
                break;
            case 6:
                sendHandUpMessage();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleTopic(JSONObject data) {
        Util.log("VideoAreaEventHandler handleTopic");
        // Topic keys are read as spelled in the payload; a missing block is treated as an empty
        // object so the user list still refreshes.
        JSONObject muti = data.optJSONObject("mutil_video_link");

        if (muti != null) {
            // Mute-all is applied before the list is parsed so syncUserState sees the new mute
            // state; its toast uses mInOnMicList from the previous topic, because
            // handlePushMyStream updates that flag afterwards.
            handleMuteAll(muti);
        }

        handleUserList(muti != null ? muti : new JSONObject());

        // Receives the whole topic, not the sub-object, because it reads pushList from the top
        // level and the linked list from the nested block.
        handlePushMyStream(data);
    }

    @Override
    public void onEventFromOtherHandler(AbsEventHandler anotherHandler, Message msg) {
        super.onEventFromOtherHandler(anotherHandler, msg);

        Util.log("VideoAreaEventHandler onEventFromOtherHandler : " + msg.what);

        // Event 3 marks the RTC join, which unblocks pushStreamIfNeed and sends the hand-up; event
        // 4 only resends the hand-up.
        if (msg.what == 3) {
            //已加入RTC频道
            mHasJoinRTC = true;
            sendHandUpMessage();

            pushStreamIfNeed();
        } else if (msg.what == 4) {
            sendHandUpMessage();
        }

    }

    /**
     * Does nothing without permission; it is called on notice 6, on events 3 and 4, and right
     * after permission is granted.
     */
    private void sendHandUpMessage() {
        if (!mHasPermission) {
            return;
        }
        String userName = UserBll.getInstance().getMyUserInfoEntity().getRealName();
        String userId = Util.getMyUid();
        int network = NetWorkHelper.getNetWorkState(mContext);
        try {
            //顶起视频摄像头
            JSONObject upHand = new JSONObject();
            // The payload carries type "528" as a string and status 6 as a number, plus the local
            // id, real name and current network state.
            upHand.putOpt("type", "528");
            upHand.putOpt("status", 6);
            upHand.putOpt("id", userId);
            upHand.putOpt("name", userName);
            upHand.putOpt("network", network);

            // Any exception while building or sending is caught and logged, so a failed hand-up
            // never reaches the caller.
            mManyPeopleDriver.sendNoticeToCoun(upHand);

            Util.log("VideoAreaEventHandler sendHandUpMessage : " + upHand);

        } catch (JSONException e) {
            e.printStackTrace();
            logger.d("onSendHandUpIRCMSg isHandUp send JSONException" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            logger.d("onSendHandUpIRCMSg isHandUp send error" + e.getMessage());
        }
    }

    private void handleMuteAll(JSONObject data) {
        final boolean isMuteAll = data.optBoolean("mutedAudio");
        MultiVideoStateManager stateManager = MultiVideoStateManager.getInstance();
        // Compared with the stored all-mute state, so a topic repeating the same value causes no
        // state write, republish or toast.
        if (isMuteAll == stateManager.getAllMuteState()) {
            return;
        }

        stateManager.setCurrentMuteState(isMuteAll);
        //语音通知
        stateManager.setMuteAll(isMuteAll);
        //根据当前麦的状态变化，决定RTMP是否需要播放声音
        pushStreamIfNeed();

        setMediaControllerState();

        // Toasts are shown only to users who were on the mic as of the last processed push list.
        if (mInOnMicList) {
            if (isMuteAll) {
                Util.showToast(mContext.getString(R.string.video_many_people_mute_all_open));
            } else {
                if (stateManager.getMyAudioState() == 3) {
                    Util.showToast(mContext.getString(R.string.video_many_people_mute_rtmp));
                } else {
                    Util.showToast(mContext.getString(R.string.video_many_people_mute_all_close));
                }
            }
        }
    }

    private void setMediaControllerState() {
        // Toolbar widgets are updated on the Android main thread through the RxAndroid scheduler,
        // because callers run on whatever thread delivered the notice or topic.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                MultiVideoStateManager stateManager = MultiVideoStateManager.getInstance();
                // Voice can be enabled only when not muted and permission is held; it shows as
                // selected only when the audio state is 3 and not muted.
                boolean isMuteAll = stateManager.getCurrentMuteState();
                boolean openVoice = stateManager.getMyAudioState() == 3;
                //全体Mute了，自己无权播放声音
                boolean enableOpenVoicePermission = !isMuteAll && mHasPermission;
                boolean checkVoice = openVoice && !isMuteAll;
                if (mMediaControllerBottom != null) {
                    mMediaControllerBottom.enableOpenVoiceButtons(enableOpenVoicePermission);
                    mMediaControllerBottom.selectOpenVoiceButton(checkVoice);
                }
            }
        });
    }

    /**
     * 处理老师展示该区域的人员
     *
     * @param data
     */
    private void handleUserList(JSONObject data) {
        // Each entry is parsed and its audio, video and RTC state overwritten from the state
        // manager, so the pager shows the live state rather than the topic snapshot.
        JSONArray liked = data.optJSONArray("linked");
        List<MultiVideoCallUser> list = new ArrayList<>();

        if (liked != null && liked.length() >= 0) {
            for (int i = 0; i < liked.length(); i++) {
                JSONObject item = liked.optJSONObject(i);
                MultiVideoCallUser user = MultiVideoCallUser.parse(item);
                // 解析完之后从状态管理器同步音视频状态
                syncUserState(user);
                list.add(user);
            }
        }

        // The self entry must be moved to index 0 before fillListIfNeed trims, so trimming from
        // the end never drops the local user.
        boolean onMic = handleMyselfIfNeed(list);

        fillListIfNeed(list);

        Util.log("VideoAreaEventHandler handleUserList :" + list);

        // Without a pager, the list replaces any earlier pending list, so only the latest topic is
        // kept for initPager.
        if (mPager != null) {
            mPager.refreshData(list);
        } else {
            mPendingRefreshList = list;
        }

        // onMic captures whether the local user was in the linked list; camera and switch buttons
        // follow it directly, while voice also needs permission and no active mute.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                boolean enableOpenVoice = onMic && mHasPermission && !MultiVideoStateManager.getInstance().getCurrentMuteState();
                if (mMediaControllerBottom != null) {
                    //设置一下播放器控制栏的状态
                    mMediaControllerBottom.enableOpenVoiceButtons(enableOpenVoice);
                    mMediaControllerBottom.enableOpenCameraButtons(onMic);
                    mMediaControllerBottom.enableSwitchCameraButtons(onMic);
                }
            }
        });
    }

    /**
     * 同步用户的音视频状态
     *
     * @param user
     */
    private void syncUserState(MultiVideoCallUser user) {
        // For the local user the state comes from the own-state getters; for others it is looked
        // up by uid converted to long.
        MultiVideoStateManager stateManager = MultiVideoStateManager.getInstance();
        // Example: with mute off and own audio state 3, audioState becomes 3; if mute is on or the
        // own state is anything else, it becomes 4.
        if (user.isMe()) {
            boolean allMute = stateManager.getCurrentMuteState();
            boolean audioOpen = stateManager.getMyAudioState() == 3;

            user.videoState = stateManager.getMyVideoState();
            user.audioState = allMute || !audioOpen ? 4 :
                    3;
        } else {
            //uid 为 String，需转成 long
            long guestUid = Util.safeParseLong(user.uid);
            // The manager returns booleans for guests; true maps to 4 and false to 3 for both
            // video and audio.
            boolean guestVideoClosed = stateManager.getUserVideoState(guestUid);
            boolean guestAudioMuted = stateManager.getUserAudioState(guestUid);
            user.videoState = guestVideoClosed ? 4 :
                    3;
            user.audioState = guestAudioMuted ? 4 :
                    3;
            user.rtcState = stateManager.getUserRTCState(guestUid);
        }
    }

    /**
     * Returns true when an entry for the local user exists; the first such entry is moved to the
     * front and any later duplicates stay in place.
     */
    private boolean handleMyselfIfNeed(List<MultiVideoCallUser> dataList) {
        MultiVideoCallUser myUser = null;
        if (!XesEmptyUtils.isEmpty(dataList)) {
            for (MultiVideoCallUser user : dataList) {
                if (user.isMe()) {
                    myUser = user;
                    break;
                }
            }
        }

        if (myUser != null) {
            dataList.remove(myUser); //将自己移到列表首位
            dataList.add(0, myUser);
            return true;
        }
        return false;
    }

    //确保列表显示的条目数一直是8条
    private void fillListIfNeed(List<MultiVideoCallUser> dataList) {
        // Example: 3 entries get 5 placeholders appended; 10 entries lose the last 2. Exactly 8 is
        // left unchanged.
        int size = XesEmptyUtils.size(dataList);
        if (size < 8) {
            for (int i = 0; i < 8 - size; i++) {
                dataList.add(MultiVideoCallUser.createPlaceHolder());
            }
        } else if (size > 8) {
            for (int i = 0; i < size - 8; i++) {
                dataList.remove(dataList.size() - 1);
            }
        }
    }

    /**
     * Decides mic and push-list membership for the local user, then reapplies publishing; both
     * lists are matched on the string field "id" against the local uid.
     */
    private void handlePushMyStream(JSONObject data) {
        JSONArray pushList = data.optJSONArray("pushList");
        JSONObject muti = data.optJSONObject("mutil_video_link");
        JSONArray onMicList = null;
        if (muti != null) {
            onMicList = muti.optJSONArray("linked");
        }

        //如果在麦列表里，则需要推流
        boolean inLinkedList = false;
        if (onMicList != null) {
            int length = onMicList.length();
            for (int i = 0; i < length; i++) {
                if (TextUtils.equals(onMicList.optJSONObject(i).optString("id"), Util.getMyUid())) {
                    inLinkedList = true;
                    break;
                }
            }
        }

        // The toast fires only on the transition onto the mic, while not muted and with audio
        // state 3, so staying on the mic across topics does not repeat it.
        if (inLinkedList && !mInOnMicList && !MultiVideoStateManager.getInstance().getCurrentMuteState() &&
                MultiVideoStateManager.getInstance().getMyAudioState() == 3) {
            Util.showToast(mContext.getString(R.string.video_many_people_mute_rtmp));
        }

        mInOnMicList = inLinkedList;

        boolean inPushList = false;
        // The push list is searched only when the user is not on the mic, so being on the mic
        // always leaves mInPushStreamList false.
        if (!inLinkedList && pushList != null) {
            int length = pushList.length();
            for (int i = 0; i < length; i++) {
                if (TextUtils.equals(pushList.optJSONObject(i).optString("id"), Util.getMyUid())) {
                    inPushList = true;
                    break;
                }
            }
        }

        mInPushStreamList = inPushList;

        // Runs on every topic, so membership changes take effect as soon as the topic arrives,
        // provided RTC has been joined and permission is held.
        pushStreamIfNeed();
    }

    private void pushStreamIfNeed() {
        // Without both the RTC join and permission, nothing is muted or unmuted and the pull
        // player volume is left as it was.
        if (!mHasJoinRTC || !mHasPermission) {
            return;
        }

        //默认只有在列表中才能推流
        boolean enableVideo = mInPushStreamList || mInOnMicList;

        //如果当前视频开关不是开的，则推黑帧
        boolean videoClose = MultiVideoStateManager.getInstance().getMyVideoState() != 3;
        // Example: in the push list with video state 3 publishes video; with any other state,
        // video is muted even when the user is on the mic.
        if (videoClose) {
            enableVideo = false;
        }

        //在麦列表中，未被静音，并且当前音频是打开的，则推音频
        boolean enableAudio = mInOnMicList && !MultiVideoStateManager.getInstance().getCurrentMuteState() && MultiVideoStateManager.getInstance().getMyAudioState() == 3;

        // Audio is published only on the mic, when not muted and with audio state 3; the pull
        // player is silenced exactly when local audio is published and played at full volume
        // otherwise.
        if (mRTCEngine != null) {
            mRTCEngine.muteLocalVideo(!enableVideo);
            mRTCEngine.muteLocalAudio(!enableAudio);
        }

        //拉流的开关与上麦是绑定的
        openRTMPVolume(!enableAudio);
    }

    /**
     * 开关拉流播放器的音频
     */
    private void openRTMPVolume(boolean open) {
        // The player is looked up from the per-context registry on each call; the same value is
        // applied to both channels.
        BasePlayerFragment playerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);

        float volume = open ? 1.0f : 0.0f;
        playerFragment.setVolume(volume, volume);
    }

    private void requestPermissionIfNeed() {
        // Requests the two permissions passed as 201 and 202; the returned items are the ones not
        // yet granted, and an empty result means everything is already held.
        List<PermissionItem> items = XesPermission.checkPermissionUnPerList(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {
                logger.d("onFinish");
                // Recomputes permission from the grant count; a partial grant leaves the count
                // above zero and keeps both own states at 2.
                mHasPermission = (unPermissionCount == 0);

                Util.log("VideoAreaEventHandler requestPermissionIfNeed -> onFinish : " + mHasPermission);

                // The grant path mirrors the synchronous branch below: hand-up, both own states
                // set to 3, local video and audio enabled, then publishing recomputed.
                if (mHasPermission) {
                    sendHandUpMessage();

                    MultiVideoStateManager.getInstance().setMyAudioState(3);
                    MultiVideoStateManager.getInstance().setMyVideoState(3);

                    if (mRTCEngine != null) {
                        mRTCEngine.enableLocalVideo(true);
                    }
                    enableLocalAudio(true);

                    pushStreamIfNeed();
                } else {
                    MultiVideoStateManager.getInstance().setMyAudioState(2);
                    MultiVideoStateManager.getInstance().setMyVideoState(2);
                }
            }

            @Override
            public void onDeny(String permission, int position) {
                logger.d("onDeny: permission=" + permission + ", position=" + position);
                Util.log("VideoAreaEventHandler requestPermissionIfNeed -> onDeny : " + permission);
            }

            @Override
            public void onGuarantee(String permission, int position) {
                logger.d("onGuarantee: permission=" + permission + ", position=" + position);
                Util.log("VideoAreaEventHandler requestPermissionIfNeed -> onGuarantee : " + permission);
                // Each grant lowers the count by one; onFinish compares the remaining count with
                // zero.
                unPermissionCount--;
            }
        }, 201, 202);

        // The count and flag are set from the returned list after the request call; the grant path
        // below runs only when nothing was missing.
        unPermissionCount = XesEmptyUtils.size(items);
        mHasPermission = XesEmptyUtils.isEmpty(items);

        Util.log("VideoAreaEventHandler requestPermissionIfNeed -> hasPermission : " + mHasPermission);

        // Setting the own states to 3 fires the state listener, so the pager updates the local
        // tile before publishing is recomputed.
        if (mHasPermission) {
            sendHandUpMessage();

            MultiVideoStateManager.getInstance().setMyAudioState(3);
            MultiVideoStateManager.getInstance().setMyVideoState(3);

            if (mRTCEngine != null) {
                mRTCEngine.enableLocalVideo(true);
            }
            enableLocalAudio(true);

            pushStreamIfNeed();
        } else {
            MultiVideoStateManager.getInstance().setMyAudioState(2);
            MultiVideoStateManager.getInstance().setMyVideoState(2);
        }
    }

    /**
     * Enabling audio on the engine is scheduled on the RxJava io scheduler, so it may finish after
     * the following pushStreamIfNeed has already called muteLocalAudio.
     */
    private void enableLocalAudio(final boolean enable) {
        //放到 io 线程执行
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (mRTCEngine != null) {
                    mRTCEngine.enableLocalAudio(enable);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the singleton from calling into this handler and its pager after
        // destruction.
        MultiVideoStateManager.getInstance().unregisterListener(mStateListener);
    }

    /**
     * Returning true makes this handler receive topic data through handleTopic.
     */
    @Override
    public boolean subscribeTopic() {
        return true;
    }

    /**
     * Forwards state-manager changes to the pager; each forward is skipped while the pager is
     * still null.
     */
    private MultiVideoStateListener mStateListener = new BaseMultiVideoStateListener() {
        // Minimum gap in milliseconds between volume events forwarded to the pager.
        private static final long VOLUME_EVENT_INTERVAL = 200;
        private long mLastVolumeEventTime = 0;

        @Override
        public void onMyVideoStateChange(int oldState, int newState) {
            Util.log("VideoAreaEventHandler onMyVideoStateChange -> newState : " + newState);
            if (mPager != null) {
                mPager.onMyVideoStateChange(newState);
            }
        }

        @Override
        public void onMyAudioStateChange(int oldState, int newState) {
            Util.log("VideoAreaEventHandler onMyAudioStateChange -> newState: " + newState);
            if (mPager != null) {
                mPager.onMyAudioStateChange(newState);
            }
        }

        @Override
        public void onUserAudioStateChange(long guestUid, boolean muted) {
            Util.log("VideoAreaEventHandler onUserAudioStateChange -> uid : " + guestUid + " , mute : " + muted);
            if (mPager != null) {
                mPager.onUserAudioStateChange(guestUid, muted);
            }
        }

        @Override
        public void onUserVideoStateChange(long guestUid, boolean muted) {
            Util.log("VideoAreaEventHandler onUserVideoStateChange -> uid : " + guestUid + " , mute : " + muted);
            if (mPager != null) {
                mPager.onUserVideoStateChange(guestUid, muted);
            }
        }

        @Override
        public void onUserVolumeStateChange(long uid, int convertLevel) {
            long curTime = System.currentTimeMillis();
            // Example: forwarded at 1000 ms, an event at 1150 or 1200 is dropped and one at 1201
            // is forwarded; the interval is shared across all uids.
            if (mLastVolumeEventTime == 0 || (curTime - mLastVolumeEventTime) > VOLUME_EVENT_INTERVAL) {
                mLastVolumeEventTime = curTime;
                if (mPager != null) {
                    mPager.onUserVolumeStateChange(uid, convertLevel);
                }
            }
        }

        @Override
        public void onUserRTCStateChange(long uid, int oldState, int newState) {
            Util.log("VideoAreaEventHandler onUserRTCStateChange -> uid : " + uid + ",oldState: " + oldState + ", newState: " + newState);
            if (mPager != null) {
                mPager.onUserRTCStatusChange(uid, newState);
            }
        }

        @Override
        public void onVideoModeStateChange(boolean videoMode) {
            Util.log("VideoAreaEventHandler onVideoModeStateChange :" + videoMode);
        }

        @Override
        public void onMuteAllStateChange(boolean muteAll) {
            Util.log("VideoAreaEventHandler onMuteAllStateChange :" + muteAll);
        }

        @Override
        public void onMuteMeStateChange(boolean muteMe) {
            Util.log("VideoAreaEventHandler onMuteMeStateChange :" + muteMe);

            MultiVideoStateManager stateManager = MultiVideoStateManager.getInstance();
            // The tile shows 4 if the current mute state, the new per-user mute flag or an own
            // audio state other than 3 applies, and 3 otherwise.
            boolean mute = stateManager.getCurrentMuteState();

            boolean audioOpen = stateManager.getMyAudioState() == 3;

            int audioState = mute || muteMe || !audioOpen ? 4 : 3;

            if (mPager != null) {
                mPager.onMyAudioStateChange(audioState);
            }
        }
    };
}
