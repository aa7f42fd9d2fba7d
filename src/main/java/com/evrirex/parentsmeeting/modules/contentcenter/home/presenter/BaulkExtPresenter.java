/*
 * Fetches the all-categories data by POST, feeds it to the attached view, and sends click and show
 * events for node entries. attachView must come first, because requestMainData does nothing while
 * no view or activity is set. The response is parsed into BaulkBeanList: its flattened list goes
 * to the view, and its bury parameters are kept for getPvBuryParams. Clicks on node entries also
 * open the node's jump url.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.presenter;

import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.BaseBaulkBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.BaulkBeanList;
import com.evrirex.parentsmeeting.modules.contentcenter.home.mvp.BaulkExtContact;
import com.xrs.bury.xrsbury.XrsBury;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the "all categories" page and handles taps on its entries.
 */
public class BaulkExtPresenter implements BaulkExtContact.Presenter {

    /**
     * Set only by attachView. The callbacks read it when the response arrives, so they check
     * isAlive before using it.
     */
    private BaulkExtContact.View view;
    /**
     * Starts empty and then holds the last successful response's value. A null from the response
     * is stored as empty, so getPvBuryParams never returns null.
     */
    private String buryParams = "";

    static String url() {
        return AppConfig.HTTP_HOST_MALL + "/app/home/allCategory";
    }

    @Override
    public void attachView(BaulkExtContact.View view) {
        this.view = view;
    }

    @Override
    public void requestMainData(String jsonParams) {
        // Without an activity there is nothing to build the request with, so no loading state is
        // shown either.
        if (view == null || view.getActivity() == null) {
            return;
        }
        // The error view is hidden before loading shows, so a retry after a failure clears the old
        // error.
        view.onHideNetError();
        view.onShowLoading();
        HttpRequestParams params = new HttpRequestParams();
        // A null argument is sent as an empty params value.
        params.addBodyParam("params", jsonParams == null ? "" : jsonParams);
        new BaseHttpBusiness(view.getActivity()).sendPost(url(), params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The page may have closed during the request. In that case no view call is made,
                // and the loading state is left as it is.
                if (view == null || !view.isAlive()) {
                    return;
                }
                view.onHideLoading();
                Object json = responseEntity.getJsonObject();
                // A missing JSON body gives null here, as does a null parse result. Both lead to
                // the network error, the same as a failed request.
                BaulkBeanList list = json == null ? null : JsonUtil.getEntityFromJson(json.toString(), BaulkBeanList.class);
                if (list == null) {
                    view.onShowNetError();
                    return;
                }
                buryParams = list.getBuryParams() == null ? "" : list.getBuryParams();
                view.onFillData(list.flatten());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (view != null && view.isAlive()) {
                    view.onHideLoading();
                    view.onShowNetError();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Server errors take the failure path: loading is hidden and the network error is
                // shown. onPmFailure does not use the error or the message.
                onPmFailure(null, responseEntity == null ? null : responseEntity.getErrorMsg());
            }
        });
    }

    @Override
    public void onItemClick(BaseBaulkBean data, int position) {
        // Other BaseBaulkBean kinds, and taps while no view is attached, send no event.
        if (!(data instanceof BaulkBeanList.BaulkGroupBean.BaulkNodeBean) || view == null) {
            return;
        }
        BaulkBeanList.BaulkGroupBean.BaulkNodeBean node = (BaulkBeanList.BaulkGroupBean.BaulkNodeBean) data;
        // The click event is sent even when the node has no jump url; the page opens only when it
        // has one.
        XrsBury.clickBury4id("click_01_44_001", params(node, position));
        if (!TextUtils.isEmpty(node.getJumpUrl())) {
            StartPath.start(view.getActivity(), node.getJumpUrl());
        }
    }

    @Override
    public void onItemAttach(BaseBaulkBean data, int position) {
        // Show events go out for node entries only, with the same parameters as clicks.
        if (data instanceof BaulkBeanList.BaulkGroupBean.BaulkNodeBean) {
            XrsBury.showBury4id("show_01_44_001", params(data, position));
        }
    }

    /**
     * Builds item_id, item_name and position for both events. A null id or name is sent as an
     * empty string, and position goes as text, so 3 becomes "3".
     */
    private Map<String, String> params(BaseBaulkBean data, int position) {
        Map<String, String> map = new HashMap<>();
        map.put("item_id", data.getId() == null ? "" : data.getId());
        map.put("item_name", data.getName() == null ? "" : data.getName());
        map.put("position", String.valueOf(position));
        return map;
    }

    @Override
    public String getPvBuryParams() {
        return buryParams;
    }
}
