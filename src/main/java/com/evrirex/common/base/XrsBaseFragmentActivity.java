package com.evrirex.common.base;

import android.os.Bundle;

import com.evrirex.common.event.NetWorkChangeEvent;
import com.evrirex.lib.framework.UIData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment-hosting base activity with a fixed creation order: {@link #initUi()},
 * {@link #initUIData()}, {@link #initView()} and {@link #initData(Bundle)}.
 */
public class XrsBaseFragmentActivity extends XesBaseActivity {

    protected XrsUiManagerInterface mUiManager;
    protected UIData mUIData;
    /** The network type last posted on the EventBus (values of AppEvent), -1 before any. */
    protected int mNetWorkType = -1;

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

    /**
     * Keeps the network type posted on the EventBus while the screen is registered there (screens
     * that register themselves for their own events receive it through this base).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        if (event != null) {
            mNetWorkType = event.getNetWorkType();
        }
    }
}
