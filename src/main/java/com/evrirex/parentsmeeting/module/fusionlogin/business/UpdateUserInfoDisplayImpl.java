/*
 * Asks for a user-info update by building a new LoginProcessBll over an application-context
 * LoginHttpManager on each call. It logs an error-level marker, then passes the caller's callback
 * to updateUserInfo.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.business;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.display.IUpdateUserInfoDisplay;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;

public class UpdateUserInfoDisplayImpl implements IUpdateUserInfoDisplay {
    @Override
    public void display(AbstractBusinessDataCallBack callBack) {
        XesLog.e("UpdateUserInfoDisplayImpl");
        LoginProcessBll loginProcessBll = new LoginProcessBll(new LoginHttpManager(BaseApplication.getContext()));
        loginProcessBll.updateUserInfo(callBack);
    }
}
