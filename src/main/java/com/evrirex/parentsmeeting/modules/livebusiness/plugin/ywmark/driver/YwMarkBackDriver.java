/*
 * Wires the mark feature into a recorded-lesson playback room. The plugin config picks which mark
 * object becomes the active mark action: one that records a point from the play position alone, or
 * one that records it from a tapped screen region. A mark list pager and a wheel-play helper are
 * created on every run. Successful marks flow from the mark object through its observer into the
 * list object, while player time ticks drive list position and wheel play. Six event-bus channels
 * and the "mode" message toggle train mode, show or hide the list and forward clicks, and
 * onDestroy releases them all.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.FrameworkRequestCallback;
import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.list.YwMarkListBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark.YwBackMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark.YwLiveBackMarkUnknowBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.listener.ILiveMarkAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseBackMarkV2Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseMarkListBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.MarkWheelPlayBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log.BackMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.view.list.YwMarkListPagerView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the base driver for mLiveRoomProvider and the module config string mInitModuleJsonStr.
 */
public class YwMarkBackDriver extends BaseLivePluginDriver {

    protected Context mContext;
    /**
     * Set only when showType is "2"; it receives the chat "unknown mark" clicks and stays null
     * otherwise, so that listener then does nothing.
     */
    private YwLiveBackMarkUnknowBll mMarkUnknowBll;
    private MarkWheelPlayBll mMarkWheelPlayBll;
    /**
     * Built on every constructor run; it receives metadata course-ware points, mark results, play
     * positions and show or hide requests.
     */
    protected BaseMarkListBackBll mMarkListBackBll;
    /**
     * Set only on the non-"2" showType path, so every use is null-checked; when set it is also the
     * object held in mILiveMarkAction.
     */
    protected YwBackMarkBll mYwBackMarkBll;
    /**
     * The one mark object in charge, either mMarkUnknowBll or mYwBackMarkBll; train-mode changes
     * and destroy go through it.
     */
    protected ILiveMarkAction mILiveMarkAction;
    /**
     * Lets only the first "player_notice_play" open the mark list; later play notices leave it
     * alone until onDestroy clears the flag.
     */
    private boolean hasShowRefresh = false;
    /**
     * True only when the config's "showLabel" string equals "1"; initMarkListBackBll reads it, so
     * initData must run first.
     */
    private boolean showLabel;

    /**
     * Order matters: initData picks the mark object and showLabel, initLiveState then pushes train
     * mode into that object, and the list is built only after showLabel is known.
     */
    public YwMarkBackDriver(ILiveRoomProvider liveRoomProvider, Bundle initPluginBundle) {
        super(liveRoomProvider, initPluginBundle);
        mContext = liveRoomProvider.getWeakRefContext().get();

        // Both callback fields are already assigned here, because Java runs field initializers
        // right after super returns. The list and wheel-play objects are still null at this point,
        // which the callbacks check for.
        liveRoomProvider.addFrameworkRequestCallBack(frameworkRequestCallback);
        liveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(mTimeCallBack);

        initData();

        initLiveState();

        initMarkListBackBll();
        initMarkWheelPlayBll();

        initListener();
    }

    private FrameworkRequestCallback frameworkRequestCallback = new FrameworkRequestCallback() {
        @Override
        public void onMetaDataRequestSuccess() {
            // Course-ware points are forwarded only when metadata exists with a non-empty event
            // value and the list object has been built; otherwise the callback does nothing.
            if (mLiveRoomProvider != null
                    && mLiveRoomProvider.getDataStorage() != null
                    && mLiveRoomProvider.getDataStorage().getMetadataEntity() != null
                    && !XesEmptyUtils.isEmpty(mLiveRoomProvider.getDataStorage().getMetadataEntity().event)
                    && mMarkListBackBll != null
            ) {
                mMarkListBackBll.onCourseWarePoint(mLiveRoomProvider.getDataStorage().getMetadataEntity().event);
            }

        }
    };

    /**
     * With no module config neither mark object is created, so mILiveMarkAction stays null and no
     * mark-show event is sent.
     */
    private void initData() {
        if (XesStringUtils.isEmpty(mInitModuleJsonStr)) {
            return;
        }
        String showType = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "showType");

        String iShowLabel = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "showLabel");
        showLabel = TextUtils.equals(iShowLabel, "1");
        // showType "2" selects the play-position mark object. Any other value, missing included,
        // selects the region mark object and tells the media controller to show the mark control.
        if (!TextUtils.isEmpty(showType) && TextUtils.equals(showType, "2")) {
            initMarkUnknow();
        } else {
            initYwMarkBackBll();
            MediaControllerEventBridge.liveMarkShow(YwMarkBackDriver.class, true);
        }
    }

    /**
     * Each channel registered here is unregistered in onDestroy with the same observer, so adding
     * a channel needs both sides.
     */
    private void initListener() {
        PluginEventBus.register(this, "live_mark_event", liveMarkObserver);
        PluginEventBus.register(this, "media_control_bar", mediaControllerListener);
        PluginEventBus.register(this, "media_player", videoPluginObserver);
        PluginEventBus.register(this, "chat_message", markUnknowListener);
        PluginEventBus.register(this, "player_notice", mPlayerNoticeObserver);
        PluginEventBus.register(this, "class_room", mClassRoomObserver);
    }

    /**
     * 不清楚打点
     */
    private void initMarkUnknow() {
        // Stored both as the typed field, for chat clicks, and as the generic mark action, for
        // train mode and destroy.
        YwLiveBackMarkUnknowBll mMarkUnknowBll = new YwLiveBackMarkUnknowBll(mContext, mLiveRoomProvider, mInitModuleJsonStr, this);
        this.mMarkUnknowBll = mMarkUnknowBll;
        mILiveMarkAction = mMarkUnknowBll;


    }

    protected void initYwMarkBackBll() {
        int bizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        String id = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        // An empty plan id leaves markId at 0; a non-numeric id makes parseInt throw
        // NumberFormatException out of the constructor.
        int markId = 0;
        if (!TextUtils.isEmpty(id)) {
            markId = Integer.parseInt(id);
        }
        // Goes through the overridable factory, and the result also becomes the active mark
        // action.
        mYwBackMarkBll = getBackMarkBll();
        mILiveMarkAction = mYwBackMarkBll;
        // The observer passes successful marks to the list object, logs and toasts failures, hides
        // the media controller, mirrors the enable state to the mark control and places or removes
        // pop-up views in the room.
        mYwBackMarkBll.initialize(bizId, markId, mInitModuleJsonStr, new BaseBackMarkV2Bll.BackObserver() {

            @Override
            public void onMarkSuccess(String url, long offset, List<MarkItemEntityV2> entityList, boolean needShowMarkList) {
                if (mMarkListBackBll != null) {
                    mMarkListBackBll.onMarkSuccess(url, offset, entityList, needShowMarkList);
                }
            }

            @Override
            public void onMarkFailure(String errorMsg) {
                UmsAgentUtil.log2Huatuo(mContext, "debug_mark", "标记失败，errorMsg=" + errorMsg);
                showErrorToastInternal("标记失败，请重试");
            }

            @Override
            public void dismissMediaControl() {

                MediaControllerEventBridge.mediaControlShow(YwMarkBackDriver.class, false);
            }

            @Override
            public void setEnable(boolean enable) {
                // Runs the base observer's own setEnable first, then tells the media controller to
                // enable or disable the mark control.
                super.setEnable(enable);
                setMarkEnable(enable);
            }

            @Override
            public void addView(BaseLivePluginView archerView, String viewDegree) {
                addViewInternal(archerView, viewDegree);
            }

            @Override
            public void removeView(BaseLivePluginView archerView) {
                removeViewInternal(archerView);
            }

        });
        mYwBackMarkBll.setIsStartClass(true);
    }

    /**
     * Subclass hook that runs inside the constructor via initData, so an override must not rely on
     * subclass fields, which Java has not yet assigned at that point.
     */
    protected YwBackMarkBll getBackMarkBll() {
        return new YwBackMarkBll(mContext, mLiveRoomProvider.getHttpManager(), mLiveRoomProvider.getDLLogger(), this, mLiveRoomProvider);
    }

    /**
     * A playback video mode of "1" means normal mode: iTrainMode is false and the mark list entry
     * is shown. Any other value, null included, gives train mode and hides it. The mark action may
     * be null here when the config was empty.
     */
    private void initLiveState() {
        if (mLiveRoomProvider.getDataStorage() != null && mLiveRoomProvider.getDataStorage().getRoomData() != null) {
            boolean iTrainMode = !TextUtils.equals(mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode(), "1");
            if (mILiveMarkAction != null) {
                mILiveMarkAction.setIsTrainMode(iTrainMode);
            }
            MediaControllerEventBridge.markListVisible(YwMarkBackDriver.class, !iTrainMode);
        }
    }

    /**
     * Every view goes into the full-room region under the given level name; nothing is added once
     * the provider is null.
     */
    protected void addViewInternal(BaseLivePluginView archerView, String viewDegree) {
        if (mLiveRoomProvider != null) {
            mLiveRoomProvider.addView(this, archerView, viewDegree,
                    new LiveViewRegion("all"));
        }
    }

    protected void removeViewInternal(BaseLivePluginView archerView) {
        if (mLiveRoomProvider != null) {
            mLiveRoomProvider.removeView(archerView);
        }
    }

    protected void setMarkEnable(boolean enable) {
        MediaControllerEventBridge.liveMarkEnable(YwMarkBackDriver.class, enable);
    }

    /**
     * Builds the pager view and its list object, passes routing and paper parameters, adds the
     * pager to the room at level "mark_list", and hooks the observer that links list edits back to
     * the mark object.
     */
    protected void initMarkListBackBll() {
        YwMarkListPagerView markList = new YwMarkListPagerView(mContext, mLiveRoomProvider.getDLLogger(), showLabel);
        BaseMarkListBackBll markListBackBll = new YwMarkListBackBll(mContext, getInitModuleJsonStr()
                , mLiveRoomProvider.getHttpManager(), mLiveRoomProvider.getDLLogger()
                , mLiveRoomProvider.getDataStorage().getPlanInfo().getId()
                , mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        this.mMarkListBackBll = markListBackBll;
        // The extra parameters are handed over as strings; numeric ids go through String.valueOf,
        // so a course id of 0 becomes "0".
        HashMap<String, String> extraParam = new HashMap<>();
        extraParam.put("pageFrom", mLiveRoomProvider.getDataStorage().getLiveRoomData().getPageFrom());
        extraParam.put("stuCouId", String.valueOf(mLiveRoomProvider.getDataStorage().getLiveRoomData().getStuCouId()));
        extraParam.put("courseId", String.valueOf(mLiveRoomProvider.getDataStorage().getLiveRoomData().getCourseId()));
        // The last four keys are added only when the room data exists.
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null
                && mLiveRoomProvider.getDataStorage().getLiveRoomData() != null
        ) {
            extraParam.put("fromSubType", mLiveRoomProvider.getDataStorage().getLiveRoomData().getFromSubType());
            extraParam.put("entryType", mLiveRoomProvider.getDataStorage().getLiveRoomData().getEntryType());
            extraParam.put("paperId", mLiveRoomProvider.getDataStorage().getLiveRoomData().getPaperId());
            extraParam.put("markPointId", mLiveRoomProvider.getDataStorage().getLiveRoomData().getMarkPointId());
        }
        markListBackBll.setExtraParamMap(extraParam);
        markListBackBll.setShowLabel(showLabel);
        markListBackBll.setUseLockSeekBar(false);
        // The list object is connected to the pager before the pager joins the room.
        markListBackBll.initYwMarkListener(markList);
        mLiveRoomProvider.addView(this, markList, "mark_list", new LiveViewRegion("all"));
        // Edits from the list reach mYwBackMarkBll only when it exists, so on the showType "2"
        // path the edit is logged but nothing is changed.
        markListBackBll.setObserver(new BaseMarkListBackBll.Observer() {
            @Override
            public void onItemClickModify(MarkItemEntityV2 itemEntity, View archerView, int adapterPosition) {
                BackMarkLog.clickItemMyMarkEdit(mLiveRoomProvider.getDLLogger());
                if (mYwBackMarkBll != null) {
                    mYwBackMarkBll.onModifyMark(archerView, itemEntity);
                }
            }

            @Override
            public void addView(BaseLivePluginView archerView, String viewDegree) {
                addViewInternal(archerView, viewDegree);
            }

            // Falls back to 0 when the provider or its playback provider is missing.
            @Override
            public long getDuration() {
                if (null != mLiveRoomProvider && mLiveRoomProvider.getPlaybackProvider() != null) {
                    return mLiveRoomProvider.getPlaybackProvider().getPlayDuration();
                }
                return 0;
            }

        });
    }

    private void initMarkWheelPlayBll() {
        mMarkWheelPlayBll = new MarkWheelPlayBll(mLiveRoomProvider, getInitModuleJsonStr());
    }

    /**
     * Both pager helpers do nothing before the list object exists.
     */
    private void hidePager() {
        if (mMarkListBackBll != null) {
            mMarkListBackBll.hideMarkList();
        }
    }

    private void showPager() {
        if (mMarkListBackBll != null) {
            mMarkListBackBll.showMarkList();
        }
    }

    /**
     * Teardown mirrors setup: event channels and the time callback are released first, so no
     * observer reaches the helpers after they are destroyed below.
     */
    @Override
    public void onDestroy() {
        PluginEventBus.unregister("live_mark_event", liveMarkObserver);
        PluginEventBus.unregister("media_control_bar", mediaControllerListener);
        PluginEventBus.unregister("media_player", videoPluginObserver);
        PluginEventBus.unregister("chat_message", markUnknowListener);
        PluginEventBus.unregister("player_notice", mPlayerNoticeObserver);
        PluginEventBus.unregister("class_room", mClassRoomObserver);
        if (mLiveRoomProvider != null && mLiveRoomProvider.getPlaybackProvider() != null) {
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(mTimeCallBack);
        }
        // Cleared with the rest of the state so the one-time list opening is re-armed.
        hasShowRefresh = false;
        if (mMarkListBackBll != null) {
            mMarkListBackBll.onDestroy();
        }
        if (mILiveMarkAction != null) {
            mILiveMarkAction.onDestroy();
        }
        if (mMarkWheelPlayBll != null) {
            mMarkWheelPlayBll.destroy();
        }
    }

    /**
     * Only the "mode" message is handled; JSON that fails to parse is printed and dropped.
     */
    @Override
    public void onMessage(String ircTypeKey, String jsonMsg) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        switch (ircTypeKey) {
            case "mode":
                String mode = jsonObject.optString("mode");
                boolean isTrainingMode = isTrainingMode(mode);
                if (mILiveMarkAction != null) {
                    mILiveMarkAction.setIsTrainMode(isTrainingMode);
                }
                // Entering train mode closes the list, but leaving it does not reopen it.
                if (isTrainingMode) {
                    hidePager();
                }
                break;
        }
    }

    /**
     * Only the exact string "in-class" counts as class mode; an empty string, null or any other
     * value gives true.
     */
    private boolean isTrainingMode(String mode) {
        return !TextUtils.equals("in-class", mode);
    }

    /**
     * Returns the raw play time; callers divide by 1000, which truncates, so 83500 becomes 83.
     */
    private long getPlayPosition() {
        return mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime();
    }

    private Observer<PluginEventData> liveMarkObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            switch (operation) {
                case "live_mark_click":
                    if (mYwBackMarkBll != null) {
                        // When the region mark object exists and refuses the click, the handler
                        // stops before logging or showing the controller.
                        if (!mYwBackMarkBll.checkCanClick()) {
                            return;
                        }
                    }

                    BackMarkLog.clickMarkButton(mLiveRoomProvider.getDLLogger());
                    MediaControllerEventBridge.showLong(YwMarkBackDriver.class);
                    int x = pluginEventData.getInt("live_mark_click_pos_x");
                    int y = pluginEventData.getInt("live_mark_click_pos_y");
                    int width = pluginEventData.getInt("live_mark_click_pos_width");
                    int height = pluginEventData.getInt("live_mark_click_pos_height");
                    // Integer division drops the remainder, so 83999 and 83000 both give 83.
                    long playPosition = getPlayPosition() / 1000L;
                    if (mYwBackMarkBll != null) {
                        mYwBackMarkBll.onClickMark(x, y, width, height, playPosition);
                    }
                    break;
                // A jump request is honoured only when the list object is the concrete
                // YwMarkListBackBll; an overridden initMarkListBackBll that builds another type
                // turns this into a no-op.
                case "click_to_mark_pos":
                    int clickPos = pluginEventData.getInt("live_mark_click_to_pos");
                    if (mMarkListBackBll instanceof YwMarkListBackBll) {
                        ((YwMarkListBackBll) mMarkListBackBll).clickToMarkPos(clickPos);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the list on request, and closes the mark pop-up whenever the media controller reports
     * it is hidden.
     */
    private Observer<PluginEventData> mediaControllerListener = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {

            String operation = pluginEventData.getOperation();
            switch (operation) {
                case "live_mark_list_click":
                    showPager();
                    break;
                case "media_control_view_show_listener":
                    boolean aBoolean = pluginEventData.getBoolean("media_control_view_show_listener");
                    if (!aBoolean) {
                        if (mYwBackMarkBll != null) {
                            mYwBackMarkBll.dismissPopUpWindow();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private Observer<PluginEventData> videoPluginObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginData) {
            String operation = pluginData.getOperation();
            switch (operation) {
                case "player_change_mode":
                    String mode = pluginData.getString("player_mode");
                    // Player mode "1" is normal mode; any other value switches to train mode and
                    // hides the list entry, the same rule as initLiveState, whereas the "mode"
                    // message uses "in-class" instead.
                    boolean isTrainingMode = !TextUtils.equals(mode, "1");
                    if (mILiveMarkAction != null) {
                        mILiveMarkAction.setIsTrainMode(isTrainingMode);
                    }
                    MediaControllerEventBridge.markListVisible(YwMarkBackDriver.class, !isTrainingMode);
                    break;
                // A seek passes the new position to the wheel-play helper.
                case "player_change_progress":
                    long position = pluginData.getLong("player_change_progress");
                    if (mMarkWheelPlayBll != null) {
                        mMarkWheelPlayBll.onSeekTo(position);
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Play notices drive the one-time opening of the list; a completion notice goes to the
     * wheel-play helper.
     */
    private Observer<PluginEventData> mPlayerNoticeObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginData) {
            if (pluginData == null) {
                return;
            }
            if (TextUtils.isEmpty(pluginData.getOperation())) {
                return;
            }
            String operation = pluginData.getOperation();
            switch (operation) {
                case "player_notice_play":
                    if (!hasShowRefresh) {
                        showPager();
                    }
                    hasShowRefresh = true;

                    break;
                case "player_notice_complete":
                    if (mMarkWheelPlayBll != null) {
                        mMarkWheelPlayBll.onPlayComplete();
                    }

                default:
                    break;
            }
        }
    };

    /**
     * Returning to the classroom is forwarded to the wheel-play helper; other operations are
     * ignored.
     */
    private Observer<PluginEventData> mClassRoomObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginData) {
            if (pluginData == null) {
                return;
            }
            if (TextUtils.isEmpty(pluginData.getOperation())) {
                return;
            }
            String operation = pluginData.getOperation();
            switch (operation) {
                case "class_room_back":
                    if (mMarkWheelPlayBll != null) {
                        mMarkWheelPlayBll.onBackClassRoom();
                    }

                default:
                    break;
            }
        }
    };

    /**
     * Acts only on the showType "2" path, where mMarkUnknowBll exists; the mark is recorded at the
     * truncated play time.
     */
    private Observer<PluginEventData> markUnknowListener = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if ("chat_mark_unknow_click".equals(pluginEventData.getOperation())) {
                long playPosition = getPlayPosition() / 1000L;
                if (mMarkUnknowBll != null) {
                    mMarkUnknowBll.onClickMark(playPosition);
                }
            }
        }
    };

    /**
     * Each progress tick updates the list's position first and then the wheel-play helper; SEI
     * updates are ignored.
     */
    private PlayerTimeCallBack mTimeCallBack = new PlayerTimeCallBack() {
        @Override
        public void onPlaying(long currentPosition, long duration) {
            if (mMarkListBackBll != null) {
                mMarkListBackBll.onPositionChanged(currentPosition);
            }
            if (mMarkWheelPlayBll != null) {
                mMarkWheelPlayBll.onPlaying(currentPosition, duration);
            }

        }

        @Override
        public void onSeiCurrent(long currentSei) {

        }
    };

    /**
     * Time of the last error toast shown; it starts at 0, so the first error always shows.
     */
    private long lastShowToastMillions;

    /**
     * 错误toast
     */
    protected void showErrorToastInternal(final String msg) {
        // Toasts are throttled: one within 3000 ms of the last is dropped. For example, errors at
        // 10000 and 12500 show once, and another at 13100 shows again.
        long currTime = System.currentTimeMillis();
        long dis = currTime - lastShowToastMillions;
        if (dis <= 3000) {
            return;
        }

        BigLiveToast.showToast(msg, true);
        // The timestamp moves only when a toast is shown, so skipped calls do not extend the quiet
        // period.
        lastShowToastMillions = System.currentTimeMillis();
    }


}
