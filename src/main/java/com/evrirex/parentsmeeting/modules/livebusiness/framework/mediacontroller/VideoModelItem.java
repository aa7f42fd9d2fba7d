/*
 * Adapter row for a list of string options in a CommonAdapter. It picks the half-body or the
 * standard layout from the class pattern, shows the option text, marks the row selected when the
 * text equals the tag, and hides the divider on the last row.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

public class VideoModelItem implements AdapterItemInterface<String> {
    TextView tvVideoModel;
    ImageView divider;
    protected Context mContext;
    CommonAdapter commonAdapter;
    int mSkinType;
    int pattern;
    /**
     * The pattern must be set before getLayoutResId is called, because the layout depends on it.
     */
    public void setPattern(int pattern) {
        this.pattern = pattern;
    }
    private boolean isHalfBody() {
        return LiveGetInfo.isHalfBodyLive(pattern);
    }
    public VideoModelItem(Context context, CommonAdapter commonAdapter, int skinType) {
        this.mContext = context;
        this.commonAdapter = commonAdapter;
        mSkinType = skinType;
    }

    @Override
    public int getLayoutResId() {
        if (isHalfBody()) {
            return R.layout.live_business_item_halfbody_playspeed;
        } else {
            return R.layout.live_business_item_ps_playspeed;
        }
    }

    @Override
    public void initViews(View view) {
        tvVideoModel = view.findViewById(R.id.live_business_item_tv_hotword);
        divider = view.findViewById(R.id.live_business_item_iv_hotword_divider);
    }

    @Override
    public void updateViews(String entity, int position, Object objTag) {

        // The divider is hidden only on the last row, counted by the adapter.
        if (position == commonAdapter.getCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        tvVideoModel.setText(entity);
        // The selected state changes only when the tag is a String; otherwise a reused row keeps
        // its earlier selected state.
        if (objTag instanceof String) {
            boolean b = TextUtils.equals(entity, (String) objTag);
            tvVideoModel.setSelected(b);
        }
    }

    @Override
    public void bindListener() {

    }


}
