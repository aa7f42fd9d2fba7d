/*
 * Base for the playback chat panels: it owns the message list that a subclass's adapter renders,
 * trims it to a fixed size, and filters incoming messages by mode and group. The constructor reads
 * the room pattern from plan info and then calls initRecycleListView, so a subclass can branch on
 * mPattern while it builds its adapter. addMsg, removeAllMsg, removeOverMsg and showMsgList post
 * their work through LiveMainHandler, while showUnknown changes its views at once on the calling
 * thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseLiveBackMessageView extends BaseLivePluginView {


    /**
     * While true, addMsg leaves the scroll position alone instead of jumping to the newest
     * message.
     */
    protected boolean isTouch = false;
    protected int messageSize = 0;
    protected int[] nameColors;
    protected int[] msgColors;
    // 直播间消息列表
    protected ArrayList<LiveMsgEntity> mMsgList = new ArrayList<>();
    protected RecyclerView rvMessage;
    protected RecyclerView.Adapter mMsgAdapter;

    /**
     * 过滤消息方式 0 不过滤 1 过滤学生 2 过滤非小组成员
     */
    private int mFilterType;

    private String mGroupId;

    /**
     * Stays 0 when the provider, its data storage or the plan info is null.
     */
    protected int mPattern;
    protected ImageView mMsgIvMarkUnknow;
    protected View mMsgLineMarkUnknow;

    public BaseLiveBackMessageView(Context context, ILiveRoomProvider liveRoomProvider) {
        super(context);
        if (liveRoomProvider != null){
            DataStorage dataStorage = liveRoomProvider.getDataStorage();
            if (dataStorage != null){
                PlanInfoProxy planInfo = dataStorage.getPlanInfo();
                if (planInfo != null){
                    mPattern = planInfo.getPattern();
                }
            }
        }
        // Runs after mPattern is set, so the subclass sees the real pattern when it picks its
        // colours.
        initRecycleListView();
    }

    /**
     * 添加消息体
     *
     * @param msg
     */
    public void addMsg(final LiveMsgEntity msg) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Returns without doing anything until a subclass has created the adapter in
                // initRecycleListView.
                if (mMsgList == null || mMsgAdapter == null)
                    return;
                // Caps the list at 30 items. The oldest item is dropped before the filter is
                // checked, so with 30 items a message that gets filtered out still leaves 29.
                if (mMsgList.size() > 29) {
                    mMsgList.remove(0);
                }
                if (!filterMsg(msg)) {
                    mMsgList.add(msg);
                }
                mMsgAdapter.notifyDataSetChanged();
                // Auto-scrolls only when there is more than one item and the user is not touching
                // the list.
                if (!isTouch && mMsgList.size() > 1) {
                    rvMessage.scrollToPosition(mMsgList.size() - 1);
                }
            }
        });

    }

    public void setFilterType(int filterType) {
        this.mFilterType = filterType;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    /**
     * Returns true when the message must be dropped. Type 2 is treated as a student message.
     */
    protected boolean filterMsg(LiveMsgEntity msg) {
        if (mFilterType == 0) {
            return false;//不过滤
        }
        if (mFilterType == 1) {
            return msg.getType() == 2;//过滤所有学生
        }
        if (mFilterType == 2) {
            // Mode 2 keeps every non-student message, and keeps a student message only when its
            // group id equals mGroupId; TextUtils.equals counts two nulls as equal.
            if (msg.getType() != 2 || TextUtils.equals(mGroupId, msg.getGroupId())) {
                return false;//同组成员不过滤
            }
            return true;
        }
        // Any filter value other than 0, 1 or 2 keeps every message.
        return false;
    }

    public void showMsgList(final boolean show) {
        LiveMainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (rvMessage != null) {
                    if (show) {
                        rvMessage.setVisibility(View.VISIBLE);
                    } else {
                        rvMessage.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    public void showUnknown(final boolean show) {
        if (mMsgIvMarkUnknow != null) {
            mMsgIvMarkUnknow.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (mMsgLineMarkUnknow != null) {
            mMsgLineMarkUnknow.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 移除所有的聊天消息
     */
    public void removeAllMsg() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMsgList == null || mMsgAdapter == null)
                    return;
                mMsgList.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
    }

    public void removeOverMsg(final long pos) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMsgList == null || mMsgAdapter == null)
                    return;
                // Removing through the iterator avoids a ConcurrentModificationException. For
                // example, ids 10, 20 and 30 with pos 20 leave 10 and 20.
                for (Iterator<LiveMsgEntity> iterator = mMsgList.iterator(); iterator.hasNext();) {
                    LiveMsgEntity liveMsgEntity = iterator.next();
                    if (liveMsgEntity.getId() > pos) {
                        iterator.remove();
                    }
                }
                mMsgAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Must build mMsgAdapter over mMsgList and attach it to rvMessage; until it does, every posted
     * list change returns early.
     */
    protected abstract void initRecycleListView();

    /**
     * Does nothing by default; subclasses that have a top spacer override it.
     */
    public void setTopHeight(int h){}

    public void onDestroy() {

    }
}
