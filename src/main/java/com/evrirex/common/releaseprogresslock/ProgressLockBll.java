package com.evrirex.common.releaseprogresslock;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.releaseprogresslock.entity.ProgressLockStatusBean;
import com.evrirex.common.releaseprogresslock.entity.ProgressLockUpdateLockStatusBean;
import com.evrirex.lib.framework.utils.JsonUtil;

/**
 * 进度锁业务：请求锁状态、发送验证码、开关锁，并把结果解析成实体交给页面。
 * Transport failures reach the callback as status -1; server errors with their own status.
 */
public class ProgressLockBll extends BaseBll {

    private final ProgressLockHttpManager mHttpManager;

    public ProgressLockBll(Context context) {
        super(context);
        mHttpManager = new ProgressLockHttpManager(context);
    }

    /** Passes a {@link ProgressLockStatusBean} (null when the answer has no data). */
    public void apiProgressLockGetLockStatus(int bizId, int stuId, final AbstractBusinessDataCallBack callBack) {
        mHttpManager.apiProgressLockGetLockStatus(bizId, stuId, new Callback(callBack) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess(parse(responseEntity, ProgressLockStatusBean.class));
            }
        });
    }

    /** Asks the server to text a verification code to the parent's phone. */
    public void apiProgressLockSendCode(int bizId, int stuId, final AbstractBusinessDataCallBack callBack) {
        mHttpManager.apiProgressLockSendCode(bizId, stuId, new Callback(callBack, true) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess(responseEntity.getJsonObject());
            }
        });
    }

    /** Turns the lock on or off with an SMS code; passes a {@link ProgressLockUpdateLockStatusBean}. */
    public void apiProgressLockUpdateLockStatus(int bizId, int stuId, String verifyCode, String operate,
                                                final AbstractBusinessDataCallBack callBack) {
        mHttpManager.apiProgressLockUpdateLockStatus(bizId, stuId, verifyCode, operate, new Callback(callBack, true) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess(parse(responseEntity, ProgressLockUpdateLockStatusBean.class));
            }
        });
    }

    /** Turns the lock on or off without a code; passes a {@link ProgressLockUpdateLockStatusBean}. */
    public void apiProgressLockUpdateLockStatusNoCode(int bizId, int stuId, String operate,
                                                      final AbstractBusinessDataCallBack callBack) {
        mHttpManager.apiProgressLockUpdateLockStatusNoCode(bizId, stuId, operate, new Callback(callBack) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess(parse(responseEntity, ProgressLockUpdateLockStatusBean.class));
            }
        });
    }

    private static <T> T parse(ResponseEntity responseEntity, Class<T> clazz) {
        Object data = responseEntity.getJsonObject();
        if (data == null) {
            return null;
        }
        return JsonUtil.getEntityFromJson(data.toString(), clazz);
    }

    /** Forwards failures and business errors to the page callback. */
    private abstract class Callback extends HttpCallBack {
        private final AbstractBusinessDataCallBack mCallBack;

        Callback(AbstractBusinessDataCallBack callBack) {
            this(callBack, false);
        }

        /** showError: toast the failure message as well (for pages that show no error view). */
        Callback(AbstractBusinessDataCallBack callBack, boolean showError) {
            super(showError);
            mCallBack = callBack;
            setActivity(mContext);
        }

        @Override
        public void onPmFailure(Throwable error, String msg) {
            super.onPmFailure(error, msg);
            mCallBack.onDataFail(-1, msg == null ? HttpCallBack.NET_ERROR_MSG : msg);
        }

        @Override
        public void onPmError(ResponseEntity responseEntity) {
            super.onPmError(responseEntity);
            mCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
        }
    }
}
