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
    protected final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    public BaseBll(Context context) {
        mContext = context == null ? BaseApplication.getContext() : context;
        mShareDataManager = ShareDataManager.getInstance();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * True for null, an empty string, collection or map.
     */
    protected boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof java.util.Collection) {
            return ((java.util.Collection<?>) object).isEmpty();
        }
        if (object instanceof java.util.Map) {
            return ((java.util.Map<?, ?>) object).isEmpty();
        }
        return false;
    }

    protected void showToast(String msg) {
        if (mContext != null && msg != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
