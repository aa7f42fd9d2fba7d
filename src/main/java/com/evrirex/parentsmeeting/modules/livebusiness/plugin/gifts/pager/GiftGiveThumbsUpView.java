/*
 * Shows a thumbs-up message panel over a background image. Tapping the image asks the bound
 * presenter to close the panel, then logs the click with Sensors analytics. The message is kept
 * from construction and is only written into the TextView when setTvThumbsUpMsg is called. That
 * call depends on initViews having looked the view up first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.listener.GiftSendListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsView;

public class GiftGiveThumbsUpView extends IGiftsView {
    private View mRootView;
    private Context mContext;
    IGiftsPresenter iGiftsPresenter;
    GiftSendListener giftSendListener;
    ImageView imageView;
    TextView tvThumbsUpMsg;
    /**
     * Text passed to the constructor. A null or empty value leaves the layout's own text untouched
     * when setTvThumbsUpMsg runs.
     */
    String msg;
    ILiveRoomProvider liveRoomProvider;

    public GiftGiveThumbsUpView(Context context, GiftSendListener giftSendListener, String msg, ILiveRoomProvider liveRoomProvider) {
        super(context);
        mContext = context;
        this.giftSendListener = giftSendListener;
        this.msg = msg;
        this.liveRoomProvider = liveRoomProvider;
    }

    @Override
    public void initViews() {
        super.initViews();
        mRootView = getInflateView();
        tvThumbsUpMsg = findViewById(R.id.tv_live_business_give_thumbs_up_msg);
        imageView = findViewById(R.id.iv_live_business_give_thumbs_up_bg);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter only arrives through bindPresenter, which may not have happened
                // yet. If it is missing, the tap is still tracked but nothing closes.
                if (iGiftsPresenter != null) {
                    iGiftsPresenter.closeGiveThumbsUp(null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_bottom_gift_thumbs_up_primary;
    }

    @Override
    public void bindData(GiftsEntity data) {

    }

    @Override
    public void bindPresenter(IGiftsPresenter pkgPresenter) {
        this.iGiftsPresenter = pkgPresenter;
    }

    @Override
    public void updataData(GiftsEntity data) {

    }

    public void bindSendListener() {
    }

    /**
     * tvThumbsUpMsg is only assigned in initViews, so this must be called after initViews.
     */
    public void setTvThumbsUpMsg(){
        if (!TextUtils.isEmpty(msg))
            tvThumbsUpMsg.setText(msg);
    }
}
