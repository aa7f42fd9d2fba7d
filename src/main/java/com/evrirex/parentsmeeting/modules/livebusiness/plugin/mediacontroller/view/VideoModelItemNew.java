/*
 * An adapter row that shows one video-mode string in the newer playspeed layout, without skin or
 * pattern settings. Each String entry is set as the text, the divider is hidden on the last row,
 * and the row is selected when the adapter's String tag matches the entry.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

public class VideoModelItemNew implements AdapterItemInterface<String> {
    protected Context mContext;
    TextView tvVideoModel;
    ImageView divider;
    CommonAdapter commonAdapter;

    public VideoModelItemNew(Context context, CommonAdapter commonAdapter) {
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
        tvVideoModel = view.findViewById(R.id.live_business_item_tv_hotword);
        divider = view.findViewById(R.id.live_business_item_iv_hotword_divider);
    }

    /**
     * 设置监听
     */
    @Override
    public void bindListener() {

    }

    @Override
    public void updateViews(String entity, int position, Object objTag) {

        // Only position count − 1 loses its divider; for example, position 1 of 2 rows.
        if (position == commonAdapter.getCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        tvVideoModel.setText(entity);
        // Selection is updated only when the tag is a String and compared with the entry through
        // TextUtils.equals.
        if (objTag instanceof String) {
            boolean selected = false;

            if (TextUtils.equals(entity, objTag.toString())) {
                selected = true;
            }
            tvVideoModel.setSelected(selected);
        }
    }
}
