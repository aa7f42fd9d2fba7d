/*
 * An adapter row that shows one playback speed in the newer layout. It has no skin or pattern
 * settings and uses a plain "x" suffix. CommonAdapter binds each Float entry, the divider is
 * hidden on the last row, and the row is marked selected when the adapter's Float tag equals the
 * entry.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

public class PlaySpeedItemNew implements AdapterItemInterface<Float> {
    protected Context mContext;

    TextView tvSpeed;
    ImageView divider;
    CommonAdapter commonAdapter;

    public PlaySpeedItemNew(Context context, CommonAdapter commonAdapter) {
        mContext = context;
        this.commonAdapter = commonAdapter;
    }

    /**
     * 设置视图
     *
     * @return View的ID
     */
    @Override
    public int getLayoutResId() {
        return R.layout.live_business_item_ps_playspeed_new;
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
        // Hides the divider only for position count − 1; for example, position 2 of 3 rows.
        if (position == allcount - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        // A speed of 2.0 is shown as "2.0x".
        tvSpeed.setText(entity.toString() + "x");
        // The selected state changes only when the tag is a Float. The tag's string form is parsed
        // back and compared by value.
        if (objTag instanceof Float) {
            boolean selected = false;

            Float selectFloat = Float.valueOf(objTag.toString());
            if (selectFloat.floatValue() != entity.floatValue()) {

            } else {
                selected = true;
            }
                tvSpeed.setSelected(selected);

        }

    }
}
