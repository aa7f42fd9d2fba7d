/*
 * Wrap-content popup that shows the link-mic hint layout. It is focusable and outside-touchable,
 * so a tap elsewhere can dismiss it. The content is measured during construction so the caller can
 * read its size before showing it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

class VideoLinkHintPopupWindow extends PopupWindow {
    private Context mContext;
    private View view;

    public VideoLinkHintPopupWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        // initView also stores the inflated view in the field, so the local and the field refer to
        // the same view.
        View view = initView();
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
        // Zero specs are UNSPECIFIED, so the content takes its natural size; the pager reads these
        // measured sizes to centre the popup.
        this.view.measure(0, 0);
    }

    private View initView() {
        view = View.inflate(mContext, R.layout.pop_video_link_hint, null);
        return view;
    }
}
