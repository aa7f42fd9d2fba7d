package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.os.Bundle;

import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

/**
 * Base of the listening-and-reading screens: keeps the screen's main loading entity
 * (created by {@link #createLoadEntity()}) and shows its states.
 */
public abstract class LisReadBaseFragmentActivity extends XrsBaseFragmentActivity {

    /** Loading/empty/error state of the screen's main area; null while loading further pages. */
    protected DataLoadEntity dataLoadEntityMain;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        createLoadEntity();
    }

    /** Creates {@link #dataLoadEntityMain} for the screen's root view. */
    abstract void createLoadEntity();

}
