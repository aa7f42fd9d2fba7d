/*
 * One-tap marking during a live lesson. A click is throttled to one every three seconds and
 * refused before class starts. It is then stamped with device seconds corrected by the room's time
 * offset, logged, and passed to the base screenshot flow, which builds a fixed type-0 request from
 * plan info. The create URL comes from the home-page JSON key "setUrl", with a default fallback.
 * Success uses the same one-time long-toast flag as the playback class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.LiveMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.log.LiveMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.YwCourseConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

import java.io.File;

/**
 * 文件目录：com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark
 * 描述：明日星球--直播的标记功能逻辑处理类
 */
public class YwLiveMarkUnknowBll extends BaseYwScreenShotBll {
    private static final String TAG = "YwLiveMarkUnknowBll";

    /**
     * 标记间隔时间
     */
    private static final long MARK_DELAY_TIME = 3 * 1000;
    /**
     * 上一次点击标记的时间
     */
    private long mLastMarkClickTime = 0;
    /**
     * 标记时的时间(秒)
     */
    private long mVideoFrameTime;
    /**
     * 默认的标记设置地址
     */
    private static final String DEFAULT_LIVE_SET_URL = LivePluginHttpConfig.baseUrl + "/v1/student/video/metadata/set";

    /**
     * 上层插件传进来的home页面的数据
     */
    protected String mInitModuleJsonStr;
    /**
     * Source of plan, room and user data; the constructor dereferences it.
     */
    private ILiveRoomProvider mLiveRoomProvider;
    private DLLoggerToDebug mDebugLog;

    public YwLiveMarkUnknowBll(Context context, ILiveRoomProvider liveRoomProvider, String initModuleJsonStr, LifecycleOwner lifecycleOwner) {
        // A null provider throws here, before the null check in buildCreateMarkRequestEntity can
        // help.
        super(context, liveRoomProvider.getHttpManager(), lifecycleOwner);
        this.mInitModuleJsonStr = initModuleJsonStr;
        this.mLiveRoomProvider = liveRoomProvider;
        this.mDebugLog = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
    }

    @Override
    protected void dismissMediaControl() {

    }


    /**
     * 处理标记
     */
    public void onClickMark() {
        mDebugLog.d("onClickMark()");
        // The throttle is checked before class start, so a click refused for either reason does
        // not reset the timer.
        if (System.currentTimeMillis() - mLastMarkClickTime < MARK_DELAY_TIME) {
            BigLiveToast.showToast("不要频繁标记哦", true);
            return;
        }
        // isStartClass is inherited state; until it is true, every click that passes the throttle
        // is refused.
        if (!isStartClass) {
            BigLiveToast.showToast("主讲上课后可标记", true);
            return;
        }
        // The timer resets only after both checks pass.
        mLastMarkClickTime = System.currentTimeMillis();
        mVideoFrameTime = System.currentTimeMillis() / 1000;
        // 更新标记的系统时间
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage().getRoomData() != null) {
            long timeOffset = mLiveRoomProvider.getDataStorage().getRoomData().getTimeOffset();
            mVideoFrameTime = mVideoFrameTime + timeOffset;
        }
        // The log catches its own exceptions, so it cannot stop the screenshot.
        addMarkUnknowLog();
        screenShortAndBuildMark();
    }

    @Override
    protected MarkRequestEntity buildCreateMarkRequestEntity(String url) {
        int bizId;
        int planId;
        // Without plan info, an empty entity is returned with no image or time set.
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage().getPlanInfo() != null) {
            bizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
            String id = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
            // An empty plan id becomes 0, and a non-numeric one makes Integer.parseInt throw
            // NumberFormatException.
            planId = (!TextUtils.isEmpty(id)) ? Integer.parseInt(id) : 0;
            MarkRequestEntity entity = new MarkRequestEntity();
            entity.bizId = bizId;
            entity.planId = planId;
            entity.image = url;
            // The live mark sends the click time as videoTime, with a fixed type 0 and empty
            // content, and leaves offset unset.
            entity.videoTime = mVideoFrameTime;
            entity.type = 0;
            entity.content = "";
            return entity;
        } else {
            return new MarkRequestEntity();
        }
    }

    @Override
    protected void markFailure(String errMsg) {
        mDebugLog.d("markFail errorMsg:" + errMsg);
        BigLiveToast.showToast("标记失败", true);
    }

    @Override
    protected boolean enableSurfaceViewScreenshot() {
        // Surface-view screenshots are used only while the shared push-stream flag is set.
        return YwCourseConstant.isPushStream;
    }

    @Override
    public String getCreateMarkUrl() {
        //当home页面没有传递时,使用默认的
        String setUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "setUrl");
        // A missing or empty "setUrl" value falls back to the default live-set endpoint.
        return TextUtils.isEmpty(setUrl) ? DEFAULT_LIVE_SET_URL : setUrl;
    }

    @Override
    protected void onCreateMarkSucceed(File absolutePath, MarkRequestEntity requestEntity) {
        //标题： 标记成功
        //内容：可在回放中查看
        if (!ShareDataManager.getInstance().getBoolean("sp_livevideo_mark_suc_show", true, 1)) {
            BigLiveToast.showToast("标记成功", true);
        } else {
            BigLiveToast.showToast("标记成功可在回放中查看", true);
            ShareDataManager.getInstance().put("sp_livevideo_mark_suc_show", false, 1);
        }
    }

    @Override
    public void setIsTrainMode(boolean mIsTrainMode) {
        super.setIsTrainMode(mIsTrainMode);
        // The unknown entry is shown only outside train mode.
        MessageActionBridge.showUnknown(LiveMarkBll.class, !mIsTrainMode);
    }

    /**
     * 添加标记的日志
     */
    protected void addMarkUnknowLog() {
        // Any exception, including null storage objects, is caught and printed, so logging never
        // blocks the mark.
        try {
            DataStorage dataStorage = mLiveRoomProvider.getDataStorage();

            //直播-标记
            long sysTime = dataStorage.getRoomData().getServeNowTime();
            long beginTimeStamp = dataStorage.getPlanInfo().getStartStampTime();
            // Elapsed time is server now minus plan start, rather than a caller-supplied offset.
            // It uses the same hh:mm:ss formatting, for example 4000 → 01:06:40.
            long offset = sysTime - beginTimeStamp;
            long sysTimeStamp = sysTime;

            String classId = dataStorage.getPlanInfo().getId();
            String teacherName = dataStorage.getUserInfo().getId();
            String currentTimeStr = String.format("%02d:%02d:%02d"
                    , offset / 3600, offset % 3600 / 60, (offset % 60));
            LiveMarkLog loggerBll = new LiveMarkLog(mLiveRoomProvider.getDLLogger());
            // The last argument is 1 here, where the playback class passes 2.
            loggerBll.mark(classId, teacherName, currentTimeStr, sysTimeStamp, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
