/*
 * Drives marking during playback of a recorded live room: a BackMarkV2Bll creates marks on tap,
 * and a BigLiveMarkListBackBll shows and pages through saved marks. Both helpers are built on
 * demand by initializeMarkV2 and initializeMarkListV2 from plan and room data held by the
 * ILiveRoomProvider. They talk back through observers: a successful mark is handed to the list
 * helper, and an edit tapped in the list goes to the mark helper. Any view either helper asks for
 * is added to the room over the full region under this driver. Calls into a helper are skipped
 * until its initialize method has run, and onDestroy releases both.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.constant.Constant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.driver.YwMarkDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseBackMarkV2Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseMarkListBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log.BackMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.view.list.YwMarkListPagerView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.HashMap;
import java.util.List;

/**
 * 回看标记
 */
public class LiveBackMarkV2Bll implements IBigBackMark {

    private BaseLivePluginDriver mDriver;
    private Context mContext;
    private ILiveRoomProvider mLiveRoomProvider;
    private LifecycleOwner mOwner;

    private BaseMarkListBackBll mYwMarkListBackBll;
    private BackMarkV2Bll mBackMarkV2Bll;
    /**
     * Last enable state broadcast to the media controller; it starts false, so an initial
     * setEnable(false) is never broadcast.
     */
    private boolean enableMark;
    /**
     * Wall-clock time in ms of the last error toast, used to allow at most one toast every 3
     * seconds; it starts at 0, so the first toast always shows.
     */
    private long lastShowToastMillions;

    public LiveBackMarkV2Bll(ILiveRoomProvider liveRoomProvider, Context context, LifecycleOwner owner, BaseLivePluginDriver driver) {
        this.mLiveRoomProvider = liveRoomProvider;
        this.mContext = context;
        this.mOwner = owner;
        this.mDriver = driver;
    }

    /**
     * Opens the mark list; does nothing before initializeMarkListV2.
     */
    public void onMarkListClick() {
        if (mYwMarkListBackBll != null) {
            mYwMarkListBackBll.showMarkList();
        }
    }

    /**
     * When the mark helper exists and rejects the click, returns without logging; otherwise marks
     * the fixed Constant region and logs the click, which is logged even if no helper exists yet.
     */
    public void doMarkClickEvent() {
        if (mBackMarkV2Bll != null && !mBackMarkV2Bll.checkCanClick()) {
            return;
        }
        if (mBackMarkV2Bll != null) {
            mBackMarkV2Bll.onClickMark(Constant.posX, Constant.posY, Constant.width, Constant.height);
        }
        BackMarkLog.clickMarkButton(mLiveRoomProvider.getDLLogger());
    }

    @Override
    public void onMarkForwardClick() {
        if (mYwMarkListBackBll != null) {
            mYwMarkListBackBll.onMarkForwardClick();
        }
    }

    @Override
    public void onMarkNextClick() {
        if (mYwMarkListBackBll != null) {
            mYwMarkListBackBll.onMarkNextClick();
        }
    }

    @Override
    public void onReceiveScreenshot(String picUrl, long captureTime, long currentPosition) {

    }

    @Override
    public void onPositionChanged(long position) {

    }

    @Override
    public void onModeChange(String mode) {
        // Every mode except exactly "1", null included, counts as train mode: "1" gives false, "0"
        // gives true.
        boolean isTrainMode = !TextUtils.equals(mode, "1");
        if (mBackMarkV2Bll != null) {
            mBackMarkV2Bll.setIsTrainMode(isTrainMode);
        }
    }

    /**
     * Builds the pager view and list helper from the plan id and bizId, attaches extra request
     * parameters and the observer, then adds the pager view under layer "mark_list".
     */
    public void initializeMarkListV2(String initConfig) {
        YwMarkListPagerView ywMarkListPageView = new YwMarkListPagerView(mContext, mLiveRoomProvider.getDLLogger());
        mYwMarkListBackBll = new BigLiveMarkListBackBll(mContext, initConfig, mLiveRoomProvider.getHttpManager(), mLiveRoomProvider.getDLLogger(),
                mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());

        HashMap<String, String> markExtraParams = new HashMap<>();
        markExtraParams.put("pageFrom", mLiveRoomProvider.getDataStorage().getLiveRoomData().getPageFrom());
        markExtraParams.put("stuCouId", String.valueOf(mLiveRoomProvider.getDataStorage().getLiveRoomData().getStuCouId()));
        markExtraParams.put("courseId", String.valueOf(mLiveRoomProvider.getDataStorage().getLiveRoomData().getCourseId()));
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null && mLiveRoomProvider.getDataStorage().getLiveRoomData() != null) {
            // These two parameters are added only when room data is present.
            markExtraParams.put("fromSubType", mLiveRoomProvider.getDataStorage().getLiveRoomData().getFromSubType());
            markExtraParams.put("entryType", mLiveRoomProvider.getDataStorage().getLiveRoomData().getEntryType());
        }

        mYwMarkListBackBll.setExtraParamMap(markExtraParams);

        //注册监听, 处理编辑
        mYwMarkListBackBll.setObserver(new BaseMarkListBackBll.Observer() {
            // An edit tap on a list item opens the mark helper's modify flow, anchored at the
            // tapped view, after logging the tap.
            public void onItemClickModify(MarkItemEntityV2 editMarkItem, View anchorView, int position) {
                BackMarkLog.clickItemMyMarkEdit(mLiveRoomProvider.getDLLogger());
                if (mBackMarkV2Bll != null) {
                    mBackMarkV2Bll.onModifyMark(anchorView, editMarkItem);
                }
            }

            @Override
            public void addView(BaseLivePluginView pluginView, String layer) {
                addViewInternal(pluginView, layer);
            }

            @Override
            public long getDuration() {
                // Without a playback provider the list sees a duration of 0.
                if (mLiveRoomProvider != null && mLiveRoomProvider.getPlaybackProvider() != null) {
                    return mLiveRoomProvider.getPlaybackProvider().getPlayDuration();
                } else {
                    return 0;
                }
            }
        });
        // The listener is wired to the pager view before the view is added to the room.
        mYwMarkListBackBll.initYwMarkListener(ywMarkListPageView);
        mLiveRoomProvider.addView(mDriver, ywMarkListPageView, "mark_list", new LiveViewRegion("all"));
    }

    public void initializeMarkV2(String initConfig) {
        int bizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        String mPlanId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        // An empty or null plan id becomes 0; a non-numeric one makes Integer.parseInt throw
        // NumberFormatException.
        int planId = !TextUtils.isEmpty(mPlanId) ? Integer.parseInt(mPlanId) : 0;

        mBackMarkV2Bll = new BackMarkV2Bll(mContext, mLiveRoomProvider.getHttpManager(), mLiveRoomProvider.getDLLogger(), mOwner, 57, mLiveRoomProvider);
        mBackMarkV2Bll.initialize(bizId, planId, initConfig, new BaseBackMarkV2Bll.BackObserver() {
            @Override
            public void onMarkSuccess(String image, long videoTime, List<MarkItemEntityV2> markItems, boolean isAppend) {
                // The new marks, screenshot image and video time go to the list helper, with
                // isAppend telling it how to apply them.
                if (mYwMarkListBackBll != null) {
                    mYwMarkListBackBll.onMarkSuccess(image, videoTime, markItems, isAppend);
                }
            }

            @Override
            public void onMarkFailure(String errorMsg) {
                // The failure is reported with its message, then the user sees a throttled retry
                // toast.
                UmsAgentUtil.log2Huatuo(mContext, "debug_mark", "标记失败，errorMsg=" + errorMsg);
                showErrorToastInternal("标记失败，请重试");
            }

            @Override
            public void dismissMediaControl() {
                MediaControllerEventBridge.mediaControlShow(LiveBackMarkV2Bll.class, false);
            }

            @Override
            public void setEnable(boolean enableMark) {
                // The base state is updated first, then the media controller is told only when the
                // value changes: setEnable(true), setEnable(true), setEnable(false) broadcasts
                // true once, then false.
                super.setEnable(enableMark);
                if (enableMark == LiveBackMarkV2Bll.this.enableMark) {
                    return;
                } else {
                    LiveBackMarkV2Bll.this.enableMark = enableMark;
                }
                setMarkEnable(LiveBackMarkV2Bll.this.enableMark);
            }

            @Override
            public void addView(BaseLivePluginView pluginView, String layerId) {
                addViewInternal(pluginView, layerId);
            }

            @Override
            public void removeView(BaseLivePluginView pluginView) {
                removeViewInternal(pluginView);
            }
        });
    }

    private void showErrorToastInternal(final String message) {
        // A toast shown at 10000 ms suppresses one at 12500 ms, while one at 13001 ms is shown.
        if (System.currentTimeMillis() - lastShowToastMillions <= 3000) {
            return;
        }
        BigLiveToast.showToast(message, true);
        lastShowToastMillions = System.currentTimeMillis();
    }

    /**
     * Every helper view covers the full "all" region under this driver.
     */
    private void addViewInternal(BaseLivePluginView pluginView, String layer) {
        if (mLiveRoomProvider != null) {
            mLiveRoomProvider.addView(mDriver, pluginView, layer, new LiveViewRegion("all"));
        }
    }

    private void removeViewInternal(BaseLivePluginView pluginView) {
        if (mLiveRoomProvider != null) {
            mLiveRoomProvider.removeView(pluginView);
        }
    }

    private void setMarkEnable(boolean enable) {
        // Broadcast through the bridge with YwMarkDriver as the sender class.
        MediaControllerEventBridge.liveMarkEnable(YwMarkDriver.class, enable);
    }

    /**
     * Releases whichever helpers were created.
     */
    public void onDestroy() {
        if (mBackMarkV2Bll != null) {
            mBackMarkV2Bll.onDestroy();
        }
        if (mYwMarkListBackBll != null) {
            mYwMarkListBackBll.onDestroy();
        }
    }

}
