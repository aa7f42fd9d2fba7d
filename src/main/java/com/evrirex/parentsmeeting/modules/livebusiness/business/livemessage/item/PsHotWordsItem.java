/*
 * Shows one emoji quick reply as an image row in a CommonAdapter list. The bitmap is looked up
 * through EmojiHelper by the bean's name, and the divider is hidden only on the last row.
 * initViews must run before updateViews, because updateViews writes into the views it finds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

public class PsHotWordsItem implements AdapterItemInterface<EmojiBean> {
    /******************
     *WIDGET 控件对象
     ********************/
    ImageView iv_livevideo_common_word;
    ImageView divider;
    protected View root;
    /******************
     VAR 常用变量定义
     ********************/
    protected Context mContext;
    CommonAdapter commonAdapter;

    public PsHotWordsItem(Context context, CommonAdapter commonAdapter) {
        mContext = context;
        this.commonAdapter = commonAdapter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.live_business_item_ps_hot_word;
    }

    @Override
    public void initViews(View root) {
        this.root = root;

        iv_livevideo_common_word = root.findViewById(R.id.live_business_item_iv_hotword);
        divider = root.findViewById(R.id.live_business_item_iv_hotword_divider);
    }

    @Override
    public void updateViews(EmojiBean iCommonText, int pos, Object objTag) {
        // Same rule as the text row: with 3 rows, positions 0 and 1 show the divider and position
        // 2 hides it; both branches set visibility explicitly.
        if (pos == commonAdapter.getCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        // The bean must be non-null, since only its name field is read, and the bitmap returned
        // for that name is set on the image directly.
        iv_livevideo_common_word.setImageBitmap(EmojiHelper.getImageBitmap(iCommonText.name));
    }

    @Override
    public void bindListener() {

    }
}
