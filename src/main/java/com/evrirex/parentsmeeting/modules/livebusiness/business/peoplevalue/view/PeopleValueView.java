/*
 * Inflates a one-label layout for the online headcount and sets the label's margins by
 * orientation. It also formats counts for display. The orientation comes from the shared
 * AtomicBoolean at creation and from configuration changes afterwards. setPeopleTotalTV formats
 * the number and posts the text change to the label.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.peoplevalue.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class PeopleValueView extends BasePager {
    TextView peopleTotalTV;
    private AtomicBoolean mIsLand;

    public PeopleValueView(Context mContext, AtomicBoolean mIsLand) {
        super(mContext, false);
        this.mIsLand = mIsLand;
        // Calling initView here means mView and peopleTotalTV exist as soon as the constructor
        // returns.
        mView = initView();

    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_live_business_vertical_live_people_value, null);
        peopleTotalTV = view.findViewById(R.id.tv_vertical_live_total_people);
        // This must follow findViewById, because changeLandAndPort reads the label's layout
        // params; the label then starts at 0.
        changeLandAndPort(mIsLand.get());
        setPeopleTotalTV(0);
        return view;
    }

    @Override
    public void initData() {

    }

    /**
     * 竖屏，横屏切换回调
     */
    public void onConfigurationChanged(Configuration newConfig) {
        changeLandAndPort(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }


    /**
     * 横竖屏样式切换
     *
     * @param isLand true 横屏
     */
    private void changeLandAndPort(boolean isLand) {
        // Expects margin layout params from the label's parent. Landscape uses a 58dp right and
        // 12dp top margin; portrait uses 50dp and 26dp.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) peopleTotalTV.getLayoutParams();
        if (isLand) {
            layoutParams.rightMargin = XesDensityUtils.dp2px(58);
            layoutParams.topMargin = XesDensityUtils.dp2px(12);
        } else {
            layoutParams.rightMargin = XesDensityUtils.dp2px(50);
            layoutParams.topMargin = XesDensityUtils.dp2px(26);
        }
        LayoutParamsUtil.setViewLayoutParams(peopleTotalTV, layoutParams);
    }


    public void setPeopleTotalTV(int currentPeopleTotal) {
        logger.d("在线人数值为 PeopleValueView：setPeopleTotalTV" + currentPeopleTotal + ", peopleTotalTV=" + peopleTotalTV);
        if (peopleTotalTV != null) {
            String peopleTotal = String.valueOf(currentPeopleTotal);
            // From 10000 up, the count is shown in units of ten thousand with one decimal and a W
            // suffix, and ".0" is removed. For example, 12345 gives "1.2W", 20000 gives "2.0W" and
            // then "2W", and 99999 rounds to "10.0W" and then "10W". Locale.US keeps the decimal
            // point as "." so that replaceAll matches it.
            if (currentPeopleTotal >= 10000) {
                final String format = String.format(Locale.US, "%.1f", ((float) currentPeopleTotal) / 10000f) + "W";
                peopleTotal = format.replaceAll("\\.0", "");
            }
            logger.d("在线人数值为 PeopleValueView：setPeopleTotalTV" + peopleTotal);
            final String finalPeopleTotal = peopleTotal;
            // View.post queues setText on the view's message queue, so callers on any thread can
            // update the label.
            peopleTotalTV.post(new Runnable() {
                @Override
                public void run() {
                    logger.d("在线人数值为 PeopleValueView：peopleTotalTV_post_setPeopleTotalTV" + finalPeopleTotal);
                    peopleTotalTV.setText(finalPeopleTotal);
                }
            });

        }
    }
}
