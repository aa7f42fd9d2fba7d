package com.evrirex.parentsmeeting.modules.livepublic.message.pager;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.ArrayList;

/**
 * The older chat page of the lecture: the room's messages in a list under the count of the people
 * in the room. A page names its layout in {@link #setMessageLayout()} (holding the list
 * lv_livepublic_message and the count tv_livepublic_message_count), builds the list's adapter in
 * {@link #initAdapter()}, lays out its follow bar in {@link #changeFollowInfo()} and adds each
 * message in {@link #addEvenDriveMessage}.
 */
public abstract class LiveMessagePager extends BaseLiveMessagePager {
    protected static final String TAG = "LiveMessagePager";
    /** The page's layout. */
    protected int layout_2;
    /** The sender's colour by message type (0 to 6). */
    protected int[] nameColors = new int[7];
    /** The text size of the messages (px). */
    protected int messageSize;
    protected CommonAdapter<LiveMessageEntity> messageAdapter;
    protected CommonAdapter<LiveMessageEntity> otherMessageAdapter;
    /** The other page's list (the other orientation), which gets every message too. */
    protected ArrayList<LiveMessageEntity> otherLiveMessageEntities;
    protected BaseLiveMediaControllerBottom liveMediaControllerBottom;
    protected ListView lvMessage;
    protected TextView tvMessageCount;
    /** The teacher has closed the chat. */
    protected boolean closeChat;
    /** The user's finger is on the list: it doesn't jump to the newest message. */
    protected boolean isTouch;
    /** The source the page's logs name. */
    protected String xesSourceId;

    public LiveMessagePager(Context context, BaseLiveMediaControllerBottom liveMediaControllerBottom,
                            ArrayList<LiveMessageEntity> liveMessageEntities,
                            ArrayList<LiveMessageEntity> otherLiveMessageEntities) {
        super(context, false);
        this.liveMediaControllerBottom = liveMediaControllerBottom;
        if (liveMessageEntities != null) {
            this.liveMessageEntities = liveMessageEntities;
        }
        this.otherLiveMessageEntities = otherLiveMessageEntities;
        setMessageLayout();
        mView = initView();
        initData();
    }

    protected abstract void setMessageLayout();

    protected abstract void initAdapter();

    /** Adds a message (evenDriveNum: the sender's run of right answers, or null). */
    protected abstract void addEvenDriveMessage(String sender, int type, String text, String headUrl, String evenDriveNum);

    /** Lays out the page's follow bar (nothing without one). */
    protected void changeFollowInfo() {
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, layout_2, null);
        lvMessage = view.findViewById(R.id.lv_livepublic_message);
        tvMessageCount = view.findViewById(R.id.tv_livepublic_message_count);
        lvMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                isTouch = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
                return false;
            }
        });
        return view;
    }

    @Override
    public void initData() {
        changeFollowInfo();
        initAdapter();
        lvMessage.setAdapter(messageAdapter);
    }

    @Override
    public void addMessage(String sender, int type, String text, String headUrl) {
        addEvenDriveMessage(sender, type, text, headUrl, null);
    }

    /** A run of right answers (type 5): "sender：text" with the sender in its colour. */
    protected CharSequence likeEvenDrive(LiveMessageEntity entity) {
        SpannableStringBuilder builder = new SpannableStringBuilder(entity.getSender() + "：");
        builder.setSpan(new ForegroundColorSpan(nameColors[5]), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder.append(entity.getText());
    }

    @Override
    public void closeChat(boolean closeChat) {
        this.closeChat = closeChat;
    }

    @Override
    public boolean isCloseChat() {
        return closeChat;
    }

    @Override
    public CommonAdapter<LiveMessageEntity> getMessageAdapter() {
        return messageAdapter;
    }

    @Override
    public void setOtherMessageAdapter(CommonAdapter<LiveMessageEntity> otherMessageAdapter) {
        this.otherMessageAdapter = otherMessageAdapter;
    }
}
