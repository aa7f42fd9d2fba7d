package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager;

import android.content.Context;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;

/**
 * A plugin view that can be destroyed: {@link #onDestroy()} takes it off its parent and stops its
 * animations; subclasses release their own resources (sounds, lotties) and call super.
 */
public abstract class DestoryPluginView extends BaseLivePluginView {

    public DestoryPluginView(Context context) {
        super(context);
    }

    public void onDestroy() {
        clearAnimation();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
