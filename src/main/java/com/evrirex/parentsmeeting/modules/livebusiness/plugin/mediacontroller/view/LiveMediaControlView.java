/*
 * Builds the top and bottom bars of a live-class media controller on top of BaseMediaControlView.
 * Views are bound in initViews, the title and the elapsed and total time labels are filled from
 * DataStorage in init, and every button click goes to one IBusinessActionListener that may be
 * null. A one-second Runnable on mHandler reposts itself and drives the elapsed-time label, but it
 * writes to the label only while mShow is true, which show and hide maintain. The
 * interceptHideBtmMediaCtr flag lets callers freeze the bar's visibility, though hide still stops
 * the clock updates. Setters that touch a view directly null-check it first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.IBusinessActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

/**
 * @描述 自定义mediacontorler，根据需要添加UI
 */
public class LiveMediaControlView extends BaseMediaControlView {
    private TextView tvFileName, tvTotalTime, tvPlayTime;
    private ImageView ivAllView;
    private ImageView ivShare;
    private ImageView ivSwFlow;
    private View vRightButtonContainer;
    private IBusinessActionListener mClickListener;
    private boolean mShow;//控制栏是否显示

    private String name;
    /**
     * Supplies the plan name, room mode, server time and class start and end stamps. init and
     * initPlayTime use it without null checks, so it must be non-null at construction.
     */
    private DataStorage mDataStorage;


    public LiveMediaControlView(Context context, BaseLivePluginDriver baseLivePluginDriver, DataStorage dataStorage) {
        super(context, baseLivePluginDriver);
        this.mDataStorage = dataStorage;
        // Runs after the super constructor, so the views that setStudentCount and initPlayTime
        // write to must already be bound by then.
        init();
    }

    @Override
    public void initViews() {
        super.initViews();
        topRoot = findViewById(R.id.rl_media_controller_root_top);
        mBack = findViewById(R.id.iv_video_mediacontroller_back);
        tvFileName = findViewById(R.id.tv_video_mediacontroller_filename);
        ivAllView = findViewById(R.id.iv_video_mediacontroller_controls_allview);

        vRightButtonContainer = findViewById(R.id.rl_top_right_btn);

        ivShare = findViewById(R.id.live_business_iv_share);
        ivSwFlow = findViewById(R.id.live_business_iv_sw_flow);
        // Starts hidden; setSwFlowVisible does not touch this view but toggles the base class
        // refresh option.
        ivSwFlow.setVisibility(View.GONE);

        setShowRefresh(true);
        mIvMore = findViewById(R.id.live_business_more);
        mIvHelp = findViewById(R.id.live_business_iv_help);

        bottomRoot = findViewById(R.id.live_business_shape_mediactr_bg_rl);

        tvPlayTime = findViewById(R.id.live_business_media_bottom_time_tv);
        tvTotalTime = findViewById(R.id.live_business_media_bottom_time_tv_2);
        flMark = findViewById(R.id.live_business_fl_mark_container);
        flRank = findViewById(R.id.live_business_fl_rank_container);

        flScreenShot = findViewById(R.id.live_business_fl_screen_shot_container);

        flClass = findViewById(R.id.live_business_fl_entity_class);
        flClassPk = findViewById(R.id.live_business_fl_class_pk);
        tvSelectMsgType = findViewById(R.id.live_business_tv_select_msg_type);
        setShowFlow(true);
    }

    /**
     * flMarkUnknowRight and flScreenShotRight stay null until addControllerRightView binds them,
     * so their setter and click wiring do nothing before that call.
     */
    private FrameLayout flMark, flRank, flScreenShot, flClass, flMarkUnknowRight, flScreenShotRight, flClassPk;

    /**
     * Acts only for rooms that LiveBussUtil.isPrimary rejects. It reveals the right-hand column,
     * hides the bottom screenshot entry so that only one screenshot button shows, then wires the
     * right column's buttons. Call it after initViews; if the layout has no right column, nothing
     * changes.
     */
    public void addControllerRightView() {
        if (!LiveBussUtil.isPrimary(mDataStorage)) {
            rightRoot = findViewById(R.id.live_business_mediactr_right_rl);
            if (rightRoot != null) {
                rightRoot.setVisibility(View.VISIBLE);
                if (flScreenShot != null) {
                    flScreenShot.setVisibility(View.GONE);
                }
                flScreenShotRight = rightRoot.findViewById(R.id.live_business_right_fl_screen_shot_container);
                flMarkUnknowRight = rightRoot.findViewById(R.id.live_business_right_fl_unknow_container);
                setControllerRightListener();
            }
        }
    }

    /**
     * Both right-column buttons forward to the same listener methods as the bottom bar, with
     * flScreenShotRight passed as the anchor view instead of flScreenShot.
     */
    private void setControllerRightListener() {
        if (flScreenShotRight != null) {
            flScreenShotRight.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.screenShotOnClick(flScreenShotRight, mContext);
                    }
                }
            });
        }
        if (flMarkUnknowRight != null) {
            flMarkUnknowRight.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.markUnknowOnClick();
                    }
                }
            });
        }
    }

    public void setMarkUnknowVisible(boolean show) {
        if (flMarkUnknowRight != null) {
            flMarkUnknowRight.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void init() {
        // name must be read before setStudentCount, because the title is formatted from it; the
        // title starts with a count of 0.
        name = mDataStorage.getPlanInfo().getName();
        setStudentCount(0);
        initPlayTime();

        initFlClass();
    }

    private void initFlClass() {
        // TextUtils.equals tolerates a null mode, which falls to the visible branch; only the
        // exact mode "in-class" hides the class entry.
        if (TextUtils.equals(mDataStorage.getRoomData().getMode(), "in-class")) {
            flClass.setVisibility(View.GONE);
        } else {
            flClass.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Each listener reads mClickListener at click time, so clicks that happen before
        // setBusinessClickListener are dropped.
        ivAllView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.allViewOnClick();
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
        if (flClassPk != null) {
            // Unlike the other buttons, this one uses a plain OnClickListener, so rapid repeat
            // taps are not filtered, and it reports the click to SensorsDataAutoTrackHelper
            // itself.
            flClassPk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.classPkOnClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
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

    @Override
    public int getLayoutId() {
        return R.layout.live_business_media_controller_live;
    }


    public void setStudentCount(int count) {
        // For a plan name "Math" and a count of 3 this gives "Math [共3人在线]"; a null name prints as
        // "null".
        tvFileName.setText(String.format("%s [共%d人在线]", name, count));
    }


    @Override
    public void setBusinessClickListener(IBusinessActionListener clickListener) {
        this.mClickListener = clickListener;
    }

    public void setShareVisible(boolean visible) {
        if (ivShare != null) {
            ivShare.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setAllViewVisible(boolean visible) {
        if (ivAllView != null) {
            ivAllView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMarkVisible(boolean visible) {
        if (flMark != null) {
            flMark.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // Any visibility change also disables the mark button and dims its icon, so callers must
        // call setMarkEnable(true) afterwards to make it clickable.
        setMarkEnable(false);
    }

    public void setMarkEnable(boolean enable) {
        if (flMark != null) {
            flMark.setEnabled(enable);
            ImageView ivMark = flMark.findViewById(R.id.live_business_media_bottom_mark_iv);
            if (ivMark != null) {
                // The disabled state shows as 60% opacity on the inner icon, and a disabled frame
                // does not deliver clicks to its listener.
                ivMark.setAlpha(enable ? 1f : 0.6f);
            }
        }
    }

    public void setRankVisible(boolean visible) {
        if (flRank != null) {
            flRank.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setClassPkVisible(boolean visible) {
        if (flClassPk != null) {
            flClassPk.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSwFlowVisible(boolean visible) {
        // Maps to the base class refresh option rather than to ivSwFlow.
        setShowRefresh(visible);
    }

    public void setSelectFlowVisible(boolean visible) {
        setShowFlow(visible);
    }

    public void setScreenShotVisible(boolean visible) {
        if (flScreenShot != null) {
            flScreenShot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setClassVisible(boolean visible) {
        if (flClass != null) {
            flClass.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private long mStartTime;

    /**
     * All stamps are treated as seconds, as stringForTime expects. Elapsed time is server now
     * minus plan start, and total time is plan end minus plan start. Example: start 1000, now 1600
     * and end 4600 give 00:10:00 played of 01:00:00.
     */
    private void initPlayTime() {
        long endTime = mDataStorage.getRoomData().getServeNowTime();
        long endTime2 = mDataStorage.getPlanInfo().getEndStampTime();
        mStartTime = mDataStorage.getPlanInfo().getStartStampTime();
        long deltime = endTime - mStartTime;

        String playTime = stringForTime(0);
        // Before the class starts, deltime is zero or negative, so the label stays at 00:00:00.
        if (deltime > 0) {
            playTime = stringForTime(endTime - mStartTime);
        }
        String totalTime = stringForTime(endTime2 - mStartTime);
        tvPlayTime.setText(playTime);
        tvTotalTime.setText(totalTime);
        // After the start, the first tick comes in one second. Otherwise it waits for the
        // remaining seconds converted to milliseconds: a deltime of -90 gives a 90000 ms delay,
        // and a deltime of 0 schedules it at once.
        if (deltime > 0) {
            mHandler.postDelayed(tickedRefreshRunnable, 1000);
        } else {
            // 未开课时等到开课时间再开始刷新
            mHandler.postDelayed(tickedRefreshRunnable, -1000 * deltime);
        }
    }

    /**
     * Reposts itself before doing any work, so ticks continue every second even while the bar is
     * hidden; mShow only decides whether the label is rewritten.
     */
    private Runnable tickedRefreshRunnable = new Runnable() {

        @Override
        public void run() {
            mHandler.postDelayed(tickedRefreshRunnable, 1000);
            if (mShow) {
                updateShowPlayTime();
            }
        }
    };

    /**
     * Recomputes elapsed time from the current server time instead of counting ticks, so late
     * ticks cause no drift; non-positive values leave the label unchanged.
     */
    private void updateShowPlayTime() {
        if (tvPlayTime != null) {
            if (mDataStorage != null && mDataStorage.getRoomData() != null) {
                long endTime = mDataStorage.getRoomData().getServeNowTime();
                long playtime = endTime - mStartTime;
                if (playtime > 0) {
                    tvPlayTime.setText(stringForTime(playtime));
                }
            }
        }

    }

    /**
     * Splits a count of seconds into hours, minutes and seconds; 3725 gives 01:02:05. Hours are
     * not wrapped, so 90000 gives 25:00:00.
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds % 3600 / 60;
        long hours = totalSeconds / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Package-private flag, set through interceptHideBtmMediaCtr; while it is true, show and hide
     * leave the base controller's visibility alone.
     */
    boolean interceptBtmMediaCtrHide;

    /**
     * 拦截 显示/隐藏视频播放器下方按钮 的操作
     */
    public void interceptHideBtmMediaCtr(boolean intercept) {
        interceptBtmMediaCtrHide = intercept;
    }

    @Override
    public void show() {
        // When intercepted, super.show is skipped and mShow keeps its value, but the time label is
        // still refreshed once.
        if (!interceptBtmMediaCtrHide) {
            super.show();
            mShow = true;
        }
        updateShowPlayTime();
    }

    @Override
    public void hide() {
        if (!interceptBtmMediaCtrHide) {
            super.hide();
        }
        // mShow is cleared even when hiding is intercepted, so the label stops updating until a
        // later show that is not intercepted.
        mShow = false;
    }

}
