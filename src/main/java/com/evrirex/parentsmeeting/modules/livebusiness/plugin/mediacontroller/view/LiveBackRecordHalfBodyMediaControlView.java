/*
 * Builds the recorded half-body controller: a button that switches between all messages and
 * teacher-only messages, text and voice chat buttons, and a horizontal hot-word strip. The chat
 * buttons and the strip are disabled together when chat is turned off. setChatStatus and
 * autoDisableLiveMessage route to disableChat or enableChat. Whenever controlChatArea() reports
 * the lock, the filter is forced to teacher-only and the switch refuses taps. The constructor runs
 * init only after super, so initViews must already have found rclHotWord and the buttons;
 * initListener depends on them in the same way.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotWordAdapter;
import com.evrirex.common.business.emoji.EmojiBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiHelper;

import java.util.ArrayList;

/**
 * 直接回放半身娃娃
 */
public class LiveBackRecordHalfBodyMediaControlView extends BaseLiveBackMediaControlView {
    /**
     * mChatState is only ever set to these two constants, and switchChatState moves between them.
     */
    private static final int CHAT_SATE_ALL = 1;
    private static final int CHAT_SATE_TEACHER = 3;
    /**
     * Java runs this initializer after the super constructor returns, so the filter state starts
     * as all messages whatever happened during base setup.
     */
    private int mChatState = CHAT_SATE_ALL;
    private RecyclerView rclHotWord;
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();
    private Button btMsgState;
    private Button btMesOpen, btMesOpenVoice;

    public LiveBackRecordHalfBodyMediaControlView(Context context, BaseLivePluginDriver baseLivePluginDriver, DataStorage dataStorage) {
        super(context, baseLivePluginDriver, dataStorage);
        this.init();
    }

    @Override
    protected void initListener() {
        super.initListener();
        btMsgState.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // When the lock is on and a context is available, the tap only shows a toast. If
                // the context is null, the state switches even though the lock is on.
                boolean isChattAreaLock = controlChatArea();
                Context context = ContextManager.getContext();
                if (isChattAreaLock && context != null) {
                    XesToastUtils.showToast(context.getString(R.string.the_parent_control_lock_is_enabled_and_cannot_be_switched));
                    return;
                }
                switchChatState();
            }
        });
        //发消息点击
        btMesOpen.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                MessageActionBridge.showChatInput(LiveHalfBodyMediaControlView.class, 0);
            }
        });
        //语音消息点击
        btMesOpenVoice.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The voice button hides the controller before opening input with mode 1; the text
                // button opens input with mode 0 and leaves the controller shown.
                hide();
                MessageActionBridge.showChatInput(LiveHalfBodyMediaControlView.class, 1);
            }
        });
    }

    private void init() {
        initCommonWord();
    }

    private void initCommonWord() {
        // Throws if initViews has not yet assigned rclHotWord, because this version has no null
        // check, unlike LiveBackHalfBodyMediaControlView.
        rclHotWord.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rclHotWord.setAdapter(new HotWordAdapter(mHotWordRes, new HotItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (rclHotWord.isEnabled()) {
                    MessageActionBridge.sendHotWord(LiveHalfBodyMediaControlView.class, mHotWordRes.get(position).text);
                }
            }
        }));
        if (rclHotWord.getItemDecorationCount() == 0) {
            rclHotWord.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int index = parent.getChildAdapterPosition(view);
                    // Same spacing as the other half-body strip: 15dp before every item but the
                    // first, and 7dp after the last.
                    outRect.set(index == 0 ? 0 : XesDensityUtils.dp2px(15), 0, index == state.getItemCount() - 1 ? XesDensityUtils.dp2px(7) : 0, 0);
                }
            });
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        findViewById(R.id.ll_livevideo_bottom_controller).setVisibility(View.VISIBLE);
        btMsgState = (Button) findViewById(R.id.btn_livevideo_halbody_msg_state);
        btMesOpen = (Button) findViewById(R.id.bt_livevideo_message_open);
        btMesOpenVoice = (Button) findViewById(R.id.bt_livevideo_message_open_voice);
        rclHotWord = (RecyclerView) findViewById(R.id.rl_livevideo_halbody_hotword);
        // Checks the lock again 500ms later on the main handler and forces teacher-only mode if it
        // is set; without the lock nothing changes.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isChattAreaLock = controlChatArea();
                if (isChattAreaLock) {
                    updateChatArea();
                }
            }
        }, 500);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_liveback_record_halfbody_media_controller_live;
    }

    @Override
    public int getVideoChangePopWindowLayoutId(){
        return R.layout.live_business_liveback_halfbody_zhujianghuifang_popwindow_layout;
    }

    @Override
    public int getSpeedPopWindowLayoutId(){
        return R.layout.live_business_liveback_halfbody_playspeed_popwindow_layout;
    }

    /**
     * The lock also applies teacher-only mode. In every case 0 enables chat and any other value
     * disables it.
     */
    @Override
    public void setChatStatus(int chatStatus) {
        boolean isChattAreaLock = controlChatArea();
        if (isChattAreaLock) {
            updateChatArea();
            autoDisableLiveMessage(chatStatus != 0);
            return;
        }
        // Without the lock the filter stays where the user left it, and only the enabled state
        // follows chatStatus.
        if (chatStatus == 0) {
            autoDisableLiveMessage(false);
        } else {
            autoDisableLiveMessage(true);
        }
    }

    @Override
    public void autoDisableLiveMessage(boolean disable) {
        if (disable) {
            disableChat();
        } else {
            enableChat();
        }
    }

    private void switchChatState() {
        // Starting at 1 (all), a tap sets 3, shows the teacher icon and sends filter 1; the next
        // tap returns to 1 and sends filter 0.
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

    private void disableChat() {
        if (null != btMsgState) {
            // The buttons and the hot-word list are dimmed to 40% alpha and disabled; the disabled
            // list also makes hot-word taps do nothing.
            btMesOpen.setAlpha(0.4f);
            btMesOpen.setEnabled(false);
        }
        if (null != rclHotWord) {
            rclHotWord.setAlpha(0.4f);
            rclHotWord.setEnabled(false);
        }
        if (null != btMesOpenVoice) {
            btMesOpenVoice.setAlpha(0.4f);
            btMesOpenVoice.setEnabled(false);
        }
        // Sends -1 as the input mode, unlike the 0 and 1 used by the text and voice buttons.
        MessageActionBridge.showChatInput(LiveHalfBodyMediaControlView.class, -1);
    }

    /**
     * Restores full alpha and the enabled state, but unlike disableChat it makes no showChatInput
     * call.
     */
    private void enableChat() {
        if (null != btMsgState) {
            btMesOpen.setAlpha(1f);
            btMesOpen.setEnabled(true);
        }
        if (null != rclHotWord) {
            rclHotWord.setAlpha(1f);
            rclHotWord.setEnabled(true);
        }
        if (null != btMesOpenVoice) {
            btMesOpenVoice.setAlpha(1f);
            btMesOpenVoice.setEnabled(true);
        }
    }

    private void updateChatArea() {
        mChatState = CHAT_SATE_TEACHER;
        btMsgState.setBackgroundResource(R.drawable.live_business_teacher_msg);
        // 102 of 255 is 40% alpha, which matches the dimmed buttons. mutate keeps this alpha
        // change from reaching other users of the same drawable.
        btMsgState.getBackground().mutate().setAlpha(102);
        MessageActionBridge.filterMsg(LiveHalfBodyMediaControlView.class, 1);
    }

    @Override
    protected boolean isRecordHalfBody() {
        return true;
    }

    @Override
    protected boolean showSeekBarWhenNotFinishCourse() {
        return false;
    }
}
