/*
 * Binds one course list entry as an advert banner: an image, two lines of text and an action
 * label, all taken from the entry's advert. Binding stores the entry and fills the views, and
 * sends a show event through XrsBury when the advert's show log data is a Map. An incomplete
 * advert clears the views and removes the click handler instead. A tap on the banner sends the
 * click event, opens the advert's jump URL with an ACTION_VIEW intent when one is set, and always
 * reports the click to the Sensors Data tracker.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.viewholder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;

import java.util.Map;

public class AdPositionViewHolder extends StudyCenterBaseViewHolder<CourseInfo> implements View.OnClickListener {
    public ImageView LeftImageView;
    public TextView tvPositionTop;
    public TextView tvPositionBottom;
    public TextView lotteryShare;
    public RelativeLayout rlAdPosition;
    private Context mContext;
    public CourseInfo mCourseInfo;
    public Uri uri;

    public AdPositionViewHolder(View itemView, Activity context) {
        super(itemView, context);
        mContext = context;

    }

    @Override
    public void initViews(View itemView) {
        this.LeftImageView = this.itemView.findViewById(R.id.iv_ad_resources);
        this.tvPositionTop = this.itemView.findViewById(R.id.tv_ad_positon_message_one);
        this.tvPositionBottom = this.itemView.findViewById(R.id.tv_ad_positon_message_two);
        this.lotteryShare = this.itemView.findViewById(R.id.tv_lottery_share);
        this.rlAdPosition = this.itemView.findViewById(R.id.rl_parent_ad_position);
    }

    @Override
    public void onBindData(int position, CourseInfo bean) {

        // Stored before the check so that onClick reads the entry from the latest bind.
        mCourseInfo = bean;
        // All four advert texts must be non-empty; otherwise this bind clears the texts, image and
        // click listener.
        if (bean.getAdvert() != null
                && !TextUtils.isEmpty(bean.getAdvert().getTitle())
                && !TextUtils.isEmpty(bean.getAdvert().getSubtitle())
                && !TextUtils.isEmpty(bean.getAdvert().getActionText())
                && !TextUtils.isEmpty(bean.getAdvert().getAdvUrl())) {
            this.tvPositionTop.setText(bean.getAdvert().getTitle());
            this.tvPositionBottom.setText(bean.getAdvert().getSubtitle());
            this.lotteryShare.setText(bean.getAdvert().getActionText());
            //加载后台给的图片地址
            ImageLoader.with(mContext).load(bean.getAdvert().getAdvUrl()).into(LeftImageView);

            // The listener is set only for complete adverts. The else branch removes it, so a
            // recycled holder cannot open a previous entry's link.
            rlAdPosition.setOnClickListener(this);

            // Sent on every bind with a complete advert, so a banner that is scrolled away and
            // bound again reports another show. Info that is not a Map skips the event.
            Object showBusinessInfo = bean.getAdvert().getLogMsg().getShowBusinessInfo();
            if (showBusinessInfo instanceof Map) {
                Map ev = (Map) showBusinessInfo;
                XrsBury.showBury4id(bean.getAdvert().getLogMsg().getShowId(), ev);
            }

        } else {
            this.tvPositionTop.setText("");
            this.tvPositionBottom.setText("");
            this.lotteryShare.setText("");
            LeftImageView.setImageDrawable(null);
            rlAdPosition.setOnClickListener(null);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_parent_ad_position) {
            if (mCourseInfo != null) {
                String jumpUrl = mCourseInfo.getAdvert().getJumpUrl();
                // An empty or null jump URL yields no Uri, so the tap is tracked but nothing is
                // opened.
                uri = TextUtils.isEmpty(jumpUrl) ? null : Uri.parse(jumpUrl);
                Object clickBusinessInfo = mCourseInfo.getAdvert().getLogMsg().getClickBusinessInfo();
                if (clickBusinessInfo instanceof Map) {
                    Map ev = (Map) clickBusinessInfo;
                    XrsBury.clickBury4id(mCourseInfo.getAdvert().getLogMsg().getClickId(), ev);
                }
            }

            if (uri != null) {
                // Started from the Activity passed to the constructor, so the intent needs no
                // new-task flag.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this URL.
                }
            }
        }
        // Runs for any view passed to this listener, outside the id check.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
