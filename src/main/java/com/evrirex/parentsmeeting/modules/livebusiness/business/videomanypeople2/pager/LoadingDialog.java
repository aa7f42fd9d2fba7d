/*
 * Shows a full-screen loading overlay inside the live view hierarchy, with an optional message
 * that replaces the layout's default text. Whether it is showing is judged only by whether the
 * inflated view has a parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * loading框
 */

public class LoadingDialog extends LiveBasePager {
    private final LiveViewAction mLiveViewAction;
    private final String mLoadingText;

    public LoadingDialog(Context context, LiveViewAction liveViewAction) {
        // A null text keeps the message defined in the layout.
        this(context,liveViewAction,null);
    }


    public LoadingDialog(Context context,LiveViewAction liveViewAction,String text) {
        super(context, false);
        this.mLiveViewAction = liveViewAction;
        this.mLoadingText = text;
        this.mView = initView();

    }

    @Override
    public View initView() {

        View view = mLiveViewAction.inflateView(R.layout.live_business_loading_dialog);
        TextView textView = view.findViewById(R.id.loading_dialog_msg);
        // Both empty and null text leave the layout's default message in place.
        if(!TextUtils.isEmpty(mLoadingText)){
            textView.setText(mLoadingText);
        }
        return view;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        // Added at match_parent in both directions so it covers the whole host; a second call
        // while it is showing is ignored.
        mLiveViewAction.addView(mView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if(isShowing()){
            // Removes the view straight from its current parent rather than through
            // LiveViewAction.
            ViewGroup parent = (ViewGroup) mView.getParent();
            parent.removeView(mView);
        }
    }

    public boolean isShowing() {
        return mView.getParent() != null;
    }

}
