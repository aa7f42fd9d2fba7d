// Stand-in for IProvider: ARouter (not served).
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

/** A service that the router hands out by path. */
public interface IProvider {
    void init(Context context);
}
