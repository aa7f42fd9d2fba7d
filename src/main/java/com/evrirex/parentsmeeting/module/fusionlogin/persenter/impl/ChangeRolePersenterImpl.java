/*
 * Switches the account's role in two requests through the identity-change API. changeRole first
 * asks switchIdentityNotice whether a notice applies. With no notice it goes on to
 * changeRoleSilence; otherwise it ends loading and has the view show a max-device dialog.
 * changeRoleSilence calls switchIdentity, ends loading, and when the error code is 0 stores the
 * token it sent and reports the new mode to the view. Loading is shown by posting events built
 * from one DataLoadEntity: changeRole begins it, and whichever callback finishes the chain ends
 * it.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.persenter.impl;

import android.app.Activity;

import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.ITalAccIdentityChangeApi;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.common.widget.BackUpTokenUtil;
import com.evrirex.parentsmeeting.module.fusionlogin.persenter.ChangeRolePersenter;
import com.evrirex.parentsmeeting.module.fusionlogin.view.ChangeRoleView;
import com.evrirex.ui.dataload.DataLoadEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName ChangeRolePersenterImpl
 * 角色切换逻辑实现类
 */
public class ChangeRolePersenterImpl implements ChangeRolePersenter {

    private Activity mContext;
    private ChangeRoleView changeRoleView;
    private DataLoadEntity dataLoadEntity;
    private ITalAccIdentityChangeApi mRequestApi;

    public ChangeRolePersenterImpl(Activity context) {
        this.mContext = context;
        // One entity serves both the begin and the end loading events, so they refer to the same
        // loading state.
        dataLoadEntity = new DataLoadEntity(context);
        this.mRequestApi = TalAccApiFactory.getTalAccIdentityChangeApi();
        // The view is the Activity itself, set only when it implements ChangeRoleView, and every
        // callback below calls it.
        if (context instanceof ChangeRoleView) {
            changeRoleView = (ChangeRoleView) context;
        }
    }

    /**
     * 切换角色信息
     * @param role
     */
    @Override
    public void changeRole(final int role) {
        //开始加载
        EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.beginLoading()));
        // The SDK is initialised again before each request, here and in changeRoleSilence.
        LoginTalAccUtils.initTalAccSDK();

        TalAccReq.ChangeIdentityReq changeReq = new TalAccReq.ChangeIdentityReq(role, UserBll.getInstance().getTalToken());
        mRequestApi.switchIdentityNotice(mContext, changeReq, new TalAccApiCallBack<TalAccResp.ChangeIdentityResp>() {
            @Override
            public void onSuccess(TalAccResp.ChangeIdentityResp resp) {
                //判断是否有提示弹窗信息  有弹窗则不执行切换接口
                if (resp.getNotice() == null || resp.getNotice().getCode() == 0) {
                    // Loading is left running here; changeRoleSilence posts the end event when its
                    // own request returns.
                    changeRoleSilence(role);
                } else {
                    //结束加载
                    EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataSuccess()));
                    // The role is handed on to the view along with the dialog request.
                    changeRoleView.showMaxDeviceDialog(role);
                }
            }

            @Override
            public void onError(TalAccErrorMsg resp) {
                super.onError(resp);
                //结束加载
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataSuccess()));
                changeRoleView.changeRoleError(resp.getMsg());
            }
        });
    }

    /**
     * 角色切换修改接口请求
     * @param role
     */
    @Override
    public void changeRoleSilence(final int role) {
        LoginTalAccUtils.initTalAccSDK();
        // Final so the callback can read back the token the request was built with.
        final TalAccReq.ChangeIdentityReq changeIdentityReq = new TalAccReq.ChangeIdentityReq(role, UserBll.getInstance().getTalToken());
        mRequestApi.switchIdentity(mContext, changeIdentityReq, new TalAccApiCallBack<TalAccResp.ChangeIdentityResp>() {
            @Override
            public void onSuccess(TalAccResp.ChangeIdentityResp changeIdentityResp) {
                //结束加载
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataSuccess()));
                if (changeIdentityResp.getErrCode() == 0) {
                    // The token saved is the one sent in the request, not one read from the
                    // response.
                    BackUpTokenUtil.setToken(changeIdentityReq.tal_token);
                    changeRoleView.changeRole(changeIdentityResp.getTalMode());
                } else {
                    changeRoleView.changeRoleError(changeIdentityResp.getErrorMessage());
                }
            }

            @Override
            public void onError(TalAccErrorMsg resp) {
                super.onError(resp);
                //结束加载
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataSuccess()));
                changeRoleView.changeRoleError(resp.getMsg());
            }
        });

    }

}
