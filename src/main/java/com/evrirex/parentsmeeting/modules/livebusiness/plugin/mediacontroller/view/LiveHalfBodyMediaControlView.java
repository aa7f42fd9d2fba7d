/*
 * Builds the top and bottom control overlay of a live class player and forwards its button clicks
 * to mClickListener or MessageActionBridge. The constructor stores DataStorage before init(), and
 * init() reads the view fields bound in initViews() along with the plan and room data. Chat
 * controls send their actions through MessageActionBridge: opening text or voice input, filtering
 * messages, sending hot words, and banning chat. The elapsed class time is derived from server
 * time minus the plan start, and tickedRefreshRunnable refreshes it on mHandler once per second
 * until onDestroy removes it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotWordAdapter;
import com.evrirex.common.business.emoji.EmojiBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiHelper;

import java.util.ArrayList;

public class LiveHalfBodyMediaControlView extends BaseMediaControlView {

    private FrameLayout flScreenShot;
    private View flClassPk;
    private FrameLayout flMark, flRank, flClass;
    private View mainClassUI;
    private ImageView ivShare, ivSwFlow;
    private ImageView ivAllView;
    private TextView tvFileName;
    private TextView tvPlayTime, tvTotalTime;
    /**
     * Plan name from DataStorage; init() sets it before setStudentCount(0), which would otherwise
     * format a null name.
     */
    private String name;

    private Button btMesOpen, btMesOpenVoice;
    private Button btMsgState;
    private RecyclerView rclHotWord;
    private View vRightButtonContainer;
    private long mStartTime;
    /**
     * True only after a show() that was not intercepted, and false after any hide(); the ticking
     * runnable uses it to skip label updates while the controls are hidden.
     */
    private boolean mShow;
    private static final int CHAT_SATE_ALL = 1;
    private static final int CHAT_SATE_TEACHER = 3;
    /**
     * Toggles between CHAT_SATE_ALL and CHAT_SATE_TEACHER in switchChatState(); it starts at all
     * messages.
     */
    private int mChatState = CHAT_SATE_ALL;
    /**
     * As an instance field initializer this runs before the constructor body calls init(), so the
     * hot word adapter receives a filled list.
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();
    private DataStorage mDataStorage;

    public LiveHalfBodyMediaControlView(Context context, BaseLivePluginDriver baseLivePluginDriver, DataStorage mDataStorage) {
        super(context, baseLivePluginDriver);
        this.mDataStorage = mDataStorage;
        // The field assignment must come first, because init() reads mDataStorage for the plan
        // name, mode and times.
        setDataStorage(mDataStorage);
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_halfbody_media_controller_live;
    }

    @Override
    public void initViews() {
        super.initViews();
        topRoot = findViewById(R.id.rl_media_controller_root_top);
        mBack = (ImageView) findViewById(R.id.iv_video_mediacontroller_back);
        tvFileName = (TextView) findViewById(R.id.tv_video_mediacontroller_filename);
        ivAllView = (ImageView) findViewById(R.id.iv_video_mediacontroller_controls_allview);
        vRightButtonContainer = findViewById(R.id.rl_top_right_btn);
        ivShare = (ImageView) findViewById(R.id.live_business_iv_share);
        ivSwFlow = (ImageView) findViewById(R.id.live_business_iv_sw_flow);
        // The flow switch icon starts hidden and only appears through setSwFlowVisible(true).
        ivSwFlow.setVisibility(View.GONE);
        setShowRefresh(true);
        mIvMore = (ImageView) findViewById(R.id.live_business_more);
        mIvHelp = (ImageView) findViewById(R.id.live_business_iv_help);
        bottomRoot = findViewById(R.id.live_business_shape_mediactr_bg_rl);
        tvPlayTime = findViewById(R.id.live_business_media_bottom_time_tv);
        tvTotalTime = findViewById(R.id.live_business_media_bottom_time_tv_2);
        flMark = findViewById(R.id.live_business_fl_mark_container);
        flRank = findViewById(R.id.live_business_fl_rank_container);
        flScreenShot = findViewById(R.id.live_business_fl_screen_shot_container);
        flClass = findViewById(R.id.live_business_fl_entity_class);
        mainClassUI = findViewById(R.id.ll_livevideo_bottom_controller);
        btMsgState = findViewById(R.id.btn_livevideo_halbody_msg_state);
        btMesOpen = findViewById(R.id.bt_livevideo_message_open);
        btMesOpenVoice = findViewById(R.id.bt_livevideo_message_open_voice);
        rclHotWord = findViewById(R.id.rl_livevideo_halbody_hotword);
        tvSelectMsgType = findViewById(R.id.live_business_tv_select_msg_type);
        flClassPk = findViewById(R.id.live_business_fl_class_pk);
        setShowFlow(true);
    }

    private void init() {
        // Each step below depends on views bound in initViews(). The name must be set before
        // setStudentCount builds the title.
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
                switchChatState();
            }
        });

        btMesOpen.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Opens chat input with mode 0 and leaves the controller visible, unlike the voice
                // button below.
                MessageActionBridge.showChatInput(LiveHalfBodyMediaControlView.class, 0);
            }
        });
        btMesOpenVoice.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Hides the controls before asking for voice input mode 1.
                hide();
                MessageActionBridge.showChatInput(LiveHalfBodyMediaControlView.class, 1);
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

        // findViewById returns null when the id is absent, so the PK container is only wired when
        // present. Its plain listener also reports the click through SensorsDataAutoTrackHelper.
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
    }

    public void autoDisableLiveMessage(boolean isBanned) {
        // Returns without changing anything while either view is unbound, so a ban received too
        // early is not applied.
        if (btMsgState == null || btMesOpen == null) {
            return;
        }
        if (isBanned) {
            disableChat();
        } else {
            enableChat();
        }
    }

    /**
     * Greys out the text button, hot word list and voice button at 0.4 alpha and disables them. It
     * then sends -1 through showChatInput, the value this class uses for a banned state.
     */
    private void disableChat() {
        if (btMsgState != null) {
            btMesOpen.setAlpha(0.4f);
            btMesOpen.setEnabled(false);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha(0.4f);
            rclHotWord.setEnabled(false);
        }
        /** 禁言时语音入口也不可用 **/
        if (btMesOpenVoice != null) {
            btMesOpenVoice.setAlpha(0.4f);
            btMesOpenVoice.setEnabled(false);
        }
        MessageActionBridge.showChatInput(LiveHalfBodyMediaControlView.class, -1);
    }

    /**
     * Restores full alpha and enabled state on the same three controls. No bridge call is made
     * here, so the chat input is left as it is.
     */
    private void enableChat() {
        if (btMsgState != null) {
            btMesOpen.setAlpha(1f);
            btMesOpen.setEnabled(true);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha(1f);
            rclHotWord.setEnabled(true);
        }
        if (btMesOpenVoice != null) {
            btMesOpenVoice.setAlpha(1f);
            btMesOpenVoice.setEnabled(true);
        }
    }

    /**
     * Each tap flips the state and the button background. It sends filterMsg 1 when switching to
     * teacher-only and 0 when switching back to all messages.
     */
    private void switchChatState() {
        if (mChatState == CHAT_SATE_ALL) {
            mChatState = CHAT_SATE_TEACHER;
            btMsgState.setBackgroundResource(R.drawable.live_business_teacher_msg);
            MessageActionBridge.filterMsg(LiveHalfBodyMediaControlView.class, 1);
        } else if (mChatState == CHAT_SATE_TEACHER) {
            mChatState = CHAT_SATE_ALL;
            btMsgState.setBackgroundResource(R.drawable.live_business_all_msg);
            MessageActionBridge.filterMsg(LiveHalfBodyMediaControlView.class, 0);
        }
    }

    private void initFlClass() {
        // The class entry is hidden when the room mode is "in-class" and shown for every other
        // mode, including null.
        if (TextUtils.equals(mDataStorage.getRoomData().getMode(), "in-class")) {
            flClass.setVisibility(View.GONE);
        } else {
            flClass.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-run from modeChange(), so the bottom class bar and the message type selector follow the
     * current room mode. "in-class" shows the bar and hides the selector; any other mode does the
     * reverse.
     */
    private void setMainClassUIVisibility() {
        if (mainClassUI != null) {
            mainClassUI.setVisibility("in-class".equals(mDataStorage.getRoomData().getMode())
                    ? View.VISIBLE : View.GONE);
        }
        if (tvSelectMsgType != null) {
            tvSelectMsgType.setVisibility("in-class".equals(mDataStorage.getRoomData().getMode())
                    ? View.GONE : View.VISIBLE);
        }
    }

    private void initCommonWord() {
        // Hot words scroll horizontally. A tap sends the text of the tapped entry from
        // mHotWordRes, the same list the adapter displays.
        rclHotWord.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rclHotWord.setAdapter(new HotWordAdapter(mHotWordRes, new HotItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                MessageActionBridge.sendHotWord(LiveHalfBodyMediaControlView.class, mHotWordRes.get(position).text);
            }
        }));
        // Decoration is added only when none exists, so repeated setup does not stack extra
        // spacing.
        if (0 == rclHotWord.getItemDecorationCount()) {
            rclHotWord.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int adapterPosition = parent.getChildAdapterPosition(view);
                    // Each item after the first gets 15dp on its left, and only the last item gets
                    // 7dp on its right. With three words the offsets are 0|-, 15|-, and 15|7.
                    outRect.set(adapterPosition != 0 ? XesDensityUtils.dp2px(15) : 0,
                            0, adapterPosition == state.getItemCount() - 1 ? XesDensityUtils.dp2px(7) : 0, 0);
                }
            });
        }
    }

    public void setStudentCount(int studentCount) {
        // The title combines the plan name with the online student count; init() starts the count
        // at 0.
        tvFileName.setText(String.format("%s [共%d人在线]", name, studentCount));
    }

    public void setShareVisible(boolean show) {

        if (ivShare != null) {
            ivShare.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setAllViewVisible(boolean show) {
        if (ivAllView != null) {
            ivAllView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setMarkVisible(boolean show) {
        if (flMark != null) {
            flMark.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        // Showing or hiding the mark always leaves it disabled; setMarkEnable(true) must be called
        // afterwards to make it usable.
        setMarkEnable(false);
    }

    //设置mark是否可用，不可用时图标半透明
    public void setMarkEnable(boolean enable) {
        if (flMark != null) {
            flMark.setEnabled(enable);
            ImageView ivMark = flMark.findViewById(R.id.live_business_media_bottom_mark_iv);
            if (ivMark != null) {
                // A disabled mark stays visible but drawn at 0.6 alpha.
                ivMark.setAlpha(enable ? 1f : 0.6f);
            }
        }
    }

    public void setRankVisible(boolean show) {
        if (flRank != null) {
            flRank.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setSwFlowVisible(boolean show) {
        if (ivSwFlow != null) {
            ivSwFlow.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setSelectFlowVisible(boolean show) {
        // Delegates to the base class flow selector instead of a view held here.
        setShowFlow(show);
    }

    public void setScreenShotVisible(boolean show) {
        if (flScreenShot != null) {
            flScreenShot.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setClassVisible(boolean show) {
        if (flClass != null) {
            flClass.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setChatStatus(int mode) {
        // Mode 0 enables chat; every other value, including negatives, bans it.
        if (mode == 0) {
            autoDisableLiveMessage(false);
        } else {
            autoDisableLiveMessage(true);
        }
    }

    private void initPlayTime() {
        long totalTime;
        long nowTime = mDataStorage.getRoomData().getServeNowTime();
        mStartTime = mDataStorage.getPlanInfo().getStartStampTime();
        long completeTime = mDataStorage.getPlanInfo().getEndStampTime();
        // Elapsed time is server now minus plan start, in the units stored by DataStorage, which
        // stringForTime formats as seconds. Before the class starts the value is zero or negative,
        // and the label shows 00:00:00.
        long time = nowTime - mStartTime;
        String unStart = stringForTime(0);
        String playTime = time > 0 ? stringForTime(nowTime - mStartTime) : unStart;
        // Total duration is plan end minus plan start. For example, 3600 is shown as 01:00:00.
        totalTime = completeTime - mStartTime;
        String allTime = stringForTime(totalTime);
        tvPlayTime.setText(playTime);
        tvTotalTime.setText(allTime);
        // After the start, the ticker begins one second later. Before the start, the first run is
        // delayed until the start moment: if the start is 100 ahead, time is -100 and the delay is
        // 100000 ms. At exactly zero it runs at once.
        if (time > 0) {
            mHandler.postDelayed(tickedRefreshRunnable, 1000);
        } else {
            mHandler.postDelayed(tickedRefreshRunnable, time * -1000);
        }
    }

    private void updateShowPlayTime() {
        // Guards against a cleared storage or room data, since the ticker can still fire after the
        // view state changes.
        if (tvPlayTime == null || mDataStorage == null || mDataStorage.getRoomData() == null) {
            return;
        }
        long nowTime = mDataStorage.getRoomData().getServeNowTime();
        long time = nowTime - mStartTime;
        // Only positive elapsed time is written, so the label keeps 00:00:00 until the class
        // starts.
        if (time > 0) {
            tvPlayTime.setText(stringForTime(time));
        }
    }

    private String stringForTime(long timeMs) {
        // The input is split as a count of seconds: 3725 gives 1 hour, 2 minutes and 5 seconds,
        // which formats as 01:02:05. Hours are not wrapped, so 90000 gives 25:00:00.
        long totalSeconds = timeMs;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Package-private flag. While it is true, both show() and hide() skip the base class, so the
     * controller's visibility stays frozen.
     */
    boolean interceptBtmMediaCtrHide;

    public void interceptHideBtmMediaCtr(boolean intercept) {
        interceptBtmMediaCtrHide = intercept;
    }

    @Override
    public void show() {
        if (!interceptBtmMediaCtrHide) {
            super.show();
            mShow = true;
        }
        // The time label refreshes even when showing is intercepted.
        updateShowPlayTime();
    }

    @Override
    public void hide() {
        if (!interceptBtmMediaCtrHide) {
            super.hide();
        }
        // Cleared even when the base hide is skipped, so an intercepted controller stops receiving
        // tick updates.
        mShow = false;
    }

    private Runnable tickedRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself before doing any work, so the one-second cycle continues
            // even when the update is skipped. Only onDestroy ends it.
            mHandler.postDelayed(tickedRefreshRunnable, 1000);
            if (mShow) {
                updateShowPlayTime();
            }
        }
    };

    public void modeChange() {
        // Called when the room mode changes; it reapplies only the bar and selector visibility,
        // not the class entry set by initFlClass().
        setMainClassUIVisibility();
    }

    public void setClassPkVisible(boolean show) {
        if (flClassPk != null) {
            flClassPk.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null && tickedRefreshRunnable != null) {
            // Removes the self-reposting ticker so the handler stops calling back into this view
            // after destruction.
            mHandler.removeCallbacks(tickedRefreshRunnable);
        }
    }
}
