/*
 * Gift picker panel with a three-column grid of gifts from a GiftsEntity, the user's gold total, a
 * send button and a close button. bindData clears every selection and fills the grid, then wires
 * the listeners. A grid tap marks one gift and rechecks gold through setSendStyle. updataData only
 * refreshes the gold. Before the presenter's sendGift runs, a send passes four checks: visitor
 * login, a chosen gift, enough gold and remaining sends. detailEntity and isEnough hold the
 * selection state that these methods share.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.pager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.item.LiveBusinessGiftDetailItem;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.adapter.RCommonAdapter;

public class GiftsView extends IGiftsView {
    private View mRootView;
    private RCommonAdapter mGiftAdapter;
    private TextView tvGiftSend;
    private RecyclerView rvGiftList;
    private TextView tvTotalGold;
    private IGiftsPresenter mPresenter;
    LinearLayout llContent;
    ImageView imgBtnClose;
    /**
     * The chosen gift, an element of mGiftEntity's list. Null means no gift is chosen; bindData
     * resets it to null.
     */
    GiftsDetailEntity detailEntity;
    GiftsEntity mGiftEntity;
    /**
     * Result of the last gold check in setSendStyle, and false until that runs. The send handler
     * reads it only after confirming a gift is chosen.
     */
    boolean isEnough;
    private ILiveRoomProvider mLiveRoomProvider;

    public GiftsView(Context context, ILiveRoomProvider liveRoomProvider) {
        super(context);
        mContext = context;
        this.mLiveRoomProvider = liveRoomProvider;
    }

    @Override
    public void initViews() {
        super.initViews();
        mRootView = getInflateView();
        rvGiftList = findViewById(R.id.rv_live_business_gifts_list_info);
        tvTotalGold = findViewById(R.id.tv_live_business_gifts_gold_total);
        tvGiftSend = findViewById(R.id.tv_live_business_gifts_send);
        // Three gifts per row, so a list of seven gifts lays out as rows of 3, 3 and 1.
        int spanCount = 3;
        GridLayoutManager manager = new GridLayoutManager(mContext, spanCount);
        llContent = findViewById(R.id.ll_live_business_gifts_list_content);
        imgBtnClose = findViewById(R.id.imgbtn_live_business_gifts_list_close);
        rvGiftList.setLayoutManager(manager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_send_gifts_primary_layout;
    }

    @Override
    public void bindPresenter(IGiftsPresenter pkgPresenter) {
        mPresenter = pkgPresenter;
    }

    @Override
    public void bindData(GiftsEntity data) {
        mGiftEntity = data;
        detailEntity = null;
        // Stays disabled until a gift is chosen and setSendStyle finds enough gold.
        tvGiftSend.setEnabled(false);

        // Clearing every flag keeps the grid in step with detailEntity being null, so no cell
        // shows as chosen after a rebind.
        for (int j = 0; j < mGiftEntity.getListGifts().size(); j++) {
            mGiftEntity.getListGifts().get(j).setSelect(false);
        }
        fillListData();
        tvTotalGold.setText("" + data.getTotalGold());
        // Must follow fillListData, because it sets the item listener on mGiftAdapter, which is
        // null before the first fill.
        initListener();
    }

    /**
     * Only the entity reference and the gold text change here, and the send button is rechecked
     * against the new gold. The list and the selection keep their state.
     */
    @Override
    public void updataData(GiftsEntity data) {
        mGiftEntity = data;
        tvTotalGold.setText("" + data.getTotalGold());
        // setSendStyle reads detailEntity's value, so it is skipped while nothing is chosen.
        if (detailEntity != null) {
            setSendStyle();
        }
    }

    private void fillListData() {
        // The first call builds the adapter with one item delegate. Later calls only hand the
        // current list to it, so the delegate keeps the presenter and room provider from the first
        // fill.
        if (mGiftAdapter == null) {
            mGiftAdapter = new RCommonAdapter<GiftsDetailEntity>(mContext, mGiftEntity.getListGifts());
            mGiftAdapter.addItemViewDelegate(new LiveBusinessGiftDetailItem(mContext, mPresenter, mLiveRoomProvider));
            rvGiftList.setAdapter(mGiftAdapter);
        } else {
            mGiftAdapter.updateData(mGiftEntity.getListGifts());
        }
    }

    private void initListener() {
        mGiftAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                setSelectData(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        tvGiftSend.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // When loginAlertDialog returns true the send stops here. The same check guards
                // grid taps in setSelectData.
                if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
                    return;
                }
                if (detailEntity == null) {
                    BigLiveToast.showToast("选择一个礼物吧~", LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage()));
                    return;
                }
                // Returns silently; setSendStyle has already disabled the button in this case.
                if (!isEnough) {
                    return;
                }
                // A remaining count of zero or less closes the list through the presenter and
                // shows a toast instead of sending.
                if (mGiftEntity.getRemainGift() <= 0) {
                    mPresenter.closeGiftList(mGiftEntity);
                    BigLiveToast.showToast("本场你已送礼物3次，老师已经足够感受到你的爱意啦~", LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage()));
                    return;
                }
                mPresenter.sendGift(mGiftEntity, detailEntity);
            }
        });

        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.closeGiftList(mGiftEntity);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Setting a listener makes the content area clickable, so taps inside it are consumed
        // there after tracking instead of passing to the parent.
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    private void setSelectData(int position) {
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            return;
        }
        // A position outside the list is ignored and leaves the previous choice in place.
        if (position < 0 || position >= mGiftEntity.getListGifts().size()) {
            return;
        }

        detailEntity = mGiftEntity.getListGifts().get(position);

        // Exactly one gift ends up selected. Tapping position 2 in a list of five sets index 2 to
        // true and indices 0, 1, 3 and 4 to false.
        for (int i = 0; i < mGiftEntity.getListGifts().size(); i++) {
            if (i == position) {
                mGiftEntity.getListGifts().get(i).setSelect(true);
            } else {
                mGiftEntity.getListGifts().get(i).setSelect(false);

            }
        }
        // Hands the same list back to the adapter so the grid redraws with the new flags.
        fillListData();
        //更新发送按钮的状态
        setSendStyle();
    }

    private void setSendStyle() {
        // Enough means total gold is at least the gift's value. With 50 gold, a 50-value gift
        // enables sending and a 60-value gift disables it. detailEntity must be non-null here.
        if (mGiftEntity.getTotalGold() < detailEntity.getValue()) {
            isEnough = false;
            tvGiftSend.setEnabled(false);
        } else {
            isEnough = true;
            tvGiftSend.setEnabled(true);
        }
    }
}
