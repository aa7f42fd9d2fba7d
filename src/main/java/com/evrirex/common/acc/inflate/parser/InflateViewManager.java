/*
 * Holds the results of asynchronous inflation in three separate stores: finished views by layout
 * id, view models by layout id, and view models by parser class. Each store is created on first
 * write, and reads on a store that was never created return null. setInflateListener joins the
 * layout-id model store with a listener. If that layout's view already exists, the listener is
 * called at once. The listener is also kept on the model for later notification. clearStaticView
 * detaches the listener and view from a model before dropping it.
 */
package com.evrirex.common.acc.inflate.parser;

import android.util.SparseArray;
import android.view.View;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.evrirex.common.acc.inflate.model.InflateViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 异步loading的view管理
 */
public class InflateViewManager {

    /**
     * Finished views keyed by layout id, filled by InflateParserManager.inflate(int).
     */
    private SparseArray<View> viewSparseArray;

    /**
     * View models keyed by layout id; getStaticView, isLayoutIn, isInflating and isInflated all
     * read this store.
     */
    private SparseArray<InflateViewModel> inflateViewModelSparseArray;

    /**
     * View models keyed by parser class, filled by InflateParserManager.inflate(InflateMetadata).
     */
    private Map<Class<?>, InflateViewModel> inflateViewModelMap;

    public void putView(int resid, View cView){
        if(viewSparseArray == null){
            viewSparseArray = new SparseArray<>();
        }
        viewSparseArray.put(resid, cView);
    }

    public void putViewModel(Class<?> clz, InflateViewModel inflateParserViewModel){
        if(inflateViewModelMap == null){
            inflateViewModelMap = new HashMap<>();
        }
        inflateViewModelMap.put(clz, inflateParserViewModel);
    }


    /**
     * Reading creates the map if it is missing, and a class with no entry yields null.
     */
    public InflateViewModel getViewModel(Class<?> clz){

        if(inflateViewModelMap == null){
            inflateViewModelMap = new HashMap<>();
        }

        return inflateViewModelMap.get(clz);
    }

    public void removeViewModel(Class<?> clz){
        if(inflateViewModelMap != null){
            inflateViewModelMap.remove(clz);
        }
    }

    public View getView(int layoutId) {
        return viewSparseArray != null ? viewSparseArray.get(layoutId) : null;
    }

    public void putStaticView(int resid, InflateViewModel cView) {
        if (inflateViewModelSparseArray == null) {
            inflateViewModelSparseArray = new SparseArray<>();
        }
        inflateViewModelSparseArray.put(resid, cView);
    }

    public InflateViewModel getStaticView(int resid) {
        return inflateViewModelSparseArray != null ? inflateViewModelSparseArray.get(resid) : null;
    }

    /**
     * True as soon as setInflateListener or putStaticView has registered a model, even before any
     * view exists.
     */
    public boolean isLayoutIn(int layoutId){
        return getStaticView(layoutId) != null;
    }

    /**
     * An unknown layout id reports false rather than throwing.
     */
    public boolean isInflating(int layoutId) {
        InflateViewModel inflateParserViewModel = getStaticView(layoutId);
        return null != inflateParserViewModel ? inflateParserViewModel.isInflating() : false;
    }

    public boolean isInflated(int layoutId){
        InflateViewModel inflateParserViewModel = getStaticView(layoutId);
        return null != inflateParserViewModel ? inflateParserViewModel.isInflated() : false;
    }

    public void clearView(int layoutId){
        if(viewSparseArray != null){
            viewSparseArray.remove(layoutId);
        }
    }

    public void clearStaticView(int layoutId){
        if (inflateViewModelSparseArray != null) {
            InflateViewModel viewModel = inflateViewModelSparseArray.get(layoutId);
            if (viewModel != null) {
                // The listener and view are nulled before removal, so code still holding this
                // model cannot reach them through it.
                viewModel.setOnInflateFinishedListener(null);
                viewModel.setInflateView(null);
            }
            inflateViewModelSparseArray.remove(layoutId);
        }
    }

    /**
     * Created eagerly at class load, so the null check in getInstance only matters if this field
     * is cleared.
     */
    private static InflateViewManager sStaticViewManager = new InflateViewManager();

    public static InflateViewManager getInstance(){
        if(null == sStaticViewManager){
            sStaticViewManager = new InflateViewManager();
        }

        return sStaticViewManager;
    }

    public SparseArray<View> getViewSparseArray() {
        return viewSparseArray;
    }

    /**
     * These setters replace a whole store. Passing null makes reads return null until the next put
     * creates a fresh one.
     */
    public void setViewSparseArray(SparseArray<View> viewSparseArray) {
        this.viewSparseArray = viewSparseArray;
    }

    public SparseArray<InflateViewModel> getInflateViewModelSparseArray() {
        return inflateViewModelSparseArray;
    }

    public void setInflateViewModelSparseArray(SparseArray<InflateViewModel> inflateViewModelSparseArray) {
        this.inflateViewModelSparseArray = inflateViewModelSparseArray;
    }

    public Map<Class<?>, InflateViewModel> getInflateViewModelMap() {
        return inflateViewModelMap;
    }

    public void setInflateViewModelMap(Map<Class<?>, InflateViewModel> inflateViewModelMap) {
        this.inflateViewModelMap = inflateViewModelMap;
    }

    /**
     * Example: for an unknown layout a new model is registered and the listener only waits. For a
     * layout whose view is already set, the listener fires immediately with parent null. It is
     * then also stored on the model.
     */
    public void setInflateListener(int layoutId,AsyncLayoutInflater.OnInflateFinishedListener onInflateFinishedListener) {
        InflateViewModel result = getStaticView(layoutId);
        if(result == null){
            result = new InflateViewModel(layoutId);
            putStaticView(layoutId, result);
        }else{
            if(result.getInflateView() != null){
                onInflateFinishedListener.onInflateFinished(result.getInflateView(), layoutId, null);
            }
        }
        result.setOnInflateFinishedListener(onInflateFinishedListener);
    }
}
