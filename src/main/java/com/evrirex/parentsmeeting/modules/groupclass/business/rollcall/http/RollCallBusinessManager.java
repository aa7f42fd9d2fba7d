/*
 * Adds no behaviour of its own; it only passes the Context to BaseHttpBusiness, whose methods it
 * inherits.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;

/**
 * 点名资源的网络请求；下载使用 {@link #downloadRenew}。
 */
public class RollCallBusinessManager extends BaseHttpBusiness {

    public RollCallBusinessManager(Context context) {
        super(context);
    }
}
