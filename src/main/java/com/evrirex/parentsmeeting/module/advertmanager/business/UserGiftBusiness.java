package com.evrirex.parentsmeeting.module.advertmanager.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.parentsmeeting.module.advertmanager.config.AdvertmanagerConfig;

/**
 * 新用户赠送：进入首页前为刚注册的用户领取赠送, once per user. Whatever the outcome, the pending
 * action runs afterwards on the main thread, so entering home never waits on a failed request.
 */
public class UserGiftBusiness extends BaseBll {

    private static final String SP_KEY_GIFT_DONE = "sp_user_gift_received_";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public UserGiftBusiness(Context context) {
        super(context);
    }

    /**
     * Claims the gift when the logged-in user has not had it yet, then runs the action. A logged
     * out user, or one who already had it, gets the action at once.
     */
    public void pendingUserGift(final Runnable action) {
        if (!AppBll.getInstance().isAlreadyLogin()) {
            runAction(action);
            return;
        }
        MyUserInfoEntity userInfo = UserBll.getInstance().getMyUserInfoEntity();
        final String stuId = userInfo == null ? null : userInfo.getStuId();
        if (TextUtils.isEmpty(stuId) || mShareDataManager.getBoolean(SP_KEY_GIFT_DONE + stuId, false, 2)) {
            runAction(action);
            return;
        }
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("user_id", stuId);
        new BaseHttpBusiness(mContext).sendPost(AdvertmanagerConfig.URL_USER_GIFT_RECEIVE, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                mShareDataManager.put(SP_KEY_GIFT_DONE + stuId, true, 2);
                runAction(action);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // The server refused (e.g. not eligible): no need to ask again.
                mShareDataManager.put(SP_KEY_GIFT_DONE + stuId, true, 2);
                runAction(action);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Network failure: try again on the next entry.
                runAction(action);
            }
        });
    }

    private void runAction(final Runnable action) {
        if (action == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mMainHandler.post(action);
        }
    }
}
