package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.OratorPresenter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the short-video screens: sets the layout given by {@link #getLayoutResource()} (a
 * layout id or a View), creates the presenter and attaches this screen to it, then calls
 * {@link #initView()} and {@link #initData()}. Loading states posted with
 * {@link #postDataLoadEvent(DataLoadEntity)} are drawn by the resumed screen.
 *
 * @param <V> the view interface this screen implements
 * @param <P> the presenter type
 */
public abstract class OratorActivity<V, P extends OratorPresenter<V>> extends XesActivity {

    public static final String EXTRA_ORATOR_ARGS = "ORATOR_JSON_ARGS_KEY";
    /** The page parameters as a Serializable, when the JSON extra carries the page's own data. */
    public static final String EXTRA_ORATOR_COMMON_ARGS = "ORATOR_COMMON_ARGS_KEY";

    protected P mPresenter;
    /** The page parameters, from the ORATOR_COMMON_ARGS_KEY or ORATOR_JSON_ARGS_KEY extra (null when missing). */
    protected OratorParams oratorParams;

    /** Sends a loading state to the visible short-video screen. */
    public static void postDataLoadEvent(DataLoadEntity dataLoadEntity) {
        if (dataLoadEntity != null) {
            EventBus.getDefault().post(new DataLoadEvent(dataLoadEntity));
        }
    }

    /** A layout resource id (Integer) or a ready View. */
    public abstract Object getLayoutResource();

    public abstract P createPresenter();

    protected abstract void initView();

    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object layout = getLayoutResource();
        if (layout instanceof Integer) {
            setContentView((Integer) layout);
        } else if (layout instanceof View) {
            setContentView((View) layout);
        }
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        String json = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_ORATOR_ARGS);
        Object common = getIntent() == null ? null : getIntent().getSerializableExtra(EXTRA_ORATOR_COMMON_ARGS);
        if (common instanceof OratorParams) {
            // pages opened with their own JSON (the record page's RecordParams) get the params here
            oratorParams = (OratorParams) common;
        } else if (!TextUtils.isEmpty(json)) {
            oratorParams = JsonUtil.jsonToObject(json, OratorParams.class);
        }
        EventBus.getDefault().register(mDataLoadSubscriber);
        initView();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(mDataLoadSubscriber);
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    private final Object mDataLoadSubscriber = new DataLoadSubscriber();

    /** Public, as the EventBus calls its method by reflection. */
    public class DataLoadSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(DataLoadEvent event) {
            if (!isFinishing() && isActivityResumed()) {
                DataLoadManager.newInstance().loadDataStyle(OratorActivity.this, event.entity);
            }
        }
    }

    /** A loading state to draw. */
    public static class DataLoadEvent {
        public final DataLoadEntity entity;

        public DataLoadEvent(DataLoadEntity entity) {
            this.entity = entity;
        }
    }
}
