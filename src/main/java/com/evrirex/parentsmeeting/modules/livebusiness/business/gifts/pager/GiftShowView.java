/*
 * Builds the entry button that opens the gift list. getRootView inflates the layout once and keeps
 * it. When the primary flag is set, it swaps the icon background for the primary drawable. It then
 * sets a click handler that tells the send listener to show the gift list. Presenter and data
 * binding from the view interface do nothing here, so the button depends only on the listener and
 * flag passed to the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.pager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.listener.GiftSendListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsView;

/**
 * 功能: 打开礼物 View
 *
 */
public class GiftShowView implements IGiftsView {
    private View mRootView;
    private Context mContext;
    ImageView ivShow;
    private boolean primary;
    GiftSendListener giftSendListener;

    public GiftShowView(Context context, GiftSendListener giftSendCallBack,boolean primary) {
        mContext = context;
        giftSendListener = giftSendCallBack;
        this.primary = primary;
    }


    @Override
    public View getRootView() {
        if (mRootView == null) {
            mRootView = View.inflate(mContext, R.layout.live_business_bottom_gift_show, null);

        }
        ivShow = (ImageView) mRootView.findViewById(R.id.iv_live_business_bottom_gift_show_icon);
        // When primary is false, the layout's default background is kept.
        if (primary){
            ivShow.setBackgroundResource(R.drawable.live_business_gift_primary_btn);
        }
        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the listener passed to the constructor, which must be set before the
                // button is tapped.
                giftSendListener.showGiftList();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return mRootView;
    }

    @Override
    public void bindData(GiftsEntity data) {

    }

    @Override
    public void updataData(GiftsEntity data) {

    }

    @Override
    public void bindPresenter(IGiftsPresenter pkgPresenter) {

    }

    public void bindSendListener() {

    }
}
