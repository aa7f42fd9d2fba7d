/*
 * Screen that shows every category as a five-column grid fed by BaulkExtPresenter. onCreate
 * attaches the presenter, then requests data with the JSON string from the intent's
 * "extrakey_jsonparam" extra. The presenter calls back through the View methods: loading and error
 * states go to the DataLoadView, and onFillData installs the grid's span rules, the adapter, its
 * listeners and the list. A tap on the load view and a login event that reports an existing login
 * both repeat the request. The EventBus registration made in onCreate is removed in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.XesActivity;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.BaseBaulkBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.mvp.BaulkExtContact;
import com.evrirex.parentsmeeting.modules.contentcenter.home.presenter.BaulkExtPresenter;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainExtBaulkActivity extends XesActivity implements BaulkExtContact.View {

    private BaulkExtContact.Presenter mPresenter;
    private GridLayoutManager mLayoutManager = null;
    private RecyclerView mRV;
    private BaulkItemAdapter mAdapter;
    private DataLoadView dataLoadView;
    private String jsonParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_baulk_ext_page);
        // The presenter is attached and initView runs before initData, so mAdapter and
        // dataLoadView exist before any presenter callback can arrive.
        mPresenter = new BaulkExtPresenter();
        mPresenter.attachView(this);
        EventBus.getDefault().register(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTitleBar = new AppTitleBar(this, "");
        dataLoadView = (DataLoadView) findViewById(R.id.dlv_loading);
        mRV = (RecyclerView) findViewById(R.id.rv_content);
        mTitleBar.setTitle("全部类目");
        //兼容pad
        if (!WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
            XesBarUtils.setColorDiff(this, Color.WHITE);
        }
        //状态栏黑色
        XesBarUtils.setLightStatusBar(this, true);
        mTitleBar.setTitleBackGround(Color.WHITE);
        // Five columns match the span sizes in onFillData.
        mLayoutManager = new GridLayoutManager(this, 5);
        mRV.setLayoutManager(mLayoutManager);
        mAdapter = new BaulkItemAdapter(this);
    }

    private void initData() {
        jsonParams = getIntent().getStringExtra("extrakey_jsonparam");
        mPresenter.requestMainData(jsonParams);
    }

    private void initListener() {

        dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View v) {
                mPresenter.requestMainData(jsonParams);
            }
        });
    }

    @Override
    public void onFillData(final List<BaseBaulkBean> baulkNodeBeans) {
        // Reads the same list that setDataList later extends with the footer, so the footer's
        // position is covered too. Types 1 and 3 span all 5 columns and type 2 takes one, so
        // entries sit five to a row; any other type returns 0.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                BaseBaulkBean bean = baulkNodeBeans.get(position);
                if (bean.getItemType() == 2) {
                    return 1;
                }
                if (bean.getItemType() == 1) {
                    return 5;
                }
                if (bean.getItemType() == 3) {
                    return 5;
                }
                return 0;

            }
        });
        // The adapter is attached only once data arrives, so the grid shows nothing before the
        // first successful load.
        mRV.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaulkItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseBaulkBean data, int position) {
                mPresenter.onItemClick(data, position);
            }
        });
        mAdapter.setOnItemAttachListener(new BaulkItemAdapter.OnItemAttachListener() {
            @Override
            public void onItemAttach(BaseBaulkBean data, int position) {
                mPresenter.onItemAttach(data, position);
            }
        });
        // Runs last so both listeners are already set when the first entries bind and can be
        // clicked.
        mAdapter.setDataList(baulkNodeBeans);
    }

    @Override
    protected Object getPvBuryParams() {
        // Falls back to the inherited parameters when the presenter returns null or empty.
        String bury_params = mPresenter.getPvBuryParams();
        if (TextUtils.isEmpty(bury_params)) {
            return super.getPvBuryParams();
        }
        return bury_params;
    }

    @Override
    public boolean isAlive() {
        // The presenter can use this to skip callbacks after the activity has been destroyed.
        return !isDestroyed();
    }

    @Override
    public void onShowLoading() {
        if (dataLoadView != null) {
            dataLoadView.showLoadingView();
        }
    }

    @Override
    public void onHideLoading() {
        if (dataLoadView != null) {
            dataLoadView.hideLoadingView();
        }
    }

    @Override
    public void onShowNetError() {
        if (dataLoadView != null) {
            dataLoadView.showErrorView();
        }
    }

    @Override
    public void onHideNetError() {
        if (dataLoadView != null) {
            dataLoadView.hideErrorView();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Delivered on the main thread. initData re-reads the intent extra and requests the data
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginActionEvent event) {
        if (event == null) {
            return;
        }
        if (event.isAlreadyLogin()) {
            initData();
        }
    }
}
