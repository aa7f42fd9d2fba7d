/*
 * Shows the bottom icon that opens the gift list. Tapping the icon calls the send listener's
 * showGiftList and logs the click with Sensors analytics. The primary flag chosen at construction
 * swaps the icon background in initViews; otherwise the layout's own background stays. The data
 * and presenter hooks are left empty, so this view holds no gift state of its own.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.pager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.listener.GiftSendListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsView;

public class GiftShowView extends IGiftsView {
    private View mRootView;
    private Context mContext;
    ImageView ivShow;
    private RelativeLayout relativeLayout;
    GiftSendListener giftSendListener;
    /**
     * Fixed at construction and read only in initViews, so changing it later has no effect on the
     * icon.
     */
    private boolean primary;

    public GiftShowView(Context context, GiftSendListener giftSendListener, boolean primary) {
        super(context);
        mContext = context;
        this.giftSendListener = giftSendListener;
        this.primary = primary;
    }

    @Override
    public void initViews() {
        super.initViews();
        mRootView = getInflateView();
        ivShow = findViewById(R.id.iv_live_business_bottom_gift_show_icon);
        // Only the primary case replaces the background; otherwise the drawable from the layout is
        // kept.
        if (primary) {
            ivShow.setBackgroundResource(R.drawable.live_business_gift_primary_btn);
        }
        ivShow.setClickable(true);
        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener from the constructor is used with no null check, so it must be
                // non-null for a tap to open the list.
                giftSendListener.showGiftList();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_bottom_gift_show_new;
    }

    @Override
    public void bindData(GiftsEntity data) {

    }

    @Override
    public void bindPresenter(IGiftsPresenter pkgPresenter) {

    }

    @Override
    public void updataData(GiftsEntity data) {

    }

    public void initListener() {
    }

    public void bindSendListener() {
    }
}
