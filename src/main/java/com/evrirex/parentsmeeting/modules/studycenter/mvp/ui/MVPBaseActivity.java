package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui;

import android.os.Bundle;

import com.evrirex.common.base.XesActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.BasePresenter;

/**
 * Base of the plan screens: makes the presenter (createPresenter) before the screen builds itself,
 * reads the referring page from the intent, and tells the presenter when the screen is gone.
 *
 * @param <V> the view callback the presenter talks to
 * @param <T> the presenter
 */
public abstract class MVPBaseActivity<V, T extends BasePresenter> extends XesActivity {

    protected T mPresenter;
    /** Page that opened this screen (the "referPage" extra), passed on to what it opens. */
    protected String referPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = createPresenter();
        if (getIntent() != null) {
            referPage = getIntent().getStringExtra("referPage");
        }
        super.onCreate(savedInstanceState);
    }

    /** The presenter of this screen. */
    protected abstract T createPresenter();

    /** Id of the view that the loading, empty and error states cover. */
    protected int getRootLoadingId() {
        return android.R.id.content;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
