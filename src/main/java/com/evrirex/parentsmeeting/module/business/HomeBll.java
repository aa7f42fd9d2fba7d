package com.evrirex.parentsmeeting.module.business;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.manager.PopupMgr;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.parentsmeeting.module.advertmanager.business.AdvertmanagerBusiness;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.ClientEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.InfoEntity;
import com.evrirex.parentsmeeting.module.advertmanager.task.TTPriorityTask;
import com.evrirex.parentsmeeting.module.manager.PopupHttpManager;

public class HomeBll extends BaseBll {

    AdvertEntity advertmanagerEntity;

    private static final int WIDTH = 300;
    private static final int HEIGHT = 300;

    AdvertmanagerBusiness mAdvertmanagerBusiness;

    public HomeBll(Context context) {
        super(context);
        mAdvertmanagerBusiness = new AdvertmanagerBusiness(mContext);
    }

    /**
     * 获取启动页广告图
     */
    public void getStartAdvertisement() {
        mAdvertmanagerBusiness.getStartAdvertisement();
    }

    /**
     * 获取秋季大促广告
     */
    public void getAlertAdvertisement(final Activity activity, int isFirstRegister, final AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
        // Style 1 is for logged-out users and 2 for logged-in users. The transaction opened here
        // is closed by commit() in afterRequestDone on both the success and the failure path.
        int style = 1;
        if (AppBll.getInstance().isAlreadyLogin()) {
            style = 2;
        }
        PopupMgr.getInstance().beginTransaction(style);
        ClientEntity clientEntity = new ClientEntity();
        clientEntity.setIs_first_login(isFirstRegister);
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "request_advertisement_ums",
                "home_request_advertisement_ums");
        PopupHttpManager popupHttpManager = new PopupHttpManager(mContext);
        popupHttpManager.getAdvert("7", new InfoEntity(), clientEntity, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // With null or empty data nothing further runs: no callback and no commit().
                if (objData != null && objData.length > 0) {
                    advertmanagerEntity = (AdvertEntity) objData[0];
                    checAdvertisementEntity(activity, abstractBusinessDataCallBack);
                    // Commit only after checAdvertisementEntity, so a TTPriorityTask queued there
                    // belongs to this transaction.
                    afterRequestDone();
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // A request failure reaches the caller as onDataSucess(false), not as onDataFail.
                abstractBusinessDataCallBack.onDataSucess(false);
                afterRequestDone();
            }

            private void afterRequestDone() {
                PopupMgr.getInstance().commit();
            }
        });
    }

    /**
     * Reports false when there is no entity or its detail list is empty. Only the first detail's
     * type picks the path.
     */
    private void checAdvertisementEntity(final Activity activity, final AbstractBusinessDataCallBack advertisementCallBack) {
        if (isEmpty(advertmanagerEntity) || advertmanagerEntity.getDetailList() == null || advertmanagerEntity.getDetailList().size() <= 0) {
            advertisementCallBack.onDataSucess(false);
            return;
        }
        // For type "7" the ad is queued as a lazy task in PopupMgr rather than shown directly. The
        // caller's callback is not invoked on this path.
        if (TextUtils.equals(advertmanagerEntity.getDetailList().get(0).getType(), "7")) {
            PopupMgr.getInstance().addLazyPriorityTask(new TTPriorityTask(activity, advertmanagerEntity, 0));
        } else {
            mAdvertmanagerBusiness.showAutumnCampaign(activity,advertmanagerEntity, advertisementCallBack);
        }
    }

    /**
     * 获取未读消息
     *
     * @param abstractBusinessDataCallBack
     */
    public void getMsgCount(AbstractBusinessDataCallBack abstractBusinessDataCallBack) {

        // 反射成消息的
        ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.personals.PersonalsEnter", "getMsgCount",
                new Class[]{Context.class, AbstractBusinessDataCallBack.class},
                new Object[]{mContext, abstractBusinessDataCallBack});
    }


}
