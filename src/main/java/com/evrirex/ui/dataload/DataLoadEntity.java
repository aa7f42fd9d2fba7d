package com.evrirex.ui.dataload;

import android.content.Context;

/**
 * State of one loading area, handed to {@link DataLoadManager#loadDataStyle(Context, DataLoadEntity)}:
 * which view hosts the loading overlay and whether data is loading, loaded, failed or empty.
 */
public class DataLoadEntity {

    public static final int STATUS_BEGIN_LOADING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_EMPTY = 4;

    /** Overlay covers the whole activity content. */
    public static final int STYLE_FULL = 0;
    /** Overlay is put inside the view with {@link #getContainerId()}. */
    public static final int STYLE_CONTAINER = 1;

    private Context context;
    private int containerId;
    private int style = STYLE_FULL;
    private int status;
    private boolean showLoadingBackground = true;
    private boolean showWindowBackground;
    private boolean interceptTouchEvent = true;
    private boolean overrideBackground;
    private boolean unbindLoading;
    private int overrideBackgroundColor;
    private int dataIsEmptyTip;
    private int webErrorTip;
    private String errorMsg;
    private Runnable runableRefresh;

    public DataLoadEntity(Context context) {
        this.context = context;
    }

    public DataLoadEntity(int containerId, int style) {
        this.containerId = containerId;
        this.style = style;
    }

    public Context getContext() {
        return context;
    }

    public int getContainerId() {
        return containerId;
    }

    public int getStyle() {
        return style;
    }

    public int getStatus() {
        return status;
    }

    public DataLoadEntity beginLoading() {
        status = STATUS_BEGIN_LOADING;
        return this;
    }

    public DataLoadEntity webDataSuccess() {
        status = STATUS_SUCCESS;
        return this;
    }

    public DataLoadEntity webDataError() {
        status = STATUS_ERROR;
        return this;
    }

    public DataLoadEntity webDataError(String msg) {
        errorMsg = msg;
        return webDataError();
    }

    public DataLoadEntity dataIsEmpty() {
        status = STATUS_EMPTY;
        return this;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isShowLoadingBackground() {
        return showLoadingBackground;
    }

    public DataLoadEntity setShowLoadingBackground(boolean show) {
        showLoadingBackground = show;
        return this;
    }

    public boolean isShowWindowBackground() {
        return showWindowBackground;
    }

    public DataLoadEntity setShowWindowBackground(boolean show) {
        showWindowBackground = show;
        return this;
    }

    public boolean isInterceptTouchEvent() {
        return interceptTouchEvent && !unbindLoading;
    }

    public boolean isUnbindLoading() {
        return unbindLoading;
    }

    /** A loading state not bound to the page: its overlay lets touches through to the page. */
    public DataLoadEntity setUnbindLoading(boolean unbind) {
        unbindLoading = unbind;
        return this;
    }

    public DataLoadEntity setInterceptTouchEvent(boolean intercept) {
        interceptTouchEvent = intercept;
        return this;
    }

    /** Makes the overlay take the page's default white background. */
    public DataLoadEntity setOverrideBackgroundColor() {
        overrideBackground = true;
        overrideBackgroundColor = 0;
        return this;
    }

    /** Makes the overlay take the colour resource given (0 for the default). */
    public DataLoadEntity setOverrideBackgroundColor(int colorRes) {
        overrideBackground = true;
        overrideBackgroundColor = colorRes;
        return this;
    }

    public boolean isOverrideBackground() {
        return overrideBackground;
    }

    public int getOverrideBackgroundColor() {
        return overrideBackgroundColor;
    }

    public DataLoadEntity setDataIsEmptyTip(int stringRes) {
        dataIsEmptyTip = stringRes;
        return this;
    }

    public int getDataIsEmptyTip() {
        return dataIsEmptyTip;
    }

    public DataLoadEntity setWebErrorTip(int stringRes) {
        webErrorTip = stringRes;
        return this;
    }

    public int getWebErrorTip() {
        return webErrorTip;
    }

    /** Runs when the user taps "refresh" on the error or empty page. */
    public DataLoadEntity setRunableRefresh(Runnable runnable) {
        runableRefresh = runnable;
        return this;
    }

    public Runnable getRunableRefresh() {
        return runableRefresh;
    }
}
