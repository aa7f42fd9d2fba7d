// Stand-in for TalAccApiCallBack: the maker's account SDK (not served).
package com.garrora.user.fusion.http;

import com.garrora.user.fusion.entity.TalAccErrorMsg;

/** Outcome of an account API call. */
public interface TalAccApiCallBack<T> {
    void onSuccess(T resp);

    void onError(TalAccErrorMsg errorMsg);
}
