package com.evrirex.common.base;

import android.content.Context;
import android.widget.Toast;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

/**
 * Base of the business logic classes: context, shared data and a logger.
 */
public class BaseBll {

    protected Context mContext;
    protected ShareDataManager mShareDataManager;
    protected final String TAG = getClass().getSimpleName();
    protected final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    public BaseBll(Context context) {
        mContext = context == null ? BaseApplication.getContext() : context;
        mShareDataManager = ShareDataManager.getInstance();
    }

    public Context getContext() {
        return mContext;
    }

    /** Posts a loading state for the screen that shows it. */
    protected void postDataLoadEvent(com.evrirex.ui.dataload.DataLoadEntity dataLoadEntity) {
        if (dataLoadEntity != null) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new com.evrirex.common.event.AppEvent.OnDataLoadingEvent(dataLoadEntity));
        }
    }

    protected void showToast(String msg) {
        if (mContext != null && msg != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
