package com.evrirex.common.base;

import android.app.Activity;

import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

import java.lang.ref.WeakReference;

/**
 * Base activity of the app's ordinary screens.
 */
public class XesActivity extends XesBaseActivity {

    /** The screen in front, which {@link #postDataLoadEvent(DataLoadEntity)} draws on. */
    private static WeakReference<XesActivity> sFront = new WeakReference<>(null);

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sFront = new WeakReference<>(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sFront = new WeakReference<>(this);
    }

    /**
     * Shows a loading state (loading, empty, error, done) on the screen in front, in the view the
     * entity names.
     */
    public static void postDataLoadEvent(DataLoadEntity dataLoadEntity) {
        Activity activity = sFront.get();
        if (dataLoadEntity == null || activity == null || activity.isFinishing()) {
            return;
        }
        DataLoadManager.newInstance().loadDataStyle(activity, dataLoadEntity);
    }
}
