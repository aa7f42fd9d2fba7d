/*
 * Shows text-live messages newest-first, with index 0 holding the newest message, and folds child
 * messages (merge type 2) into their parent entry (merge type 1). The constructor runs
 * prepareSubMsg on the incoming list, so initData builds its adapter over top-level messages only;
 * children whose parent is absent wait in subMsgs. onNewMsg asks prepareSubMsgForNewMsg whether to
 * merge, insert with a full refresh, or insert at the top. It then moves the latest flag to the
 * new head and either follows the new message or shows the new-message hint. initView must run
 * before initData and onNewMsg, since they use the recycler view, layout manager and hint view it
 * creates.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.AuditClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextLiveMsgPager extends BasePager {
    /**
     * Child messages whose parent was not in the list; prepareSubMsgForNewMsg attaches and removes
     * them when a parent with the same interact id arrives.
     */
    private List<TextLiveMsgEntity> subMsgs = new ArrayList<>();

    private RecyclerView mRecyclerView;

    // 显示用的数据
    private List<TextLiveMsgEntity> mMsgList;
    private RCommonAdapter<TextLiveMsgEntity> mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Passed unchanged to the item delegate created in initData.
     */
    private Map<String, String> mParamMap;
    private View vNewMsg;
    private View btnTestAdd;
    private boolean setFooter = false;
    private final ILiveRoomProvider liveRoomProvider;

    public TextLiveMsgPager(Context context, List<TextLiveMsgEntity> msgList, Map<String, String> paramMap, ILiveRoomProvider liveRoomProvider) {
        super(context);
        mMsgList = msgList;
        // Runs right after mMsgList is assigned, so the list is already reduced to top-level
        // messages before any adapter is built; a null list is left for initData to replace.
        prepareSubMsg();
        mParamMap = paramMap;
        this.liveRoomProvider = liveRoomProvider;
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.pager_text_live_msg, null);
        boolean debug = AppConfig.DEBUG;
        mRecyclerView = view.findViewById(R.id.rv_text_live_msg_list);
        mRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Position 0 is the newest message, so <= 0 (also -1 when no row is laid out)
                // means the user is back at the top and the hint is not needed.
                if (mLayoutManager.findFirstVisibleItemPosition() <= 0) {
                    vNewMsg.setVisibility(View.GONE);
                }
                if (mLayoutManager.findLastVisibleItemPosition() < mMsgList.size() - 1 && !setFooter) {
                    setFooter = true;
                }
            }
        });
        mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        vNewMsg = view.findViewById(R.id.tv_text_live_msg_new_msg);
        vNewMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The newest message sits at index 0, so this brings it into view.
                mRecyclerView.scrollToPosition(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return view;
    }

    /**
     * 调试用：显示添加测试消息的按钮
     */
    private void showTest(View view) {
        // Builds two sample entities from fixed JSON and feeds them through onNewMsg as if they
        // had arrived live.
        btnTestAdd = view.findViewById(R.id.bt_audit_msg_test_add);
        btnTestAdd.setVisibility(View.VISIBLE);
        btnTestAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msgStr = "{\"eventType\":1,\"viewType\":1,\"interactId\":2222,\"parentInteractId\":111,\"isMerge\":false,\"stuId\":1111,\"timestamp\":1231242141,\"params\":{\"text\":\"纯文本\"}}";
                TextLiveMsgEntity entity = JsonUtil.jsonToObject(msgStr, TextLiveMsgEntity.class);
                // The parsed timestamp is overwritten with the current time in milliseconds.
                entity.setTimestamp(System.currentTimeMillis());
                onNewMsg(entity);

                msgStr = "{\"eventType\":10,\"interactId\":\"\",\"isMerge\":false,\"params\":{\"avatar\":\"{teacherAvatar}\",\"duration\":2,\"text\":\"班主任给{stuName}同学发送了一条私信\",\"url\":\"http://media.example/tutorAudio/1265115_5642_2021_06_14_16_22_46.aac\"},\"parentInteractId\":\"\",\"stuId\":59634,\"timestamp\":1623658969,\"viewType\":5}";
                entity = JsonUtil.jsonToObject(msgStr, TextLiveMsgEntity.class);
                entity.setTimestamp(System.currentTimeMillis());
                onNewMsg(entity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void initData() {
        // A null list becomes empty here so the adapter and onNewMsg can index it safely.
        if (mMsgList == null) {
            mMsgList = new ArrayList<TextLiveMsgEntity>();
        }
        // Only the head entry carries the latest flag; onNewMsg clears it on the old head when a
        // message is inserted.
        if (mMsgList.size() > 0) {
            mMsgList.get(0).setLatest(true);
        }
        mAdapter = new RCommonAdapter<TextLiveMsgEntity>(mContext, mMsgList) {
            @Override
            public void itemBuryShow(int position) {
                super.itemBuryShow(position);
                // Positions outside the list are ignored, and entries with view type -1 log
                // nothing; every other shown item logs one exposure event with its view type as
                // the extra value.
                if (mMsgList != null && mMsgList.size() > position && position >= 0) {
                    if (mMsgList.get(position).getViewType() != -1) {
                        StableLogHashMap logHashMap = new StableLogHashMap("content");
                        logHashMap.addEx("" + mMsgList.get(position).getViewType());
                        AuditClassLog.getInstance().snoPv(AuditClassLog.EVENT_TYPE_VERTICAL, "100.1", "1", logHashMap);
                    }
                }

            }
        };
        mAdapter.addItemViewDelegate(new TextLiveMsgItem(mContext, mParamMap, liveRoomProvider));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.scrollToPosition(0);
    }

    public void onNewMsg(TextLiveMsgEntity entity) {
        // The result is 0 when the message was merged into a parent or parked, so nothing is
        // inserted. It is -1 when merged children were removed from the list, and 1 for a plain
        // insert.
        int newMsgRes = prepareSubMsgForNewMsg(entity);
        XesLog.it("TextLiveMsg", "newMsgRes:" + newMsgRes);
        if (newMsgRes == 0) {
            return;
        }
        if (mMsgList.size() > 0) {
            mMsgList.get(0).setLatest(false);
        }
        entity.setLatest(true);
        mMsgList.add(0, entity);
        // After -1, rows were removed as well as inserted, so positions shifted and only a full
        // refresh matches the list. After 1, the old head at index 1 is also redrawn because its
        // latest flag was cleared.
        if (newMsgRes < 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyItemInserted(0);
            mAdapter.notifyItemChanged(1);
        }
        // The view follows the new message only if one of the first three rows is at the top. For
        // example, if the first visible position is 5, the scroll stays put and the hint appears.
        if (mLayoutManager.findFirstVisibleItemPosition() <= 2) {
            mRecyclerView.scrollToPosition(0);
            vNewMsg.setVisibility(View.GONE);
        } else {
            vNewMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 将子消息（mergeType 2）挂到对应的父消息（mergeType 1）下，找不到父消息的暂存到 subMsgs
     */
    private void prepareSubMsg() {
        // For each type-2 entry, the whole list is scanned for the first type-1 entry with an
        // equal interact id; TextUtils.equals counts two nulls as equal. Indices are collected in
        // ascending order and removed from the back, so earlier indices stay valid. Example:
        // [P(1,a), C(2,a), D(0), C(2,b)] gives remove=[1,3]. C(2,a) joins P, C(2,b) goes to
        // subMsgs, and removing 3 then 1 leaves [P, D].
        if (mMsgList != null) {
            List<Integer> remove = new ArrayList<>();
            for (int i = 0; i < mMsgList.size(); i++) {
                if (mMsgList.get(i).getMergeType() == 2) {
                    remove.add(i);
                    boolean has = false;
                    for (int j = 0; j < mMsgList.size(); j++) {
                        if (mMsgList.get(j).getMergeType() == 1) {
                            if (TextUtils.equals(mMsgList.get(j).getInteractId(), mMsgList.get(i).getInteractId())) {
                                mMsgList.get(j).getSubMsgList().add(mMsgList.get(i));
                                has = true;
                                break;
                            }
                        }
                    }
                    if (!has) {
                        subMsgs.add(mMsgList.get(i));
                    }
                }
            }
            for (int i = remove.size() - 1; i >= 0; i--) {
                mMsgList.remove(remove.get(i).intValue());
            }
        }
    }

    /**
     * @return 0 不需要插入新消息，-1 插入并整体刷新，1 插入到顶部
     */
    private int prepareSubMsgForNewMsg(TextLiveMsgEntity msg) {
        // Merge type 0, any type other than 1 or 2, or a null list all fall through to 1, a plain
        // insert at the top.
        if (msg.getMergeType() != 0 && mMsgList != null) {
            if (msg.getMergeType() == 2) {
                // The search runs from the oldest end, and the child joins the first matching
                // parent. Only that row is redrawn, and scrolling is re-anchored at it when it is
                // the first visible row.
                for (int j = mMsgList.size() - 1; j >= 0; j--) {
                    if (mMsgList.get(j).getMergeType() == 1) {
                        if (TextUtils.equals(mMsgList.get(j).getInteractId(), msg.getInteractId())) {
                            mMsgList.get(j).getSubMsgList().add(msg);
                            mAdapter.notifyItemChanged(j);
                            if (mLayoutManager.findFirstVisibleItemPosition() == j) {
                                mRecyclerView.scrollToPosition(j);
                            }
                            return 0;
                        }
                    }
                }
                // No parent is in the list yet, so the child waits here until its parent arrives
                // as a type-1 message.
                subMsgs.add(msg);
                return 0;
            } else if (msg.getMergeType() == 1) {
                List<Integer> remove = new ArrayList<>();
                // Matching children are gathered from the back, so remove holds descending
                // indices. Removing them in that order at the end keeps each lower index valid.
                // Example: matches at 4 and 2 give remove=[4,2].
                for (int j = mMsgList.size() - 1; j >= 0; j--) {
                    if (mMsgList.get(j).getMergeType() == 2) {
                        if (TextUtils.equals(mMsgList.get(j).getInteractId(), msg.getInteractId())) {
                            msg.getSubMsgList().add(mMsgList.get(j));
                            remove.add(j);
                        }
                    }
                }
                // Parked children are drained backwards so that remove(i) does not shift entries
                // that are still to be checked.
                for (int i = subMsgs.size() - 1; i >= 0; i--) {
                    if (subMsgs.get(i).getMergeType() == 2) {
                        if (TextUtils.equals(subMsgs.get(i).getInteractId(), msg.getInteractId())) {
                            msg.getSubMsgList().add(subMsgs.get(i));
                            subMsgs.remove(i);
                        }
                    }
                }
                for (int i = 0; i < remove.size(); i++) {
                    mMsgList.remove(remove.get(i).intValue());
                }
                // Returned for every parent message, even when no child matched, so onNewMsg
                // always does a full refresh for type-1 messages.
                return -1;
            }
        }
        return 1;
    }

}
