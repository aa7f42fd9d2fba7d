/*
 * Media controller for a group live class, with top, bottom and right panels. It looks up its
 * views, forwards each click to an IBusinessActionListener, and shows the plan name and the online
 * count. A one-second ticker shows elapsed class time, computed from the room's server time minus
 * the plan start time, while the controller is shown. The room mode ("in-class"), accompany mode
 * and pad mode decide which buttons are visible. The constructor must store the DataStorage before
 * init, and init uses the views that initViews finds.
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
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.IBusinessActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

public class LiveGroup1v6MediaControlView extends BaseMediaControlView {
    private TextView tvFileName;
    private TextView tvOnlineNum;
    private ImageView ivSwFlow;
    private ImageView ivAllView;
    private ImageView fullView;
    private ImageView ivShare;
    private View vRightButtonContainer;
    private FrameLayout flScreenShot;
    private FrameLayout flMark;
    private FrameLayout flRank;
    private FrameLayout flClass;
    private RelativeLayout rlGlodContainer;
    private FrameLayout flMarkUnknow;
    private TextView tvGold;
    /**
     * Null until setBusinessClickListener is called; every click handler checks for null, so taps
     * before that are dropped.
     */
    private IBusinessActionListener mClickListener;
    private String name;
    private TextView tvPlayTime;
    private TextView tvTotalTime;
    /**
     * Plan start stamp, cached by initPlayTime and subtracted from server time on every tick.
     */
    private long mStartTime;
    /**
     * True only after a show() that was not intercepted; the ticker updates the play-time text
     * only while this is set.
     */
    private boolean mShow;
    /**
     * When true, show and hide skip the base show/hide, so the controls keep their current
     * visibility.
     */
    boolean interceptBtmMediaCtrHide;
    private BaseLivePluginDriver baseLivePluginDriver;


    private DataStorage mDataStorage;

    /**
     * Both fields are assigned before init(), because init reads the plan info and room data from
     * mDataStorage.
     */
    public LiveGroup1v6MediaControlView(Context context, BaseLivePluginDriver liveEngine, DataStorage dataStorage) {
        super(context, liveEngine);
        this.baseLivePluginDriver = liveEngine;
        this.mDataStorage = dataStorage;
        setDataStorage(dataStorage);
        init();
    }

    @Override
    public void initViews() {
        super.initViews();

        topRoot = findViewById(R.id.rl_media_controller_root_top);
        mBack = findViewById(R.id.iv_video_mediacontroller_back);
        tvFileName = findViewById(R.id.tv_video_mediacontroller_filename);
        tvOnlineNum = findViewById(R.id.tv_online_num);

        ivAllView = (ImageView) findViewById(R.id.iv_video_mediacontroller_controls_allview);
        fullView = (ImageView) findViewById(R.id.live_business_iv_full);
        vRightButtonContainer = findViewById(R.id.rl_top_right_btn);
        ivShare = (ImageView) findViewById(R.id.live_business_iv_share);

        mIvHelp = findViewById(R.id.live_business_iv_help);
        ivSwFlow = (ImageView) findViewById(R.id.live_business_iv_sw_flow);
        mIvMore = findViewById(R.id.live_business_more);
        bottomRoot = findViewById(R.id.live_business_shape_mediactr_bg_rl);
        tvPlayTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv);
        tvTotalTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv_2);
        flMark = findViewById(R.id.live_business_fl_mark_container_right);
        flRank = findViewById(R.id.live_business_fl_rank_container);
        // The screen-shot container in this layout is hidden; the right-side container
        // (flScreenShot) is the one that gets a click handler.
        findViewById(R.id.live_business_fl_screen_shot_container).setVisibility(View.GONE);
        flClass = findViewById(R.id.live_business_fl_entity_class);
        tvGold = findViewById(R.id.live_business_tv_media_glod);
        tvSelectMsgType = findViewById(R.id.live_business_tv_select_msg_type);
        rlGlodContainer = findViewById(R.id.live_business_rl_glod_container);

        rightRoot = findViewById(R.id.live_business_mediactr_right_rl);
        flMarkUnknow = findViewById(R.id.live_business_right_fl_unknow_container);
        flScreenShot = findViewById(R.id.live_business_right_fl_screen_shot_container);
        // These are only defaults; setMainClassUIVisibility later sets refresh again from the
        // accompany flag.
        setShowFlow(true);
        setShowRefresh(true);
    }

    private void init() {
        name = mDataStorage.getPlanInfo().getName();
        // Besides showing "0人", this writes the plan name into the file-name text.
        setStudentCount(0);
        initPlayTime();
        initFlClass();
        setMainClassUIVisibility();
    }

    private void initFlClass() {
        if (TextUtils.equals(mDataStorage.getRoomData().getMode(), "in-class")) {
            flClass.setVisibility(View.GONE);
        } else {
            flClass.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();


        ivAllView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.allViewOnClick();
                }
            }
        });
        fullView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // When setFullEnable(false) has cleared clickEnable, a toast is shown and the
                // listener is not called.
                if (clickEnable) {
                    if (mClickListener != null) {
                        mClickListener.fullVideoOnClick(fullView);
                    }
                } else {
                    BigLiveToast.showToast("互动中暂不可切换哦~");
                }

            }
        });
        ivShare.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.shareOnClick();
                }
            }
        });
        ivSwFlow.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.swFlowOnClick();
                }
            }
        });
        flMark.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.markOnClick(flMark);
                }
            }
        });
        flRank.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.rankOnClick();
                }
            }
        });


        flScreenShot.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Hides the controller (subject to the intercept flag) before forwarding, and
                // hides it even when no listener is set.
                hide();
                if (mClickListener != null) {
                    mClickListener.screenShotOnClick(flScreenShot, mContext);
                }
            }
        });
        flClass.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.classOnClick();
                }
            }
        });
        flMarkUnknow.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.markUnknowOnClick();
                }
            }
        });
        if (tvSelectMsgType != null) {
            tvSelectMsgType.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.selectMsgTypeOnClick();
                    }
                }
            });
        }
    }

    public void setTvGold(String gold) {
        if (tvGold != null) {
            tvGold.setText(gold);
        }
    }

    public int getLayoutId() {
        return R.layout.live_business_group1v6_media_controller_live;
    }

    public void setStudentCount(int studentCount) {
        tvFileName.setText(name);
        if (tvOnlineNum != null) {
            // For example, 12 is shown as "12人".
            tvOnlineNum.setText(String.valueOf(studentCount) + "人");
        }
    }

    @Override
    public void setBusinessClickListener(IBusinessActionListener listener) {
        this.mClickListener = listener;
    }

    public void setShareVisible(boolean iVisible) {
        if (ivShare != null) {
            ivShare.setVisibility(iVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setAllViewVisible(boolean iVisible) {
        if (ivAllView != null) {
            ivAllView.setVisibility(iVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMarkVisible(boolean iVisible) {
        if (flMark != null) {
            flMark.setVisibility(iVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A disabled mark button stays visible, but its icon is dimmed to 60% opacity.
     */
    public void setMarkEnable(boolean enable) {
        if (flMark != null) {
            flMark.setEnabled(enable);
            ImageView ivMark = flMark.findViewById(R.id.live_business_media_bottom_mark_iv_right);
            if (ivMark != null) {
                if (enable) {
                    ivMark.setAlpha(1.0f);
                } else {
                    ivMark.setAlpha(0.6f);
                }
            }
        }
    }

    public void setRankVisible(boolean iVisible) {
        if (flRank != null) {
            flRank.setVisibility(iVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Delegates to the base refresh flag, which setMainClassUIVisibility also writes on mode
     * changes.
     */
    public void setSwFlowVisible(boolean iVisible) {
        setShowRefresh(iVisible);
    }

    public void setSelectFlowVisible(boolean iVisible) {
        setShowFlow(iVisible);
    }

    public void setScreenShotVisible(boolean iVisible) {
        if (flScreenShot != null) {
            flScreenShot.setVisibility(iVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setClassVisible(boolean iVisible) {
        if (flClass != null) {
            flClass.setVisibility(iVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMarkUnknowVisible(boolean iVisible) {
        if (flMarkUnknow != null) {
            flMarkUnknow.setVisibility(iVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setRlGlodContainer(boolean iVisible) {
        if (rlGlodContainer != null) {
            rlGlodContainer.setVisibility(iVisible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Both stamps are treated as seconds. For example, start 1000 and server time 4661 give 3661
     * and the text "01:01:01". Before the start, the text stays "00:00:00" and the first tick
     * waits until the start; 30 s early posts it after 30000 ms. An elapsed time of exactly 0
     * posts it with no delay.
     */
    private void initPlayTime() {
        long serverTime = mDataStorage.getRoomData().getServeNowTime();
        long endTime = mDataStorage.getPlanInfo().getEndStampTime();
        mStartTime = mDataStorage.getPlanInfo().getStartStampTime();
        long seconds = serverTime - mStartTime;
        String playTime = stringForTime(0L);
        if (seconds > 0) {
            playTime = stringForTime(serverTime - mStartTime);
        }
        String totalTimeStr = stringForTime(endTime - mStartTime);
        tvPlayTime.setText(playTime);
        tvTotalTime.setText(totalTimeStr);
        if (seconds > 0) {
            mHandler.postDelayed(tickedRefreshRunnable, 1000);
        } else {
            // 未开始时，等到开始时间再刷新
            mHandler.postDelayed(tickedRefreshRunnable, seconds * -1000);
        }
    }

    private Runnable tickedRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before checking mShow, so the one-second loop keeps running while the
            // controller is hidden; only the text update is skipped.
            mHandler.postDelayed(tickedRefreshRunnable, 1000);
            if (mShow) {
                updateShowPlayTime();
            }
        }
    };

    private void updateShowPlayTime() {
        if (tvPlayTime != null && mDataStorage != null && mDataStorage.getRoomData() != null) {
            long serverTime = mDataStorage.getRoomData().getServeNowTime();
            long seconds = serverTime - mStartTime;
            // The text is only updated once the class has started, so before that it keeps the
            // value set in initPlayTime.
            if (seconds > 0) {
                tvPlayTime.setText(stringForTime(serverTime - mStartTime));
            }
        }
    }

    /**
     * Despite the parameter name, the value is taken as seconds. Hours do not wrap, so 90000 gives
     * "25:00:00".
     */
    private String stringForTime(long mss) {
        long totalSeconds = mss;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds % 3600) / 60;
        long hours = totalSeconds / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public void interceptHideBtmMediaCtr(boolean iIntercept) {
        this.interceptBtmMediaCtrHide = iIntercept;
    }

    /**
     * The play time is refreshed even when showing is intercepted, but mShow stays false then, so
     * the ticker does not keep it current.
     */
    public void show() {
        if (!interceptBtmMediaCtrHide) {
            super.show();
            mShow = true;
        }
        updateShowPlayTime();
    }

    /**
     * mShow is cleared even when hiding is intercepted, which stops ticker updates although the
     * controls stay on screen.
     */
    public void hide() {
        if (!interceptBtmMediaCtrHide) {
            super.hide();
        }
        mShow = false;
    }

    /**
     * Only reapplies the gold, refresh and full-screen rules; the class button visibility set by
     * initFlClass is not recomputed.
     */
    public void modeChange() {
        setMainClassUIVisibility();
    }

    private void setMainClassUIVisibility() {
        if (rlGlodContainer != null) {
            rlGlodContainer.setVisibility("in-class".equals(mDataStorage.getRoomData().getMode()) ? View.VISIBLE : View.GONE);
        }
        setShowRefresh(!mDataStorage.getRoomData().isAccompany());
        if (fullView != null) {
            // The full-screen button shows only in "in-class" mode and not on pad mode.
            fullView.setVisibility(mDataStorage.getRoomData().isPadMode() || !"in-class".equals(mDataStorage.getRoomData().getMode()) ? View.GONE : View.VISIBLE);

        }
    }

    /**
     * Guard for the full-screen button click; it starts true so the button works until
     * setFullEnable(false).
     */
    private boolean clickEnable = true;

    /**
     * The flag is set at once on the calling thread, so the click guard sees it immediately; the
     * icon swap is posted to the main handler. When disabled, the icon depends on whether the room
     * is currently full screen. Nothing changes if fullView is null.
     */
    public void setFullEnable(boolean enable) {

        if (fullView != null) {
            this.clickEnable = enable;
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (clickEnable) {
                        fullView.setImageResource(R.drawable.selector_live_business_iv_full);
                    } else {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getClassMessageText() {
        return "本班消息";
    }
}
