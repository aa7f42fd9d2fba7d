/*
 * Starts asynchronous layout inflation through a lazily created MyAsyncLayoutParserInflater and
 * stores the results in the InflateViewManager singleton. The metadata overload registers an
 * InflateViewModel under the parser class before inflating, and its callback fills that model in.
 * The layout-id overload stores the finished view under its resource id. init supplies the
 * Application the inflater is built with, so an inflate call made before init builds it with a
 * null Application.
 */
package com.evrirex.common.acc.inflate.parser;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrirex.common.acc.inflate.context.InflateContextWrapper;
import com.evrirex.common.acc.inflate.model.InflateViewModel;

public class InflateParserManager {

    private Application application;
    private InflateContextWrapper inflateContextWrapper;
    private MyAsyncLayoutParserInflater asyncLayoutInflater;
    private static InflateParserManager inflateManager;

    public void init(Application application){
        this.application = application;
        if(null == asyncLayoutInflater){
            asyncLayoutInflater = new MyAsyncLayoutParserInflater(application);
        }
    }

    public static InflateParserManager getInstance() {
        if (null == inflateManager)
            inflateManager = new InflateParserManager();

        return inflateManager;
    }


    public void inflate(InflateMetadata inflateMetaData) throws Exception {

        if(null == asyncLayoutInflater){
            asyncLayoutInflater = new MyAsyncLayoutParserInflater(application);
        }

        // The model is registered before inflation starts, so a lookup by parser class finds it
        // while inflation is still pending, before any view exists.
        final InflateViewModel inflateParserViewModel = InflateViewModel.obtain();
        inflateParserViewModel.setInflateClz(inflateMetaData.getParserClz());
        inflateParserViewModel.setLayoutId(inflateMetaData.getLayoutId());
        InflateViewManager.getInstance().putViewModel(inflateMetaData.getParserClz(), inflateParserViewModel);

        asyncLayoutInflater.inflate(inflateMetaData.getLayoutId(), null, new MyAsyncLayoutParserInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(View view, int resid, ViewGroup parent) {
                // When the model already reports isInjected, the inflated view is dropped and no
                // finish event fires.
                if(!inflateParserViewModel.isInjected()){
                    inflateParserViewModel.setInflateView(view);
                    inflateParserViewModel.setInflated();
                    inflateParserViewModel.fireInflateFinished();
                }
            }
        });
    }

    public void inflate(int layoutId) {
        if(null == asyncLayoutInflater){
            asyncLayoutInflater = new MyAsyncLayoutParserInflater(application);
        }

        asyncLayoutInflater.inflate(layoutId, null, new MyAsyncLayoutParserInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(View view, int resid, ViewGroup parent) {
                // The view is keyed by the resource id the inflater reports, so
                // InflateViewManager.getView(layoutId) returns it once this callback has run.
                InflateViewManager.getInstance().putView(resid, view);
            }
        });
    }

    public interface GoInflatedListener{
        void go();
    }

    /**
     * The FrameLayout is new and unattached, with MATCH_PARENT params in both directions.
     */
    public static View getEmptyView(Context context){
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }
}
