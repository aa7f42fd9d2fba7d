/*
 * Renders one quick-chat phrase as a row in a CommonAdapter list. The text is passed through
 * chatSendContentDeal and then converted with emoji spans sized to 18 density-scaled pixels. A
 * divider shows under every row except the last. initViews must run before updateViews, since
 * updateViews uses the views it looks up.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.item;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

public class HotWordsItem implements AdapterItemInterface<String> {
    /******************
     *WIDGET 控件对象
     ********************/
    TextView tv_livevideo_common_word;
    ImageView divider;
    protected View root;
    /******************
     VAR 常用变量定义
     ********************/
    private int messageSize = 0;
    protected Context mContext;
    CommonAdapter commonAdapter;

    public HotWordsItem(Context context, CommonAdapter commonAdapter) {
        mContext = context;
        this.commonAdapter = commonAdapter;
        // Computed once per item, for example 36 px at density 2.0; the cast truncates any
        // fraction.
        messageSize = (int) (18 * XesScreenUtils.getScreenDensity());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.live_business_item_hot_word;
    }

    @Override
    public void initViews(View root) {
        this.root = root;

        tv_livevideo_common_word = root.findViewById(R.id.live_business_item_tv_hotword);
        divider = root.findViewById(R.id.live_business_item_iv_hotword_divider);
    }

    @Override
    public void updateViews(String iCommonText, int pos, Object objTag) {
        // The last position is count - 1; with 5 rows, only position 4 hides the divider. Both
        // branches set visibility, so the result never depends on the view's earlier state.
        if (pos == commonAdapter.getCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        // The phrase is cleaned before emoji conversion, so the displayed text is the processed
        // form, not the raw string.
        SpannableStringBuilder text = LiveMessageEmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(iCommonText),
                mContext, messageSize);
        tv_livevideo_common_word.setText(text);
    }

    @Override
    public void bindListener() {

    }
}
