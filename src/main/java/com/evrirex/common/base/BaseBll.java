/*
 * Shared base for business logic classes, holding a context, the ShareDataManager singleton and a
 * logger named after the subclass. A null context falls back to the application context. The
 * helpers cover emptiness checks, showing a data-load style on the main thread, and short toasts.
 */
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
    /**
     * Both the tag and the logger use the runtime subclass's simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    public BaseBll(Context context) {
        // The fallback is BaseApplication's static context, which is still null if no delegate has
        // been constructed yet.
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
        // Every other type counts as non-empty, including empty arrays; for example, new int[0]
        // gives false.
        return false;
    }

    /**
     * Shows a loading state of the entity's screen (the entity's context, else this one's), on the
     * main thread.
     */
    protected void postDataLoadEvent(final com.evrirex.ui.dataload.DataLoadEntity dataLoadEntity) {
        if (dataLoadEntity == null) {
            return;
        }
        // The entity's own context wins; this object's context is used only when the entity has
        // none.
        final Context context = dataLoadEntity.getContext() != null ? dataLoadEntity.getContext() : mContext;
        // Nothing is shown for a missing context or an activity that is finishing.
        if (context == null || (context instanceof android.app.Activity && ((android.app.Activity) context).isFinishing())) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                com.evrirex.ui.dataload.DataLoadManager.newInstance().loadDataStyle(context, dataLoadEntity);
            }
        };
        // On the main thread the style is applied at once; from any other thread it is posted to
        // the main looper and runs later.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            show.run();
        } else {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(show);
        }
    }

    protected void showToast(String msg) {
        // A null context or message skips the toast without any error.
        if (mContext != null && msg != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
