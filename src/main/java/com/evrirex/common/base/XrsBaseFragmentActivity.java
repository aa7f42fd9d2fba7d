package com.evrirex.common.base;

import android.os.Bundle;

import com.evrirex.lib.framework.UIData;

/**
 * Fragment-hosting base activity with a fixed creation order: {@link #initUi()},
 * {@link #initUIData()}, {@link #initView()} and {@link #initData(Bundle)}.
 */
public class XrsBaseFragmentActivity extends XesBaseActivity {

    protected XrsUiManagerInterface mUiManager;
    protected UIData mUIData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUiManager = initUi();
        mUIData = initUIData();
        initView();
        initData(savedInstanceState);
    }

    /**
     * Page state manager of the screen, or null.
     */
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    /**
     * Title and page data of the screen, or null.
     */
    protected UIData initUIData() {
        return null;
    }

    protected void initView() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Parameters of the page-view analytics record, or null.
     */
    protected Object getPvBuryParams() {
        return null;
    }

    public XrsUiManagerInterface getUiManager() {
        return mUiManager;
    }
}
