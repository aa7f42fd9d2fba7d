/*
 * Shows text live messages newest first in a RecyclerView and keeps merge groups together. An
 * entry with merge type 2 is attached to the type-1 entry that has the same interact id instead of
 * getting its own row. The constructor groups the initial list, initView builds the views and
 * initData creates the adapter, so initView must run before initData, and both before onNewMsg,
 * which reads the layout manager, adapter and hint view they set. Each incoming message goes
 * through prepareSubMsgForNewMsg, whose return value tells onNewMsg whether to skip it, insert one
 * row or refresh the whole list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditClassLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文本直播消息列表pager
 */
public class TextLiveMsgPager extends BasePager {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private RCommonAdapter<TextLiveMsgEntity> mAdapter;
    /**
     * The list the adapter is built on. onNewMsg and prepareSubMsgForNewMsg change it in place and
     * then notify mAdapter, so index 0 is always the newest row.
     */
    private List<TextLiveMsgEntity> mMsgList;
    private Map<String, String> mParamMap;
    /**
     * Hint shown when a new message arrives while the user is scrolled away from the top. Tapping
     * it jumps to row 0.
     */
    private View vNewMsg;
    /**
     * Sub messages (merge type 2) whose main message has not arrived yet. They are attached later,
     * when a type-1 message with the same interact id comes in.
     */
    private List<TextLiveMsgEntity> subMsgs = new ArrayList<>();

    /** 测试 */
    private View btnTestAdd;

    private LiveViewAction liveViewAction;
    /**
     * One-shot guard, so the app bar scroll flags are changed only on the first scroll that leaves
     * rows below the visible area.
     */
    private boolean setFooter = false;

    public TextLiveMsgPager(Context context, List<TextLiveMsgEntity> liveMsgEntities, Map<String,
            String> paramMap, LiveViewAction liveViewAction) {
        super(context);
        this.mMsgList = liveMsgEntities;
        // Grouping runs before the adapter exists, so it only rearranges mMsgList and needs no
        // notify calls.
        this.prepareSubMsg();
        this.mParamMap = paramMap;
        this.liveViewAction = liveViewAction;

    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.pager_text_live_msg, null);

        mRecyclerView = view.findViewById(R.id.rv_text_live_msg_list);
        mRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Position 0 is the newest message, so once it is visible again the new-message
                // hint is no longer needed.
                if (mLayoutManager.findFirstVisibleItemPosition() <= 0) {
                    vNewMsg.setVisibility(View.GONE);
                }
                // Example: with 10 rows and the last visible position at 6, not every row fits on
                // screen, so the container's flags are switched to SCROLL plus
                // EXIT_UNTIL_COLLAPSED, letting it collapse as the list scrolls.
                if (mLayoutManager.findLastVisibleItemPosition() < mMsgList.size() - 1
                        && setFooter == false) {
                    setFooter = true;
                    ConstraintLayout mRecyclerViewContainer = liveViewAction.findViewById(R.id
                            .cl_vertical_audit_ppt_container);

                    AppBarLayout.LayoutParams mRecyclerViewContainerLayoutParams = (AppBarLayout.LayoutParams)
                            mRecyclerViewContainer.getLayoutParams();

                    mRecyclerViewContainerLayoutParams.setScrollFlags(AppBarLayout.LayoutParams
                            .SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams
                            .SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                    mRecyclerViewContainer.setLayoutParams(mRecyclerViewContainerLayoutParams);

                }
            }
        });
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        vNewMsg = view.findViewById(R.id.tv_text_live_msg_new_msg);
        vNewMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.scrollToPosition(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    /**
     * 测试入口按钮
     *
     * @param view
     */
    private void showTest(View view) {
        btnTestAdd = view.findViewById(R.id.bt_audit_msg_test_add);
        btnTestAdd.setVisibility(View.VISIBLE);
        btnTestAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //纯文本
                TextLiveMsgEntity temp = JsonUtil.jsonToObject(
                        "{\"eventType\":1,\"viewType\":1,\"interactId\":2222,\"parentInteractId\":111," +
                                "\"isMerge\":false,\"stuId\":1111,\"timestamp\":1231242141,\"params\":" +
                                "{\"text\":\"纯文本\"}}",
                        TextLiveMsgEntity.class);
                // The sample JSON carries a fixed timestamp, so it is replaced with the current
                // time before the entity goes through the normal onNewMsg path.
                temp.setTimestamp(System.currentTimeMillis());
                onNewMsg(temp);

                //私信语音
                temp = JsonUtil.jsonToObject("{\"eventType\":10,\"interactId\":\"\",\"isMerge\":false," +
                        "\"params\":{\"avatar\":\"{teacherAvatar}\",\"duration\":2,\"text\":\"班主任给{stuName}同学发送了一条私信\",\"url\":\"http://audio.example/tutorAudio/sample.aac\"},\"parentInteractId\":\"\",\"stuId\":59634,\"timestamp\":1623658969,\"viewType\":5}",
                        TextLiveMsgEntity.class);
                temp.setTimestamp(System.currentTimeMillis());
                onNewMsg(temp);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void initData() {

        // A null list from the constructor becomes an empty one, so that later size checks and
        // onNewMsg inserts work.
        if (mMsgList == null) {
            mMsgList = new ArrayList<>();
        }

        if (mMsgList.size() > 0) {
            // Only the head row carries the latest flag. onNewMsg moves it whenever a row is
            // inserted.
            mMsgList.get(0).setLatest(true);
        }
        mAdapter = new RCommonAdapter<TextLiveMsgEntity>(mContext, mMsgList) {

            @Override
            public void itemBuryShow(int pos) {
                super.itemBuryShow(pos);
                // Bounds check, because the exposure callback can report a position that no longer
                // exists after the list changed. Rows with view type -1 are not logged.
                if (mMsgList != null && mMsgList.size() > pos && pos >= 0) {
                    if (mMsgList.get(pos).getViewType() != -1) {
                        StableLogHashMap mStableLogHashMap = new StableLogHashMap("content");
                        mStableLogHashMap.addEx(mMsgList.get(pos).getViewType() + "");
                        AuditClassLog.getInstance().snoPv(AuditClassLog.EVENT_TYPE_VERTICAL, "100.1", "1", mStableLogHashMap);
                    }
                }
            }
        };
        mAdapter.addItemViewDelegate(new TextLiveMsgItem(mContext, mParamMap));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.scrollToPosition(0);
    }

    public void onNewMsg(TextLiveMsgEntity msg) {
        // 0 means the message was merged into an existing row or parked in subMsgs, so no row is
        // added. A negative value means existing rows were removed.
        int changeCount = prepareSubMsgForNewMsg(msg);
        XesLog.it("TextLiveMsg", "newMsgRes:" + changeCount);
        if (changeCount == 0) {
            return;
        }
        // The latest flag moves from the old head to the new message.
        if (mMsgList.size() > 0) mMsgList.get(0).setLatest(false);
        msg.setLatest(true);
        mMsgList.add(0, msg);
        // Removing merged sub rows shifts positions, so a full refresh is used. Otherwise one
        // insert at 0 plus a rebind of position 1 redraws the old head without its latest flag.
        if (changeCount < 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyItemInserted(0);
            mAdapter.notifyItemChanged(1);
        }

        // Auto-scroll only when the user is near the top (first visible position 0 to 2). Farther
        // down, the hint is shown instead of moving the list.
        if (mLayoutManager.findFirstVisibleItemPosition() <= 2) {
            mRecyclerView.scrollToPosition(0);
            vNewMsg.setVisibility(View.GONE);
        } else {
            vNewMsg.setVisibility(View.VISIBLE);
        }
    }

    private void prepareSubMsg() {
        if (mMsgList != null) {
            List<Integer> needRemovePos = new ArrayList<>();
            // The outer loop bound is fixed before the loop, which is safe because removals happen
            // only after the scan.
            for (int i = 0, size = mMsgList.size(); i < size; i++) {
                // 2: 副消息
                if (mMsgList.get(i).getMergeType() == 2) {
                    needRemovePos.add(i);
                    boolean find = false;
                    // Only the first type-1 entry with an equal interact id gets the sub message.
                    for (int j = 0; j < mMsgList.size(); j++) {
                        // 1: 主消息
                        if (mMsgList.get(j).getMergeType() == 1) {
                            if (TextUtils.equals(mMsgList.get(j).getInteractId(), mMsgList.get(i).getInteractId())) {
                                mMsgList.get(j).getSubMsgList().add(mMsgList.get(i));
                                find = true;
                                break;
                            }
                        }
                    }
                    if (!find) {
                        subMsgs.add(mMsgList.get(i));//保存孤立的副消息数据
                    }
                }

            }

            // Removal runs from the highest recorded index down, so earlier indices stay valid.
            // Example: removing positions 2 and 5, in that order, would first shift the item at 5
            // to 4.
            for (int i = needRemovePos.size() - 1; i >= 0; i--) {
                mMsgList.remove((int) needRemovePos.get(i));
            }
        }
    }

    /**
     * @param msg
     * @return 正数表示添加了节点 负数表示有修改节点 0表示无需添加节点
     */
    private int prepareSubMsgForNewMsg(TextLiveMsgEntity msg) {

        // Unmerged messages, and any merge type other than 1 or 2 at the end, return 1 and are
        // inserted as a normal row.
        if (msg.getMergeType() == 0 || mMsgList == null) {
            return 1;
        }
        //收到的是 子 消息
        if (msg.getMergeType() == 2) {
            boolean find = false;
            // The search starts at the end of the list, and only the first match from that end is
            // updated. Its row is rebound in place, and the list scrolls back to it if it is the
            // top visible row, so the view keeps its place after the row grows.
            for (int j = mMsgList.size() - 1; j >= 0; j--) {
                if (mMsgList.get(j).getMergeType() == 1) {
                    if (TextUtils.equals(mMsgList.get(j).getInteractId(), msg.getInteractId())) {
                        mMsgList.get(j).getSubMsgList().add(msg);
                        find = true;
                        mAdapter.notifyItemChanged(j);
                        if (mLayoutManager.findFirstVisibleItemPosition() == j)
                            mRecyclerView.scrollToPosition(j);
                        break;
                    }
                }
            }
            if (!find) {
                subMsgs.add(msg);//保存孤立的副消息数据
            }

            return 0;
        } else if (msg.getMergeType() == 1) {
            List<Integer> needRemovePos = new ArrayList<>();
            //收到的是 主 消息
            for (int i = mMsgList.size() - 1; i >= 0; i--) {
                if (mMsgList.get(i).getMergeType() == 2) {

                    if (TextUtils.equals(mMsgList.get(i).getInteractId(), msg.getInteractId())) {
                        msg.getSubMsgList().add(mMsgList.get(i));
                        needRemovePos.add(i);
                    }
                }
            }

            //保存未使用的 subs(如果有)
            for (int i = subMsgs.size() - 1; i >= 0; i--) {
                if (subMsgs.get(i).getMergeType() == 2) {
                    if (TextUtils.equals(subMsgs.get(i).getInteractId(), msg.getInteractId())) {
                        msg.getSubMsgList().add(subMsgs.get(i));
                        subMsgs.remove(i);
                    }
                }
            }

            // needRemovePos is already descending, so removing in list order does not shift the
            // indices still to be removed.
            for (int i = 0; i < needRemovePos.size(); i++) {
                mMsgList.remove((int) needRemovePos.get(i));
            }

            return -1;
        }
        return 1;
    }
}
