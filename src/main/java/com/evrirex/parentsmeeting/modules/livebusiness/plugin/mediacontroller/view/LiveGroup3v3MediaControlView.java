/*
 * Builds and drives the bottom and top control bar for a 3v3 group live class. The constructor
 * subscribes the view to two plugin event channels, then `init` reads plan and room data to fill
 * the title, the elapsed and total time, the class-mode visibility and the hot-word strip. Button
 * clicks are forwarded either to `mClickListener` or to the message and group bridges. Incoming
 * events in `onChanged` update the group-toggle icon, the shield state and the chat filter.
 * `mChatState` is shared by the click path and the event path, and both drive the same message
 * filter. A self-reposting runnable on `mHandler` refreshes the elapsed time once per second while
 * the bar is shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotWordAdapterNew;
import com.evrirex.common.business.emoji.EmojiBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.ArrayList;

/**
 * 3v3 类型的底部控制条
 *
 */
public class LiveGroup3v3MediaControlView extends BaseMediaControlView implements Observer<PluginEventData> {

    /**
     * Chat filter states. `switchChatState` cycles GROUP to ALL to TEACHER and back to GROUP,
     * sending filter codes 0 (ALL), 1 (TEACHER) and 2 (GROUP) to the message bridge.
     */
    private static final int CHAT_SATE_ALL = 1;
    private static final int CHAT_STATE_GROUP = 2;
    private static final int CHAT_SATE_TEACHER = 3;

    private View mainClassUI;
    private View btMesOpen;
    private Button btMesOpenVoice;
    private Button btMsgHotWord;
    private Button btMsgState;
    private FrameLayout flScreenShot;
    private FrameLayout flMark;
    private FrameLayout flClass;
    private FrameLayout flRank;
    private View vRightButtonContainer;
    private ImageView ivAllView;
    private ImageView ivShare;
    private ImageView ivSwFlow;

    /**
     * Starts as ALL, so the first tap on the state button moves to TEACHER unless an event has
     * already forced another state.
     */
    private int mChatState = CHAT_SATE_ALL;
    private TextView tvFileName;
    private TextView tvOnlineNum;
    private String name;
    private RecyclerView rclHotWord;
    private DataStorage mDataStorage;
    /**
     * Filled once when the instance is created; the adapter and the click handler both index into
     * this same list, so positions stay aligned.
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();

    /**
     * Set only by `show` when it actually reaches the base class, and cleared by every `hide`; the
     * ticker checks it before touching the time text.
     */
    private boolean mShow;
    private TextView tvMesOpen;
    private TextView tvPlayTime;
    private TextView tvTotalTime;
    /**
     * Plan start stamp captured in `initPlayTime`; elapsed time is always computed as server-now
     * minus this value.
     */
    private long mStartTime;
    /**
     * Mirrors the group-expanded state reported by events; the toggle click requests the opposite
     * of this value, and the icon is updated only when the event comes back.
     */
    private boolean expand = true;
    private ImageView ivToggleGroups;
    /** 班级 PK 入口 */
    private View flClassPk;

    //图片遮罩是否开启
    private boolean shield = true;

    /**
     * Keeps the storage before registering and calling `init`, because `init` reads the plan and
     * room data from it. `init` also dereferences `tvFileName`, `tvPlayTime`, `flClass` and
     * `rclHotWord`, so those views must already be bound when it runs.
     */
    public LiveGroup3v3MediaControlView(Context context, BaseLivePluginDriver mDriver, DataStorage mDataStorage) {
        super(context, mDriver);
        this.mDataStorage = mDataStorage;
        setDataStorage(mDataStorage);
        // Subscribes to both channels with the same observer; `onChanged` tells the events apart
        // only by their operation string.
        PluginEventBus.register(mDriver, "group_frame_event", this);
        PluginEventBus.register(mDriver, "chat_message_provider", this);
        init();
    }

    /**
     * Reschedules itself before updating, so once started it keeps ticking every 1000 ms whether
     * or not the bar is visible. It rewrites the time only while `mShow` is true.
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

    @Override
    public void initViews() {
        super.initViews();
        // Binds the top bar, bottom bar and right-side containers. The listener code and `init`
        // rely on these references, so any id that is renamed in the layout must be renamed here
        // too.
        topRoot = findViewById(R.id.rl_media_controller_root_top);
        //顶部控件
        mBack = findViewById(R.id.iv_video_mediacontroller_back);
        tvFileName = findViewById(R.id.tv_video_mediacontroller_filename);
        tvOnlineNum = findViewById(R.id.tv_online_num);
        ivAllView = findViewById(R.id.iv_video_mediacontroller_controls_allview);
        vRightButtonContainer = findViewById(R.id.rl_top_right_btn);
        ivShare = findViewById(R.id.live_business_iv_share);
        ivSwFlow = findViewById(R.id.live_business_iv_sw_flow);

        mIvMore = findViewById(R.id.live_business_more);
        mIvHelp = findViewById(R.id.live_business_iv_help);
        //底部控件
        bottomRoot = findViewById(R.id.live_business_shape_mediactr_bg_rl);

        tvPlayTime = findViewById(R.id.live_business_media_bottom_time_tv);

        tvTotalTime = findViewById(R.id.live_business_media_bottom_time_tv_2);

        flMark = findViewById(R.id.live_business_fl_mark_container_right);
        flRank = findViewById(R.id.live_business_fl_rank_container);
        flScreenShot = findViewById(R.id.live_business_fl_screen_shot_container_right);
        flClass = findViewById(R.id.live_business_fl_entity_class);

        mainClassUI = findViewById(R.id.ll_livevideo_bottom_controller);
        btMsgState = findViewById(R.id.btn_livevideo_halbody_msg_state);
        btMesOpen = findViewById(R.id.fl_halfbody_msgbtn_say);
        tvMesOpen = findViewById(R.id.tv_media_control_say);
        btMesOpenVoice = findViewById(R.id.bt_livevideo_message_open_voice);
        btMsgHotWord = findViewById(R.id.bt_livevideo_message_hotword);
        rclHotWord = findViewById(R.id.rl_livevideo_halbody_hotword);
        flClassPk = findViewById(R.id.live_business_fl_class_pk);
        ivToggleGroups = findViewById(R.id.live_business_iv_toggle_groups);

        tvSelectMsgType = findViewById(R.id.live_business_tv_select_msg_type);

        rightRoot = findViewById(R.id.live_business_mediactr_right_rl);

        // Turns the flow selector on, then hides the separate switch-flow icon; `setSwFlowVisible`
        // can show it again later.
        setShowFlow(true);//显示 流畅 清晰
        ivSwFlow.setVisibility(GONE);
        setShowRefresh(true);
    }


    /**
     * Order matters: `name` must be read before `setStudentCount` writes it into the title, and
     * `initPlayTime` starts the ticker that later calls `updateShowPlayTime`.
     */
    private void init() {
        name = mDataStorage.getPlanInfo().getName();
        setStudentCount(0);
        initPlayTime();
        initFlClass();
        setMainClassUIVisibility();
        initCommonWord();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Each handler goes through `OnUnDoubleClickListener`, which is meant to ignore repeated
        // taps, and does nothing when no `mClickListener` is attached.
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

        btMsgState.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // When `controlChatArea` reports the parent lock, only a toast is shown and the
                // chat state stays unchanged. The toast is skipped if no global context is
                // available, but the switch is still blocked in that case.
                boolean b = controlChatArea();
                Context context = ContextManager.getContext();
                if (b && context != null) {
                    XesToastUtils.showToast(context.getString(R.string.the_parent_control_lock_is_enabled_and_cannot_be_switched));
                } else {
                    switchChatState();
                }
            }
        });

        btMesOpen.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Opens the chat input with mode 0 for text. The voice button below uses mode 1
                // and hides this bar first so the input is not covered.
                MessageActionBridge.showChatInput(LiveGroup3v3MediaControlView.class, 0);
            }
        });

        btMesOpenVoice.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                hide();
                MessageActionBridge.showChatInput(LiveGroup3v3MediaControlView.class, 1);
            }
        });

        btMsgHotWord.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Only flips the strip's visibility. When chat is disabled the button is disabled
                // too, so this handler cannot run.
                if (rclHotWord.getVisibility() == View.VISIBLE) {
                    rclHotWord.setVisibility(View.GONE);
                } else {
                    rclHotWord.setVisibility(View.VISIBLE);
                }
            }
        });
        tvSelectMsgType.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.selectMsgTypeOnClick();
                }
            }
        });
        // The PK and group-toggle views are null-checked because the layout may not contain them.
        // These two handlers also report the click to analytics.
        if (flClassPk != null) {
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
        if (ivToggleGroups != null) {
            ivToggleGroups.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the group plugin for the opposite of the current `expand` value. The
                    // local field and the icon change only when the resulting `expand_group` event
                    // reaches `onChanged`.
                    GroupClassActionBridge.expandGroup(getClass(), !expand);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String operation = pluginEventData.getOperation();
        switch (operation) {
            case "expand_group":
                expand = pluginEventData.getBoolean("expand");
                // 切换了组之后，更新一点 图标
                ivToggleGroups.setImageResource(expand ? R.drawable.live_business_icon_pk_up : R.drawable.live_business_icon_pk);
                break;
            case "business_interactive":
                // An interactive state reuses `expand`, so it drives the same icon as expanding a
                // group.
                expand = pluginEventData.getBoolean("interactive");
                ivToggleGroups.setImageResource(expand ? R.drawable.live_business_icon_pk_up : R.drawable.live_business_icon_pk);
                break;
            case "business_shield":
                // While the shield is on the toggle is disabled. The icon is refreshed from the
                // current `expand` value; this event does not change `expand`.
                shield = pluginEventData.getBoolean("business_shield");
                ivToggleGroups.setImageResource(expand ? R.drawable.live_business_icon_pk_up : R.drawable.live_business_icon_pk);
                ivToggleGroups.setEnabled(!shield);
                break;
            case "chat_update_groupId": //设置 某个组 的聊天状态
                // Acts only in class mode and only when the event carries a non-empty group id. It
                // then forces the state to TEACHER if the parent lock is on, or to GROUP
                // otherwise, so the filter matches the lock.
                if (LiveBussUtil.isInClassMode(mDataStorage.getRoomData().getMode()))
                    if (!TextUtils.isEmpty(pluginEventData.getString("chat_update_groupId"))) {
                        XesLog.i("测试3V3-状态更新");
                        boolean b = controlChatArea();
                        if (b) {
                            mChatState = CHAT_SATE_TEACHER;
                            //界面切换
                            btMsgState.setBackgroundResource(R.drawable.live_business_teacher_msg_new);
                            // With the lock on, the button is dimmed to 255 * 40 / 100 = 102
                            // alpha, about 40 percent. `mutate` keeps that alpha on this view's
                            // drawable alone rather than on the shared resource.
                            btMsgState.getBackground().mutate().setAlpha(255 * 40 / 100);
                            //触发切换消息过滤器
                            MessageActionBridge.filterMsg(LiveGroup3v3MediaControlView.class, 1);
                        } else {
                            mChatState = CHAT_STATE_GROUP;
                            btMsgState.setBackgroundResource(R.drawable.live_business_team_msg_new);
                            //触发切换消息过滤器
                            MessageActionBridge.filterMsg(LiveGroup3v3MediaControlView.class, 2);
                        }
                    }
                break;
        }
    }

    /**
     * Does nothing until both chat buttons have been bound.
     */
    public void autoDisableLiveMessage(boolean disable) {
        if (btMsgState == null || btMesOpen == null) {
            return;
        }
        if (disable) {
            disableChat();
        } else {
            enableChat();
        }
    }

    @Override
    public View getPKView() {
        return ivToggleGroups;
    }

    /**
     * Greys the say label with `#80ffffff`, which is white at alpha 0x80, about half opacity. It
     * dims the hot-word and voice controls to 0.4 and then signals the input with mode -1.
     * `enableChat` restores the views but sends no input signal.
     */
    private void disableChat() {
        if (btMsgState != null) {
            tvMesOpen.setTextColor(Color.parseColor("#80ffffff"));
            btMesOpen.setEnabled(false);
        }
        if (rclHotWord != null) {
            btMsgHotWord.setAlpha(0.4f);
            btMsgHotWord.setEnabled(false);
            rclHotWord.setAlpha(0.4f);
            rclHotWord.setEnabled(false);
        }
        if (btMesOpenVoice != null) {
            btMesOpenVoice.setAlpha(0.4f);
            btMesOpenVoice.setEnabled(false);
        }
        MessageActionBridge.showChatInput(LiveGroup3v3MediaControlView.class, -1);
    }

    private void enableChat() {

        if (btMsgState != null) {
            tvMesOpen.setTextColor(Color.parseColor("#ffffff"));
            btMesOpen.setEnabled(true);
        }
        if (rclHotWord != null) {
            btMsgHotWord.setAlpha(1f);
            btMsgHotWord.setEnabled(true);
            rclHotWord.setAlpha(1f);
            rclHotWord.setEnabled(true);
        }
        if (btMesOpenVoice != null) {
            btMesOpenVoice.setAlpha(1f);
            btMesOpenVoice.setEnabled(true);
        }
    }

    /**
     * With the filter codes given above, three taps starting from ALL give TEACHER (1), then GROUP
     * (2), then ALL (0). A state outside these three leaves everything unchanged.
     */
    private void switchChatState() {
        if (mChatState == CHAT_STATE_GROUP) {
            //切换到全体消息
            mChatState = CHAT_SATE_ALL;
            btMsgState.setBackgroundResource(R.drawable.live_business_all_msg_new);
            MessageActionBridge.filterMsg(LiveGroup3v3MediaControlView.class, 0);
        } else if (mChatState == CHAT_SATE_ALL) {
            //切换到老师消息
            mChatState = CHAT_SATE_TEACHER;
            btMsgState.setBackgroundResource(R.drawable.live_business_teacher_msg_new);
            MessageActionBridge.filterMsg(LiveGroup3v3MediaControlView.class, 1);
        } else if (mChatState == CHAT_SATE_TEACHER) {
            //切换到组内消息
            mChatState = CHAT_STATE_GROUP;
            btMsgState.setBackgroundResource(R.drawable.live_business_team_msg_new);
            MessageActionBridge.filterMsg(LiveGroup3v3MediaControlView.class, 2);
        }
    }

    /**
     * The class entry is hidden in `in-class` mode and shown in every other mode, including a null
     * mode, because `TextUtils.equals` with a null argument is false.
     */
    private void initFlClass() {
        boolean certificateNo = TextUtils.equals(mDataStorage.getRoomData().getMode(), "in-class");

        if (certificateNo) {
            flClass.setVisibility(View.GONE);
        } else {
            flClass.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据课堂模式设置主课堂控件的显隐
     *
     */
    private void setMainClassUIVisibility() {
        // In `in-class` mode this shows the chat bar and the group toggle and hides the
        // message-type selector; any other mode gives the reverse. `modeChange` calls it again,
        // but `initFlClass` is not re-run.
        if (mainClassUI != null) {
            mainClassUI.setVisibility("in-class".equals(mDataStorage.getRoomData().getMode()) ? View.VISIBLE : View.GONE);
        }
        if (ivToggleGroups != null) {
            ivToggleGroups.setVisibility("in-class".equals(mDataStorage.getRoomData().getMode()) ? View.VISIBLE : View.GONE);
        }
        if (tvSelectMsgType != null) {
            tvSelectMsgType.setVisibility("in-class".equals(mDataStorage.getRoomData().getMode()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void resetMsgType() {
        // Null-checks the storage and room data before the mode test; outside class mode it defers
        // to the base behaviour.
        if (mDataStorage != null && mDataStorage.getRoomData() != null && "in-class".equals(mDataStorage.getRoomData().getMode())) {
            if (tvSelectMsgType != null) {
                tvSelectMsgType.setVisibility(View.GONE);
            }
        } else {
            super.resetMsgType();
        }
    }

    private void initCommonWord() {
        // Lays the hot words out horizontally. A tap sends the `text` of the item at the tapped
        // adapter position.
        rclHotWord.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        HotWordAdapterNew adapterNew = new HotWordAdapterNew(
                mHotWordRes, new HotItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MessageActionBridge.sendHotWord(LiveGroup3v3MediaControlView.class, mHotWordRes.get(position).text);
            }
        });
        rclHotWord.setAdapter(adapterNew);
        // Adds the spacing decoration only when none exists, so a second call does not stack
        // offsets. For three items the left offsets are 12, 8 and 8 dp and the right offsets are
        // 0, 0 and 12 dp.
        if (rclHotWord.getItemDecorationCount() == 0) {
            rclHotWord.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    int left = position == 0 ? XesDensityUtils.dp2px(12) : XesDensityUtils.dp2px(8);
                    int right = position == state.getItemCount() - 1 ? XesDensityUtils.dp2px(12) : 0;
                    outRect.set(left, 0, right, 0);
                }
            });
        }

    }

    @Override
    protected boolean is3V3() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_3v3_media_controller_live;
    }

    /**
     * 根据人数，显示对应的文案
     *
     * @param size 在线人数
     */
    public void setStudentCount(int size) {
        // Also rewrites the title from `name`. For example, a size of 5 shows "5人".
        tvFileName.setText(name);
        if (tvOnlineNum != null) {
            tvOnlineNum.setText(size + "人");
        }
    }

    public void setShareVisible(boolean visible) {
        if (ivShare != null) {
            ivShare.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setAllViewVisible(boolean visible) {
        if (ivAllView != null) {
            ivAllView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setMarkVisible(boolean visible) {
        if (flMark != null) {
            flMark.setVisibility(visible ? VISIBLE : GONE);
        }
        // Every visibility change also leaves the mark entry disabled (its icon at 0.6 alpha)
        // until `setMarkEnable(true)` is called.
        setMarkEnable(false);
    }

    public void setMarkEnable(boolean enable) {
        if (flMark != null) {
            flMark.setEnabled(enable);
            final ImageView imageView = flMark.findViewById(R.id.live_business_media_bottom_mark_iv_right);
            if (imageView != null) {
                imageView.setAlpha(enable ? 1.0f : 0.6f);
            }
        }
    }

    public void setRankVisible(boolean visible) {
        if (flRank != null) {
            flRank.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setSwFlowVisible(boolean visible) {
        if (ivSwFlow != null) {
            ivSwFlow.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setSelectFlowVisible(boolean visible) {
        setShowFlow(visible);
    }

    public void setScreenShotVisible(boolean visible) {
        if (flScreenShot != null) {
            flScreenShot.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setClassVisible(boolean visible) {
        if (flClass != null) {
            flClass.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * 0 means chat is allowed; any other code disables it.
     */
    public void setChatStatus(int chatterror) {
        if (chatterror == 0) {
            autoDisableLiveMessage(false);
        } else {
            autoDisableLiveMessage(true);
        }
    }

    /**
     * Treats the stamps as seconds: `stringForTime` splits the value by 3600 and 60, and the delay
     * is scaled by 1000 to milliseconds. With start 1000 and now 4725 the elapsed time is 3725,
     * shown as `01:02:05`.
     */
    private void initPlayTime() {
        long serveNowTime = mDataStorage.getRoomData().getServeNowTime();
        long endStampTime = mDataStorage.getPlanInfo().getEndStampTime();
        mStartTime = mDataStorage.getPlanInfo().getStartStampTime();
        long currentStampTime = serveNowTime - mStartTime;
        String showCurrentTime = stringForTime(0);
        String showTotalTime;
        if (currentStampTime > 0) {
            showCurrentTime = stringForTime(serveNowTime - mStartTime);
        }
        showTotalTime = stringForTime(endStampTime - mStartTime);
        tvPlayTime.setText(showCurrentTime);
        tvTotalTime.setText(showTotalTime);
        // After the start, ticking begins in one second. Before the start the text stays
        // `00:00:00` and the first tick is delayed until the start; a difference of -30 gives
        // 30000 ms, and 0 gives an immediate tick.
        if (currentStampTime > 0) {
            mHandler.postDelayed(tickedRefreshRunnable, 1000);
        } else {
            mHandler.postDelayed(tickedRefreshRunnable, -1 * 1000 * currentStampTime);
        }
    }

    private void updateShowPlayTime() {
        // Leaves the text alone while the elapsed time is not positive, so before the start it
        // keeps the `00:00:00` set by `initPlayTime`.
        if (tvPlayTime != null && mDataStorage != null && mDataStorage.getRoomData() != null) {
            long serveNowTime = mDataStorage.getRoomData().getServeNowTime();
            long currentStampTime = serveNowTime - mStartTime;
            if (currentStampTime > 0) {
                String showCurrentTime = stringForTime(serveNowTime - mStartTime);
                tvPlayTime.setText(showCurrentTime);
            }
        }
    }

    private String stringForTime(long l) {
        // Hours are not wrapped, so 90000 seconds gives `25:00:00`.
        return String.format("%02d:%02d:%02d", l / 3600, l % 3600 / 60, l % 60);
    }

    /**
     * While true, `show` and `hide` do not reach the base class, so the bar keeps its current
     * visibility and `mShow` cannot become true.
     */
    boolean interceptBtmMediaCtrHide;

    public void interceptHideBtmMediaCtr(boolean b) {
        interceptBtmMediaCtrHide = b;
    }

    @Override
    public void show() {
        if (!interceptBtmMediaCtrHide) {
            super.show();
            mShow = true;
        }
        // Runs even when showing is intercepted, so the time text gets one refresh either way.
        updateShowPlayTime();
    }

    @Override
    public void hide() {
        if (!interceptBtmMediaCtrHide) {
            super.hide();
        }
        // Cleared even when hiding is intercepted, which stops the ticker from updating the text.
        mShow = false;
    }

    public void modeChange() {
        setMainClassUIVisibility();
    }

    public void setClassPkVisible(boolean visible) {
        if (flClassPk != null) {
            flClassPk.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
