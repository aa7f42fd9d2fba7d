/*
 * Provides the base for the live-room player control bar. It slides a top and a bottom bar and
 * fades a right bar in and out, auto-hides them through a message handler, and forwards seek-bar
 * drags as clamped positions to an IBusinessActionListener. It also drives a chat-filter popup
 * that switches between all, group and teacher-only states. It listens on the plugin event bus for
 * group-id updates and rebuilds the filter label from the room data, and forces teacher-only when
 * the room's chat lock is set. Subclasses supply the layout, the views and the mode hooks at the
 * end.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.adapter.LookAtMsgTypeAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.IBusinessActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.entity.LookAtMsgTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.log.MediaControlLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.log.MediaControllerLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放器控制器抽象类。
 */
public abstract class BaseMediaControlView extends BaseLivePluginView {

    private static final String TAG = "BaseMediaControlView";

    /**
     * Chat filter states. These values are stored on the popup entries and passed to
     * MessageActionBridge.filterMsg. The channel-name switch in the popup repeats them as the
     * literals 0, 1 and 2.
     */
    private static final int CHAT_STATE_ALL = 0;
    private static final int CHAT_STATE_TEACHER = 1;
    private static final int CHAT_STATE_GROUP = 2;

    protected Context mContext;
    protected ILiveLogger ILiveLogger;
    protected View topRoot;
    protected View bottomRoot;
    protected View rightRoot;
    protected ImageView mBack;
    protected ImageView mIvMore;
    protected ImageView mIvHelp;
    protected IBusinessActionListener mClickListener;// 外部接口，给播放器进度条和按钮增加事件
    /**
     * Always an MHandler when built through the plugin-driver constructor. Message 1 hides the bar
     * and message 2 is a self-rescheduling tick.
     */
    protected Handler mHandler;
    protected long mSeekPosition;
    private boolean mShowing;
    protected long mCurrentPosition;
    protected long mDuration;
    /**
     * True while the user drags the seek bar; it stops the message-2 tick from rescheduling
     * itself.
     */
    protected boolean mDragging;
    protected AudioManager mAM;
    private View.OnClickListener backListener;
    private View.OnClickListener mMoreClickListener, mHelpClickListener;
    private List<LookAtMsgTypeEntity> lookAtMsgTypeList;
    private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;
    protected PopupWindow mMsgTypeWindow;
    private String mGroupId;
    /**
     * Starts at ALL. It is changed by switchChatState and set directly by resetMsgType;
     * switchChatState reads the old value before overwriting it.
     */
    private int mChatState = CHAT_STATE_ALL;
    /**
     * May be a TextView or an ImageView. The type chooses the popup layout, how the popup is
     * placed, and whether a selection updates text or an icon.
     */
    protected View tvSelectMsgType;
    private DataStorage mDataStorage;
    private String currentMode;
    private boolean isShowFlow;

    private DLLoggerToDebug mDLLoggerToDebug;
    // 是否显示刷新按钮
    private boolean isShowRefresh;
    /**
     * The wrapper reads backListener when the click happens, so setBackClickListener can swap the
     * callback later without rebinding the view.
     */
    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (backListener != null) {
                backListener.onClick(v);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Like the back wrapper, it logs the click and then reads mMoreClickListener when the click
     * happens, so the setter works after binding.
     */
    private View.OnClickListener ivMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MediaControllerLogUtil.log2HuaTuo(mContext, "MediaController", "点击更多按钮");
            if (null != mMoreClickListener) {
                mMoreClickListener.onClick(v);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Help clicks arrive through onUnDoubleClick and not onClick, then go to the listener set by
     * setHelpClickListener.
     */
    private View.OnClickListener ivHelpClickListener = new OnUnDoubleClickListener() {

        @Override
        public void onUnDoubleClick(View v) {
            MediaControllerLogUtil.log2HuaTuo(mContext, "MediaController", "点击帮助按钮");
            if (null != mHelpClickListener) {
                mHelpClickListener.onClick(v);
            }
        }
    };

    public BaseMediaControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BaseMediaControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public BaseMediaControlView(@NonNull Context context, BaseLivePluginDriver pluginDriver) {
        super(context, pluginDriver);
        mContext = context;
        ILiveLogger = pluginDriver.getDLLogger();
        // The handler and debug logger must exist before show() below, which uses both.
        // messageEvent must exist before it is registered.
        mHandler = new MHandler(this);
        messageEvent = new MessageEvent();
        mDLLoggerToDebug = new DLLoggerToDebug(pluginDriver.getDLLogger(), TAG);
        // Registered here and unregistered in onDestroy. Until onDestroy runs, group-id events
        // keep reaching this view.
        PluginEventBus.register(pluginDriver, "chat_message_provider", messageEvent);
        initListener();
        // The bar starts visible and schedules its first auto-hide after 3000 ms.
        show();
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @CallSuper
    @Override
    public void initData() {
        super.initData();
        mAM = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // resetMsgType runs on the main handler 500 ms after initData, not inside it.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetMsgType();
            }
        }, 500);
    }

    /**
     * Called from the constructor, so only views already assigned at that point get listeners. A
     * null view is skipped.
     */
    protected void initListener() {

        setFocusableInTouchMode(true);
        if (null != mBack) {
            mBack.setOnClickListener(mBackClickListener);
        }

        if (null != mIvMore) {
            mIvMore.setOnClickListener(ivMoreClickListener);
        }

        if (null != mIvHelp) {
            mIvHelp.setOnClickListener(ivHelpClickListener);
        }
    }

    @Override
    public abstract int getLayoutId();

    /**
     * 入场退场动画
     *
     * @param isShow true表示入场动画，false表示退场动画
     */
    private void startAnim(final boolean isShow) {
        // 滑动动画
        if (topRoot != null) {
            topRoot.clearAnimation();
            // The top bar hides by moving up by its own height. If it has no height yet, the move
            // is zero.
            int translation = isShow ? 0 : -topRoot.getHeight();
            // The animation starts from the current translation, so an animation that is cut short
            // goes on from where it stopped.
            ObjectAnimator transAnim = ObjectAnimator.ofFloat(topRoot, "translationY", topRoot.getTranslationY(), translation);
            transAnim.setDuration(300);
            transAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
            transAnim.start();
        }
        // 滑动动画
        if (bottomRoot != null) {
            bottomRoot.clearAnimation();
            // The bottom bar hides by moving down by its own height, mirroring the top bar.
            int translation = isShow ? 0 : bottomRoot.getHeight();
            ObjectAnimator transAnim = ObjectAnimator.ofFloat(bottomRoot, "translationY", bottomRoot.getTranslationY(), translation);
            transAnim.setDuration(300);
            transAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
            transAnim.start();
        }
        if (rightRoot != null) {
            rightRoot.clearAnimation();
            // The right bar fades instead of sliding. The listener makes it VISIBLE when a show
            // starts and GONE when a hide ends, so a hidden right bar takes no layout space or
            // touches.
            float start = isShow ? 0f : 1f;
            float end = isShow ? 1f : 0f;
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(rightRoot, "alpha", start, end);
            alphaAnim.setDuration(300);
            alphaAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (isShow && rightRoot != null) {
                        rightRoot.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isShow && rightRoot != null) {
                        rightRoot.setVisibility(GONE);
                    }
                }
            });
            alphaAnim.start();
        }
    }

    public void setBackClickListener(View.OnClickListener onClickListener) {
        this.backListener = onClickListener;
    }

    public void setMoreClickListener(View.OnClickListener onClickListener) {
        this.mMoreClickListener = onClickListener;
    }

    public void setHelpClickListener(View.OnClickListener listener) {
        mHelpClickListener = listener;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Trackball input counts as activity: it restarts the 3-second auto-hide and does not
        // consume the event.
        show(3000);
        return false;
    }

    /**
     * Default visibility is 3000 ms before message 1 hides the bar.
     */
    public void show() {
        show(3000);
    }

    public void showLong() {
        // Keeps the bar up for 120000 ms, two minutes, before auto-hide.
        show(120000);
    }

    public void toggle() {
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    public void show(int timeout) {
        // A non-zero timeout replaces any pending hide, so each call restarts the countdown. With
        // 0 the pending hide timer is left as it is.
        if (0 != timeout) {
            mHandler.removeMessages(1);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(1), timeout);
        }

        // The show animation, the messages and the show event only fire on a hidden-to-shown
        // change. Calling again while visible only resets the timer.
        if (!mShowing) {
            mHandler.removeMessages(3);
            startAnim(true);
            mHandler.sendEmptyMessage(4);
            mHandler.sendEmptyMessage(2);
            mShowing = true;
            mDLLoggerToDebug.d("工具栏展示");
            MediaControllerEventBridge.mediaControlShowListener(getClass(), true);
        }
    }

    public void hide() {
        // Does nothing when already hidden. Otherwise it closes the filter popup, cancels the
        // pending auto-hide and then animates out.
        if (mShowing) {
            if (null != mMsgTypeWindow && mMsgTypeWindow.isShowing()) {
                mMsgTypeWindow.dismiss();
            }

            try {
                mHandler.removeMessages(1);
                startAnim(false);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
            mShowing = false;
            mDLLoggerToDebug.d("工具栏隐藏");
            MediaControllerEventBridge.mediaControlShowListener(getClass(), false);
        }
    }

    public void setBusinessClickListener(IBusinessActionListener listener) {
        mClickListener = listener;
    }

    public void seekOnStartTrackingTouch(SeekBar seekBar) {
        mDragging = true;
        // A one-hour timeout keeps the bar visible for the whole drag. Removing message 2 pauses
        // the tick until the drag ends.
        show(3600000);
        mHandler.removeMessages(2);
    }

    private boolean mInstantSeeking = false;

    public void seekOnProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            return;
        }

        // Progress counts in thousandths of the duration. For example, a duration of 600000 with
        // progress 250 gives (600000 * 250) / 1000 = 150000.
        mCurrentPosition = (mDuration * progress) / 1000;
        seekControlByPosition();
    }

    public void seekOnStopTrackingTouch(SeekBar seekBar) {
        // mInstantSeeking starts false and nothing in this class sets it, so here the real seek
        // depends on whatever onRealSeekEnd does.
        if (mInstantSeeking) {
            PlayerActionBridge.seekTo(getClass(), (mDuration * seekBar.getProgress()) / 1000);
        }

        mClickListener.onRealSeekEnd();
        // After the drag ends, the normal 3-second auto-hide starts again.
        show(3000);
        mHandler.removeMessages(2);
        // 将声音恢复
        mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
        mDragging = false;
        // The message-2 tick resumes one second after release, once mDragging is already false.
        mHandler.sendEmptyMessageDelayed(2, 1000);
    }

    public void updatePausePlay() {
        PlayerActionBridge.toggle(getClass());
    }

    /**
     * Clamps the position to the range 0..mDuration before reporting it. For example, -50 becomes
     * 0, and 700000 with a duration of 600000 becomes 600000.
     */
    protected void seekControlByPosition() {
        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        }
        if (mCurrentPosition > mDuration) {
            mCurrentPosition = mDuration;
        }

        mClickListener.onRealSeekControl(mCurrentPosition, mDuration);
    }

    /**
     * Static, holding the view through a WeakReference, so queued delayed messages do not keep a
     * discarded view alive. If the view is gone, messages are dropped.
     */
    public static class MHandler extends Handler {

        private WeakReference<BaseMediaControlView> mc;

        public MHandler(BaseMediaControlView mc) {
            this.mc = new WeakReference<BaseMediaControlView>(mc);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            BaseMediaControlView control = mc.get();
            if (control == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    control.hide();
                    break;
                case 2:
                    // The tick chain ends while dragging or hidden. show() and
                    // seekOnStopTrackingTouch start it again by sending message 2.
                    if (control.mDragging || !control.mShowing) {
                        return;
                    }
                    // The next tick lines up with the next whole second of mCurrentPosition. For
                    // example, at 12345 the delay is 1000 - 345 = 655 ms.
                    sendMessageDelayed(obtainMessage(2), 1000 - (control.mCurrentPosition % 1000));
                    break;
            }
        }
    }

    public void showMsgPopupWindow() {
        boolean controlChatArea = controlChatArea();
        Context context = ContextManager.getContext();
        // When the chat lock is set, a toast explains that switching is blocked. This only happens
        // when a global context exists.
        if (controlChatArea && null != context) {
            XesToastUtils.showToast(context.getString(R.string.the_parent_control_lock_is_enabled_and_cannot_be_switched));
            return;
        }

        if (null == tvSelectMsgType) {
            return;
        }

        // The popup and its list are rebuilt on every call, so the entries always reflect the
        // current group id, room mode and mChatState.
        initMsgTypePopupWindow();
        if (mMsgTypeWindow.isShowing()) {
            mMsgTypeWindow.dismiss();
        } else {
            int[] location = new int[2];
            tvSelectMsgType.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
            if (tvSelectMsgType instanceof TextView) {
                // A TextView anchor puts the popup above it, shifted left by half the anchor
                // width. For example, location (400, 900), width 120, popup height 200 and 3dp =
                // 9px give x = 340 and y = 709.
                int x = location[0] - tvSelectMsgType.getMeasuredWidth() / 2;
                // This relies on the content view having been measured at the end of
                // initMsgTypePopupWindow.
                int y = location[1] - mMsgTypeWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3);
                mMsgTypeWindow.showAtLocation(tvSelectMsgType, Gravity.NO_GRAVITY, x, y);
            } else {
                // Other anchors get a drop-down centred under the anchor. For example, a popup 300
                // wide under an anchor 100 wide is shifted by -(300 - 100) / 2 = -100.
                mMsgTypeWindow.showAsDropDown(tvSelectMsgType,
                        -(mMsgTypeWindow.getContentView().getMeasuredWidth() - tvSelectMsgType.getMeasuredWidth()) / 2, 0);
            }
        }
    }

    protected void initMsgTypePopupWindow() {
        View contentView;
        // The layout matches how showMsgPopupWindow places the popup: the TextView layout sits
        // above the anchor, and the arrow-up layout sits below it.
        if (tvSelectMsgType instanceof TextView) {
            contentView = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3, null);
        } else {
            contentView = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3_arrow_up, null);
        }
        // The popup is focusable and touchable outside, and has a transparent background drawable,
        // so touching outside it closes it.
        PopupWindow window = mMsgTypeWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true); // 设置外部区域仍能响应

        RecyclerView recyclerView = contentView.findViewById(R.id.live_business_rv_msg_type);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // Entries are ALL first, then GROUP only when a group id is known, storage is set and the
        // room mode is "in-class", then TEACHER last. So the list has two or three entries.
        lookAtMsgTypeList = new ArrayList<>();
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity(getClassMessageText(), CHAT_STATE_ALL));
        if (!TextUtils.isEmpty(mGroupId) && (null != mDataStorage)) {
            if ("in-class".equals(mDataStorage.getRoomData().getMode())) {
                lookAtMsgTypeList.add(new LookAtMsgTypeEntity("本组消息", CHAT_STATE_GROUP));
            }
        }
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER));

        // The entry whose state equals mChatState is marked selected. If none matches, nothing is
        // marked.
        for (LookAtMsgTypeEntity lookAtMsgTypeEntity : lookAtMsgTypeList) {
            lookAtMsgTypeEntity.setSelect(lookAtMsgTypeEntity.getChatState() == mChatState);
        }

        lookAtMsgTypeAdapter = new LookAtMsgTypeAdapter(lookAtMsgTypeList, new LookAtMsgTypeAdapter
                .OnItemClickListener() {
            @Override
            public void onItemClick(LookAtMsgTypeEntity lookAtMsgTypeEntity) {
                // Choosing the current state only closes the popup, with no log and no filter
                // change.
                if (mChatState == lookAtMsgTypeEntity.getChatState()) {
                    mMsgTypeWindow.dismiss();
                    return;
                }

                for (LookAtMsgTypeEntity entity : lookAtMsgTypeList) {
                    entity.setSelect(lookAtMsgTypeEntity.getChatState() == entity.getChatState());
                }
                lookAtMsgTypeAdapter.notifyDataSetChanged();
                mMsgTypeWindow.dismiss();

                if (tvSelectMsgType instanceof TextView) {
                    TextView tvSelectMsgTypeTemp = (TextView) tvSelectMsgType;
                    tvSelectMsgTypeTemp.setText(lookAtMsgTypeEntity.getLookAtMsg());
                } else if (tvSelectMsgType instanceof ImageView) {
                    // The icon is chosen by the entry's label text. A label returned by an
                    // overridden getClassMessageText that matches none of these leaves the icon
                    // unchanged.
                    if ("只看老师".equals(lookAtMsgTypeEntity.getLookAtMsg())) {
                        ((ImageView) tvSelectMsgType).setImageResource(R.drawable.live_business_teacher);
                    } else if ("本组消息".equals(lookAtMsgTypeEntity.getLookAtMsg())) {
                        ((ImageView) tvSelectMsgType).setImageResource(R.drawable.live_business_group);
                    } else if ("本班消息".equals(lookAtMsgTypeEntity.getLookAtMsg())) {
                        ((ImageView) tvSelectMsgType).setImageResource(R.drawable.live_business_class);
                    } else if ("全部消息".equals(lookAtMsgTypeEntity.getLookAtMsg())) {
                        ((ImageView) tvSelectMsgType).setImageResource(R.drawable.live_business_all);
                    }
                }

                // Maps the state to the channel name used in the switch log. An unknown state logs
                // an empty name.
                String channelName = "";
                switch (lookAtMsgTypeEntity.getChatState()) {
                    case 0:
                        channelName = "class";
                        break;
                    case 1:
                        channelName = "onlyTeacher";
                        break;
                    case 2:
                        channelName = "group";
                        break;
                    default:
                        break;
                }

                // 切换频道日志
                MediaControlLog.logSwitchChannel(ILiveLogger, channelName);
                // Goes through switchChatState so the lecturer log and the message filter follow
                // the same path as other state changes.
                switchChatState(lookAtMsgTypeEntity.getChatState());
            }
        });
        recyclerView.setAdapter(lookAtMsgTypeAdapter);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, mContext.getResources().getColor(R.color.COLOR_1A878E9A)));

        // Measuring with zero specs (UNSPECIFIED) fills in the measured sizes that
        // showMsgPopupWindow uses to place the popup before it is shown.
        contentView.measure(0, 0);
    }

    /**
     * 切换聊天状态
     *
     * @param chatState
     */
    public void switchChatState(int chatState) {
        // Entering TEACHER logs true. Leaving it for ALL or GROUP logs false only if the old state
        // was TEACHER, so moving between ALL and GROUP logs nothing.
        switch (chatState) {
            case CHAT_STATE_TEACHER:
                MediaControlLog.switchToLecturer(ILiveLogger, true);
                break;
            case CHAT_STATE_ALL:
            case CHAT_STATE_GROUP:
                // 从只看老师切换出来时记录日志
                if (mChatState == CHAT_STATE_TEACHER) {
                    MediaControlLog.switchToLecturer(ILiveLogger, false);
                }
                break;
            default:
                break;
        }
        // The filter is broadcast before mChatState is updated. Keep the update last, because the
        // log check above reads the old state.
        MessageActionBridge.filterMsg(getClass(), chatState);
        mChatState = chatState;
    }

    public void resetMsgType() {
        // When the chat lock is set, non-3V3 views that are not recorded half-body views are
        // forced to teacher-only. 3V3 views are forced only when not on the main stream or not in
        // "in-class" mode. Recorded half-body views and 3V3 main-stream in-class views ignore the
        // lock.
        if ((!is3V3() && !isRecordHalfBody())) {
            if (controlChatArea()) {
                updateChatArea();
                return;
            }
        } else if ((is3V3() && (!isModeMain() || !getModeType())) && controlChatArea()) {
            updateChatArea();
            return;
        }

        // With no filter view nothing changes. This includes mChatState.
        if (null != tvSelectMsgType) {
            tvSelectMsgType.setVisibility(View.VISIBLE);
            // An in-class room with a known group id defaults to the GROUP label and state.
            // Otherwise ALL with the class-message label is used.
            if (!TextUtils.isEmpty(mGroupId) && (null != mDataStorage)) {
                if ("in-class".equals(mDataStorage.getRoomData().getMode())) {
                    if (tvSelectMsgType instanceof TextView) {
                        ((TextView) tvSelectMsgType).setText("本组消息");
                    } else if (tvSelectMsgType instanceof ImageView) {
                        ((ImageView) tvSelectMsgType).setImageResource(R.drawable.live_business_group);
                    }
                    // The state is set directly and not through switchChatState, so no filter
                    // broadcast or switch log is sent from here.
                    mChatState = CHAT_STATE_GROUP;
                    return;
                }
            }

            if (tvSelectMsgType instanceof TextView) {
                ((TextView) tvSelectMsgType).setText(getClassMessageText());
            } else if (tvSelectMsgType instanceof ImageView) {
                if ("本班消息".equals(getClassMessageText())) {
                    ((ImageView) tvSelectMsgType).setImageResource(R.drawable.live_business_class);
                } else if ("全部消息".equals(getClassMessageText())) {
                    ((ImageView) tvSelectMsgType).setImageResource(R.drawable.live_business_all);
                }
            }
            // The ImageView branch only sets an icon for the two known labels, but the state
            // becomes ALL either way.
            mChatState = CHAT_STATE_ALL;
        }
    }

    /**
     * Label for the ALL entry, used for both the popup entry and the reset text. Subclasses may
     * override it, and icon matching depends on its value.
     */
    protected String getClassMessageText() {
        return "全部消息";
    }

    public void setDataStorage(DataStorage dataStorage) {
        mDataStorage = dataStorage;
    }

    private MessageEvent messageEvent;

    private class MessageEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(@Nullable PluginEventData pluginEventData) {
            // Only "chat_update_groupId" is handled. It stores the new group id and rebuilds the
            // label and state, so GROUP can appear or disappear at once.
            switch (pluginEventData.getOperation()) {
                case "chat_update_groupId":
                    mGroupId = pluginEventData.getString("chat_update_groupId");
                    resetMsgType();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pairs with the registration in the constructor and must be called to stop group-id events.
     */
    public void onDestroy() {
        PluginEventBus.unregister("chat_message_provider", messageEvent);
    }

    public boolean isShowFlow() {
        return isShowFlow;
    }

    public void setShowFlow(boolean showFlow) {
        isShowFlow = showFlow;
    }

    public boolean isShowRefresh() {
        return isShowRefresh;
    }

    public void setShowRefresh(boolean showRefresh) {
        isShowRefresh = showRefresh;
    }

    /**
     * 聊天区域是否被家长控制锁定
     */
    protected boolean controlChatArea() {
        try {
            ILiveRoomProvider liveRoomProvider = null;
            DataStorage dataStorage = null;
            int chatLock = 0;
            // The chain runs driver, room provider, data storage, enter config. Any null link
            // leaves chatLock at 0, and an exception also returns false.
            if (null != pluginDriver) {
                liveRoomProvider = pluginDriver.getLiveRoomProvider();
                if(null != liveRoomProvider) dataStorage = liveRoomProvider.getDataStorage();
                if(null != dataStorage) chatLock = dataStorage.getEnterConfig().getChatLock();
            }
            // Only the value 1 counts as locked.
            if(chatLock == 1) return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows the teacher-only label with dimmed text or a 0.4 alpha icon and the no-click
     * background, then switches to TEACHER. Each call logs again, even if the state is already
     * TEACHER.
     */
    private void updateChatArea() {
        try {
            if (null != tvSelectMsgType) {
                tvSelectMsgType.setVisibility(View.VISIBLE);
                if (tvSelectMsgType instanceof TextView) {
                    ((TextView) tvSelectMsgType).setText(R.string.just_look_at_the_teacher);
                    ((TextView) tvSelectMsgType).setTextColor(ContextManager.getContext().getColor(R.color.COLOR_66FFFFFF));
                    ((TextView) tvSelectMsgType).setBackgroundResource(R.drawable.live_business_shape_msg_type_no_click);
                } else if (tvSelectMsgType instanceof ImageView) {
                    ((ImageView) tvSelectMsgType).setImageResource(R.drawable.live_business_teacher);
                    ((ImageView)tvSelectMsgType).setAlpha(0.4f);
                }
                // 切换频道日志
                MediaControlLog.logSwitchChannel(ILiveLogger, "onlyTeacher");
                switchChatState(CHAT_STATE_TEACHER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前模式
     *
     * @return true：当前模式为主视频 false；副视频
     */
    protected boolean isModeMain() {
        // Reads streamMode from live status. Only 1 means main stream; missing storage or an
        // exception gives false.
        int streamMode = 0;
        try {
            ILiveRoomProvider liveRoomProvider = null;
            DataStorage dataStorage = null;
            if(null != pluginDriver) {
                liveRoomProvider = pluginDriver.getLiveRoomProvider();
                if(null != liveRoomProvider) dataStorage = liveRoomProvider.getDataStorage();
                if(null != dataStorage) streamMode = dataStorage.getLiveStatus().getStreamMode();
            }
            if (streamMode == 1) return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 当前模型
     *
     * @param modeType
     */
    public void setModeType(String modeType) {
        currentMode = modeType;
    }

    /**
     * True only when currentMode equals "in-class". A null or unset mode gives false.
     */
    public boolean getModeType() {
        if ("in-class".equals(currentMode)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Default hooks for subclasses. They return null or false, so the base class assumes a
     * non-3V3, non-recorded layout with none of the new views.
     */
    public View getPKView() {
        return null;
    }

    protected boolean is3V3() {
        return false;
    }

    protected boolean isRecordHalfBody() {
        return false;
    }

    public boolean isUseNewMsgTypeView() {
        return false;
    }

    public boolean isUseNewMarkListView() {
        return false;
    }

    public boolean isUseNewChatlView() {
        return false;
    }

    public boolean isUseNewSpeedView() {
        return false;
    }
}
