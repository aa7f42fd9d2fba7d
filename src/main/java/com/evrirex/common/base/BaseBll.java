package com.evrirex.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

/**
 * Base of the business logic classes: context, shared data and a logger.
 */
public class BaseBll {

    protected Context mContext;
    protected ShareDataManager mShareDataManager;
    protected final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    public BaseBll(Context context) {
        mContext = context == null ? BaseApplication.getContext() : context;
        mShareDataManager = ShareDataManager.getInstance();
    }

    public Context getContext() {
        return mContext;
    }

    protected void showToast(String msg) {
        if (mContext != null && msg != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the given loading state (loading, success, empty, error) of a screen on this bll's
     * activity, on the main thread. Ignored when the context is not a running activity.
     */
    protected void postDataLoadEvent(final DataLoadEntity dataLoadEntity) {
        if (dataLoadEntity == null || !(mContext instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) mContext;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    DataLoadManager.newInstance().loadDataStyle(activity, dataLoadEntity);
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
