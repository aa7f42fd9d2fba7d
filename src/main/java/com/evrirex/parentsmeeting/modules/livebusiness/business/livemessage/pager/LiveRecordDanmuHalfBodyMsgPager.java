/*
 * Shows the chat of a half-body live or playback screen as floating danmaku, with a bottom-bar
 * toggle and send button plus a message list whose rows fade out. Incoming messages in addMsg pass
 * filterMsg, the open toggle and the mute flag before going to a DanmakuAction that is looked up
 * lazily through ProxUtil; the user's own text goes through sendMsg into addMessage. displayMsg
 * feeds a bounded list shown by a RecyclerView that empties itself once every row has faded.
 * autoDisableLiveMessage switches the mute state on the UI thread. The bottom-bar views exist only
 * after setLiveBackMediaCtrBottom is given a non-null bar, which is why the mute code checks each
 * one for null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.DanmakuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LiveRecordMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackMsgView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.LiveMsgLog;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveBackMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.HalfBodyLiveMsgRecycelView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 直播和回放弹幕样式的消息pager
 */
public class LiveRecordDanmuHalfBodyMsgPager extends BaseMsgRecordPager implements IBackMsgView {

    private HalfBodyLiveMsgRecycelView liveMsgReclView;
    /**
     * Set to true by the list's touch listener on ACTION_DOWN and back to false on ACTION_UP or
     * ACTION_CANCEL.
     */
    private boolean isTouch = false;
    /**
     * Message text size in pixels, computed once in initMsgListView and handed to the adapter.
     */
    private int messageSize = 0;

    private ArrayList<LiveBackMessageEntity> mLiveMsgList;
    /**
     * Four colours given to the adapter; the first three are the same content colour and the
     * fourth is the system-message colour.
     */
    private int[] nameColors;
    private LiveRecordMsgAdapter mMsgAdapter;

    private ImageView ivDanmuOpen;
    private View vDanmuLine;
    private Button etDanmusend;
    /**
     * True while danmaku are shown; both addMsg and addMessage drop everything while it is false.
     */
    private boolean danmuOpen = true;
    /**
     * Fetched on first need through ProxUtil and may stay null, so every use is guarded by a null
     * check.
     */
    private DanmakuAction danmakuAction;
    VoiceInput voiceInput;
    /**
     * True only when disableChat itself closed the danmaku, so enableChat reopens them in that
     * case alone; danmaku the user closed stay closed after a mute ends.
     */
    private boolean quesDisableChat = false;
    /**
     * disCount and enaCount only count calls and are written to the debug log.
     */
    int disCount;
    int enaCount;
    /**
     * 表情资源数组
     */
    private int[] mExpressResArray;
    /**
     * Last value passed to autoDisableLiveMessage; the posted runnable reads this field rather
     * than the parameter, so the latest call decides.
     */
    private boolean disable;
    private static final int CHAT_STATE_ALL = 1;
    /**
     * With mChatState at CHAT_STATE_TEACHER, filterMsg drops messages whose getFrom() is 2; the
     * state starts at CHAT_STATE_ALL.
     */
    private static final int CHAT_STATE_TEACHER = 3;
    private int mChatState = CHAT_STATE_ALL;

    public LiveRecordDanmuHalfBodyMsgPager(Context context, LiveViewAction liveViewAction, LiveGetInfo
            liveGetInfo) {
        super(context, liveViewAction, liveGetInfo);
        // The list and voiceInput must exist before initView, because initMsgListView hands the
        // list to the adapter and initInputLayout attaches voiceInput.
        mLiveMsgList = new ArrayList<>();
        voiceInput = new VoiceInput(mContext, liveGetInfo);
        initView();
        initData();
    }

    @Override
    public void setLiveBackMediaCtrBottom(LiveBackMediaCtrBottom liveBackMediaCtrBottom) {
        super.setLiveBackMediaCtrBottom(liveBackMediaCtrBottom);

        // The bottom controls are bound only for a non-null bar; a second call binds fresh
        // listeners to the new bar's views.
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
        // The toggle, divider and send button live in the media controller bar, not in this
        // pager's own layout.
        ivDanmuOpen= (ImageView) liveBackMediaCtrBottom.findViewById(R.id.iv_livebusiness_bottom_danmuopen);
        vDanmuLine=liveBackMediaCtrBottom.findViewById(R.id.v_livebusiness_bottom_danmuline);
        etDanmusend= (Button) liveBackMediaCtrBottom.findViewById(R.id.bt_livebusiness_bottom_danmusend);
        ivDanmuOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While muted, a tap only shows a toast and records the click; the open state does
                // not change.
                if (disableChat){
                    XesToastUtils.showToast("当前不能发言哦!");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if(danmakuAction==null){
                    danmakuAction=ProxUtil.getProxUtil().get(mContext,DanmakuAction.class);
                }
                // Closing pauses the danmaku and clears those already queued; opening only
                // resumes, so cleared danmaku do not return.
                if (danmuOpen) {
                    danmuOpen = false;
                    ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuclose);
                    vDanmuLine.setVisibility(View.GONE);
                    etDanmusend.setVisibility(View.GONE);
                    if(danmakuAction!=null){
                        danmakuAction.pause();
                        danmakuAction.clear();
                    }
                    LiveMsgLog.uploadCommentOpen(getLiveAndBackDebug(), false);
                } else {
                    danmuOpen = true;
                    ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuopen);
                    vDanmuLine.setVisibility(View.VISIBLE);
                    etDanmusend.setVisibility(View.VISIBLE);
                    if(danmakuAction!=null){
                        danmakuAction.resume();
                    }
                    LiveMsgLog.uploadCommentOpen(getLiveAndBackDebug(), true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etDanmusend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the text input area and its blank overlay, then raises the keyboard
                // through the panel-switch helper.
                rlMessageTextContent.setVisibility(View.VISIBLE);
                rlMessageContent.setVisibility(View.VISIBLE);
                viewBlank.setVisibility(View.VISIBLE);
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initMsgListView() {
        liveMsgReclView = mView.findViewById(R.id.rcl_live_halfbody_msg);
        // The third argument turns on reverse layout, so rows stack from the bottom of the list
        // upward.
        liveMsgReclView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true));
        liveMsgReclView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }

                // Returning false leaves the event to the RecyclerView, so scrolling still works
                // while touches are tracked.
                return false;
            }
        });

        // 初始化的时候保证消息大小的关系
        int messageSize1 = (int) (XesScreenUtils.getScreenWidth() * 320.0f / 1280.0f) / 13;
        messageSize = Math.max((int) (XesScreenUtils.getScreenDensity() * 12.0f), messageSize1);

        // liveMessageEntities is a base-class list and is created here, during construction.
        liveMessageEntities = new ArrayList<>();
        Resources resource = mContext.getResources();
        nameColors = new int[]{
                resource.getColor(R.color.COLOR_MSG_CONTENT),//学生回答
                resource.getColor(R.color.COLOR_MSG_CONTENT),//老师回答
                resource.getColor(R.color.COLOR_MSG_CONTENT),//语音消息
                resource.getColor(R.color.COLOR_MSG_TYPE_SYS),//新消息
        };
        mMsgAdapter = new LiveRecordMsgAdapter(mLiveMsgList, nameColors);
        mMsgAdapter.setMsgTextSize(messageSize);
        liveMsgReclView.setAdapter(mMsgAdapter);

        // When every row has faded out the backing list is emptied, so faded rows are not drawn
        // again on the next refresh.
        liveMsgReclView.setItemFadeAnimListener(new HalfBodyLiveMsgRecycelView.ItemFadeAnimListener() {
            @Override
            public void onAllItemFadeOut() {
                mLiveMsgList.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });

        initInputLayout();

    }

    @Override
    protected void initInputLayout() {
        // The base input layout is built first so that voiceInput can attach to the inputLayout it
        // creates.
        super.initInputLayout();
        voiceInput.initInputLayout(inputLayout);
    }

    @Override
    public void initData() {
        voiceInput.initVoice();
    }

    @Override
    protected boolean filterMsg(LiveBackMessageEntity msgEntity) {
        // Returning true means the message is dropped; otherwise the base rules decide.
        if (mChatState == CHAT_STATE_TEACHER && msgEntity.getFrom() == 2) {
            return true;
        }
        return super.filterMsg(msgEntity);
    }

    @Override
    protected void setSwitchToPanel(boolean isSwitchToPanel) {
        // The panel state is held by voiceInput; this pager only passes calls through to it.
        voiceInput.setSwitchToPanel(isSwitchToPanel);
    }

    @Override
    protected boolean isSwitchToPanel() {
        return voiceInput.isSwitchToPanel();
    }

    @Override
    protected int[] getMsgExpressRes() {
        // 初始化表情图像的资源
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{
                    R.drawable.live_business_hotwrod_btn,
                    R.drawable.live_business_chat_keyboard_sanfenping_gaozhong,
            };
        }
        return mExpressResArray;
    }

    @Override
    protected void sendMsg(String msg) {
        // The message goes to the sender only when one is set, but it is logged and shown locally
        // as "我" either way.
        if (sendMsg != null) {
            sendMsg.sendMsg(msg);
        }
        LiveMsgLog.uploadComment(getLiveAndBackDebug());
        addMessage("我", 0, msg, liveGetInfo.getHeadImgPath(), getRightLabel());

    }

    @Override
    public void addMsg(final LiveBackMessageEntity entity) {
        // Checks run in order: filter, danmaku open, then mute; any one of them drops the message
        // before a danmaku is built.
        if (filterMsg(entity)) {
            return;
        }
        if (!danmuOpen) {
            return;
        }
        if(disableChat){
            return;
        }
        if(danmakuAction==null){
            danmakuAction= ProxUtil.getProxUtil().get(mContext,DanmakuAction.class);
        }
        if(danmakuAction!=null){
            StringBuilder text = new StringBuilder("" + entity.getText());
            String headImg = entity.getHeadImg();
            // getFrom() of 0 marks the user's own message, shown under the name "我" instead of the
            // sender's name.
            boolean isMine = entity.getFrom() == 0;
            String name = isMine ? "我" : entity.getSender();
            // The shown text is "name：text", with the message text trimmed.
            DanmakuEntity danmaku = new DanmakuEntity(name, name + "：" + text.toString().trim(), headImg, isMine);
            //添加标签
            danmaku.setTitleDraw(AchieveLabelUtil.getRightLabel(mContext, entity.getContinueRights()));//正常标签
            danmakuAction.addDanmaku(danmaku);
        }

    }

    @Override
    public void addMessage(final String name, final int type, final String text, final String user_img,
                           final String continueRights, String tailImgUrl, LiveBackMessageEntity liveMessageEntity) {
        if (!danmuOpen) {
            return;
        }
        if (danmakuAction == null) {
            danmakuAction = ProxUtil.getProxUtil().get(mContext, DanmakuAction.class);
        }
        if (danmakuAction != null) {
            String headImg = user_img;
            boolean isMine = true;
            DanmakuEntity danmaku = new DanmakuEntity(name, name + "：" + text.trim(), headImg, isMine);
            danmaku.setTitleDraw(AchieveLabelUtil.getRightLabel(mContext, getRightLabelInt()));
            danmakuAction.addDanmaku(danmaku);
        }
    }

    @Override
    protected void displayMsg(LiveBackMessageEntity msgEntity) {
        // Messages passed here go into the fading list, not into the danmaku layer.
        displayOneMessage(msgEntity);
    }

    private void displayOneMessage(LiveBackMessageEntity msgEntity) {
        // The check is > MAX_MSG_COUNT, so the list can hold MAX_MSG_COUNT + 1 items: with a limit
        // of 50 and 51 items, index 0 is removed (removal notified at position 50) and the new
        // item brings it back to 51. The insert is notified at position 0.
        if (mLiveMsgList.size() > MAX_MSG_COUNT) {
            int posRm = mLiveMsgList.size() - 1;
            mLiveMsgList.remove(0);
            if (mMsgAdapter != null) {
                mMsgAdapter.notifyItemRemoved(posRm);
            }

        }
        mLiveMsgList.add(msgEntity);
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyItemInserted(0);
        }
    }

    @Override
    public void removeAllMsg() {
        // Posting to the view queues the clearing on the UI thread behind any pending view work.
        liveMsgReclView.post(new Runnable() {
            @Override
            public void run() {
                mLiveMsgList.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void removeOverMsg(final long msgId) {
        liveMsgReclView.post(new Runnable() {
            @Override
            public void run() {
                Iterator<LiveBackMessageEntity> iterator = mLiveMsgList.iterator();
                while (iterator.hasNext()) {
                    LiveBackMessageEntity msg = iterator.next();
                    if (msg.getId() > msgId) {
                        iterator.remove();
                    }
                }

                mMsgAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroy() {
        // After the base cleanup, the pager is unregistered from the event bus tied to its
        // context.
        super.onDestroy();
        LiveEventBus.getDefault(mContext).unregister(this);
    }

    @Override
    public boolean isDisableLiveMessage() {
        return disable;
    }


    @Override
    public void autoDisableLiveMessage(final boolean disable) {
        this.disable = disable;
        super.autoDisableLiveMessage(disable);
        // Posting puts the disable or enable work on the UI thread, where the views may be
        // touched.
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (LiveRecordDanmuHalfBodyMsgPager.this.disable){
                    disableChat();
                }else{
                    enableChat();
                }
            }
        });
    }

    /**禁言**/
    private boolean disableChat;
    /**
     * Dims and disables the send button. If danmaku are open, it closes them the same way the
     * toggle does and sets quesDisableChat so that enableChat can reopen them.
     */
    private void disableChat() {
        disableChat = true;
        if(etDanmusend!=null){
            etDanmusend.setAlpha(0.4f);
            etDanmusend.setEnabled(false);
        }
        if(danmuOpen){
            quesDisableChat=true;
            danmuOpen=false;
            if(ivDanmuOpen!=null){
                ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuclose);
            }
            if(vDanmuLine!=null){
                vDanmuLine.setVisibility(View.GONE);
            }
            if(etDanmusend!=null){
                etDanmusend.setVisibility(View.GONE);
            }
            if(danmakuAction==null){
                danmakuAction=ProxUtil.getProxUtil().get(mContext,DanmakuAction.class);
            }
            if(danmakuAction!=null){
                danmakuAction.pause();
                danmakuAction.clear();
            }
            mLogtf.d("disableChat:1:disCount=" + disCount);
        }else{
            mLogtf.d("disableChat:2:disCount=" + disCount);
        }
        disCount++;

        // If the input area is showing, the keyboard is hidden and the input area and its overlay
        // are removed.
        if(rlMessageContent!=null&&rlMessageContent.getVisibility()!=View.GONE){
            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null && etMessageContent != null) {
                inputManager.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            }
            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the send button. Danmaku reopen only when the mute closed them and they are still
     * closed; the flag is reset in every case, so a later enable cannot reopen them a second time.
     */
    private void enableChat() {
        disableChat = false;
        if(etDanmusend!=null){
            etDanmusend.setAlpha(1.0f);
            etDanmusend.setEnabled(true);
        }
        if(quesDisableChat&&!danmuOpen){
            danmuOpen=true;
            if(ivDanmuOpen!=null){
                ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuopen);
            }
            if(vDanmuLine!=null){
                vDanmuLine.setVisibility(View.VISIBLE);
            }
            if(etDanmusend!=null){
                etDanmusend.setVisibility(View.VISIBLE);
            }
            if(danmakuAction==null){
                danmakuAction=ProxUtil.getProxUtil().get(mContext,DanmakuAction.class);
            }
            if(danmakuAction!=null){
                danmakuAction.resume();
            }
            mLogtf.d("enableChat:1:enaCount=" + enaCount);
        }else{
            mLogtf.d("enableChat:2:enaCount=" + enaCount);
        }
        quesDisableChat=false;
        enaCount++;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }
}
