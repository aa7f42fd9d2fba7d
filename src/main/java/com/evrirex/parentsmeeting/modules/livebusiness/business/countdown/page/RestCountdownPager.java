/*
 * Rest-break countdown page. It differs from CountdownPager only in the layout it inflates, and
 * binds the same minute and second view ids. It does not override createLayoutParams or
 * updatePosition, so its placement comes from the base class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.page;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class RestCountdownPager extends BaseCountdownPager {

    public RestCountdownPager(Context context, int duration, long beginTime, boolean playBack) {
        super(context, duration, beginTime, playBack);
    }

    /**
     * Uses zero duration and zero begin time.
     */
    public RestCountdownPager(Context context, boolean playBack) {
        super(context, 0, 0L, playBack);
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_rest_countdown_layout, null);
        tvMin = (TextView) mView.findViewById(R.id.tv_live_business_rest_countdown_min);
        tvSec = (TextView) mView.findViewById(R.id.tv_live_business_rest_countdown_sec);
        return mView;
    }
}
