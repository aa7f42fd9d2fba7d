/*
 * Base activity for screens that fetch one data object through a ViewModel and show it in a
 * data-binding layout with loading, error and optional pull-to-refresh states. onCreate inflates
 * the layout and parses the JSON intent extra into the parameter type P, read from the subclass's
 * generic arguments. It builds the VM type the same way, observes the ViewModel's error and data
 * LiveData, and sends the first request with the loading view shown. Subclasses supply the layout,
 * the DataLoadView and fillData. They may also supply a refresh layout and hooks that adjust the
 * parameter before a refresh or load-more. start() writes the extra that onCreate reads.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvvm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

public abstract class BaseVMActivity<B extends ViewDataBinding, VM extends BaseViewModel, P, D> extends XrsBaseFragmentActivity {
    /**
     * Parsed once in onCreate and sent by every requestData. The refresh hooks run just before
     * requestData, so any change they make is included in the next request.
     */
    protected P mParam;
    protected B mDataBinding;
    protected VM mViewModel;

    protected abstract int getLayout();

    protected abstract DataLoadView getDataLoadView();

    @Override
    protected void initView() {

    }

    /**
     * Returning null means no pull-to-refresh, and every caller checks for null. It is called each
     * time it is used rather than cached.
     */
    protected SmartRefreshLayout getRefreshLayout() {
        return null;
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * paramJson must be convertible to the target activity's P type, because onCreate parses it
     * into that type.
     */
    public static void start(Context context, Class<?> cls, String paramJson) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("extrakey_jsonparam", paramJson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), getLayout(), null, false);
        setContentView(mDataBinding.getRoot());
        // generic type arguments: index 1 is the ViewModel class, index 2 the request parameter type
        mParam = JsonUtil.jsonToObject(getIntent().getStringExtra("extrakey_jsonparam"),
                VMHttpCallback.getSuperClassTypeParameter(getClass(), 2));
        // NewInstanceFactory creates the object directly from its no-argument constructor; it is
        // not kept in a ViewModelStore, so each onCreate gets a new ViewModel.
        mViewModel = (VM) new ViewModelProvider.NewInstanceFactory().create((Class) VMHttpCallback.getSuperClassTypeParameter(getClass(), 1));
        // On error, the refresh and load-more indicators are closed and the error view shows the
        // message.
        mViewModel.getErrorStatus().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String errorMsg) {
                if (getRefreshLayout() != null) {
                    getRefreshLayout().finishRefresh();
                    getRefreshLayout().finishLoadMore();
                }
                getDataLoadView().setWebErrorTipResource(errorMsg).showErrorView();
            }
        });
        // On success, the loading view is hidden and the indicators are closed before the subclass
        // fills in the data.
        mViewModel.getData().observe(this, new Observer<D>() {
            @Override
            public void onChanged(D d) {
                getDataLoadView().hideLoadingView();
                if (getRefreshLayout() != null) {
                    getRefreshLayout().finishRefresh();
                    getRefreshLayout().finishLoadMore();
                }
                fillData(d);
            }
        });
        // Retrying from the error view shows the loading view again.
        getDataLoadView().setErrorRefreshListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View v) {
                requestData(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        requestData(true);
        if (getRefreshLayout() != null) {
            getRefreshLayout().setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    updateParamOnRefresh();
                    // Refresh and load-more pass false because the refresh layout already shows
                    // its own indicator.
                    requestData(false);
                }
            });
            getRefreshLayout().setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    updateParamOnLoadMore();
                    requestData(false);
                }
            });
        }
    }

    protected void updateParamOnRefresh() {

    }

    protected void updateParamOnLoadMore() {

    }

    /**
     * Each call sends the current mParam; results come back through the observers registered in
     * onCreate.
     */
    protected void requestData(boolean isShowLoading) {
        if (isShowLoading) {
            getDataLoadView().showLoadingView();
        }
        mViewModel.requestBaseData(mParam);
    }

    protected abstract void fillData(D d);
}
