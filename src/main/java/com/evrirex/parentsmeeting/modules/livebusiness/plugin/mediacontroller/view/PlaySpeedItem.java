/*
 * An adapter row that shows one playback speed. CommonAdapter calls initViews once per row view
 * and then updateViews for each binding. updateViews labels the Float entry with a "×" suffix,
 * hides the divider on the last row, and marks the row selected when the adapter's Float tag
 * equals the entry.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

public class PlaySpeedItem implements AdapterItemInterface<Float> {
    protected Context mContext;
    int mSkinType;
    int pattern;
    TextView tvSpeed;
    ImageView divider;
    CommonAdapter commonAdapter;

    public PlaySpeedItem(Context context, CommonAdapter commonAdapter, int skinType) {
        mContext = context;
        this.commonAdapter = commonAdapter;
        this.mSkinType = skinType;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    /**
     * 设置视图
     *
     * @return View的ID
     */
    @Override
    public int getLayoutResId() {
        return R.layout.live_business_item_ps_playspeed;
    }

    /**
     * 初始化views
     *
     * @param view 视图
     */
    @Override
    public void initViews(View view) {
        tvSpeed = view.findViewById(R.id.live_business_item_tv_hotword);
        divider = view.findViewById(R.id.live_business_item_iv_hotword_divider);
    }

    /**
     * 设置监听
     */
    @Override
    public void bindListener() {

    }

    @Override
    public void updateViews(Float entity, int position, Object objTag) {

        int allcount = commonAdapter.getCount();
        // With 4 rows, only position 3 hides its divider.
        if (position == allcount - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        // A speed of 1.5 is shown as "1.5×".
        tvSpeed.setText(entity.toString() + "×");
        // A tag that is not a Float leaves the text view's selected state as it was.
        if (objTag instanceof Float) {
            boolean selected = false;

            // The tag is parsed from its string form and compared by float value, so a tag of 1.25
            // selects the 1.25 row.
            Float selectFloat = Float.valueOf(objTag.toString());
            if (selectFloat.floatValue() != entity.floatValue()) {

            } else {
                selected = true;
            }
                tvSpeed.setSelected(selected);

        }

    }
}
