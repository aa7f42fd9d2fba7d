/*
 * One-tap marking while a recorded live lesson plays back. A click carrying a video offset in
 * seconds is throttled to one every three seconds, logged, then passed to the base screenshot
 * flow. That flow's request is a fixed type-0 mark with empty content, filled from the room's plan
 * info. The create URL is read from the home-page JSON key "playbackSet", with a default fallback.
 * A stored flag makes the longer success toast appear only once, and failures show a toast and
 * write a debug log.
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
 * 描述：明日星球--直播回放的截图标记
 */
public class YwLiveBackMarkUnknowBll extends BaseYwScreenShotBll {
    private static final String TAG = "YwLiveBackMarkUnknowBll";
    /**
     * 默认的标记设置地址
     */
    private static final String DEFAULT_BACK_SET_URL = LivePluginHttpConfig.baseUrl + "/v1/student/video/metadata/playbackSet";
    /**
     * 标记间隔时间
     */
    private static final long MARK_DELAY_TIME = 3 * 1000;
    /**
     * 上一次点击标记的时间
     */
    private long mLastMarkClickTime = 0;
    /**
     * 标记时间
     */
    private long mOffset;
    /**
     * 上层插件传进来的home页面的数据
     */
    protected String mInitModuleJsonStr;

    /**
     * Source of plan, room and user data. The constructor dereferences it, so it must not be null.
     */
    private ILiveRoomProvider mLiveRoomProvider;
    private DLLoggerToDebug mDebugLog;

    public YwLiveBackMarkUnknowBll(Context context, ILiveRoomProvider liveRoomProvider, String initModuleJsonStr, LifecycleOwner lifecycleOwner) {
        // A null provider throws here at construction, even though buildCreateMarkRequestEntity
        // later checks it for null.
        super(context, liveRoomProvider.getHttpManager(), lifecycleOwner);
        this.mInitModuleJsonStr = initModuleJsonStr;
        this.mLiveRoomProvider = liveRoomProvider;
        this.mDebugLog = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
    }

    @Override
    protected void dismissMediaControl() {

    }

    /**
     * 回放中不处理开课状态
     *
     * @param isStartClass 是否开课
     */
    @Override
    public void setIsStartClass(boolean isStartClass) {

    }

    /**
     * 处理标记点击事件的处理
     *
     * @param offset 相对于视频开始的时间戳单位秒
     */
    public void onClickMark(long offset) {
        mDebugLog.d("onClickMark() offset=" + offset);
        // A click less than 3000 ms after the last accepted one is rejected with a toast and does
        // not reset the timer. For example, a click 2.5 s later is refused, while one 3 s later
        // passes.
        if (System.currentTimeMillis() - mLastMarkClickTime < MARK_DELAY_TIME) {
            BigLiveToast.showToast("不要频繁标记哦", true);
            return;
        }
        // Saved only for an accepted click, so a rejected one leaves the offset of the mark still
        // being built.
        this.mOffset = offset;
        // The timer resets before the screenshot starts, so clicks stay blocked for 3 s even if
        // this mark later fails.
        mLastMarkClickTime = System.currentTimeMillis();
        // The log runs first; it catches its own exceptions, so a logging problem cannot stop the
        // screenshot.
        addMarkUnknowLog(offset);
        screenShortAndBuildMark();
    }

    @Override
    protected MarkRequestEntity buildCreateMarkRequestEntity(String url) {
        int bizId;
        int planId;
        // Without plan info, an empty entity is returned with no image, offset or ids set.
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
            entity.offset = mOffset;
            // Every mark from this class is type 0 with empty content; only the image and offset
            // vary.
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
        // Surface-view screenshots are enabled only while the shared push-stream flag is set.
        return YwCourseConstant.isPushStream;
    }

    @Override
    public String getCreateMarkUrl() {
        //当home页面没有传递时,使用默认的
        String playbackSetUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "playbackSet");
        // A missing or empty "playbackSet" value falls back to the default playback-set endpoint.
        return TextUtils.isEmpty(playbackSetUrl) ? DEFAULT_BACK_SET_URL : playbackSetUrl;
    }

    @Override
    protected void onCreateMarkSucceed(File file, MarkRequestEntity requestEntity) {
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
        // The unknown entry is shown to the LiveMarkBll side only when not in train mode.
        MessageActionBridge.showUnknown(LiveMarkBll.class, !mIsTrainMode);
    }

    /**
     * 添加标记的日志
     */
    protected void addMarkUnknowLog(long offset) {
        // Any exception is caught and printed, including a null plan, room or user object, so a
        // logging failure never blocks the mark.
        try {
            DataStorage dataStorage = mLiveRoomProvider.getDataStorage();

            //直播-标记
            long sysTime = dataStorage.getRoomData().getServeNowTime();

            String classId = dataStorage.getPlanInfo().getId();
            String teacherName = dataStorage.getUserInfo().getId();
            // The offset in seconds is formatted as hh:mm:ss, for example 3725 → 01:02:05. Hours
            // do not wrap, so 90000 gives 25:00:00.
            String currentTimeStr = String.format("%02d:%02d:%02d"
                    , offset / 3600, offset % 3600 / 60, (offset % 60));
            LiveMarkLog loggerBll = new LiveMarkLog(mLiveRoomProvider.getDLLogger());
            // The last argument is 2 here, where the live class passes 1.
            loggerBll.mark(classId, teacherName, currentTimeStr, sysTime, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
