// Stand-in for ITalAccRequestApi: the maker's account SDK (not served). No account service is reachable: requests report failure and no user is ever logged in.
package com.garrora.user.fusion.manager;

import android.app.Activity;
import android.content.Context;

import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;

/** Account requests. */
public interface ITalAccRequestApi {
    void sendSmsCode(Activity activity, TalAccReq.SendSmsCodeReq req, TalAccApiCallBack<TalAccResp.StringResp> callBack);

    void loginByCode(Activity activity, TalAccReq.LoginByCodeReq req, int titleColor, int leftIconId, TalAccApiCallBack<TalAccResp.TokenResp> callBack);

    void loginByPassWord(Activity activity, TalAccReq.LoginByPwdReq req, int titleColor, int leftIconId, TalAccApiCallBack<TalAccResp.TokenResp> callBack);

    void setPassword(TalAccReq.SetPasswordReq req, TalAccApiCallBack<TalAccResp.StringResp> callBack);

    void getAccountSharedInfo(TalAccReq.GetSharedInfoReq req, TalAccApiCallBack<TalAccResp.AccountSharedInfoResp> callBack);

    void checkPhone(TalAccReq.CheckPhoneReq req, TalAccApiCallBack<TalAccResp.CheckPhoneResp> callBack);

    void editUserInfo(TalAccReq.EditUserInfoReq req, TalAccApiCallBack<TalAccResp.StringResp> callBack);

    void switchIdentity(Context context, TalAccReq.ChangeIdentityReq req, TalAccApiCallBack<TalAccResp.ChangeIdentityResp> callBack);

    void switchIdentityNotice(Context context, TalAccReq.ChangeIdentityReq req, TalAccApiCallBack<TalAccResp.ChangeIdentityResp> callBack);
}
