// Stand-in for TalAccApiCallBack: the maker's account SDK (not served).
package com.garrora.user.fusion.http;

import com.garrora.user.fusion.entity.TalAccErrorMsg;

/** Outcome of an account API call. */
public abstract class TalAccApiCallBack<T> {
    public abstract void onSuccess(T resp);

    /** Default: logs the failure; callers add their own handling. */
    public void onError(TalAccErrorMsg errorMsg) {
        android.util.Log.w("TalAccApiCallBack", "onError: " + (errorMsg == null ? null : errorMsg.getMsg()));
    }
}
