package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.lib.share.entity.ShareEntity;

/**
 * The share panel of the player: a dimmed full-size view ({@link #getmView()}) with a row of
 * share channels at the bottom. Choosing a channel calls the {@link ShareClickListener} with the
 * channel's type (1 WeChat, 2 Moments, 3 copy link, 4 QQ, 5 QZone). The caller adds the view to
 * its container and handles taps on the dimmed part.
 */
public class NewCtSharePopWindowView {
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_MOMENTS = 2;
    public static final int TYPE_COPY_LINK = 3;
    public static final int TYPE_QQ = 4;
    public static final int TYPE_QZONE = 5;

    private final Activity mActivity;
    private final ShareEntity mShareEntity;
    private final ShareClickListener mListener;
    private final FrameLayout mView;

    public NewCtSharePopWindowView(Activity activity, ShareEntity shareEntity, ShareClickListener listener) {
        mActivity = activity;
        mShareEntity = shareEntity;
        mListener = listener;
        mView = new FrameLayout(activity);
        mView.setBackgroundColor(0x99000000);
        mView.addView(buildPanel(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private View buildPanel() {
        LinearLayout panel = new LinearLayout(mActivity);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setGravity(Gravity.CENTER);
        int pad = dp(20);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        float r = dp(12);
        bg.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        panel.setBackground(bg);
        // Taps on the panel must not reach the dimmed background behind it.
        panel.setClickable(true);
        addChannel(panel, "微信", "ic_share_wechat", TYPE_WECHAT);
        addChannel(panel, "朋友圈", "ic_share_moments", TYPE_MOMENTS);
        addChannel(panel, "QQ", "ic_share_qq", TYPE_QQ);
        addChannel(panel, "QQ空间", "ic_share_qzone", TYPE_QZONE);
        addChannel(panel, "复制链接", "ic_share_paste", TYPE_COPY_LINK);
        return panel;
    }

    private void addChannel(LinearLayout panel, String title, String iconName, final int type) {
        TextView item = new TextView(mActivity);
        item.setText(title);
        item.setTextSize(12);
        item.setTextColor(Color.parseColor("#333333"));
        item.setGravity(Gravity.CENTER);
        int icon = mActivity.getResources().getIdentifier(iconName, "drawable", mActivity.getPackageName());
        if (icon != 0) {
            item.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            item.setCompoundDrawablePadding(dp(6));
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.click(mShareEntity, v, type);
                }
            }
        });
        panel.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private int dp(int v) {
        return (int) (v * mActivity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The panel's root view, to be added to a container by the caller. */
    public View getmView() {
        return mView;
    }

    public void show() {
        mView.setVisibility(View.VISIBLE);
    }

    /** Hides the panel and removes it from its container. */
    public void hide() {
        mView.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
    }

    public interface ShareClickListener {
        /**
         * @param shareEntity the entity given to the constructor (may be null)
         * @param type        the chosen channel
         */
        void click(ShareEntity shareEntity, View view, int type);
    }
}
