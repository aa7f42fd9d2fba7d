/*
 * Replay media controller for the 1v6 layout. It adds a gold counter, a full-screen toggle, and
 * mark-unknown and screenshot buttons on the right panel, and routes their clicks to
 * mClickListener. setFullEnable gates the full-screen button. When the button is disabled, a tap
 * shows a toast instead of switching, and every tap is logged with whether it went through. The
 * screen control is hidden in the constructor, when the right panel is set up and after each video
 * change. In pad mode, the chat status also enables or dims the close-chat button.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.YWLiveBackMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

public class LiveBack1v6MediaControlView extends YWLiveBackMediaControlView {

    private TextView mTvMediaGold;
    private RelativeLayout rlGoldContainer;
    private ImageView fullView;
    private FrameLayout flMarkUnknow, flScreenShot;
    /**
     * 是否可以点击全屏or缩屏 互动一过来就不能点击
     */
    private boolean clickEnable = true;
    private ILiveLogger liveLogger;
    private String EVENT_TYPE = "playback_fullscreen";

    public LiveBack1v6MediaControlView(Context context, BaseLivePluginDriver pluginDriver,
                                       DataStorage mActStorage, ILiveLogger logger) {
        super(context, pluginDriver, mActStorage);
        setScreenVisible(false);
        liveLogger = logger;
    }

    @Override
    public int getLayoutId() {
        // The layout depends on isNoLockGrade, so the two layouts must both supply the view ids
        // looked up in initViews.
        return isNoLockGrade() ? R.layout.live_business_liveback_1v6_media_controller_live :
                R.layout.live_business_liveback_1v6_media_controller_live_new;
    }

    @Override
    public void initViews() {
        // Assigned before super.initViews() so the field is already set while the parent's
        // initViews runs.
        ivRightMark = findViewById(R.id.live_business_right_iv_mark);
        super.initViews();
        mTvMediaGold = findViewById(R.id.live_business_tv_media_glod);
        rlGoldContainer = findViewById(R.id.live_business_rl_glod_container);
        fullView = (ImageView) findViewById(R.id.live_business_iv_full);
        fullView.setSelected(false);
        // rightRoot must be looked up before addRightMediaControl, which shows it.
        rightRoot = findViewById(R.id.live_business_mediactr_right_rl);
        flMarkUnknow = findViewById(R.id.live_business_right_fl_unknow_container);
        flScreenShot = findViewById(R.id.live_business_right_fl_screen_shot_container);
        addRightMediaControl();
        addRightMediaControlListener();
    }

    @Override
    public int getVideoChangePopWindowLayoutId() {
        return R.layout.live_business_ps_zhujianghuifang_popwindow_layout_new;
    }

    @Override
    public int getSpeedPopWindowLayoutId() {
        return R.layout.live_business_ps_playspeed_popwindow_layout_new;
    }

    @Override
    public String getSpeakAllText() {
        return "同时发言";
    }

    @Override
    public void videoChange() {
        super.videoChange();
        if (rlGoldContainer != null) {
            // TextUtils.equals treats null as unequal to "1", so a missing video mode hides the
            // gold counter.
            if (TextUtils.equals(mDataStorage.getRoomData().getPlaybackVideoMode(), "1")) {
                rlGoldContainer.setVisibility(VISIBLE);
            } else {
                rlGoldContainer.setVisibility(GONE);
            }
        }
        setScreenVisible(false);

    }

    @Override
    public void setGold(int gold) {
        if (mTvMediaGold != null) {
            mTvMediaGold.setText(String.valueOf(gold));
        }
    }


    @Override
    public void setMarkUnknowVisible(boolean isVisible) {
        if (flMarkUnknow != null) {
            flMarkUnknow.setVisibility(isVisible ? VISIBLE : GONE);
        }

    }

    private void addRightMediaControl() {
        if (rightRoot != null) {
            rightRoot.setVisibility(VISIBLE);
        }
        setScreenVisible(false);
    }

    private void addRightMediaControlListener() {
        //标记未懂
        if (flMarkUnknow != null) {
            flMarkUnknow.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.markUnknowOnClick();
                    }
                }
            });
        }

        if (flScreenShot != null) {
            flScreenShot.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    hide();
                    if (mClickListener != null) {
                        mClickListener.screenShotOnClick(flScreenShot, mContext);
                    }
                }
            });
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        if (fullView != null) {
            fullView.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // The listener is called and a success logged only when clicks are enabled and
                    // a listener exists. When disabled, the toast is shown and a failed click is
                    // logged whether or not a listener exists.
                    if (clickEnable) {
                        if (mClickListener != null) {
                            mClickListener.fullVideoOnClick(fullView);
                            logToKibana(true);
                        }
                    } else {
                        BigLiveToast.showToast("互动中暂不可切换哦~");
                        logToKibana(false);
                    }
                }
            });
        }
    }

    @Override
    protected boolean is1V6() {
        return true;
    }

    /**
     * The flag changes right away on the calling thread, but the icon update is posted to the main
     * thread and reads clickEnable when it runs. So after setFullEnable(false) and then
     * setFullEnable(true) before either post runs, both runnables draw the enabled icon. When
     * fullView is null, the flag is not changed at all.
     */
    public void setFullEnable(final boolean enable) {
        if (fullView != null) {
            clickEnable = enable;
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (clickEnable) {
                        fullView.setImageResource(R.drawable.selector_live_business_iv_full);
                    } else {
                        // The disabled icon matches the current screen state: the full-screen
                        // variant when in full screen, otherwise the small-screen variant.
                        if (mDataStorage != null && mDataStorage.getRoomData().isFullScreen()) {
                            fullView.setImageResource(R.drawable.icon_live_business_iv_full_dis);
                        } else {
                            fullView.setImageResource(R.drawable.icon_live_business_iv_small_dis);
                        }
                    }
                    fullView.setActivated(clickEnable);
                }
            });
        }
    }

    /**
     * Returns {0, 0} when the full-screen view is missing, which callers cannot tell apart from a
     * view at the window origin.
     */
    public int[] getFullViewLocation() {
        int[] location = new int[2];
        if (fullView != null) {
            fullView.getLocationInWindow(location);
        }
        return location;
    }

    /**
     * 设置全屏按钮隐藏或显示
     */
    public void setFullViewVisible(boolean visible) {
        if (fullView != null) {
            fullView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean isUseNewMsgTypeView() {
        return true;
    }

    @Override
    public boolean isUseNewSpeedView() {
        return true;
    }

    @Override
    public boolean isUseNewMarkListView() {
        return true;
    }

    private void logToKibana(boolean clickSuccess) {
        StableLogHashMap logHashMap = new StableLogHashMap("fullscreen_click");
        logHashMap.addEx(clickSuccess).addStable("1").addSno("101");
        // exFull is "N" when the room is in full screen at the time of the tap, and "Y" otherwise,
        // including when mDataStorage is null.
        if (mDataStorage != null && mDataStorage.getRoomData().isFullScreen()) {
            logHashMap.getData().put("exFull", "N");
        } else {
            logHashMap.getData().put("exFull", "Y");
        }
        liveLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
    }

    @Override
    protected boolean useYwMetaDataPointStyle() {
        return false;
    }

    @Override
    public void setChatStatus(int status) {
        super.setChatStatus(status);
        // The close-chat button is adjusted only in pad mode. There, a status of 0 enables it and
        // any other value dims and disables it.
        if (!mDataStorage.getRoomData().isPadMode()) {
            return;
        }
        if (status == 0) {
            setChatTvSwitchStatus(false);
        } else {
            setChatTvSwitchStatus(true);
        }
    }

    private void setChatTvSwitchStatus(boolean isClose) {
        if (tvCloseChat != null) {
            // Changes apply only while the button is shown, so a hidden button keeps whatever
            // state it had before.
            if (tvCloseChat.isShown()) {
                if (isClose) {
                    tvCloseChat.setAlpha(0.4f);
                    tvCloseChat.setEnabled(false);
                } else {
                    tvCloseChat.setAlpha(1f);
                    tvCloseChat.setEnabled(true);
                }
            }
        }
    }
}
