/*
 * Drives the playback control overlay for a recorded lesson. It binds the top and bottom
 * controller views, turns player callbacks into a time readout and a 0–1000 seek bar, and sends
 * seeks, speed changes and video switches to the player through PlayerActionBridge. Seeks from the
 * bar, from drag gestures and from timeline event points are checked against FinishCourseMgr,
 * which can lock seeking past an unlocked point or hide the bar entirely. Timeline points are
 * built from the stored metadata events, and each opens a positioned tip that seeks when tapped.
 * The chat controls share one open/closed flag, isOpenChat, which both the enable and disable
 * paths read.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.response.MetaDataEntity;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.ThreadMap;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.config.LogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotWordAdapterNew;
import com.evrirex.common.business.emoji.EmojiBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.config.RedPagConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.MarkV2Data;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Base playback control view. Subclasses change its behaviour through the protected hooks: the
 * layout ids, isCourseFinish, showSeekBarWhenNotFinishCourse, the point drawable and layout, and
 * getSpeakAllText.
 */
public class BaseLiveBackMediaControlView extends BaseMediaControlView {
    /**
     * Chat filter states. switchChatState flips between ALL and TEACHER and sends filter 0 or 1
     * through MessageActionBridge to match.
     */
    private static final int CHAT_SATE_ALL = 1;
    private static final int CHAT_SATE_TEACHER = 3;
    protected DataStorage mDataStorage;
    BaseLivePluginDriver baseLivePluginDriver;
    private int mPattern;
    protected TextView mEndTime, mCurrentTime;
    protected ImageView mPauseButton, ivCatScreen, ivMark;
    private View mainClassUI;
    protected ImageView ivRightMark;
    protected View ivMarkList;
    protected SeekBar mSeekBar;
    protected TextView tvCloseChat;
    protected Button btnCloseChat;
    /**
     * True while a drag gesture is moving the shown position. onPlaying then skips setProgress so
     * that player callbacks do not pull the bar back mid-drag.
     */
    boolean isSeeking;
    private TextView tvFileName;
    private Button btMsgState;
    private View btMesOpen;
    private TextView tvMesOpen;
    private Button btMesOpenVoice;
    private Button btMsgHotWord;
    /**
     * 底部的进度条布局
     */
    protected RelativeLayout rlSeekBarLayout;
    private ImageView ivFlow;
    private ImageView ivSwFlow;
    private ImageView ivForwardSign, ivNextSign;
    protected RelativeLayout rlKeyPoints, rlKeytip;
    protected RecyclerView rclHotWord;
    private boolean isClickEnableNext = false;
    /**
     * Whether the user has the chat area open. The close-chat handlers flip it, and
     * autoDisableLiveMessage refuses to re-enable input while it is false.
     */
    private boolean isOpenChat = true;
    /**
     * Hot-word entries shown in rclHotWord. Click handlers index this list by adapter position, so
     * it must stay in the same order the adapter was given.
     */
    protected ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();
    private int mChatState = CHAT_SATE_ALL;
    private TextView videoTimecurrent;
    private ImageView mNext;
    private TextView tvSpeed;
    //上课文件列表 最多3个
    final ArrayList<String> videoModels = new ArrayList<>();
    protected TextView tvVideoChange;
    private CommonAdapter mSpeedListAdapter;
    private CommonAdapter mVideoChangeAdapter;
    protected RelativeLayout rlVideoChange;
    private PopupWindow mSppedPopWindow;
    private PopupWindow mVideoChangeWindow;
    private ListView lvSpeed;
    private ListView lvVideoChange;
    /**
     * Speed last applied to the player. Item clicks compare against it with float equality, so
     * picking the current speed again sends nothing.
     */
    private float currentSpeed;
    /**
     * Label of the active video, taken from the room's playback mode. It stays null when that mode
     * is not "1", "2" or "3".
     */
    private String currentVideoModel;
    private ImageView mAllView, mBottomAllView;
    private boolean isPlaying;
    /**
     * Built from the runtime class, so subclasses log under their own name.
     */
    private String TAG = getClass().getSimpleName() + "Log";
    private String name;
    private boolean islocal;
    private String rolePlaySubjectName;

    /**
     * Overwritten in the constructor by isCourseFinish() before setBottomControlView reads it.
     */
    protected boolean isFinishCourse = true;
    private boolean isShowPlaybackChatButton = false;

    public BaseLiveBackMediaControlView(Context context, BaseLivePluginDriver baseLivePluginDriver,
                                        DataStorage dataStorage) {
        super(context, baseLivePluginDriver);

        this.baseLivePluginDriver = baseLivePluginDriver;
        mDataStorage = dataStorage;
        if (dataStorage != null) {
            PlanInfoProxy planInfoProxy = dataStorage.getPlanInfo();
            if (null != planInfoProxy) {
                mPattern = planInfoProxy.getPattern();
            }
        }

        // Computed before anything else reads it. setBottomControlView uses it to decide whether
        // to hide the seek bar.
        isFinishCourse = isCourseFinish();
        // Must come before initOther, which passes islocal to setLocalView, and before
        // setBottomControlView, which skips everything for local playback.
        initIntentData();
        initOther();
        // The default hook returns true, so the base class never hides the bar. A subclass
        // returning false gets the unfinished-course layout when isFinishCourse is false.
        if (!showSeekBarWhenNotFinishCourse()) {
            setBottomControlView();
        }
        initCommonWord();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews() {
        super.initViews();
        topRoot = findViewById(R.id.rl_media_controller_root_top);
        mBack = findViewById(R.id.iv_video_mediacontroller_back);
        ivFlow = findViewById(R.id.live_business_iv_sw_flow);
        tvFileName = findViewById(R.id.tv_video_mediacontroller_filename);
        ivSwFlow = findViewById(R.id.live_business_iv_sw_flow);
        ivSwFlow.setVisibility(View.GONE);
        setShowRefresh(true);
        mIvMore = findViewById(R.id.live_business_more);
        mIvHelp = findViewById(R.id.live_business_iv_help);
        bottomRoot = findViewById(R.id.live_business_shape_mediactr_bg_rl);
        mEndTime = findViewById(R.id.tv_video_mediacontroller_controls_timetotal);
        mCurrentTime = findViewById(R.id.tv_video_mediacontroller_controls_timecurrent);
        mainClassUI = findViewById(R.id.ll_livevideo_bottom_controller);
        btMsgState = findViewById(R.id.btn_livevideo_halbody_msg_state);
        // With the new chat view, the say button is a container holding a label, tvMesOpen, and a
        // separate hot-word toggle. disableChat and enableChat rely on tvMesOpen being set
        // whenever this branch is taken.
        if (isUseNewChatlView()) {
            btMesOpen = findViewById(R.id.fl_halfbody_msgbtn_say);
            tvMesOpen = findViewById(R.id.tv_media_control_say);
            btMsgHotWord = findViewById(R.id.bt_livevideo_message_hotword);
        } else {
            btMesOpen = findViewById(R.id.bt_livevideo_message_open);
        }
        btMesOpenVoice = findViewById(R.id.bt_livevideo_message_open_voice);
        rclHotWord = findViewById(R.id.rl_livevideo_halbody_hotword);
        mPauseButton = findViewById(R.id.iv_video_mediacontroller_controls_playpause);
        ivForwardSign = findViewById(R.id.iv_forward_sign);
        ivNextSign = findViewById(R.id.iv_next_sign);
        mNext = findViewById(R.id.iv_video_mediacontroller_controls_playnext);
        mNext.setVisibility(View.GONE);
        ivMark = findViewById(R.id.iv_liveback_halfbody_mark);
        if (isUseNewMarkListView()) {
            ivMarkList = findViewById(R.id.tv_liveback_halfbody_mark_list);
        } else {
            ivMarkList = findViewById(R.id.iv_liveback_halfbody_mark_list);
        }
        // All mark controls start hidden. Each setter also forces hidden whenever FinishCourseMgr
        // hides the seek bar.
        setMarkVisible(false);
        setMarkListVisible(false);
        setMarkSwitchVisible(false);
        videoTimecurrent = findViewById(R.id.tv_video_timecurrent);
        mSeekBar = findViewById(R.id.sbar_video_mediacontroller_controls_seekbar);
        // A maximum of 1000 makes the bar's progress a per-mille of the duration. setProgress and
        // mSeekListener convert using the same factor.
        mSeekBar.setMax(1000);
        mSeekBar.setPadding(15, 0, 0, 0);
        rlKeyPoints = findViewById(R.id.rl_video_mediacontroller_keypoints);
        rlKeytip = findViewById(R.id.rl_video_mediacontroller_keytip);
        rlSeekBarLayout = findViewById(R.id.rl_seek_bar_layout);
        ivCatScreen = findViewById(R.id.iv_liveback_halfbody_cat_screen);
        tvSpeed = findViewById(R.id.tv_video_mediacontroller_controls_speed);
        tvSpeed.setVisibility(View.VISIBLE);

        tvVideoChange = findViewById(R.id.tv_video_mediacontroller_controls_main_or_tutor);
        rlVideoChange = findViewById(R.id.rl_video_mediacontroller_video_change_content);
        mAllView = findViewById(R.id.iv_video_mediacontroller_controls_allview_top);
        mAllView.setVisibility(View.GONE);
        mBottomAllView = findViewById(R.id.iv_video_mediacontroller_controls_allview);
        mBottomAllView.setVisibility(View.GONE);
        tvCloseChat = findViewById(R.id.live_business_tv_close_chat_msg);
        btnCloseChat = findViewById(R.id.btn_livevideo_halbody_msg_close_state);
    }

    /**
     * Hook checked once in the constructor. Returning false lets setBottomControlView hide the
     * seek controls for an unfinished course.
     */
    protected boolean showSeekBarWhenNotFinishCourse() {
        return true;
    }

    private void initIntentData() {
        // Casts mContext to Activity, so this view has to be created with an Activity context. The
        // flag defaults to false when the extra is absent.
        islocal = ((Activity) mContext).getIntent().getBooleanExtra("islocal", false);
    }

    /**
     * 其他数据初始化
     */
    public void initOther() {
        // Unlike the constructor, this reads the plan through mDataStorage without a null check,
        // so initOther needs non-null storage with a plan.
        name = mDataStorage.getPlanInfo().getName();
        // Attached here, from the constructor, after field initializers have run, so mSeekListener
        // is already non-null.
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        setLocalView(islocal);
        /** 课程视频文件 , 若只有一个主讲回放时，不显示切换视频 tvVideoChange */
        initVideoModelList();
        setFileName();
        // When the right-side mark button exists, the bottom one is hidden so only one mark
        // control shows.
        if (ivRightMark != null && ivMark != null) {
            ivMark.setVisibility(View.GONE);
        }
    }

    /**
     * Default says finished, which keeps the full control bar. Subclasses override it to report an
     * unfinished course.
     */
    protected boolean isCourseFinish() {
        return true;
    }

    public void setRolePlaySubjectName(String rolePlaySubjectName) {
        this.rolePlaySubjectName = rolePlaySubjectName;
    }

    @Override
    protected void initListener() {
        // Wires each control. Most handlers only forward to mClickListener and do nothing when no
        // listener is set.
        super.initListener();
        ivSwFlow.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.swFlowOnClick();
                }
            }
        });

        mPauseButton.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.pauseOnClick();
                }
            }
        });
        ivForwardSign.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // While seeking is locked, jumping between marks is refused with the lock toast
                // instead of being forwarded.
                if (FinishCourseMgr.isLockSeekBar()) {
                    FinishCourseMgr.showToast();
                    return;
                }
                if (mClickListener != null) {
                    mClickListener.forwardSignOnClick();
                }
            }
        });
        ivNextSign.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (FinishCourseMgr.isLockSeekBar()) {
                    FinishCourseMgr.showToast();
                    return;
                }
                if (mClickListener != null) {
                    mClickListener.nextOnClick();
                }
            }
        });
        if (ivMark != null) {
            ivMark.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.markOnClick(ivMark);
                    }
                }
            });
        }
        if (ivRightMark != null) {
            ivRightMark.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.markOnClick(ivRightMark);
                    }
                }
            });
        }
        if (ivMarkList != null) {
            ivMarkList.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.markListOnClick();
                    }
                }
            });
        }
        if (tvCloseChat != null) {
            tvCloseChat.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // When controlChatArea() is true the toggle is refused with a toast. If no
                    // application context is available, the check falls through and the toggle
                    // proceeds.
                    boolean on1v6 = controlChatArea();
                    Context context = ContextManager.getContext();
                    if (on1v6 && null != context) {
                        XesToastUtils.showToast(context.getString(R.string.the_parent_control_lock_is_enabled_and_cannot_be_switched));
                        return;
                    }
                    // The new state is the inverse of the current flag. setCloseChatState updates
                    // isOpenChat and the label before the listener hears about it.
                    boolean status = !isOpenChat;
                    setCloseChatState(status);
                    if (mClickListener != null) {
                        mClickListener.closeChatOnClick(status);
                    }
                }
            });
        }
        if (btnCloseChat != null) {
            btnCloseChat.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    boolean on1v6 = controlChatArea();
                    Context context = ContextManager.getContext();
                    if (on1v6 && null != context) {
                        XesToastUtils.showToast(context.getString(R.string.the_parent_control_lock_is_enabled_and_cannot_be_switched));
                        return;
                    }
                    boolean status = !isOpenChat;
                    // Same flow as the text toggle, but setCloseChatBtnBg also enables or disables
                    // the message input controls.
                    setCloseChatBtnBg(status);
                    if (mClickListener != null) {
                        mClickListener.closeChatOnClick(status);
                    }
                }
            });
        }
        ivCatScreen.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.screenShotOnClick(ivCatScreen, mContext);
                    // The overlay is hidden only after a listener took the screenshot request.
                    hide();
                }
            }
        });
        // Reset to 1x before the speed popup is first built, so the popup's marked item starts at
        // 1.0.
        currentSpeed = 1.0f;
        tvSpeed.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                //点击时清空隐藏计时。
                show();
                // Only one popup is open at a time: the video-change list closes before the speed
                // list is toggled.
                if (mVideoChangeWindow != null && mVideoChangeWindow.isShowing()) {
                    mVideoChangeWindow.dismiss();
                }
                // Built lazily on the first tap. Later taps toggle the existing window.
                if (mSppedPopWindow == null) {
                    initSpeedPopWindow();
                }
                if (mSppedPopWindow.isShowing()) {
                    mSppedPopWindow.dismiss();
                } else {
                    showSpeedSelect();
                }
            }
        });
        tvVideoChange.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                //点击时清空隐藏计时。
                show();
                // Mirror of the speed handler: the speed list closes first, then the video-change
                // list toggles.
                if (mSppedPopWindow != null && mSppedPopWindow.isShowing()) {
                    mSppedPopWindow.dismiss();
                }
                if (mVideoChangeWindow == null) {
                    initVideoChangePopWindow();
                }
                if (mVideoChangeWindow.isShowing()) {
                    mVideoChangeWindow.dismiss();
                } else {
                    showVideoChangeSelect();
                }
            }
        });


        mAllView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.allViewOnClick();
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
        if (btMsgState != null) {
            btMsgState.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    /** 按钮切换显示\状态  1 全部 3老师 */
                    switchChatState();
                }
            });
        }

        if (btMesOpen != null) {
            btMesOpen.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    //打开键盘
                    MessageActionBridge.showChatInput(BaseLiveBackMediaControlView.class, 0);
                }
            });
        }
        if (btMesOpenVoice != null) {
            btMesOpenVoice.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    //打开语音输入
                    hide();
                    MessageActionBridge.showChatInput(BaseLiveBackMediaControlView.class, 1);
                }
            });
        }
        if (btMsgHotWord != null) {
            btMsgHotWord.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // Toggles the hot-word strip between visible and gone on each tap.
                    if (rclHotWord.getVisibility() == View.VISIBLE) {
                        rclHotWord.setVisibility(View.GONE);
                    } else {
                        rclHotWord.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void updatePausePlay(boolean isPlaying) {
        // Remembered so that tapping a point tip can start playback when it was paused.
        this.isPlaying = isPlaying;
        if (isPlaying) {
            mPauseButton.setImageResource(R.drawable.live_business_icon_mediactr_play_halfbody);
        } else {
            mPauseButton.setImageResource(R.drawable.live_business_halfbody_icon_mediactr_pause);
        }
    }

    /**
     * 更新进度条
     *
     * @param rightProgress 当前播放的位置  实际播放位置
     * @param duration      总时长
     */
    public void onPlaying(long rightProgress, long duration) {
        // Stores the real position and duration and always refreshes the total time. The
        // current-time label and bar update only when no drag gesture is in progress.
        long position = rightProgress;
        mRealPlayProgress = rightProgress;
        this.mDuration = duration;
        // 更新总时间
        mEndTime.setText(generateTime(duration));
        if (videoTimecurrent != null) {
            videoTimecurrent.setText(generateTime(rightProgress));
        }
        // 拖动中不更新当前时间
        if (isSeeking) {
            return;
        }

        setProgress(position);
    }

    /**
     * Bar drags show the time under the thumb while moving and seek only on release, through
     * checkAndSeekToNewPosition.
     */
    protected SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            XesLog.dt(TAG, "mSeekListener onStartTrackingTouch");
            seekOnStartTrackingTouch(bar);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Programmatic changes from setProgress arrive with fromuser false and are ignored, so
            // only real drags rewrite the label here.
            if (!fromuser) {
                return;
            }

            // Converts per-mille progress back to milliseconds. For example, progress 250 of a
            // 600000 ms video gives 150000 ms.
            long newPosition = (mDuration * progress) / 1000;
            String time = generateTime(newPosition);
            mCurrentTime.setText(time);
            seekOnProgressChanged(bar, progress, fromuser);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            XesLog.dt(TAG, "mSeekListener onStopTrackingTouch bar.getProgress()=" + bar.getProgress());
            seekOnStopTrackingTouch(bar);

            long newPosition = (mDuration * bar.getProgress()) / 1000;
            // The release position goes through the lock check, so a drag past the unlocked point
            // is pulled back.
            checkAndSeekToNewPosition(newPosition);
            SensorsDataAutoTrackHelper.trackViewOnClick(bar);
        }
    };

    /**
     * False while seeking is restricted. checkAndSeekToNewPosition then caps seeks at
     * FinishCourseMgr's unlocked progress. setIsFreeSeek changes it.
     */
    private boolean isFreeSeek = true;

    /**
     * 检查拖动进度，如果超过锁定的进度，回退到锁定进度
     *
     * @param desPlayerPosition 目标进度
     */
    private void checkAndSeekToNewPosition(long desPlayerPosition) {
        long desProgress = desPlayerPosition;  //目标进度
        long maxUnLockProgress = FinishCourseMgr.getUnLockedProgress() * 1000L; //已解锁的最大进度

        //如果限制拖动，并且已解锁最大进度比目标进度要小,拖动到锁定的进度，提示锁定
        if (!isFreeSeek && maxUnLockProgress < desProgress) {
            FinishCourseMgr.showToast();
            // Jumps forward to the limit only when playback is still behind it. Otherwise the bar
            // snaps back to the real position and no seek is sent.
            if (maxUnLockProgress > mRealPlayProgress) {
                PlayerActionBridge.seekTo(getClass(), maxUnLockProgress);
                setProgress(maxUnLockProgress);
            } else {
                setProgress(mRealPlayProgress);
            }
        } else {
            //距结尾不足500毫秒时，停在结尾前500毫秒
            if (mDuration > 0 && mDuration - desProgress < 500) {
                desProgress = mDuration - 500;
            }
            PlayerActionBridge.seekTo(getClass(), desProgress);
            setProgress(desProgress);
        }
    }

    /**
     * 实际播放进度
     */
    private long mRealPlayProgress;
    /**
     * 快进开始时的播放位置
     */
    long tempSeekPosition;

    private void setProgress(long newPosition) {
        // Updates the shown position, label and bar together. Every seek path calls it right after
        // telling the player, so the UI reflects the target before the player reports back.
        mCurrentPosition = newPosition;
        mCurrentTime.setText(generateTime(newPosition));
        // With an unknown duration of 0, only the label changes. generateTime then clamps to 0, so
        // it reads 00:00:00.
        if (mDuration > 0) {
            // use long to avoid overflow
            long pos = 1000L * newPosition / mDuration;
            mSeekBar.setProgress((int) pos);
        }
    }

    private String generateTime(long position) {
        // Clamps to the range 0 to mDuration, then formats as hours, minutes and seconds. For
        // example, 3725000 ms is 3725 s, which formats as 01:02:05.
        if (position < 0) {
            position = 0;
        }
        if (position > mDuration) {
            position = mDuration;
        }
        int totalSeconds = (int) (position / 1000);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public void clearPointView() {
        // Drops every timeline point, including any added by initPointView.
        if (rlKeyPoints != null) {
            rlKeyPoints.removeAllViews();
        }
    }

    /**
     * Places one clickable point on rlKeyPoints for each unanswered metadata event whose type
     * passes pointIsShow, positioned in proportion to its begin time. It needs the container laid
     * out and a non-zero duration, and it reschedules itself when the width is not known yet.
     */
    public void initPointView(final long duration) {
        if (mDataStorage == null) {
            return;
        }
        if (mDataStorage.getPlanInfo() == null) {
            return;
        }
        // Analytics prefix. Point clicks append "1$", tip seeks append "2$" and closing a tip by
        // tapping again appends "3$", each followed by the point's text.
        final String where = "playback" + mDataStorage.getPlanInfo().getType() + "-";
        final MetaDataEntity metaDataEntity = mDataStorage.getMetadataEntity();

        // A zero duration logs the "0" case and stops, which also keeps the position division
        // below from dividing by zero.
        if (duration == 0) {
            XesMobAgent.videoPointClick(where + "0");
            return;
        }
        if (rlKeyPoints != null) {
            rlKeyPoints.removeAllViews();
            // A width of 0 means not laid out yet. The listener removes itself before retrying so
            // the rebuild runs once, on the next pre-draw.
            if (rlKeyPoints.getWidth() == 0) {
                rlKeyPoints.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        rlKeyPoints.getViewTreeObserver().removeOnPreDrawListener(this);
                        initPointView(duration);
                        return true;
                    }
                });
                return;
            }
            // Decoded only to read its width, which sets each point's width and centres it on its
            // time.
            final Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.ic_scrubber_control_selector_holo_spjd);
            int width = rlKeyPoints.getWidth();
            float density = XesScreenUtils.getScreenDensity();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rlKeytip.getLayoutParams();
            rlKeytip.setLayoutParams(layoutParams);
            if (metaDataEntity != null && metaDataEntity.getEvent() != null) {

                for (int i = 0; i < metaDataEntity.getEvent().size(); i++) {
                    final MetaDataEvent metaDataEvent = metaDataEntity.getEvent().get(i);
                    if (pointIsShow(metaDataEvent.getIrcType())) {
                        RelativeLayout relativeLayout = (RelativeLayout) ((Activity) mContext).getLayoutInflater()
                                .inflate(getPointLayoutId(), rlKeyPoints, false);
                        ImageView imageView = relativeLayout.findViewById(R.id.iv_video_ques_point);
                        String text = "";
                        // The listed types use getPointDrawableRes and text "type-"; 178 uses a
                        // fixed drawable. Any other passing type gets text without the dash.
                        // Answered events get no background or text and are never added.
                        if (1 == metaDataEvent.getIrcType()) {
                            if (!metaDataEvent.isAnswered()) {
                                imageView.setBackgroundResource(getPointDrawableRes());
                                text = metaDataEvent.getIrcType() + "-";
                            }
                        } else if (110 == metaDataEvent.getIrcType()) {
                            if (!metaDataEvent.isAnswered()) {
                                imageView.setBackgroundResource(getPointDrawableRes());
                                text = metaDataEvent.getIrcType() + "-";
                            }
                        } else if (108 == metaDataEvent.getIrcType()) {
                            if (!metaDataEvent.isAnswered()) {
                                imageView.setBackgroundResource(getPointDrawableRes());
                                text = metaDataEvent.getIrcType() + "-";
                            }
                        } else if (112 == metaDataEvent.getIrcType()) {
                            if (!metaDataEvent.isAnswered()) {
                                imageView.setBackgroundResource(getPointDrawableRes());
                                text = metaDataEvent.getIrcType() + "-";
                            }
                        } else if (114 == metaDataEvent.getIrcType()) {
                            if (!metaDataEvent.isAnswered()) {
                                imageView.setBackgroundResource(getPointDrawableRes());
                                text = metaDataEvent.getIrcType() + "-";
                            }
                        } else if (116 == metaDataEvent.getIrcType()) {
                            if (!metaDataEvent.isAnswered()) {
                                imageView.setBackgroundResource(getPointDrawableRes());
                                text = metaDataEvent.getIrcType() + "-";
                            }
                        } else if (133 == metaDataEvent.getIrcType()) {
                            if (!metaDataEvent.isAnswered()) {
                                imageView.setBackgroundResource(getPointDrawableRes());
                                text = metaDataEvent.getIrcType() + "-";
                            }
                        } else if (135 == metaDataEvent.getIrcType()) {
                            if (!metaDataEvent.isAnswered()) {
                                imageView.setBackgroundResource(getPointDrawableRes());
                                text = metaDataEvent.getIrcType() + "-";
                            }
                        } else if (199 == metaDataEvent.getIrcType()) {
                            if (!metaDataEvent.isAnswered()) {
                                imageView.setBackgroundResource(getPointDrawableRes());
                                text = metaDataEvent.getIrcType() + "-";
                            }
                        } else if (178 == metaDataEvent.getIrcType()) {
                            if (!metaDataEvent.isAnswered()) {
                                imageView.setBackgroundResource(R.drawable.shape_liveplayback_point);
                                text = metaDataEvent.getIrcType() + "-";
                            }
                        } else {
                            if (!metaDataEvent.isAnswered()) {
                                // Type 30 is skipped in the fallback branch, so no point is
                                // created for it.
                                if (metaDataEvent.getIrcType() == 30) {
                                    continue;
                                }
                                text = "" + metaDataEvent.getIrcType();
                                imageView.setBackgroundResource(getPointDrawableRes());
                            }
                        }
                        if (!metaDataEvent.isAnswered()) {
                            int pointWidth = bitmap.getWidth();
                            RelativeLayout.LayoutParams pointParams = new RelativeLayout.LayoutParams(pointWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                            final long insretTime = metaDataEvent.getBeginTime();
                            int pos;
                            // begin time is in seconds and duration in milliseconds, so time ×
                            // 1000000 / duration is a per-mille. For example, 60 s of 600000 ms
                            // gives 100, times a 1000 px width / 1000 gives 100 px, minus half the
                            // point width, plus 3 dp.
                            pos = (int) ((insretTime * 1000000L / duration * width / 1000) - (pointWidth / 2) + 3f
                                    * density);
                            pointParams.leftMargin = pos;
                            // The tag records the kind and start time on the point view, alongside
                            // the click handler below.
                            PointTypeBean pointTypeBean = new PointTypeBean(PointTypeBean.TYPE_META_DATA);
                            pointTypeBean.beginTime = insretTime;
                            relativeLayout.setTag(pointTypeBean);
                            rlKeyPoints.addView(relativeLayout, pointParams);
                            final String finalText = text;
                            relativeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    XesMobAgent.videoPointClick(where + "1$" + finalText);
                                    //点击时清空隐藏计时。
                                    show();
                                    showTip(where, finalText, metaDataEvent, duration);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }
                    }
                }
            }

        }
    }

    protected int getPointLayoutId() {
        // Hook for the point item layout. It must contain iv_video_ques_point, which initPointView
        // looks up.
        return R.layout.item_video_ques_point;
    }

    protected int getShowTipLayoutId() {
        // The primary-school check picks a differently styled tip layout. Any override must still
        // provide the ids that showTip looks up.
        int id = R.layout.live_business_playback_eventpt;
        if (LiveBussUtil.isPrimary(mDataStorage)) {
            id = R.layout.live_business_ps_playback_eventpt;
        }
        return id;
    }

    protected int getPointDrawableRes() {
        // Background for most unanswered points. Type 178 ignores this hook and uses its own
        // drawable.
        return R.drawable.shape_liveplayback_point;
    }

    /**
     * Tag object stored on timeline point views. type is fixed at construction; beginTime follows
     * initPointView's seconds unit; curIcon and extra are open for callers.
     */
    public class PointTypeBean {
        public static final int ICON_MARK = 1114;
        public static final int ICON_MARK_COMPLETE = 1113;
        public static final int ICON_META_DATA = 1112;
        public static final int ICON_META_DATA_COMPLETE = 1111;
        public static final int TYPE_MARK = 112;
        public static final int TYPE_META_DATA = 111;
        public long beginTime;
        public int curIcon;
        public Object extra;
        private int type;

        public PointTypeBean(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

    }

    /**
     * 拖动的真实进度
     */
    public void onRealSeekControl(float changeNumber) {
        mDragging = true;
        // Only the first call of a gesture records the start position. isSeeking stays true until
        // onRealGestureEnd.
        if (!isSeeking) {
            tempSeekPosition = mCurrentPosition;
        }
        float diff = changeNumber * mDuration / 4f;
        //目标进度
        final long desPlayerPosition = (long) (tempSeekPosition + diff);
        mClickListener.onRealSeekControl(desPlayerPosition, mDuration);
        isSeeking = true;
        Log.e("onRealSeekControl",
                "onRealSeekControl: " + desPlayerPosition + "  mCurrentPosition  " + mCurrentPosition + "  changeNumber  " + diff + "   mDuration  " + mDuration);
        setProgress(desPlayerPosition);
    }

    /**
     * 真实手势快进
     */
    public void onRealGestureEnd() {
        isSeeking = false;
        // Seeks only when the shown position is more than one second from the real one, so a tiny
        // gesture causes no seek.
        if (Math.abs(mCurrentPosition - mRealPlayProgress) > 1000) {
            XesLog.dt(TAG, "gesture newPosition=" + mCurrentPosition);
            checkAndSeekToNewPosition(mCurrentPosition);
        }
    }

    /**
     * 弹出提示
     */
    protected void showTip(final String where, final String finalText, final MetaDataEvent metaDataEvent,
                           final long duration) {
        // Tapping the same point again closes its tip. Events are compared by identity with the
        // object stored as the tip's tag.
        if (rlKeytip.getChildCount() > 0) {
            MetaDataEvent tag = (MetaDataEvent) rlKeytip.getChildAt(0).getTag();
            if (tag == metaDataEvent) {
                rlKeytip.removeAllViews();
                XesMobAgent.videoPointClick(where + "3$" + finalText);
                return;
            }
        }
        rlKeytip.removeAllViews();
        int showTipLayoutId = getShowTipLayoutId();
        final View inflate = ((Activity) mContext).getLayoutInflater().inflate(showTipLayoutId, rlKeytip, false);
        inflate.setTag(metaDataEvent);
        // 点击进度条提示弹框展示类型
        TextView textView = (TextView) inflate.findViewById(R.id.tv_liveplayback_point_name);

        ImageView iconEventPt = (ImageView) inflate.findViewById(R.id.live_business_iv_event_pt);
        // Only type 2 gets an icon here: a PAG-style image when redPackageIsPag() allows it,
        // otherwise a primary or default image. Types 157 and 162 set their own icons further
        // down.
        if (2 == metaDataEvent.getIrcType()) {
            if (redPackageIsPag()) {
                iconEventPt.setVisibility(VISIBLE);
                iconEventPt.setImageResource(R.drawable.live_business_eventpt_redpkg_pag);
            } else {
                iconEventPt.setVisibility(VISIBLE);
                iconEventPt.setImageResource(LiveBussUtil.isPrimary(mDataStorage) ?
                        R.drawable.live_business_ps_eventpt_redpkg : R
                        .drawable.live_business_eventpt_redpkg);
            }
        } else {
            iconEventPt.setVisibility(GONE);
        }
        // Label chosen by type. 129 defers to the overridable getSpeakAllText, 2000 keeps the
        // layout's default text, and unlisted types get the fallback label.
        if (2 == metaDataEvent.getIrcType()) {
            textView.setText("红包");
        } else if (1 == metaDataEvent.getIrcType()) {
            textView.setText("互动题");
        } else if (110 == metaDataEvent.getIrcType()) {
            textView.setText("大题互动题");
        } else if (106 == metaDataEvent.getIrcType()) {
            textView.setText("互动题");
        } else if (108 == metaDataEvent.getIrcType()) {
            textView.setText("实验");
        } else if (112 == metaDataEvent.getIrcType()) {
            textView.setText("语音评测");
        } else if (116 == metaDataEvent.getIrcType()) {
            textView.setText("投票");
        } else if (114 == metaDataEvent.getIrcType()) {
            if (TextUtils.equals("english", rolePlaySubjectName)) {
                textView.setText("roleplay");
            } else {
                textView.setText("角色扮演");
            }
        } else if (118 == metaDataEvent.getIrcType()) {
            textView.setText("ai主观题");
        } else if (125 == metaDataEvent.getIrcType()) {
            textView.setText("视频连麦");
        } else if (133 == metaDataEvent.getIrcType()) {
            textView.setText("超级演讲秀");
        } else if (127 == metaDataEvent.getIrcType()) {
            textView.setText("互动题");
        } else if (146 == metaDataEvent.getIrcType()) {
            textView.setText("互动题");
        } else if (129 == metaDataEvent.getIrcType()) {
            textView.setText(getSpeakAllText());
        } else if (131 == metaDataEvent.getIrcType()) {
            textView.setText("点名发言");
        } else if (176 == metaDataEvent.getIrcType()) {
            textView.setText("顺次发言");
        } else if (163 == metaDataEvent.getIrcType()) {
            textView.setText("单人发言");
        } else if (154 == metaDataEvent.getIrcType()) {
            textView.setText("语音发言");
        } else if (137 == metaDataEvent.getIrcType()) {
            textView.setText("考试");
        } else if (139 == metaDataEvent.getIrcType()) {
            textView.setText("编程题");
        } else if (150 == metaDataEvent.getIrcType()) {
            textView.setText("课堂总结");
        } else if (300 == metaDataEvent.getIrcType()) {
            textView.setText("课堂合影");
        } else if (157 == metaDataEvent.getIrcType()) {
            iconEventPt.setVisibility(VISIBLE);
            iconEventPt.setImageResource(R.drawable.live_business_eventpt_card);
            textView.setText("卡牌");
        } else if (162 == metaDataEvent.getIrcType()) {
            iconEventPt.setVisibility(VISIBLE);
            iconEventPt.setImageResource(R.drawable.live_business_eventpt_common_box);
            textView.setText("宝箱");
        } else if (2000 == metaDataEvent.getIrcType()) {
            //不设置文字
        } else if (2002 == metaDataEvent.getIrcType()) {
            textView.setText("打招呼");
        } else if (2003 == metaDataEvent.getIrcType()) {
            textView.setText("再见");
        } else if (160 == metaDataEvent.getIrcType()) {
            //购物口袋
            textView.setText("购物口袋");
        } else if (190 == metaDataEvent.getIrcType()) {
            //口令互动
            textView.setText("口令互动");
        } else if (178 == metaDataEvent.getIrcType() || 144 == metaDataEvent.getIrcType()) {
            //课间休息
            textView.setText("课间休息");
        } else if (135 == metaDataEvent.getIrcType()) {
            //拍照答题
            textView.setText("拍照答题");
        } else if (199 == metaDataEvent.getIrcType()) {
            //拍照上墙
            textView.setText("拍照上墙");
        } else if (152 == metaDataEvent.getIrcType()) {
            //轻问答
            textView.setText("轻问答");
        } else if (metaDataEvent.getIrcType() == 303) {
            textView.setText("PK宝箱");
        } else if (211 == metaDataEvent.getIrcType()) {
            //手势识别
            textView.setText("手势识别");
        } else {
            textView.setText("未知");
        }

        //圆点imageView
        final ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_liveplayback_point_play);

        // Begin time in seconds, the same unit initPointView uses. It is converted to milliseconds
        // only when seeking.
        final long insretTime = metaDataEvent.getBeginTime();

        rlKeytip.addView(inflate, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The arrow and panel widths are known only after layout. The listener removes itself so
        // the positioning runs once.
        inflate.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                inflate.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = null;
                // location gives the key-point strip's offset inside the bar container, so
                // positions measured along the strip become tip-layer coordinates.
                if (rlSeekBarLayout != null) {
                    location = ViewUtil.getLoc(rlKeyPoints, rlSeekBarLayout);
                } else {
                    location = ViewUtil.getLoc(rlKeyPoints, (ViewGroup) rlKeyPoints.getParent().getParent());
                }
                RelativeLayout popWindow = (RelativeLayout) inflate.findViewById(R.id.rl_liveplayback_point_top);
                ImageView iv_liveplayback_point_arrow = (ImageView) inflate.findViewById(R.id.iv_liveplayback_point_arrow);
                float dp1 = XesScreenUtils.getScreenDensity();
                int width = rlKeyPoints.getWidth();

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_liveplayback_point_arrow
                        .getLayoutParams();
                // Same per-mille formula as the points, so the arrow lines up with the tapped
                // point.
                long lpos = insretTime * 1000000L / duration * width / 1000;
                int pos = (int) (lpos - (iv_liveplayback_point_arrow.getWidth() / 2) + 3f * dp1 + location[0]);
                lp.leftMargin = pos;
                iv_liveplayback_point_arrow.setLayoutParams(lp);

                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) popWindow.getLayoutParams();

                pos = (int) (lpos - (popWindow.getWidth() / 2) + 3f * dp1 + location[0]);
                // Keeps the panel on screen. For example, on a 1080 px screen a 200 px panel at
                // 1000 overflows by 120, so it moves to 868 and ends 12 px from the edge. A left
                // position at or below 0 becomes 12.
                if (pos <= 0) {
                    pos = 12;
                } else {
                    int rightpos;
                    //屏幕宽-面板位置--面板宽度
                    rightpos = XesScreenUtils.getScreenWidth() - pos - popWindow.getWidth();
                    if (rightpos <= 0) {
                        pos = pos + rightpos - 12;
                    }
                }
                lp2.leftMargin = pos;
                popWindow.setLayoutParams(lp2);
                // Returning false cancels this frame, so it is redrawn with the new margins
                // instead of flashing at the old ones.
                return false;
            }
        });

        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FinishCourseMgr.isLockSeekBar()) {
                    // While seeking is locked, a tip for an event past the unlocked seconds only
                    // shows the lock toast.
                    if (insretTime > FinishCourseMgr.getUnLockedProgress()) {
                        FinishCourseMgr.showToast();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                XesMobAgent.videoPointClick(where + "2$" + finalText);
                rlKeytip.removeAllViews();
                hide();
                // Converts the event's seconds to milliseconds for the player and the bar. The tip
                // is removed and the controller hidden first.
                PlayerActionBridge.seekTo(getClass(), insretTime * 1000L);
                setProgress(insretTime * 1000L);
                if (!isPlaying) {//如果是暂停状态，点击进度点时播放
                    PlayerActionBridge.toggle(getClass());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    private void showSpeedSelect() {
        // The new style docks the list on the right edge. The old style relies on the measure call
        // in initSpeedPopWindow, placing it above the button 6 dp up and shifted left by a third
        // of its width. For example, a 300 px list over a 60 px button at x 900 gives 900 − 120 −
        // 100 = 680.
        if (isUseNewSpeedView()) {
            mSppedPopWindow.showAtLocation(this, Gravity.RIGHT, 0, 0);
        } else {
            int[] location = new int[2];
            tvSpeed.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
            int xoff = location[0] - (mSppedPopWindow.getContentView().getMeasuredWidth() - tvSpeed.getMeasuredWidth()) / 2 - mSppedPopWindow.getContentView().getMeasuredWidth() / 3;
            int yoff = location[1] - mSppedPopWindow.getContentView().getMeasuredHeight() - XesDensityUtils.dp2px(6);
            mSppedPopWindow.showAtLocation(tvSpeed, Gravity.NO_GRAVITY, xoff, yoff);
        }
    }

    private void showVideoChangeSelect() {
        // Same placement scheme as the speed list, without the one-third shift: centred over the
        // button, then moved 2 dp right and 6 dp up.
        if (isUseNewMsgTypeView()) {
            mVideoChangeWindow.showAtLocation(this, Gravity.RIGHT, 0, 0);
        } else {
            int[] location = new int[2];
            tvVideoChange.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
            int xoff = location[0] - (mVideoChangeWindow.getContentView().getMeasuredWidth() - tvVideoChange.getMeasuredWidth()) / 2;
            int yoff = location[1] - mVideoChangeWindow.getContentView().getMeasuredHeight();
            mVideoChangeWindow.showAtLocation(tvVideoChange, Gravity.NO_GRAVITY, xoff + XesDensityUtils.dp2px(2), yoff - XesDensityUtils.dp2px(6));
        }
    }

    private void initSpeedPopWindow() {
        // Speeds are listed from fastest to slowest, with 2x only when canDoubleSpeed(). That puts
        // 1x at index 3 or 2, which resetSpeed relies on.
        final ArrayList<Float> speeds = new ArrayList<>();
        if (canDoubleSpeed()) {
            speeds.add(2f);
        }
        speeds.add(1.5f);
        speeds.add(1.25f);
        speeds.add(1f);
        speeds.add(0.8f);

        int speedPopWindowLayoutId = getSpeedPopWindowLayoutId();
        View inflate = View.inflate(getContext(), speedPopWindowLayoutId, null);
        if (isUseNewSpeedView()) {
            // The new style is a full-height side panel; the old style wraps its content. The
            // transparent background together with outside-touchable lets a tap outside dismiss
            // the window.
            mSppedPopWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        } else {
            mSppedPopWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        mSppedPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSppedPopWindow.setOutsideTouchable(true);

        lvSpeed = (ListView) inflate.findViewById(R.id.live_business_lv_playspeed);
        final int speedItemUiType = LiveBussUtil.isPrimary(mDataStorage) ? 1 : 2;
        mSpeedListAdapter = new CommonAdapter<Float>(speeds) {
            @Override
            public AdapterItemInterface<Float> getItemView(Object type) {
                if (BaseLiveBackMediaControlView.this.isUseNewSpeedView()) {
                    return new PlaySpeedItemNew(BaseLiveBackMediaControlView.this.getContext(), this);
                } else {
                    return new PlaySpeedItem(BaseLiveBackMediaControlView.this.getContext(), this, speedItemUiType);
                }
            }
        };
        lvSpeed.setAdapter(mSpeedListAdapter);
        // The tag object tells item views which speed to mark as current. It is updated after
        // every change.
        mSpeedListAdapter.setmTagObject(currentSpeed);
        lvSpeed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                float newSpeed = speeds.get(position);
                mSppedPopWindow.dismiss();
                // The label is always rewritten as the number plus "x", so 1f shows "1.0x", which
                // is the text resetSpeed checks for the new view.
                tvSpeed.setText(newSpeed + "x");
                if (newSpeed == currentSpeed) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                PlayerActionBridge.changeSpeed(getClass(), newSpeed);
                currentSpeed = newSpeed;
                mSpeedListAdapter.setmTagObject(currentSpeed);
                // Toasts only for user picks. resetSpeed sets autoResetSpeed around its simulated
                // click to silence this.
                if (!autoResetSpeed) {
                    BigLiveToast.showToast("已调整为" + newSpeed + "倍速播放", LiveBussUtil.isPrimary(mDataStorage));
                }
                autoResetSpeed = false;

                String uuid = UUID.randomUUID() + "";
                HashMap<String, String> data = new HashMap<>();
                data.put("logtype", "usersetspeed");
                data.put("speed", "" + newSpeed);
                data.put("uuid", "" + uuid);
                data.put("mInitialized", "" + ThreadMap.getInstance().getAndRemoveKey("play_setspeed_init"));
                data.put("streamId", "" + ThreadMap.getInstance().getAndRemoveKey("play_setspeed_streamid"));

                UmsAgentManager.umsAgentDebug(getContext(), LogConfig.PLAY_SET_SPEED, data);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Measures the content now so that showSpeedSelect can read its measured size before the
        // first show.
        inflate.measure(0, 0);
    }

    private boolean autoResetSpeed = false;

    /**
     * Puts the player back to 1x by simulating a click on the 1x row. It does nothing until the
     * speed popup has been built and when the label already shows the default.
     */
    public void resetSpeed() {
        if (lvSpeed != null) {
            // Suppresses the speed toast for the simulated click; the flag is cleared once the
            // reset is done.
            autoResetSpeed = true;
            boolean needReset = true;
            String text = tvSpeed != null ? tvSpeed.getText().toString() : "";
            if (isUseNewSpeedView()) {
                if ("1.0x".equals(text)) {
                    needReset = false;
                }
            } else {
                if ("倍速".equals(text)) {
                    needReset = false;
                }
            }
            if (needReset) {
                // 1.0倍速所在位置
                int itemSpeed = 2;
                if (canDoubleSpeed()) {
                    itemSpeed = 3;
                }
                View itemView = lvSpeed.getChildAt(itemSpeed);
                lvSpeed.performItemClick(itemView, itemSpeed, lvSpeed.getItemIdAtPosition(itemSpeed));
            }
            // Cleared here too, because a click on the already-current speed returns before the
            // item handler clears it.
            autoResetSpeed = false;
        }
    }

    /**
     * 是否可以两倍速播放，true 可以， false 不行
     *
     * @return
     */
    private boolean canDoubleSpeed() {
        /**
         * true 可以， false 不行
         * 年级为空或者为高中时才可以使用
         */
        boolean grade = false;
        // Without storage or plan info the answer is false. A grade of 0 or a senior grade allows
        // 2x.
        if (null != mDataStorage && null != mDataStorage.getPlanInfo()) {
            grade = mDataStorage.getPlanInfo().getGrade() == 0 || XesGradeUtils.isSenior(mDataStorage.getPlanInfo().getGrade());
        }
        return grade;
    }

    public int getSpeedPopWindowLayoutId() {
        // The speed popup inflates whatever id this returns, so a subclass supplies the layout and
        // it must contain live_business_lv_playspeed.
        return 0;
    }

    protected boolean is1V6() {
        return false;
    }

    private void setLocalView(boolean islocal) {
    }

    public void setGold(int goldNum) {
    }

    protected void initVideoModelList() {
        // Adds a label for each non-empty file id in a fixed order, up to three. The chooser shows
        // only when there are at least two.
        if (!TextUtils.isEmpty(mDataStorage.getEnterConfig().getFileId())) {
            videoModels.add("主讲回放");
        }
        if (!TextUtils.isEmpty(mDataStorage.getEnterConfig().getBeforeClassFileId())) {
            videoModels.add("课前辅导");
        }
        if (!TextUtils.isEmpty(mDataStorage.getEnterConfig().getAfterClassFileId())) {
            videoModels.add("课后辅导");
        }
        setTvVideoChangeVisibility();
    }

    private void setTvVideoChangeVisibility() {
        if (tvVideoChange != null) {
            //只有1个文件时不显示
            if (videoModels != null && videoModels.size() < 2) {
                tvVideoChange.setVisibility(GONE);
                return;
            }
            // Maps room playback modes "1", "2" and "3" to the three labels. Any other mode leaves
            // the text and currentVideoModel untouched.
            if (TextUtils.equals(mDataStorage.getRoomData().getPlaybackVideoMode(), "1")) {
                tvVideoChange.setText("主讲回放");
                currentVideoModel = "主讲回放";
            } else if (TextUtils.equals(mDataStorage.getRoomData().getPlaybackVideoMode(), "2")) {
                tvVideoChange.setText("课前辅导");
                currentVideoModel = "课前辅导";
            } else if (TextUtils.equals(mDataStorage.getRoomData().getPlaybackVideoMode(), "3")) {
                tvVideoChange.setText("课后辅导");
                currentVideoModel = "课后辅导";
            }
        }
    }

    public int getVideoChangePopWindowLayoutId() {
        // Layout hook for the video-change popup. It must contain live_business_lv_videochange.
        return 0;
    }

    /**
     * Builds the video chooser once, in the same way as the speed popup. Choosing a different
     * label switches the room mode, the provider mode and the player source in one pass.
     */
    private void initVideoChangePopWindow() {

        int videoChangePopWindowLayoutId = getVideoChangePopWindowLayoutId();
        View inflate = View.inflate(getContext(), videoChangePopWindowLayoutId, null);
        if (isUseNewMsgTypeView()) {
            mVideoChangeWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        } else {
            mVideoChangeWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        mVideoChangeWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mVideoChangeWindow.setOutsideTouchable(true);

        lvVideoChange = (ListView) inflate.findViewById(R.id.live_business_lv_videochange);
        final int speedItemUiType = LiveBussUtil.isPrimary(mDataStorage) ? 1 : 2;
        mVideoChangeAdapter = new CommonAdapter<String>(videoModels) {
            @Override
            public AdapterItemInterface<String> getItemView(Object type) {
                if (BaseLiveBackMediaControlView.this.isUseNewMsgTypeView()) {
                    return new VideoModelItemNew(BaseLiveBackMediaControlView.this.getContext(), this);
                } else {
                    return new VideoModelItem(BaseLiveBackMediaControlView.this.getContext(), this, speedItemUiType);
                }
            }
        };
        lvVideoChange.setAdapter(mVideoChangeAdapter);
        mVideoChangeAdapter.setmTagObject(currentVideoModel);
        lvVideoChange.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String videoModel = videoModels.get(position);
                mVideoChangeWindow.dismiss();
                // Re-selecting the current video only closes the popup.
                if (TextUtils.equals(videoModel, currentVideoModel)) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // Each choice writes the room's playback mode first, then the provider mode, then
                // tells the listener and the player. For example, picking the second label sets
                // mode "2", "in-training" and the before-class file id.
                if (TextUtils.equals(videoModel, "主讲回放")) {
                    //在修改实时缓存数据
                    mDataStorage.getRoomData().setPlaybackVideoMode("1");
                    //修改播放器模式
                    baseLivePluginDriver.getLiveRoomProvider().changeMode("in-class");

                    if (mClickListener != null) {
                        mClickListener.switchUrlOnClick();
                    }
                    PlayerActionBridge.changeMode(getClass(), "1", mDataStorage.getEnterConfig().getFileId(),
                            mDataStorage.getEnterConfig().getProtocol(), mDataStorage.getEnterConfig().getStrategyType());
                } else if (TextUtils.equals(videoModel, "课前辅导")) {
                    //在修改实时缓存数据
                    mDataStorage.getRoomData().setPlaybackVideoMode("2");
                    baseLivePluginDriver.getLiveRoomProvider().changeMode("in-training");
                    if (mClickListener != null) {
                        mClickListener.switchUrlOnClick();
                    }
                    PlayerActionBridge.changeMode(getClass(), "2", mDataStorage.getEnterConfig().getBeforeClassFileId(),
                            mDataStorage.getEnterConfig().getProtocol(), mDataStorage.getEnterConfig().getStrategyType());
                } else if (TextUtils.equals(videoModel, "课后辅导")) {
                    //在修改实时缓存数据
                    mDataStorage.getRoomData().setPlaybackVideoMode("3");
                    baseLivePluginDriver.getLiveRoomProvider().changeMode("in-training");
                    if (mClickListener != null) {
                        mClickListener.switchUrlOnClick();
                    }
                    PlayerActionBridge.changeMode(getClass(), "3", mDataStorage.getEnterConfig().getAfterClassFileId(),
                            mDataStorage.getEnterConfig().getProtocol(), mDataStorage.getEnterConfig().getStrategyType());
                }
                // After any real switch, the tip and screenshot state are refreshed, the label and
                // marked item are updated, speed returns to 1x, and FinishCourseMgr learns the new
                // mode.
                videoChange();
                tvVideoChange.setText(videoModel);
                currentVideoModel = videoModel;
                mVideoChangeAdapter.setmTagObject(currentVideoModel);
                // 视频切换要恢复倍速
                resetSpeed();
                FinishCourseMgr.setPlaybackVideoMode(mDataStorage.getRoomData().getPlaybackVideoMode());
                FinishCourseMgr.showUnlockedSeekNotice();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        inflate.measure(0, 0);
    }

    protected void setFileName() {
        // Shows the plan name that initOther read.
        tvFileName.setText(name);
    }

    @Override
    public void hide() {
        super.hide();
        if (rlKeytip != null) {
            rlKeytip.removeAllViews();
        }
        if (mSppedPopWindow != null && mSppedPopWindow.isShowing()) {
            mSppedPopWindow.dismiss();
        }
        if (mVideoChangeWindow != null && mVideoChangeWindow.isShowing()) {
            mVideoChangeWindow.dismiss();
        }
    }

    public void setMarkVisible(boolean visible) {
        // Seek-bar hiding wins over the caller unless the mark feature reports version two. When
        // ivRightMark is set it is used in place of ivMark.
        if (FinishCourseMgr.isHideSeekBar() && !MarkV2Data.isMarkV2()) {
            visible = false;
        }
        if (ivRightMark == null) {
            if (ivMark != null) {
                ivMark.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        } else {
            ivRightMark.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMarkEnable(boolean enable) {
        // A disabled mark stays visible but is dimmed to 0.6 alpha.
        if (ivRightMark == null) {
            if (ivMark != null) {
                ivMark.setEnabled(enable);
                ivMark.setAlpha(enable ? 1f : 0.6f);
            }
        } else {
            ivRightMark.setEnabled(enable);
            ivRightMark.setAlpha(enable ? 1f : 0.6f);
        }
    }

    public void setMarkListVisible(boolean visible) {
        // Forced hidden whenever FinishCourseMgr hides the seek bar.
        if (FinishCourseMgr.isHideSeekBar()) {
            visible = false;
        }
        if (ivMarkList != null) {
            ivMarkList.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMarkSwitchVisible(boolean visible) {
        // The forward and next mark buttons share one visibility and are forced hidden with the
        // seek bar.
        if (FinishCourseMgr.isHideSeekBar()) {
            visible = false;
        }
        if (ivForwardSign != null) {
            ivForwardSign.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (ivNextSign != null) {
            ivNextSign.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSwFlowVisible(boolean showFlag) {
        // Delegates to the base class's refresh setting.
        setShowRefresh(showFlag);
    }

    public void setSelectFlowVisible(boolean showFlag) {
        // Delegates to the base class's flow setting.
        setShowFlow(showFlag);
    }

    public void setIvNextVisible(boolean visible) {
        if (mNext != null) {
            mNext.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setScreenVisible(boolean showFlag) {
        if (ivCatScreen != null) {
            ivCatScreen.setVisibility(showFlag ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 关闭聊天区按钮的显示状态
     */
    public void setCloseChatVisible(boolean showFlag) {
        if (tvCloseChat != null) {
            tvCloseChat.setVisibility(showFlag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 回放不显示  btMsgState   显示btnCloseChat
     *
     * @param showFlag
     */
    public void setCloseChatBtnVisible(boolean showFlag) {
        if (btMsgState != null) {
            btMsgState.setVisibility(View.GONE);
        }
        if (btnCloseChat != null) {
            btnCloseChat.setVisibility(showFlag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置文本内容
     *
     * @param isOpenChat true  文本  关闭聊天区  false  文本 打开聊天区
     */
    public void setCloseChatState(boolean isOpenChat) {
        // When controlChatArea() is true the argument is ignored and updateChatArea forces the
        // closed state instead.
        if (controlChatArea()) {
            updateChatArea();
            return;
        }
        if (tvCloseChat == null) {
            return;
        }
        this.isOpenChat = isOpenChat;
        if (isOpenChat) {
            tvCloseChat.setText("关闭聊天区");
        } else {
            tvCloseChat.setText("打开聊天区");
        }
    }

    /**
     * Sets the close-chat button image for the given state, then applies it to the input controls.
     * Under controlChatArea() the closed, dimmed state is forced instead.
     */
    public void setCloseChatBtnBg(boolean isOpenChat) {
        if (controlChatArea()) {
            updateChatAreaHalf();
            return;
        }
        if (btnCloseChat == null) {
            return;
        }
        this.isOpenChat = isOpenChat;
        if (isOpenChat) {
            //关闭聊天区
            if (isUseNewChatlView()) {
                btnCloseChat.setBackgroundResource(R.drawable.live_business_close_msg_new);
            } else {
                btnCloseChat.setBackgroundResource(R.drawable.live_business_close_msg);
            }
        } else {
            //打开聊天区
            if (isUseNewChatlView()) {
                btnCloseChat.setBackgroundResource(R.drawable.live_business_open_msg_new);
            } else {
                btnCloseChat.setBackgroundResource(R.drawable.live_business_open_msg);
            }
        }
        // Closing disables input. Reopening enables it, because isOpenChat was just set to true,
        // which autoDisableLiveMessage requires.
        autoDisableLiveMessage(!isOpenChat);
    }

    /**
     * 视频切换
     */
    protected void videoChange() {
        // Removes any open tip, since its time belonged to the previous video. Screenshots are
        // offered only in mode "1".
        if (rlKeytip != null) {
            rlKeytip.removeAllViews();
        }
        if (TextUtils.equals(mDataStorage.getRoomData().getPlaybackVideoMode(), "1")) {
            setScreenVisible(true);
        } else {
            setScreenVisible(false);
        }
    }

    private void setBottomControlView() {
        // Applies only to non-local playback of an unfinished course. The hide flag is set first
        // so that later mark setters also keep their views hidden. Screenshots remain visible.
        if (!islocal) {
            //未完结
            if (!isFinishCourse) {
                //隐藏进度条
                FinishCourseMgr.setHideSeekBar(true);
                if (videoTimecurrent != null) {
                    videoTimecurrent.setVisibility(VISIBLE);
                }
                if (tvSpeed != null) {
                    tvSpeed.setVisibility(View.GONE);
                }
                if (tvCloseChat != null) {
                    tvCloseChat.setVisibility(View.GONE);
                }
                if (ivForwardSign != null) {
                    ivForwardSign.setVisibility(View.GONE);
                }
                if (ivNextSign != null) {
                    ivNextSign.setVisibility(View.GONE);
                }
                if (ivRightMark == null) {
                    if (ivMark != null) {
                        ivMark.setVisibility(View.GONE);
                    }
                } else {
                    ivRightMark.setVisibility(View.GONE);
                }
                if (ivMarkList != null) {
                    ivMarkList.setVisibility(View.GONE);
                }
                if (ivCatScreen != null) {
                    ivCatScreen.setVisibility(VISIBLE);
                }
                if (tvVideoChange != null) {
                    tvVideoChange.setVisibility(View.GONE);
                }
                if (rlSeekBarLayout != null) {
                    rlSeekBarLayout.setVisibility(View.GONE);
                }
                if (mPauseButton != null) {
                    mPauseButton.setVisibility(View.GONE);
                }
                if (mBottomAllView != null) {
                    mBottomAllView.setVisibility(View.GONE);
                }

                //显示无进度条的提示弹窗
                showNoProgressDialogTip();
            }
        }
    }

    /**
     * Held so that the tip shows only once and onDestroy can dismiss it.
     */
    NoProgressTipDialog alertDialog;

    public void showNoProgressDialogTip() {
        // Only the first call creates and shows the dialog. Later calls do nothing while the field
        // is set.
        if (alertDialog == null) {
            alertDialog = new NoProgressTipDialog(mContext);
            //解决禁止所有的view点击
            if (alertDialog.getAlertDialog() != null) {
                alertDialog.getAlertDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams
                        .FLAG_NOT_FOCUSABLE);
            }
            alertDialog.showDialog(false, false);
            //5秒后自动关闭
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (alertDialog != null && alertDialog.isDialogShow()) {
                        alertDialog.cancelDialog();
                    }
                }
            }, 5000L);
        }
    }

    /**
     * 设置主讲UI
     */
    public void setMainClassUIVisibility() {
        if (mainClassUI != null) {
            // The bottom chat controls show only when the chat button is allowed and the room mode
            // is "in-class".
            boolean mainClassVisibility = isShowPlaybackChatButton && "in-class".equals(mDataStorage.getRoomData().getMode());
            mainClassUI.setVisibility(mainClassVisibility ? View.VISIBLE : View.GONE);
        }
        // In the old chat style the hot-word strip is always shown. The new style leaves it to the
        // hot-word toggle.
        if (!isUseNewChatlView()) {
            if (rclHotWord != null) {
                rclHotWord.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 按钮切换显示\状态  1 全部 3老师
     */
    private void switchChatState() {
        if (btMsgState == null) {
            return;
        }
        if (mChatState == CHAT_SATE_ALL) {
            mChatState = CHAT_SATE_TEACHER;
            if (isUseNewChatlView()) {
                btMsgState.setBackgroundResource(R.drawable.live_business_teacher_msg_new);
            } else {
                btMsgState.setBackgroundResource(R.drawable.live_business_teacher_msg);
            }
            MessageActionBridge.filterMsg(BaseLiveBackMediaControlView.class, 1);
        } else if (mChatState == CHAT_SATE_TEACHER) {
            mChatState = CHAT_SATE_ALL;
            if (isUseNewChatlView()) {
                btMsgState.setBackgroundResource(R.drawable.live_business_all_msg_new);
            } else {
                btMsgState.setBackgroundResource(R.drawable.live_business_all_msg);
            }
            MessageActionBridge.filterMsg(BaseLiveBackMediaControlView.class, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also lets FinishCourseMgr release its lock state, and dismisses the no-progress tip if
        // it is still up.
        FinishCourseMgr.onDestroy();
        if (alertDialog != null) {
            if (alertDialog.isDialogShow()) {
                alertDialog.cancelDialog();
            }
            alertDialog = null;
        }
    }

    public void setIsFreeSeek(boolean unLockSeek) {
        // The thumb image reflects the mode, so a locked bar looks different while seeking is
        // capped.
        isFreeSeek = unLockSeek;
        mSeekBar.setThumb(ContextCompat.getDrawable(mContext,
                unLockSeek ? R.drawable.livevideo_huifang_jindu_icon_halfbody_normal
                        : R.drawable.live_business_seekbar_lock));
    }

    public void setShowPlaybackChatButton(boolean showPlaybackChatButton) {
        // Read by setMainClassUIVisibility, so it must be set before that call.
        isShowPlaybackChatButton = showPlaybackChatButton;
    }

    private void initCommonWord() {
        // Sets a horizontal hot-word list whose items send their word text. The adapter style
        // follows the chat view version.
        if (rclHotWord == null) {
            return;
        }
        rclHotWord.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        if (isUseNewChatlView()) {
            rclHotWord.setAdapter(new HotWordAdapterNew(mHotWordRes, new HotItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // disableChat disables the RecyclerView, and taps are ignored until enableChat
                    // turns it back on.
                    if (!rclHotWord.isEnabled()) {
                        return;
                    }
                    MessageActionBridge.sendHotWord(LiveHalfBodyMediaControlView.class, mHotWordRes.get(position).text);
                }
            }));
        } else {
            rclHotWord.setAdapter(new HotWordAdapter(mHotWordRes, new HotItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (!rclHotWord.isEnabled()) {
                        return;
                    }
                    MessageActionBridge.sendHotWord(LiveHalfBodyMediaControlView.class, mHotWordRes.get(position).text);
                }
            }));
        }
        // Added only when none exists, so repeated calls do not stack spacing.
        if (rclHotWord.getItemDecorationCount() == 0) {
            if (isUseNewChatlView()) {
                rclHotWord.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        int childAdapterPosition = parent.getChildAdapterPosition(view);
                        // New style: 12 dp before the first item, 8 dp between items and 12 dp
                        // after the last. The old style uses 15 dp gaps and 7 dp after the last.
                        outRect.set(childAdapterPosition != 0 ? XesDensityUtils.dp2px(8) : XesDensityUtils.dp2px(12),
                                0, childAdapterPosition == state.getItemCount() - 1 ? XesDensityUtils.dp2px(12) : 0,
                                0);
                    }
                });
            } else {
                rclHotWord.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        int childAdapterPosition = parent.getChildAdapterPosition(view);
                        outRect.set(childAdapterPosition != 0 ? XesDensityUtils.dp2px(15) : 0,
                                0, childAdapterPosition == state.getItemCount() - 1 ? XesDensityUtils.dp2px(7) : 0,
                                0);
                    }
                });
            }
        }
    }

    /**
     * 设置状态
     *
     * @param status =0  是全开放，其他情况是老师能发言的状态。
     */
    public void setChatStatus(int status) {
        // Any non-zero status disables input and also locks the close-chat button.
        if (status == 0) {
            autoDisableLiveMessage(false);
        } else {
            autoDisableLiveMessage(true);
        }
        setChatSwitchStatus(status != 0);
    }


    /**
     * 聊天区控制
     *
     * @param disableChat
     */
    public void autoDisableLiveMessage(boolean disableChat) {
        // Without the say button nothing changes, not even the hot words or the voice button.
        if (btMesOpen == null) {
            return;
        }
        if (disableChat) {
            //不可发言
            disableChat();

        } else {
            // 发言是否被关闭
            if (!isOpenChat) {
                // An open request is ignored while the user has closed the chat area, so the
                // closed state wins.
                return;
            }
            enableChat();
        }
    }

    /**
     * Dims and disables the say, hot-word and voice controls, then sends -1 through the chat-input
     * bridge. The new style dims the label colour instead of the button alpha.
     */
    private void disableChat() {
        if (btMesOpen != null) {
            if (isUseNewChatlView()) {
                tvMesOpen.setTextColor(Color.parseColor("#80ffffff"));
            } else {
                btMesOpen.setAlpha(0.4f);
            }
            btMesOpen.setEnabled(false);
        }
        if (rclHotWord != null) {
            if (btMsgHotWord != null) {
                btMsgHotWord.setAlpha(0.4f);
                btMsgHotWord.setEnabled(false);
            }
            rclHotWord.setAlpha(0.4f);
            rclHotWord.setEnabled(false);
        }
        if (btMesOpenVoice != null) {
            btMesOpenVoice.setAlpha(0.4f);
            btMesOpenVoice.setEnabled(false);
        }
        MessageActionBridge.showChatInput(LiveHalfBodyMediaControlView.class, -1);
    }

    /**
     * Reverses disableChat's dimming and disabling. Unlike disableChat, it sends nothing through
     * the chat-input bridge.
     */
    private void enableChat() {
        if (btMesOpen != null) {
            if (isUseNewChatlView()) {
                tvMesOpen.setTextColor(Color.parseColor("#ffffff"));
            } else {
                btMesOpen.setAlpha(1.0f);
            }
            btMesOpen.setEnabled(true);
        }
        if (rclHotWord != null) {
            if (btMsgHotWord != null) {
                btMsgHotWord.setAlpha(1.0f);
                btMsgHotWord.setEnabled(true);
            }
            rclHotWord.setAlpha(1.0f);
            rclHotWord.setEnabled(true);
        }
        if (btMesOpenVoice != null) {
            btMesOpenVoice.setAlpha(1.0f);
            btMesOpenVoice.setEnabled(true);
        }

    }

    /**
     * 聊天区开关控制
     *
     * @param disableChat
     */
    private void setChatSwitchStatus(boolean disableChat) {
        // Applies only while the button is actually shown on screen; otherwise the call is a
        // no-op.
        if (btnCloseChat == null || !btnCloseChat.isShown()) {
            return;
        }
        if (disableChat) {
            //不可控制
            btnCloseChat.setAlpha(0.4f);
            btnCloseChat.setEnabled(false);
        } else {
            btnCloseChat.setAlpha(1.0f);
            btnCloseChat.setEnabled(true);
        }
    }

    protected boolean isNoLockGrade() {
        // Only a senior grade counts as unlocked.
        boolean isNoLock = false;
        try {
            // Any failure reading the grade counts as locked (false). getLayoutId reads it while the
            // base constructor inflates, before mDataStorage is set: the driver's room holds the data.
            isNoLock = XesGradeUtils.isSenior(pluginDriver.getLiveRoomProvider().getDataStorage().getPlanInfo().getGrade());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNoLock;
    }

    /**
     * Decides whether the red-package icon uses the PAG variant. The remote config must exist and
     * be open, and neither the student id nor the device model may appear in its blacklists. Any
     * exception gives false.
     */
    private boolean redPackageIsPag() {
        boolean isPag = false;
        try {
            String stuId = "";
            if (UserBll.getInstance().getMyUserInfoEntity() != null) {
                stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
            }
            String deviceModelName = DeviceInfo.getDeviceModel();
            RedPagConfig redPagConfig = PzcenterBll.getInstance().matchedForAppSettingWithKey
                    ("new_red_pag_config", RedPagConfig.class);

            if (redPagConfig != null) {
                if (!redPagConfig.isOpen()) {
                    isPag = false;
                } else {
                    //关闭使用pag功能的学生id黑名单
                    if (!TextUtils.isEmpty(redPagConfig.getBlackList()) && !TextUtils.isEmpty(stuId) && redPagConfig.getBlackList().contains(stuId)) {
                        isPag = false;
                    } else {
                        //关闭使用Pag功能的机型黑名单
                        if (!TextUtils.isEmpty(redPagConfig.getDeviceModelBlackList()) && !TextUtils.isEmpty(deviceModelName) && redPagConfig.getDeviceModelBlackList()
                                .contains(deviceModelName)) {
                            isPag = false;
                        } else {
                            isPag = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPag;
    }

    /**
     * Forces the text control into the closed state: the flag becomes false, the open label shows
     * in a dimmed colour, and the listener is told the chat is closed.
     */
    private void updateChatArea() {
        try {
            if (tvCloseChat == null) {
                return;
            }
            isOpenChat = false;
            tvCloseChat.setText(mContext.getText(R.string.open_the_chat_area));
            if (is1V6()) {
                tvCloseChat.setTextColor(ContextManager.getContext().getColor(R.color.COLOR_66FFFFFF));
            } else {
                tvCloseChat.setTextColor(ContextManager.getContext().getColor(R.color.COLOR_66FFFFFF));
                tvCloseChat.setBackgroundResource(R.drawable.live_business_shape_msg_type_no_click);
            }
            if (mClickListener != null) {
                mClickListener.closeChatOnClick(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces the icon button into the closed state and disables input. mutate() keeps the 102/255
     * (40%) alpha from changing other users of the same drawable.
     */
    private void updateChatAreaHalf() {
        try {
            if (btnCloseChat == null) {
                return;
            }
            isOpenChat = false;
            if (isUseNewChatlView()) {
                btnCloseChat.setBackgroundResource(R.drawable.live_business_open_msg_new);
                btnCloseChat.getBackground().mutate().setAlpha(102);
            } else {
                btnCloseChat.setBackgroundResource(R.drawable.live_business_open_msg);
            }
            autoDisableLiveMessage(true);
            if (mClickListener != null) {
                mClickListener.closeChatOnClick(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whitelist of event types that get a timeline point. Types not listed never reach the
     * drawable and text chain in initPointView.
     */
    private boolean pointIsShow(int ircType) {
        return ircType == 1 || ircType == 2
                || ircType == 106
                || ircType == 108
                || ircType == 110
                || ircType == 112
                || ircType == 114
                || ircType == 116
                || ircType == 125
                || ircType == 127
                || ircType == 129
                || ircType == 131
                || ircType == 133
                || ircType == 135
                || ircType == 137
                || ircType == 139
                || ircType == 144
                || ircType == 146
                || ircType == 150
                || ircType == 152
                || ircType == 154
                || ircType == 157
                || ircType == 160
                || ircType == 162
                || ircType == 163
                || ircType == 176
                || ircType == 178
                || ircType == 190
                || ircType == 199
                || ircType == 300
                || ircType == 303
                || ircType == 211;
    }

    /**
     * Label for type 129 tips. Subclasses can override it.
     */
    public String getSpeakAllText() {
        return "视频发言";
    }

}
