/*
 * A message-list screen whose onCreate immediately starts MsgCollectActivity and then finishes.
 * The rest of the class holds a paged list flow. A refresh or load-more gesture calls
 * requestMsgList, which picks the page and asks MsgStackBll for data. dataCallBack then either
 * replaces or appends the items, builds the adapter on the first non-empty page and updates the
 * refresh layout's load-more state. Tapping an item reports it as read through MsgStackBll, and
 * readCallBack marks that entry read in the list. The fields isLoadMore and curPage are shared
 * between the request and the callback.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.MsgStackBll;
import com.evrirex.parentsmeeting.modules.personals.entity.MsgStackEntity;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.center.item.MsgStackItem;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.collect.MsgCollectActivity;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.collect.item.OnMsgCollectReadListener;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Superseded by MsgCollectActivity; opening this screen forwards there and finishes.
 */
@Deprecated
public class MsgStackActivity extends XesActivity {
    private RecyclerView rcyMsgStack;
    private SmartRefreshLayout smartRefreshLayout;
    private DataLoadEntity dataLoadEntity;
    private MsgStackBll msgStackBll;
    /**
     * Written by each request and read by dataCallBack, so a result is treated as appending or
     * replacing according to the most recent request.
     */
    private boolean isLoadMore = false;
    /**
     * The number of pages loaded so far. It is reset to 1 on refresh and increased only after a
     * non-empty load-more result.
     */
    private int curPage = 1;
    /**
     * initData uses msgType - 3 as the index into titles and emptyMsgTipIds. With the default 1
     * the index is -2, so the fixed title and the general empty-list tip are used.
     */
    private int msgType = 1;
    private RCommonAdapter<MsgStackEntity.MsgStackItemEntity> rCommonAdapter;
    private List<MsgStackEntity.MsgStackItemEntity> gMsgItemEntityList;
    private String title;
    /**
     * titles and emptyMsgTipIds are parallel arrays of four entries. The bound checks in initData
     * use 4 as the limit, so both arrays must keep that length.
     */
    private String[] titles = new String[]{"通知", "交易物流", "活动促销", "系统服务"};
    private int[] emptyMsgTipIds = new int[]{
            R.string.personal_msg_no_msgs, R.string.personal_msg_no_msg_trade,
            R.string.personal_msg_no_msg_activity, R.string.personal_msg_no_msg_system
    };
    private int emptyMsgTipStrId = R.string.personal_msg_no_msgs;

    /**
     * Forwards to MsgCollectActivity and closes this screen without setting a content view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MsgCollectActivity.start(this);
        finish();
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    private void initView() {
        mTitleBar = new AppTitleBar(this, "通知");
        mTitleBar.setTitleBackGround(getResources().getColor(R.color.COLOR_FFFFFF));
        mTitleBar.setTitleTextColor(getResources().getColor(R.color.COLOR_333333));
        rcyMsgStack = (RecyclerView) findViewById(R.id.rcy_msg_stack_list);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_msg_stack_list);
        // Load-more stays off while the items do not fill the screen.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
    }

    private void initEvent() {
        EventBus.getDefault().register(this);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestMsgList(false, true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestMsgList(true, false);
            }
        });
    }

    private void initData() {
        String extraParams = getIntent().getStringExtra("extrakey_jsonparam");
        // For example, msgType 5 gives index 2, which selects the third title and the third
        // empty-list tip.
        int index = msgType - 3;
        // A non-empty title field takes priority over the title from the table.
        if (!TextUtils.isEmpty(title)) {
            mTitleBar.setTitle(title);
        } else if (index >= 0 && index < 4) {
            mTitleBar.setTitle(titles[index]);
        }
        if (index >= 0 && index < 4) {
            emptyMsgTipStrId = emptyMsgTipIds[index];
        } else {
            emptyMsgTipStrId = R.string.personal_msg_no_msgs;
        }
        msgStackBll = new MsgStackBll(this);
        dataLoadEntity = new DataLoadEntity(R.id.rl_msg_stack_loading, 1)
                .setOverrideBackgroundColor(R.color.COLOR_FDFDFF)
                .setDataIsEmptyTip(emptyMsgTipStrId)
                .setUnbindLoading(true)
                .setShowLoadingBackground(false);
        // The loading state is shown before the first request goes out.
        postDataLoadEvent(dataLoadEntity.beginLoading());
        requestMsgList(false, true);
    }

    private void requestMsgList(boolean isLoadMore, boolean isFirst) {
        this.isLoadMore = isLoadMore;
        // A load-more asks for page 1 + curPage, so curPage 2 requests page 3. A refresh resets
        // curPage and asks for page 1.
        int page = 1;
        if (isLoadMore) {
            page += curPage;
        } else {
            curPage = 1;
        }
        msgStackBll.getMsgStackList(dataLoadEntity, msgType, page, dataCallBack);
    }

    private AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            // The refresh indicator is stopped on every successful result, whatever data it
            // contains.
            smartRefreshLayout.finishRefresh();
            MsgStackEntity msgStackEntity = (MsgStackEntity) objData[0];
            // The list is created on the first successful result. The read event is posted only at
            // that moment, not on later results.
            if (gMsgItemEntityList == null) {
                gMsgItemEntityList = new ArrayList<>();
                EventBus.getDefault().post(new OnMsgCollectReadListener.ReadEvent());
            }
            if (msgStackEntity != null) {
                List<MsgStackEntity.MsgStackItemEntity> msgStackEntityList = msgStackEntity.getMsgList();
                if (msgStackEntityList != null && !msgStackEntityList.isEmpty()) {
                    // getIsBottom() == 1 marks the last page and turns load-more off. Otherwise
                    // the no-more flag is cleared, so a refresh after reaching the bottom turns
                    // load-more back on.
                    if (msgStackEntity.getIsBottom() == 1) {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.setNoMoreData(false);
                    }
                    // Since curPage rises only here, a failed or empty load-more leaves it
                    // unchanged and the next attempt asks for the same page. A refresh clears the
                    // old items before the new ones are added.
                    if (isLoadMore) {
                        curPage++;
                    } else if (!gMsgItemEntityList.isEmpty()) {
                        gMsgItemEntityList.clear();
                    }
                    gMsgItemEntityList.addAll(msgStackEntityList);
                    // The adapter and layout manager are set up on the first non-empty result.
                    // Later results only notify the adapter.
                    if (rCommonAdapter == null) {
                        rCommonAdapter = new RCommonAdapter<MsgStackEntity.MsgStackItemEntity>(
                                MsgStackActivity.this, gMsgItemEntityList);
                        MsgStackItem itemDelegate = new MsgStackItem();
                        itemDelegate.setOnReadListener(onReadListener);
                        rCommonAdapter.addItemViewDelegate(itemDelegate);
                        rcyMsgStack.setLayoutManager(new LinearLayoutManager(MsgStackActivity.this));
                        rcyMsgStack.setAdapter(rCommonAdapter);
                    } else {
                        rCommonAdapter.notifyDataSetChanged();
                    }
                    if (rcyMsgStack.getVisibility() == View.GONE) {
                        rcyMsgStack.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty page or a null entity counts as the end of the data. On a refresh,
                    // the items already shown are left in place.
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            } else {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        }

        // On failure both indicators are stopped and a show event is recorded. The list and
        // curPage stay as they were.
        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.finishRefresh();
            BuryUtil.show(R.string.me_show_05_29_001);
        }
    };

    private AbstractBusinessDataCallBack readCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            // The first result is read as the item position. Positions outside the current list
            // are ignored, and the entry is marked read without notifying the adapter.
            int pos = (Integer) objData[0];
            if (gMsgItemEntityList != null && pos >= 0 && pos < gMsgItemEntityList.size()) {
                MsgStackEntity.MsgStackItemEntity itemEntity = gMsgItemEntityList.get(pos);
                if (itemEntity != null && rCommonAdapter != null) {
                    itemEntity.setMsgRead();
                }
            }
        }
    };

    private MsgStackItem.OnReadListener onReadListener = new MsgStackItem.OnReadListener() {
        @Override
        public void onRead(String msgIds, int pos) {
            // Passes the message ids and list position on. readCallBack expects the position back
            // as its first result.
            msgStackBll.postReadMsg(null, msgIds, pos, readCallBack);
        }

        @Override
        public void start(String action) {
            // The item's action string is handed to StartPath for navigation.
            StartPath.start(MsgStackActivity.this, action);
        }
    };

    /**
     * The page start and end records use the same resource, so each onResume is matched by an
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BuryUtil.pageStartBury(R.string.me_pv_164);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BuryUtil.pageEndBury(R.string.me_pv_164);
    }

    /**
     * Page-view records carry msgType under the key "type".
     */
    @Override
    protected Object getPvBuryParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", msgType);
        return map;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
