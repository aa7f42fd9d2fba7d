/*
 * Drives the chat panel shown during half-body live playback: it builds the message list, wires
 * the bottom-bar chat controls, filters and renders replayed messages, and dims the inputs when
 * chat is disabled. The constructor builds the list view and voice input. Bottom-bar controls
 * (open-keyboard button, voice button, hot-word strip, chat-scope toggle) are wired only after
 * setLiveBackMediaCtrBottom receives a non-null bar. Incoming messages pass filterMsg, which
 * depends on the scope held in mChatState. They are then appended to mLiveMsgList, which the
 * adapter renders. Most list edits are posted to the list view so they run on the UI thread with
 * the adapter notifications.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.common.widget.WrapperLinearLayoutManager;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HotWordHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LiveRecordMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackMsgView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveBackMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.HalfBodyLiveMsgRecycelView;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

/**
 * 半身直播回看消息控制器.
 *
 */
public class LiveRecordHalfBodyMsgPager extends BaseMsgRecordPager implements IBackMsgView {

    /**
     * 直播消息布局
     */
    private HalfBodyLiveMsgRecycelView liveMsgReclView;

    /**
     * 触屏
     */
    private boolean isTouch = false;
    /**
     * 消息大小
     */
    private int messageSize = 0;
    private LiveRecordMsgAdapter mMsgAdapter;
    private ArrayList<LiveBackMessageEntity> mLiveMsgList = new ArrayList<>();
    private Button btMsgState;
    /**
     * 底部聊天作用范围代表-全体默认人可见
     */
    private final static int CHAT_STATE_ALL = 1;
    /**
     * 底部聊天作用范围代表-私聊老师可见
     */
    private final static int CHAT_STATE_TEACHER = 3;
    /**
     * 当前聊天作用范围
     */
    private int mChatState = CHAT_STATE_ALL;
    private int[] mExpressResArray;
    private int[] nameColors;

    private Button btMesOpen;
    private RecyclerView rclHotWord;
    private Button ivVoiceword;

    /**
     * Mirrors the last value given to autoDisableLiveMessage; hot-word clicks read it directly
     * because they can arrive before the posted disableChat runs.
     */
    private boolean disable;

    public LiveRecordHalfBodyMsgPager(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(context, liveViewAction, liveGetInfo);
        // voiceInput must exist before initView, because initView reaches initInputLayout, which
        // hands the input layout to voiceInput; initData then starts voice only after the layout
        // is bound.
        voiceInput = new VoiceInput(mContext, liveGetInfo);
        initView();
        initData();
    }

    @Override
    public void setLiveBackMediaCtrBottom(LiveBackMediaCtrBottom liveBackMediaCtrBottom) {
        super.setLiveBackMediaCtrBottom(liveBackMediaCtrBottom);
        // initBottom looks up every control inside the bar, so with a null bar those fields stay
        // null; disableChat and enableChat null-check them for that reason.
        if (liveBackMediaCtrBottom != null) {
            initBottom();
        }
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_playback_halfbody_recode_msg_layout, null);
        initMsgListView();
        return mView;
    }

    private void initBottom() {
        rclHotWord = liveBackMediaCtrBottom.findViewById(R.id.rl_livevideo_halbody_hotword);
        btMsgState = liveBackMediaCtrBottom.findViewById(R.id.btn_livevideo_halbody_msg_state);
        btMesOpen = liveBackMediaCtrBottom.findViewById(R.id.bt_livevideo_message_open);
        // initCommonWord uses rclHotWord and btMsgState, so both lookups must come first.
        initCommonWord();
        btMesOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text row, content area and blank overlay are made visible before the
                // keyboard is requested, so the keyboard opens against a laid-out input.
                rlMessageTextContent.setVisibility(View.VISIBLE);
                rlMessageContent.setVisibility(View.VISIBLE);
                viewBlank.setVisibility(View.VISIBLE);
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        FrameLayout flVoice = liveBackMediaCtrBottom.findViewById(R.id.fl_halfbody_msgbtn_voice);
        if (flVoice != null) {
            flVoice.setVisibility(View.VISIBLE);
            ivVoiceword = liveBackMediaCtrBottom.findViewById(R.id.bt_livevideo_message_open_voice);
            if (ivVoiceword != null) {
                ivVoiceword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        voiceInput.start();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        }
    }

    private void initMsgListView() {
        liveMsgReclView = mView.findViewById(R.id.rcl_live_halfbody_msg);
        liveMsgReclView.setLayoutManager(new WrapperLinearLayoutManager(mContext, OrientationHelper.VERTICAL, true));
        liveMsgReclView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // isTouch is read by addMsg to skip auto-scrolling while a finger is down;
                // returning false leaves the event to the list, so scrolling still works.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;//手指按下
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;//手指离开
                }
                return false;
            }
        });
        // 设置消息的字号
        int width = (int) (320f * XesScreenUtils.getScreenWidth() / 1280f);
        messageSize = width / 13;
        messageSize = Math.max((int) (12 * XesScreenUtils.getScreenDensity()), messageSize);
        liveMessageEntities = new ArrayList<>();
        Resources resources = mContext.getResources();
        // Four entries: the first three share the content colour and the last uses the
        // system-message colour.
        nameColors = new int[]{resources.getColor(R.color.COLOR_MSG_CONTENT), resources.getColor(R.color.COLOR_MSG_CONTENT),
                resources.getColor(R.color.COLOR_MSG_CONTENT), resources.getColor(R.color.COLOR_MSG_TYPE_SYS)};
        mMsgAdapter = new LiveRecordMsgAdapter(mLiveMsgList, nameColors);
        mMsgAdapter.setMsgTextSize(messageSize);
        liveMsgReclView.setAdapter(mMsgAdapter);
        // Once every row has faded out, the backing list is emptied so faded entries are not
        // rebound on the next insert.
        liveMsgReclView.setItemFadeAnimListener(new HalfBodyLiveMsgRecycelView.ItemFadeAnimListener() {
            @Override
            public void onAllItemFadeOut() {
                mLiveMsgList.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
        initInputLayout();
    }

    VoiceInput voiceInput;

    @Override
    protected void initInputLayout() {
        super.initInputLayout();
        voiceInput.initInputLayout(inputLayout);
    }

    @Override
    public void initData() {
        voiceInput.initVoice();
    }

    @Override
    protected boolean filterMsg(LiveBackMessageEntity msgEntity) {
        // In teacher-only scope, messages whose getFrom() is 2 are dropped; returning true means
        // filtered, and addMsg then exits early. All other cases use the base rules.
        if (mChatState == CHAT_STATE_TEACHER) {
            if (msgEntity.getFrom() == 2) {
                return true;
            }
        }
        return super.filterMsg(msgEntity);
    }

    @Override
    protected void setSwitchToPanel(boolean switchToPanel) {
        // Panel-switch state lives in voiceInput, so both the getter and the setter delegate to
        // it.
        voiceInput.setSwitchToPanel(switchToPanel);
    }

    @Override
    protected boolean isSwitchToPanel() {
        return voiceInput.isSwitchToPanel();
    }

    /**
     * 常用语
     */
    private void initCommonWord() {
        LightLiveSnoLog.snoShowHotWord(getLiveAndBackDebug());
        rclHotWord.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        HotWordAdapter hotWordAdapter = new HotWordAdapter(mHotWordRes, new HotWordHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Sends only when chat is not disabled and canSend allows it; the position indexes
                // mHotWordRes, the same list the adapter was built from.
                if (!disable && canSend()) {
                    sendMsg(mHotWordRes.get(postion).text);
                }
            }
        });
        rclHotWord.setAdapter(hotWordAdapter);
        // Guards against stacking a second decoration if the bar is set again, which would double
        // the gaps; the first item gets no left offset and each later one 15 dp.
        if (rclHotWord.getItemDecorationCount() == 0) {
            rclHotWord.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    outRect.set(parent.getChildAdapterPosition(view) == 0 ? 0 : XesDensityUtils.dp2px(15), 0, 0, 0);
                }
            });
        }
        btMsgState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchChatState();
                LiveRoomLog.live3v3ChatStateBtnClick(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class));
                BuryUtil.click(R.string.click_08_10_020);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected int[] getMsgExpressRes() {
        // Built lazily once and reused: the hot-word button drawable and the keyboard drawable.
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{
                    R.drawable.live_business_hotwrod_btn,
                    R.drawable.live_business_chat_keyboard_sanfenping_gaozhong
            };
        }
        return mExpressResArray;
    }

    @Override
    protected void sendMsg(String msg) {
        // The local echo as "我" is added even when no sender is attached.
        if (sendMsg != null) {
            sendMsg.sendMsg(msg);
        }
        addMessage("我", 0, msg, liveGetInfo.getHeadImgPath(), getRightLabel());
    }

    @Override
    public void addMsg(final LiveBackMessageEntity msgEntity) {
        // Filtered messages are dropped before any text processing. Otherwise the text is cleaned,
        // converted to emoji HTML at 12 dp, and written back into the same entity.
        if (filterMsg(msgEntity)) {
            return;
        }
        String message = XesRegexUtils.chatSendContentDeal(msgEntity.getText().toString());
        CharSequence itemContentSp = LiveMessageEmojiParser
                .convertToHtml(message, mContext, XesDensityUtils.dp2px(12));
        msgEntity.setText(itemContentSp);
        if (mMsgAdapter != null) {
            // The list is edited inside a post to the list view, which keeps these mutations and
            // their notifications together on the UI thread.
            liveMsgReclView.post(new Runnable() {
                @Override
                public void run() {
                    // Caps the list at 30: at size 30 the head entry is removed, then one is
                    // appended. Adapter positions are reported mirrored: the head removal is
                    // notified at the last index, and the appended entry at 0.
                    if (mLiveMsgList.size() > 29) {
                        int removePos = mLiveMsgList.size() - 1;
                        mLiveMsgList.remove(0);

                        if (mMsgAdapter != null) {
                            mMsgAdapter.notifyItemRemoved(removePos);
                        }
                    }
                    mLiveMsgList.add(msgEntity);
                    if (mMsgAdapter != null) {
                        mMsgAdapter.notifyItemInserted(0);
                        if (!isTouch) {
                            // Jumps to the last item unless the user is touching the list.
                            liveMsgReclView.scrollToPosition(mMsgAdapter.getItemCount() - 1);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void displayMsg(LiveBackMessageEntity msgEntity) {
        displayOneMessage(msgEntity);
    }

    private void displayOneMessage(LiveBackMessageEntity msgEntity) {
        // Same mirrored trimming as addMsg but against MAX_MSG_COUNT, without filtering, text
        // conversion, posting or scrolling. Because the check is "greater than", the list settles
        // at MAX_MSG_COUNT + 1 entries.
        if (mLiveMsgList.size() > MAX_MSG_COUNT) {
            int removePos = mLiveMsgList.size() - 1;
            mLiveMsgList.remove(0);
            if (mMsgAdapter != null) {
                mMsgAdapter.notifyItemRemoved(removePos);
            }
        }
        mLiveMsgList.add(msgEntity);
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyItemInserted(0);
        }
    }

    @Override
    public void removeAllMsg() {
        liveMsgReclView.post(new Runnable() {
            @Override
            public void run() {
                mLiveMsgList.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void removeOverMsg(final long currentTime) {
        // Called with a playback time, e.g. after seeking back to 60000: every entry whose id is
        // above 60000 is removed. The iterator's remove avoids a ConcurrentModificationException,
        // and a full refresh follows because removals can be scattered.
        liveMsgReclView.post(new Runnable() {
            @Override
            public void run() {
                Iterator<LiveBackMessageEntity> iterator = mLiveMsgList.iterator();
                while (iterator.hasNext()) {
                    LiveBackMessageEntity next = iterator.next();
                    if (next.getId() > currentTime) {
                        iterator.remove();
                    }
                }
                mMsgAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Left empty, so rotation changes nothing in this panel.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * 切换 聊天状态
     */
    private void switchChatState() {
        // Toggles between the two scopes, swaps the button icon, and posts a ForumInteractionEvent
        // whose flag is false when switching to teacher-only and true when switching back. Only
        // later filterMsg calls are affected; messages already shown stay.
        if (mChatState == CHAT_STATE_ALL) {
            mChatState = CHAT_STATE_TEACHER;
            btMsgState.setBackgroundResource(R.drawable.live_business_teacher_msg);
            EventBus.getDefault().post(new ForumInteractionEvent(1, false));
        } else if (mChatState == CHAT_STATE_TEACHER) {
            mChatState = CHAT_STATE_ALL;
            btMsgState.setBackgroundResource(R.drawable.live_business_all_msg);
            EventBus.getDefault().post(new ForumInteractionEvent(1, true));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The base teardown runs first, then this pager is unregistered from LiveEventBus.
        LiveEventBus.getDefault(mContext).unregister(this);
    }

    @Override
    public void autoDisableLiveMessage(final boolean disable) {
        // The field is set synchronously before the UI change is posted.
        this.disable = disable;
        super.autoDisableLiveMessage(disable);
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (disable) {
                    disableChat();
                } else {
                    enableChat();
                }
            }
        });
    }

    /**
     * Dims controls to 40% alpha and disables them. Disabling the hot-word RecyclerView does not
     * disable its item views, so item clicks rely on the disable check. The input is hidden only
     * when the voice button was found.
     */
    private void disableChat() {
        if (btMesOpen != null) {
            btMesOpen.setAlpha(0.4f);
            btMesOpen.setEnabled(false);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha(0.4f);
            rclHotWord.setEnabled(false);
        }
        if (ivVoiceword != null) {
            ivVoiceword.setAlpha(0.4f);
            ivVoiceword.setEnabled(false);
            hideInput();
        }
    }

    /**
     * Restores full alpha and enabled state but does not reopen the input hidden by disableChat.
     */
    private void enableChat() {
        if (btMesOpen != null) {
            btMesOpen.setAlpha(1f);
            btMesOpen.setEnabled(true);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha(1f);
            rclHotWord.setEnabled(true);
        }
        if (ivVoiceword != null) {
            ivVoiceword.setAlpha(1f);
            ivVoiceword.setEnabled(true);
        }
    }

}
