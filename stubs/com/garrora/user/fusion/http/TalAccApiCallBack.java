// Stand-in for TalAccApiCallBack: the maker's account SDK (not served).
package com.garrora.user.fusion.http;

import android.util.Log;

import com.garrora.user.fusion.entity.TalAccErrorMsg;

/** Outcome of an account API call; an error is logged unless the caller handles it. */
public abstract class TalAccApiCallBack<T> {
    public abstract void onSuccess(T resp);

    public void onError(TalAccErrorMsg errorMsg) {
        Log.w("TalAccApiCallBack", "account request failed: " + errorMsg);
    }
}
