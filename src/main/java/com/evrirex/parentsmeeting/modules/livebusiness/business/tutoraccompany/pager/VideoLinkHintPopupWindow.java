/*
 * Wrap-content popup that shows the pop_video_link_hint layout once the caller places it. Its
 * content is measured in the constructor so the caller can read its size before showing it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

class VideoLinkHintPopupWindow extends PopupWindow {
    private Context mContext;
    private View view;//视图

    public VideoLinkHintPopupWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        // initView also stores the inflated view in the field, so view is non-null by the time
        // measure runs below.
        setContentView(initView());
        //设置可以获取焦点，才能响应点击事件
        setFocusable(true);
        //点击空白区域PopupWindow消失 [点击弹出的View不消失，点击其他地方消失]
        setOutsideTouchable(true);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the layout's natural
        // size. The host reads that size to centre the popup.
        view.measure(0, 0);
    }

    /**
     * 初始化布局
     */
    private View initView() {
        view = View.inflate(mContext, R.layout.pop_video_link_hint, null);
        return view;
    }
}
