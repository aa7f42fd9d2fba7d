/*
 * An adapter row that shows one video-mode string in the same layout as PlaySpeedItem.
 * CommonAdapter binds each entry as text, the divider is hidden on the last row, and the row is
 * marked selected when the adapter's String tag equals the entry.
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

public class VideoModelItem implements AdapterItemInterface<String> {
    protected Context mContext;
    int mSkinType;
    int pattern;
    TextView tvVideoModel;
    ImageView divider;
    CommonAdapter commonAdapter;

    public VideoModelItem(Context context, CommonAdapter commonAdapter, int skinType) {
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

        // With 3 rows, only position 2 hides its divider.
        if (position == commonAdapter.getCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        tvVideoModel.setText(entity);
        // A tag that is not a String leaves the selected state unchanged.
        if (objTag instanceof String) {
            boolean selected = false;

            // TextUtils.equals also treats two nulls as equal; for example, entry "HD" with tag
            // "HD" selects the row.
            if (TextUtils.equals(entity, objTag.toString())) {
                selected = true;
            }
            tvVideoModel.setSelected(selected);
        }
    }
}
