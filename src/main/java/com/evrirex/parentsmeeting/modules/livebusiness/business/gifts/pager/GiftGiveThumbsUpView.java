/*
 * Builds the thumbs-up panel shown in the gift area. getRootView inflates the layout only once and
 * keeps it, but on every call it finds the message text and background image again, shows the
 * constructor message, and sets a click handler on the image. Tapping the image asks the bound
 * presenter to close the thumbs-up panel, so bindPresenter must run before the first tap for the
 * panel to close. The data-binding hooks from the view interface leave the panel unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.listener.GiftSendListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 功能: 赞 View
 *
 */
public class GiftGiveThumbsUpView implements IGiftsView {
    private View mRootView;
    private Context mContext;
    String msg;
    GiftSendListener giftSendListener;
    ImageView imageView;
    TextView tvThumbsUpMsg;
    IGiftsPresenter iGiftsPresenter;
    LiveGetInfo mGetInfo;

    public GiftGiveThumbsUpView(Context context, GiftSendListener giftSendCallBack,String msg , LiveGetInfo getInfo) {
        mContext = context;
        giftSendListener = giftSendCallBack;
        this.msg = msg;
        this.mGetInfo = getInfo;
    }


    @Override
    public View getRootView() {
        // The first call inflates the root view and later calls reuse it, so the text and listener
        // below act on the same view each time.
        if (mRootView == null) {
            mRootView = View.inflate(mContext, R.layout.live_business_bottom_gift_thumbs_up_primary, null);

        }
        tvThumbsUpMsg = (TextView) mRootView.findViewById(R.id.tv_live_business_give_thumbs_up_msg);
        imageView = (ImageView) mRootView.findViewById(R.id.iv_live_business_give_thumbs_up_bg);
        // If msg is null or empty, the layout's own default text stays in place.
        if (!TextUtils.isEmpty(msg)){
            tvThumbsUpMsg.setText(msg);
        }
        // Calling getRootView again sets a new listener on the same image, which replaces the
        // previous one.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is null until bindPresenter runs, and then a tap is only recorded
                // by the analytics helper.
                if (iGiftsPresenter != null){
                    iGiftsPresenter.closeGiveThumbsUp(null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return mRootView;
    }

    private boolean isPrimary(){
        return mGetInfo != null ? mGetInfo.isBigLivePrimarySchool() : false;
    }

    @Override
    public void bindData(GiftsEntity data) {

    }

    @Override
    public void updataData(GiftsEntity data) {

    }

    @Override
    public void bindPresenter(IGiftsPresenter pkgPresenter) {
        // The click handler reads this field when the tap happens, so binding after getRootView
        // still works.
        iGiftsPresenter = pkgPresenter;
    }

    public void bindSendListener() {

    }
}
