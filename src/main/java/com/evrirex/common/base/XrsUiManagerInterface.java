package com.evrirex.common.base;

import android.view.View;

/**
 * Shared page states (loading, error, empty, content) of a screen.
 */
public interface XrsUiManagerInterface {

    void showLoading();

    void showContent();

    void showError(String msg);

    void showEmpty();

    View getRootView();
}
