package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveExPressionEditData;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.message.IRCState;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.widget.expressionView.ExpressionView;
import com.evrirex.parentsmeeting.widget.expressionView.adapter.ExpressionListAdapter;
import com.evrirex.ui.adapter.CommonAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the older chat pagers (the vertical room's, the lecture's): the room's chat reaches it
 * as a {@link RoomAction}, the chat business drives it as an {@link ILiveMsgPager}. It keeps the
 * room data, the chat state ({@link IRCState}) that sends and tells whether the chat is open, the
 * input and its emoji panel, and a worker that builds the messages off the main thread.
 */
public abstract class BaseLiveMessagePager extends LiveBasePager implements RoomAction, ILiveMsgPager {
    /** The sender of the room's system tips (the businesses' tips too). */
    public static final String SYSTEM_TIP_STATIC = "系统通知";
    /** The sender of the lesson's title line. */
    public static final String SYSTEM_LIVE_TITLE = "本场直播";
    public String SYSTEM_TIP = SYSTEM_TIP_STATIC;
    protected EditText etMessageContent;
    protected IRCState ircState;
    protected LiveGetInfo getInfo;
    protected XesAtomicInteger peopleCount;
    protected ArrayList<LiveMessageEntity> liveMessageEntities = new ArrayList<>();
    /** Builds the messages (emoji) in order, off the main thread. */
    protected ExecutorService pool = Executors.newSingleThreadExecutor();
    protected boolean isRegister;
    protected boolean keyboardShowing;
    private boolean disableLiveMessage;
    private ExpressionView mExpressionView;

    /** 1: the teacher's web addresses in the chat are links (the lecture's urlClick). */
    protected int urlclick;

    public BaseLiveMessagePager(Context context, boolean isNewView) {
        super(context, isNewView);
    }

    public BaseLiveMessagePager(Context context) {
        super(context);
    }

    /** The room's chat member of a role (roleType: 1 main teacher, 2 classmate, 3-5 staff) said this; a pager that shows them overrides it. */
    public void onCommonMessage(String sender, int roleType, JSONObject message) {
    }

    /** The web addresses that the text view's link mask found open when tapped. */
    protected void urlClick(android.widget.TextView textView) {
        textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
    }

    /** A message built elsewhere: a pager without its own list of entities adds its sender, type, text and head. */
    @Override
    public void addMessage(LiveMessageEntity entity) {
        addMessage(entity.getSender(), entity.getType(), String.valueOf(entity.getText()), entity.getHeadUrl());
    }

    /** The names a message mentions (a pager that marks mentions overrides it). */
    @Override
    public void setAtList(String atList) {
    }

    /** Whether the lesson gives flowers (a pager with a flower button shows it). */
    public void setHaveFlowers(boolean haveFlowers) {
    }

    public abstract CommonAdapter<LiveMessageEntity> getMessageAdapter();

    public abstract void setOtherMessageAdapter(CommonAdapter<LiveMessageEntity> othMsgAdapter);

    /** Shows (or hides) the emoji panel of the input (the view layout_chat_expression). */
    public void showExpressionView(boolean show) {
        if (mExpressionView == null) {
            mExpressionView = new ExpressionView(mContext, mView.findViewById(R.id.layout_chat_expression), etMessageContent,
                    new LiveExPressionEditData());
            mExpressionView.loadPagerData(new ExpressionListAdapter(mContext, mExpressionView.getExpressionAllInfoList(),
                    mExpressionView));
        }
        if (show) {
            mExpressionView.show();
        } else {
            mExpressionView.hide();
        }
    }

    /** The countdown of this tag on the send button (tv_livebusiness_message_send): the seconds left, then its word again. */
    protected void startCountDown(String tag, int seconds) {
        final TextView send = mView.findViewById(R.id.tv_livebusiness_message_send);
        final CharSequence word = send.getText();
        mainHandler.removeCallbacksAndMessages(tag);
        for (int i = 0; i <= seconds; i++) {
            final int left = seconds - i;
            mainHandler.postAtTime(() -> send.setText(left > 0 ? left + "s" : word), tag, SystemClock.uptimeMillis() + i * 1000L);
        }
    }

    /** The flowers (ftype 1 to 3, as the gifts list names them) that name gave the teacher, as a tip in the chat. */
    protected void addDanmaKuFlowers(int ftype, String name) {
        String[] flowers = {"一朵鲜花", "一束鲜花", "一束蓝玫瑰"};
        addMessage(SYSTEM_TIP, 3, name + "送给老师" + (ftype >= 1 && ftype <= 3 ? flowers[ftype - 1] : "鲜花"), "");
    }

    /** Whether the text holds a character of three or more bytes (Chinese and the like). */
    protected boolean isChinese(String text) {
        for (char c : text.toCharArray()) {
            if (String.valueOf(c).getBytes().length > 2) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setGetInfo(LiveGetInfo getInfo) {
        this.getInfo = getInfo;
        urlclick = getInfo == null ? 0 : getInfo.getUrlClick();
    }

    @Override
    public void setPeopleCount(XesAtomicInteger peopleCount) {
        this.peopleCount = peopleCount;
    }

    @Override
    public String getMessageContentText() {
        return etMessageContent.getText().toString();
    }

    @Override
    public void setEtMessageContentText(String text) {
        etMessageContent.setText(text);
    }

    @Override
    public boolean isRegister() {
        return isRegister;
    }

    @Override
    public void setIsRegister(boolean register) {
        isRegister = register;
    }

    @Override
    public void setIrcState(IRCState ircState) {
        this.ircState = ircState;
    }

    @Override
    public boolean isDisableLiveMessage() {
        return disableLiveMessage;
    }

    @Override
    public void autoDisableLiveMessage(boolean disable) {
        disableLiveMessage = disable;
    }

    @Override
    public void autoHideLiveMessage(boolean hide) {
    }

    @Override
    public boolean getAutoDisableLiveMessageState() {
        return disableLiveMessage;
    }

    @Override
    public void setFutureVideoState(boolean isOpen) {
    }

    @Override
    public void isSendChatMsgToOtherPlugin(MessageConfig messageConfig) {
    }

    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {
    }

    @Override
    public void onTitleShow(boolean isOpen) {
    }

    @Override
    public void hintJustTeacherMsg(boolean justTeacher) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pool.shutdown();
    }

    /** Told when the user taps a link in a chat message. */
    public static interface OnMsgUrlClick {
        void onMsgUrlClick(String url);
    }
}
