/*
 * Shows a side panel in a popup window with both classes' PK scores, a list of per-round results
 * and a rotating tip line. setEvent fills in the scores and the round list, inflating the panel on
 * first use; addRoundListItem then adds or replaces single rounds. showStatisticView opens the
 * popup against the root view of the media controller's PK container and starts the tip rotation
 * on the handler. Dismissing the popup stops the rotation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.pager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.entity.RankResult;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.adapter.PkStatisticListAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @description ：实体班pk
 */
public class EntityClassPkStatisticPager {
    private String TAG = "EntityClassPkStatisticPager";
    private Context mContext;
    private View mView;
    private LiveViewAction mLiveViewAction;
    private LiveGetInfo mGetInfo;
    private BaseLiveMediaControllerBottom controllerBottom;
    private RankResult event;
    private TextView tvOtherClassScore;
    private TextView tvMyClassScore;
    private ListView listView;
    private PkStatisticListAdapter pkStatisticListAdapter;
    private PopupWindow mPopupWindowTip;
    private List<RoundListItem> roundListItems;
    private TextView pkTip;
    /**
     * Position in strings of the tip on screen; it starts at a random value and grows by one per
     * rotation, taken modulo the list size.
     */
    private int index = 0;
    private Handler mHandler;
    private ArrayList<String> strings;
    private View markContainer;

    public EntityClassPkStatisticPager(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo,
            BaseLiveMediaControllerBottom controllerBottom, final ArrayList<String> strings) {
        this.mContext = context;
        this.mLiveViewAction = liveViewAction;
        this.mGetInfo = getInfo;
        this.controllerBottom = controllerBottom;
        this.strings = strings;
        markContainer = controllerBottom.findViewById(R.id.live_business_fl_entity_classPk);
        // Each message 1 shows the next tip and schedules the following one 3000 ms later, so the
        // tips cycle until the message is removed on dismiss. With three strings and index 2, the
        // next tip is strings.get(0).
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (strings.size()>0) {
                    mHandler.sendEmptyMessageDelayed(1, 3000);
                    pkTip.setText(strings.get(++index % strings.size()));
                }
                return false;
            }
        });
    }

    /**
     * 实体班pk统计列表更新
     */
    public void setEvent(RankResult event) {
        this.event = event;
        // event must not be null; its round list becomes the list handed to the adapter.
        roundListItems = event.getRoundListEntities();
        // The score views and adapter exist only after initView, so it must run before the setText
        // calls.
        initView();
        tvOtherClassScore.setText(event.getRivalPkScore() + "");
        tvMyClassScore.setText(event.getPkScore() + "");
        pkStatisticListAdapter.setRoundListItems(roundListItems);
        pkStatisticListAdapter.notifyDataSetChanged();
    }

    private void initView() {
        // Inflation and adapter setup happen only on the first call; a null round list is replaced
        // by an empty one, so the adapter always gets a list.
        if (mView == null) {
            mView = View.inflate(mContext, R.layout.live_business_entityclasspk_statistic, null);
            tvOtherClassScore = (TextView) mView.findViewById(R.id.tvOtherClassScore);
            tvMyClassScore = (TextView) mView.findViewById(R.id.tvMyClassScore);
            pkTip = (TextView) mView.findViewById(R.id.tv_livebusiness_pk_tip);
            if(strings.size()>0){
                // Starts the tips at a random entry, so each showing of the panel does not open on
                // the same tip.
                index=new Random().nextInt(strings.size());
                pkTip.setText(strings.get(index));
            }
            listView = (ListView) mView.findViewById(R.id.list);
            if (roundListItems == null) {
                roundListItems = new ArrayList<>();
            }
            pkStatisticListAdapter = new PkStatisticListAdapter(mContext, roundListItems);
            listView.setAdapter(pkStatisticListAdapter);
        }
    }

    /**
     * 添加一个轮次的信息
     */
    public void addRoundListItem(RoundListItem roundListItem) {
        // Rounds are matched by getNum(): an entry with the same number is replaced in place,
        // otherwise the item is appended. Nothing happens until setEvent or showStatisticView has
        // set up the list.
        boolean insert = false;
        if (roundListItems != null) {
            int size = roundListItems.size();
            for (int i = 0; i < size; i++) {
                if (roundListItems.get(i).getNum() == roundListItem.getNum()) {
                    roundListItems.set(i, roundListItem);
                    insert = true;// 已经添加过了
                    break;
                }
            }
            if (!insert) {
                roundListItems.add(roundListItem);
            }
            XesLog.dt(TAG, "addRoundListItem:size=" + size + "," + roundListItems.size());
            pkStatisticListAdapter.notifyDataSetChanged();
        }
    }

    public void showStatisticView() {
        if (mView == null) {
            initView();
        }
        if (mPopupWindowTip == null) {
            // The popup is created once, 260 dp wide, full height and focusable; dismissing it
            // removes any pending tip message.
            mPopupWindowTip = new PopupWindow(mView, XesDensityUtils.dp2px(260), ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindowTip.setFocusable(true);
            mPopupWindowTip.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mHandler.removeMessages(1);
                }
            });
        }
        // Without the PK container in the controller, the popup is never shown and the tip
        // rotation does not start.
        if (mPopupWindowTip != null && markContainer != null) {
            mPopupWindowTip.showAtLocation(markContainer.getRootView(), Gravity.END, 0, 0);
            if(strings.size()>0){
                mHandler.sendEmptyMessageDelayed(1, 3000);
            }
        }
    }

    public void hideStatisticView() {
        if (mPopupWindowTip != null) {
            // Dismissing fires the dismiss listener, which stops the tip rotation.
            mPopupWindowTip.dismiss();
        }
    }
}
