// Stand-in for ITalAccIdentityChangeApi: the maker's account SDK (not served). No account service is reachable: requests report failure and no user is ever logged in.
package com.garrora.user.fusion.manager;

import android.content.Context;

import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;

/** Switching between parent and student identity. */
public interface ITalAccIdentityChangeApi {
    void switchIdentity(Context context, TalAccReq.ChangeIdentityReq req, TalAccApiCallBack<TalAccResp.ChangeIdentityResp> callBack);

    void switchIdentityNotice(Context context, TalAccReq.ChangeIdentityReq req, TalAccApiCallBack<TalAccResp.ChangeIdentityResp> callBack);
}
