/*
 * Renders one playback-speed option in a speed list. setPattern must run before getLayoutResId,
 * because the pattern decides between the half-body and ps row layouts. updateViews hides the
 * divider on the last row, labels the speed with "×" and marks the row selected when the adapter
 * tag equals its speed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

/**
 * PS回放播发器播放速度的选择
 */
public class PlaySpeedItem implements AdapterItemInterface<Float> {
    protected Context mContext;
    TextView tvSpeed;
    ImageView divider;
    CommonAdapter commonAdapter;
    int mSkinType;

    /**
     * Starts at 0 until setPattern is called.
     */
    int pattern;

    public PlaySpeedItem(Context context, CommonAdapter commonAdapter, int mSkinType) {
        this.mContext = context;
        this.commonAdapter = commonAdapter;
        this.mSkinType = mSkinType;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    private boolean isHalfBody() {
        return LiveGetInfo.isHalfBodyLive(pattern);
    }

    @Override
    public int getLayoutResId() {
        return isHalfBody() ? R.layout.live_business_item_halfbody_playspeed: R.layout.live_business_item_ps_playspeed;
    }

    @Override
    public void initViews(View root) {
        tvSpeed = (TextView) root.findViewById(R.id.live_business_item_tv_hotword);
        divider = (ImageView) root.findViewById(R.id.live_business_item_iv_hotword_divider);
    }

    @Override
    public void updateViews(Float speed, int position, Object objTag) {
        int count = commonAdapter.getCount();
        // Example: with 4 speeds, position 3 hides its divider, and positions 0 to 2 show theirs.
        if (position == count -1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        // Example: a speed of 1.5 shows as "1.5×".
        tvSpeed.setText(speed.toString() + "×");
        // When the tag is not a Float, the row's selected state is left as it was.
        if (objTag instanceof Float) {
            boolean tvSelected;
            float tag = ((Float) objTag).floatValue();
            // Exact float comparison, so the tag must hold the same value as the list entry.
            tvSelected = tag == speed.floatValue();
            tvSpeed.setSelected(tvSelected);
        }
    }

    @Override
    public void bindListener() {

    }
}
