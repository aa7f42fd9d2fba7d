package com.evrirex.common.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrirex.lib.framework.utils.ActivityUtils;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

/**
 * Base activity of the app's ordinary screens.
 */
public class XesActivity extends XesBaseActivity {

    /**
     * Gives the window the plain background that pads show around the centred content.
     */
    public void setDefaultPadWindowBackgroud() {
        getWindow().setBackgroundDrawableResource(com.evrirex.parentsmeeting.base.R.color.COLOR_PAD_ADAPTER_BACKGROUD);
    }

    /**
     * Shows the given loading state (loading, success, empty, error) on the screen of the entity's
     * context, or else on the screen in front, on the main thread. Static so that screens whose
     * presenters post states through their class (OratorActivity) can hide it.
     */
    protected static void postDataLoadEvent(final DataLoadEntity dataLoadEntity) {
        if (dataLoadEntity == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Context context = dataLoadEntity.getContext();
                if (context == null) {
                    context = ActivityUtils.getTopActivity();
                }
                if (context != null) {
                    DataLoadManager.newInstance().loadDataStyle(context, dataLoadEntity);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
