/*
 * Shows a three-column grid of gifts with the user's gold balance and a send button, and passes
 * close and send actions to the presenter. The expected order is getRootView to find the views,
 * then bindPresenter, then bindData to clear any selection, fill the adapter and register
 * listeners. Tapping a gift stores it in detailEntity and compares the balance with the gift's
 * value to set isEnough and enable or disable send. Pressing send goes through login, selection,
 * balance and remaining-gift checks before sendGift. updataData refreshes the balance and checks
 * the selection again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.pager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.item.LiveBusinessGiftDetailItem;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.adapter.RCommonAdapter;

/**
 * 功能: 礼物 View
 *
 */
public class GiftsView implements IGiftsView {

    private View mRootView;
    private RecyclerView rvGiftList;
    private Context mContext;
    private RCommonAdapter mGiftAdapter;
    private IGiftsPresenter mPresenter;

    GiftsEntity mGiftEntity;

    private TextView tvTotalGold;
    private TextView tvGiftSend;
    LinearLayout llContent;
    ImageView imgBtnClose;

    /**
     * This is the gift currently selected. It is null until a gift is tapped and is set back to
     * null by each bindData.
     */
    GiftsDetailEntity detailEntity;
    /**
     * Only setSendStyle writes this flag, and a send click stops here without any message while it
     * is false.
     */
    boolean isEnough;
    private LiveGetInfo mGetInfo;


    public GiftsView(Context context, LiveGetInfo getInfo) {
        mContext = context;
        mGetInfo = getInfo;

    }

    @Override
    public View getRootView() {
        if (mRootView == null) {
            mRootView = View.inflate(mContext, R.layout.live_business_send_gifts_primary_layout, null);
        }
        rvGiftList = (RecyclerView) mRootView.findViewById(R.id.rv_live_business_gifts_list_info);
        tvTotalGold = (TextView) mRootView.findViewById(R.id.tv_live_business_gifts_gold_total);
        tvGiftSend = (TextView) mRootView.findViewById(R.id.tv_live_business_gifts_send);
        // The grid has three columns, so for example seven gifts are laid out in rows of 3, 3 and
        // 1.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        llContent = (LinearLayout) mRootView.findViewById(R.id.ll_live_business_gifts_list_content);
        imgBtnClose = (ImageView) mRootView.findViewById(R.id.imgbtn_live_business_gifts_list_close);
        rvGiftList.setLayoutManager(manager);



        return mRootView;
    }


    @Override
    public void bindPresenter(IGiftsPresenter pkgPresenter) {
        mPresenter = pkgPresenter;
    }

    @Override
    public void bindData(GiftsEntity data) {
        // This needs getRootView to have run first, because it uses tvGiftSend and rvGiftList.
        mGiftEntity = data;
        detailEntity = null;
        // Send stays disabled until a gift is chosen, which matches detailEntity being cleared
        // above.
        tvGiftSend.setEnabled(false);
        // Clearing every select flag makes the list open with nothing highlighted.
        for (int i = 0; i < mGiftEntity.getListGifts().size(); i++) {
            mGiftEntity.getListGifts().get(i).setSelect(false);
        }
        fillListData();
        tvTotalGold.setText("" + data.getTotalGold());

        // Listeners are registered after fillListData, because mGiftAdapter exists only once that
        // call has run.
        initListener();
    }


    @Override
    public void updataData(GiftsEntity data) {
        mGiftEntity = data;
        tvTotalGold.setText("" + data.getTotalGold());
        // This only runs when a gift is selected, because setSendStyle reads detailEntity's value.
        // For example, if the balance falls to 50 with a gift worth 60 selected, send becomes
        // disabled.
        if (detailEntity != null) {
            setSendStyle();
        }
    }

    /**
     * 填充列表数据
     */
    private void fillListData() {
        // The adapter is created once with the first list, and later calls pass the new list to
        // updateData.
        if (mGiftAdapter == null) {
            mGiftAdapter = new RCommonAdapter<>(mContext, mGiftEntity.getListGifts());
            // The item delegate gets the presenter only here, so bindPresenter must run before the
            // first bindData.
            mGiftAdapter.addItemViewDelegate(new LiveBusinessGiftDetailItem(mContext, mPresenter,mGetInfo));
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
                // If the login alert check returns true, the send stops at once.
                if (VistorLoginAlertUtils.loginAlertDialog(mContext)){
                    return;
                }
                if (detailEntity == null) {
                    BigLiveToast.showToast("选择一个礼物吧~",isPrimary());
                    return;
                }
                // When the balance is short there is no toast, since the button is already
                // disabled.
                if (!isEnough) {
                    return;
                }
                //如果超过免费礼物  直接不让发了
                if (mGiftEntity.getRemainGift() <= 0) {
                    // When the remaining count is zero or below, the list is closed before the
                    // toast and no gift is sent.
                    mPresenter.closeGiftList(mGiftEntity);
                    BigLiveToast.showToast("本场你已送礼物3次，老师已经足够感受到你的爱意啦~",isPrimary());
                    return;
                }
                mPresenter.sendGift(mGiftEntity, detailEntity);

            }
        });
        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.closeGiftList(mGiftEntity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Setting a click listener makes the content area clickable, so taps inside it are used
        // here and only recorded.
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }


    private void setSelectData(int position) {
        // The login check comes first, so a tap that hits it leaves the selection unchanged.
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)){
            return;
        }
        // A position outside the list is ignored and the previous selection stays.
        if (position < 0 || position >= mGiftEntity.getListGifts().size()) return;
        detailEntity = mGiftEntity.getListGifts().get(position);
        // Only one gift can be selected; for example, tapping position 2 of 5 leaves only index 2
        // marked.
        for (int i = 0; i < mGiftEntity.getListGifts().size(); i++) {
            if (i == position) {
                mGiftEntity.getListGifts().get(i).setSelect(true);
            } else {
                mGiftEntity.getListGifts().get(i).setSelect(false);
            }
        }
        // The list is refilled so the changed highlight is drawn again.
        fillListData();
        setSendStyle();
    }


    private void setSendStyle() {
        // The comparison is strict, so with a balance of 10 a gift worth 10 enables send while one
        // worth 11 disables it.
        if (mGiftEntity.getTotalGold() < detailEntity.getValue()) {
            //余额不足
            isEnough = false;
            tvGiftSend.setEnabled(false);
        } else {
            //余额充足
            isEnough = true;
            tvGiftSend.setEnabled(true);
        }
    }
    private boolean isPrimary(){
        // Toasts use the primary style for primary-school or 1v6 sessions; with no info this
        // returns false.
        return mGetInfo != null ? (mGetInfo.isBigLivePrimarySchool() || LiveVideoConfig.is1v6(mGetInfo.getPattern())) : false;
    }
}
