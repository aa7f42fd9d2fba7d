/*
 * Connects the 3V3 group live class to the live-room framework. Once live info arrives, it builds
 * three sub-modules (divide-group, main-class and motivate) and publishes them through ProxUtil so
 * other code can look them up by interface. It also registers itself for TCP messages. Notices,
 * topics, mode changes and TCP messages are posted and then passed to each sub-module in a fixed
 * order, while pause, resume and destroy are passed on directly. Startup also checks interactive
 * permissions, logs camera and microphone state, moves low-end devices to a lighter video mode and
 * may show a supervision tip once per live.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.driver;

import android.app.Activity;

import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VideoRateBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll.DivideGroupAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll.DivideGroupBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.RtcAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor.dialog.MonitorTipDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.BaseMotivateAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.MotivateAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.MotivateBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessWidgetUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分组课驱动（3V3）
 */

public class DivideGroupDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction, TcpMessageAction {
    /**
     * Main-class sub-module. It is also published as RtcAction, so it is both read here and looked
     * up by other code.
     */
    private MainClassAction mMainClassAction;
    /**
     * Motivate sub-module. It is the only receiver of IRC private messages.
     */
    private MotivateAction mMotivateAction;
    /**
     * Divide-group sub-module. It is always the first to get each forwarded event.
     */
    private DivideGroupAction mDivideGroupAction;
    /**
     * Kept so onDestroy can unregister the same registry this driver was added to. It stays null
     * if no TcpMessageReg was found.
     */
    private TcpMessageReg tcpMessageReg;

    /**
     * Only sets up logging here. The sub-modules need mGetInfo, so they are built later in
     * onLiveInited.
     */
    public DivideGroupDriver(Activity activity, LiveBll2 mLiveBll) {
        super(activity, mLiveBll);
        mLogtf = new LogToFile(activity, "group3v3");
        mLogtf.d("DivideGroupDriver create");
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        // super runs first, because initBll below reads mGetInfo.
        super.onLiveInited(getInfo);
        mLogtf.d("DivideGroupDriver onLiveInited");
        // The RTC singleton gets the live info before any sub-module is built, so RTC code used
        // during their construction can see it.
        RTCControler.getInstance(mContext).setGetInfo(getInfo);
        // Must run before loadCacheMainClass; otherwise mMainClassAction is still null and no
        // cached main class is shown.
        initBll();
        tcpMessageReg = ProxUtil.getProxUtil().get(activity, TcpMessageReg.class);
        // Registration is skipped when no TcpMessageReg exists for this activity. TCP messages
        // then never reach onMessage.
        if (null != tcpMessageReg) {
            tcpMessageReg.registTcpMessageAction(this);
        }
        loadCacheMainClass();
        // Permission checking runs last, after the sub-modules exist and are published.
        checkPermission();
    }

    /**
     * 检测互动权限，完成后进行设备检测
     */
    private void checkPermission() {
        // The result comes back in a callback, so device detection and the tip run after this
        // method has returned.
        InteractivePermissionCheck.getStatus(activity, new InteractivePermissionCheck.OnPermissionFinish() {
            @Override
            public void onFinish(boolean allOk) {
                // Device detection runs whether or not every permission was granted. Only the
                // monitor tip depends on allOk.
                toDeviceDetection();
                if (allOk) {
                    mLogtf.d("checkPermission allOk = " + allOk);
                    showMonitorTips();
                }
            }
        });
    }

    /**
     * 开启监督时，每场直播显示一次监督提示弹窗
     */
    private void showMonitorTips() {
        // A stored value of 0 for local video control means the local camera was turned off. No
        // supervision tip is shown then. The default of -1 still lets the check continue.
        int local_video = ShareDataManager.getInstance().getInt("group3v3_rtc_local_ctrl_video", -1, 1);
        if (local_video == 0) {
            return;
        }
        String enableSupervision = mGetInfo.getProperties(245, "enableSupervision");
        // Only the exact string "1" turns supervision on. A null or any other value skips the tip.
        boolean is_flag = enableSupervision != null && enableSupervision.equals("1");
        boolean monitor_tips_no_more = ShareDataManager.getInstance().getBoolean(ShareDataConfig.GROUP3V3_MONITOR_TIPS_NO_MORE, false, 1);
        String monitor_tips = ShareDataManager.getInstance().getString(ShareDataConfig.GROUP3V3_MONITOR_TIPS, "", 1);
        // The tip is shown when supervision is on, the user has not chosen "no more", and the
        // stored live id differs from the current one. The tip therefore appears at most once per
        // live.
        if (is_flag && !monitor_tips_no_more && mGetInfo != null && !mGetInfo.getId().equals(monitor_tips)) {
            // The current live id is saved before the dialog is shown. Re-entering the same live
            // does not show it again, even if this dialog is dismissed right away.
            ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_MONITOR_TIPS, mGetInfo.getId(), 1);
            MonitorTipDialog monitorTipDialog = new MonitorTipDialog(mContext, ContextManager.getApplication(), mGetInfo);
            monitorTipDialog.showDialog(false, false);
        }
    }

    /**
     * 设备检测，记录音视频权限；版本低于Android 6.0或内存不足时切换极速模式
     */
    private void toDeviceDetection() {
        mLogtf.d("DivideGroupDriver getSDKVersion=" + DeviceUtils.getSDKVersion());
        mLogtf.d("DivideGroupDriver getTotalRam=" + DeviceUtils.getTotalRam(mContext));
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        // The results are only logged here. They do not decide the mode chosen below.
        boolean camera_hava = XesPermission.checkPermissionHave(mContext, 201);
        boolean microphone_hava = XesPermission.checkPermissionHave(mContext, 202);
        MainClassThreeLog.logVideoPermission(liveAndBackDebug, camera_hava);//摄像头权限
        MainClassThreeLog.logAudioPermission(liveAndBackDebug, microphone_hava);//麦克风权限
        // Either condition is enough: an SDK below 23, or total RAM below FLUENT_BASIS_RAM. Such a
        // device gets video mode 2, a device-detection dialog and a "fluency" log.
        if (DeviceUtils.getSDKVersion() < 23 || DeviceUtils.getTotalRam(mContext) < GroupClassConfig.FLUENT_BASIS_RAM) {
            VideoRateBll.changeMode(mContext, 2);
            BusinessWidgetUtil.showDeviceDetectionDialog(mContext, activity);
            MainClassThreeLog.logFluencyMode(liveAndBackDebug, "fluency");
        } else {
            // In the standard case, the log is written only when a LiveAndBackDebug is registered.
            if (null != liveAndBackDebug) {
                MainClassThreeLog.logFluencyMode(liveAndBackDebug, "standard");
            }
        }
    }

    /**
     * 加载缓存的主讲课
     */
    public void loadCacheMainClass() {
        // Nothing happens if initBll has not run yet or no group honor data is cached.
        if (mMainClassAction != null) {
            if (mMainClassAction.getGroupHonorData() != null) {
                mMainClassAction.showMainClassWithCache();
            }
        }
    }

    /**
     * 初始化子BLL，用在不同的模式
     */
    private void initBll() {
        // Each sub-module is built only once, so a repeated onLiveInited reuses the existing
        // instances and their registrations.
        if (mDivideGroupAction == null) {
            // The trailing false is passed the same way to all three sub-modules.
            mDivideGroupAction = new DivideGroupBll(mContext, getLiveViewAction(), mGetInfo, getLiveHttpAction(), false);
            ProxUtil.getProxUtil().put(mContext, DivideGroupAction.class, mDivideGroupAction);
        }

        if (mMainClassAction == null) {
            mMainClassAction = new MainClassBll(mContext, getLiveViewAction(), mGetInfo, getLiveHttpAction(), false);
            ProxUtil.getProxUtil().put(mContext, MainClassAction.class, mMainClassAction);
            // The same instance is registered under two keys. Callers of either interface share
            // one main-class state.
            ProxUtil.getProxUtil().put(mContext, RtcAction.class, (RtcAction) mMainClassAction);
        }
        if (mMotivateAction == null) {
            mMotivateAction = new MotivateBll(mContext, getLiveViewAction(), mGetInfo, getLiveHttpAction(), false);
            ProxUtil.getProxUtil().put(mContext, BaseMotivateAction.class, mMotivateAction);
            // As with main-class, one motivate instance backs two registered interfaces.
            ProxUtil.getProxUtil().put(mContext, IMotivateAchievementAction.class, (IMotivateAchievementAction) mMotivateAction);
        }
    }

    // 切换模式
    @Override
    public void onModeChange(final String oldMode, final String mode, final boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // The framework state is updated first. Forwarding to the sub-modules is posted for later,
        // in the fixed order divide-group, main-class, motivate.
        post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("DivideGroupDriver onModeChange oldMode=" + oldMode + ",mode=" + mode);
                if (mDivideGroupAction != null) {
                    mDivideGroupAction.onModeChange(oldMode, mode, isPresent);
                }

                if (mMainClassAction != null) {
                    mMainClassAction.onModeChange(oldMode, mode, isPresent);
                }

                if (mMotivateAction != null) {
                    mMotivateAction.onModeChange(oldMode, mode, isPresent);
                }
            }
        });
    }

    @Override
    public void onNotice(final String sourceNick, final String target, final JSONObject data, final int type) {
        // The arguments are final, so the posted runnable delivers the same data to all three
        // sub-modules in order.
        post(new Runnable() {
            @Override
            public void run() {
                if (mDivideGroupAction != null) {
                    mDivideGroupAction.onNotice(sourceNick, target, data, type);
                }

                if (mMainClassAction != null) {
                    mMainClassAction.onNotice(sourceNick, target, data, type);
                }

                if (mMotivateAction != null) {
                    mMotivateAction.onNotice(sourceNick, target, data, type);
                }
            }
        });
    }

    @Override
    public int[] getNoticeFilter() {
        // Only notices of these types reach onNotice. A sub-module needing a new type requires it
        // to be added here.
        return new int[]{101, 10122, 162, 10139, 10137, 10150, 108, 113, 110, 137, 540, 105, 163, 117};
    }

    @Override
    public void onTopic(final LiveTopic liveTopic, final JSONObject jsonObject, final boolean modeChange) {
        // Topic updates are posted and passed on in the same order as notices.
        post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("DivideGroupDriver onTopic jsonObject=" + jsonObject);
                if (mDivideGroupAction != null) {
                    mDivideGroupAction.onTopic(liveTopic, jsonObject, modeChange);
                }

                if (mMainClassAction != null) {
                    mMainClassAction.onTopic(liveTopic, jsonObject, modeChange);
                }

                if (mMotivateAction != null) {
                    mMotivateAction.onTopic(liveTopic, jsonObject, modeChange);
                }
            }
        });
    }

    @Override
    public void onMessage(final short type, final int operation, final String msg) {
        // When IRC replaces TCP, the message is dropped before posting, so no sub-module sees it.
        // This avoids handling the same event from two channels.
        if (mGetInfo.ircReplaceTcp()) {
            mLogtf.d("DivideGroupDriver onMessage: TCP消息已被忽略, type = " + type + ", operation = " + operation);
            return;
        }
        mLogtf.d("DivideGroupDriver onMessage receive: type = " + type + ", operation = " + operation + ", msg = " + msg);
        post(new Runnable() {
            @Override
            public void run() {
                if (mDivideGroupAction != null) {
                    mDivideGroupAction.onMessage(type, operation, msg);
                }

                if (mMainClassAction != null) {
                    mMainClassAction.onMessage(type, operation, msg);
                }

                if (mMotivateAction != null) {
                    mMotivateAction.onMessage(type, operation, msg);
                }
            }
        });
    }

    @Override
    public short[] getMessageFilter() {
        // Only these TCP message types are delivered to onMessage.
        return new short[]{15, 14, 11, 101};
    }

    @Override
    public void onPause() {
        super.onPause();
        mLogtf.d("DivideGroupDriver onPause");
        if (mDivideGroupAction != null) {
            mDivideGroupAction.onPause();
        }
        if (mMainClassAction != null) {
            mMainClassAction.onPause();
        }
        if (mMotivateAction != null) {
            mMotivateAction.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mLogtf.d("DivideGroupDriver onResume");
        if (mDivideGroupAction != null) {
            mDivideGroupAction.onResume();
        }
        if (mMainClassAction != null) {
            mMainClassAction.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // The sub-modules are destroyed before TCP unregistration, so a message can still arrive
        // during teardown. The posted forwards would then reach destroyed sub-modules.
        super.onDestroy();
        mLogtf.d("DivideGroupDriver onDestroy");
        if (mDivideGroupAction != null) {
            mDivideGroupAction.onDestroy();
        }
        if (mMainClassAction != null) {
            mMainClassAction.onDestroy();
        }
        if (mMotivateAction != null) {
            mMotivateAction.onDestroy();
        }
        if (tcpMessageReg != null) {
            tcpMessageReg.unregistTcpMessageAction(this);
        }
    }

    @Override
    public void onPrivateMessage(boolean isSelf, String sender, String login, String hostname, String target, String message) {
        try {
            JSONObject object = new JSONObject(message);
            mMotivateAction.onNotice(null, null, object, object.optInt("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * This and the remaining IRC callbacks are empty. Of the IRC events, only private messages are
     * acted on.
     */
    @Override
    public void onRegister() {

    }

    @Override
    public void onConnect(IRCConnection connection) {

    }

    @Override
    public void onDisconnect(IRCConnection ircConnection, boolean clearNick) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onUserList(String channel, int users) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onJoin(String target, String sender, String login, String hostname) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    /**
     * IRC channel text is ignored. Message handling goes through the TCP onMessage overload above
     * instead.
     */
    @Override
    public void onMessage(String target, String sender, String login, String hostname, String text) {

    }

    @Override
    public void onKick(String target, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }
}
