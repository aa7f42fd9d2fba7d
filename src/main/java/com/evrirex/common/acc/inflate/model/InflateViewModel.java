/*
 * Mutable record of one layout inflation: the layout id, the resulting view, a hash code, a class
 * tag and a status. The status starts at INFLATE and moves to INFLATED or INJECT through
 * setInflated and setInjected. fireInflateFinished passes the view and layout id to a registered
 * AsyncLayoutInflater listener, with a null parent.
 */
package com.evrirex.common.acc.inflate.model;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

public class InflateViewModel {
    /**
     * Status codes. setInflateStatus accepts any int, and a value outside 1 to 3 makes all three
     * is-checks return false.
     */
    private static final int INFLATE = 1;
    private static final int INFLATED = 2;
    private static final int INJECT = 3;
    private int inflateStatus = INFLATE;
    private int layoutId;
    private View inflateView;
    private int hashCode;
    private Class<?> inflateClz;
    private AsyncLayoutInflater.OnInflateFinishedListener onInflateFinishedListener;

    /**
     * Creates a new instance on each call, with layout id 0 until setLayoutId is called.
     */
    public static InflateViewModel obtain() {
        return new InflateViewModel();
    }

    public InflateViewModel() {

    }

    public InflateViewModel(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    public int getHashCode() {
        return hashCode;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    public AsyncLayoutInflater.OnInflateFinishedListener getOnInflateFinishedListener() {
        return onInflateFinishedListener;
    }

    public void setOnInflateFinishedListener(AsyncLayoutInflater.OnInflateFinishedListener onInflateFinishedListener) {
        this.onInflateFinishedListener = onInflateFinishedListener;
    }

    /**
     * Does nothing without a listener. Otherwise it fires with whatever view is set, which may
     * still be null.
     */
    public void fireInflateFinished() {
        if (onInflateFinishedListener != null) {
            onInflateFinishedListener.onInflateFinished(inflateView, layoutId, null);
        }
    }


    public int getLayoutId() {
        return layoutId;
    }

    public int getInflateStatus() {
        return inflateStatus;
    }

    public void setInflateStatus(int inflateStatus) {
        this.inflateStatus = inflateStatus;
    }

    public View getInflateView() {
        return inflateView;
    }

    public void setInflateView(View inflateView) {
        this.inflateView = inflateView;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Writes the same field as setInflateView.
     */
    public void setView(View inflatedView) {
        this.inflateView = inflatedView;
    }

    /**
     * True for a new instance, because inflateStatus starts at INFLATE.
     */
    public boolean isInflating() {
        return inflateStatus == INFLATE;
    }

    public boolean isInflated() {
        return inflateStatus == INFLATED;
    }

    public boolean isInjected() {
        return inflateStatus == INJECT;
    }

    public void setInflated() {
        this.inflateStatus = INFLATED;
    }

    public void setInjected() {
        this.inflateStatus = INJECT;
    }

    public Class<?> getInflateClz() {
        return inflateClz;
    }

    public void setInflateClz(Class<?> inflateClz) {
        this.inflateClz = inflateClz;
    }
}
