package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.BasePresenter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

/**
 * Base of the plan screens: makes the presenter (createPresenter) before the screen builds itself,
 * reads the referring page from the intent, shows the loading/error states over the view of
 * {@link #getRootLoadingId()}, and tells the presenter when the screen is gone.
 *
 * @param <V> the view callback the presenter talks to
 * @param <T> the presenter
 */
public abstract class MVPBaseActivity<V, T extends BasePresenter> extends XesActivity {

    protected T mPresenter;
    /** Page that opened this screen (the "referPage" extra), passed on to what it opens. */
    protected String referPage;
    private DataLoadEntity mBaseLoadEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        if (getIntent() != null) {
            referPage = getIntent().getStringExtra("referPage");
        }
        setPadOrientationIfNeed();
        super.onCreate(savedInstanceState);
    }

    /** The presenter of this screen. */
    protected abstract T createPresenter();

    /** Id of the view that the loading, empty and error states cover. */
    protected int getRootLoadingId() {
        return android.R.id.content;
    }

    /** On tablets the screen follows the sensor (landscape allowed); phones stay in portrait. */
    public void setPadOrientationIfNeed() {
        setRequestedOrientation(DeviceUtils.isTablet(this)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private DataLoadEntity baseLoadEntity() {
        if (mBaseLoadEntity == null) {
            mBaseLoadEntity = new DataLoadEntity(getRootLoadingId(), 1);
        }
        return mBaseLoadEntity;
    }

    private View loadingHost() {
        return findViewById(getRootLoadingId());
    }

    /** Shows the loading state. */
    public void startLoading() {
        DataLoadManager.newInstance().loadDataStyle(this, loadingHost(), baseLoadEntity().beginLoading());
    }

    /** Hides the loading state. */
    public void stopLoading() {
        DataLoadManager.newInstance().loadDataStyle(this, loadingHost(), baseLoadEntity().webDataSuccess());
    }

    /** Shows the error state with the message. */
    public void webError(String msg) {
        DataLoadManager.newInstance().loadDataStyle(this, loadingHost(), baseLoadEntity().webDataError(msg));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter.onDestroy();
        }
    }
}
