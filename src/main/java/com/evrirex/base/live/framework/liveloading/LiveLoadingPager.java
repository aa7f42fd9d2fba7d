/*
 * Inflates the loading layout once in the constructor and starts its animation at once, so the
 * view is already animating when a caller attaches it. hideLoadView stops the animation, and
 * getRootView returns the same inflated view on every call.
 */
package com.evrirex.base.live.framework.liveloading;

import android.content.Context;
import android.view.View;

import com.evrirex.base.liveframework.R;
import com.evrirex.ui.dataload.XesCommonLoadingView;

public class LiveLoadingPager  {
    private View mView;
    private XesCommonLoadingView xesLoadView;
    private Context mContext;

    public LiveLoadingPager(Context mContext){
        this.mContext=mContext;
        mView= initView();
    }
    public View initView(){
        // Inflated with no root, so the view has no parent until a caller adds it.
        View view = View.inflate(mContext, R.layout.dialog_live_loading, null);
        xesLoadView = (XesCommonLoadingView) view.findViewById(R.id.xes_comm_load_view);
        showLoadView(view);
        return view;
    }
    private void showLoadView(View view) {
        if (xesLoadView != null) {
            xesLoadView.startLoadingView();
        }

    }

    public void hideLoadView(){
        if (xesLoadView != null) {
            xesLoadView.stopLoadingView();
        }
    }

    public View getRootView(){
        return mView;
    }
}
