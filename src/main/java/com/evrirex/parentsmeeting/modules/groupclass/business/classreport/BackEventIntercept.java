/*
 * Lets several objects on one page share a single list of back-key interceptors. The first
 * instance made for a Context is stored in ProxUtil and owns the list. Later instances point at it
 * through shared, so a registration made on any of them lands in the list that dispatchBackPressed
 * asks.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.classreport;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回键拦截：业务通过 {@link #setInterceptBackPressed} 登记，直播页在按返回键时调用
 * {@link #dispatchBackPressed(Context)}，任一登记者返回 true 即表示返回键已被消费。
 * 同一页面（Context）的登记者共用一个实例，保存在 {@link ProxUtil} 中。
 */
public class BackEventIntercept {
    private final List<InterceptBackPressed> interceptors = new ArrayList<>();

    public BackEventIntercept(Context context) {
        BackEventIntercept shared = ProxUtil.getProxUtil().get(context, BackEventIntercept.class);
        if (shared == null) {
            ProxUtil.getProxUtil().put(context, BackEventIntercept.class, this);
        } else {
            // A later instance's own interceptors list is never used; every call below goes to the
            // stored instance.
            shared.bindTo(this);
        }
    }

    private BackEventIntercept shared;

    private void bindTo(BackEventIntercept other) {
        other.shared = this;
    }

    /** 登记一个拦截者，后登记的先被询问 */
    public void setInterceptBackPressed(InterceptBackPressed interceptBackPressed) {
        BackEventIntercept target = shared != null ? shared : this;
        synchronized (target.interceptors) {
            if (!target.interceptors.contains(interceptBackPressed)) {
                // Inserting at index 0 makes the latest registration the first one asked.
                // Registering the same interceptor twice is ignored, so it keeps the place it
                // first got.
                target.interceptors.add(0, interceptBackPressed);
            }
        }
    }

    /** 撤销登记 */
    public void removeInterceptBackPressed(InterceptBackPressed interceptBackPressed) {
        BackEventIntercept target = shared != null ? shared : this;
        synchronized (target.interceptors) {
            target.interceptors.remove(interceptBackPressed);
        }
    }

    /** 依次询问拦截者，有一个消费就返回 true */
    public boolean onBackPressed() {
        BackEventIntercept target = shared != null ? shared : this;
        List<InterceptBackPressed> copy;
        synchronized (target.interceptors) {
            // Walking a copy lets an interceptor remove itself, or register another, inside
            // onInterceptBack without changing the list being walked.
            copy = new ArrayList<>(target.interceptors);
        }
        for (InterceptBackPressed interceptor : copy) {
            if (interceptor.onInterceptBack()) {
                return true;
            }
        }
        return false;
    }

    /** 直播页按返回键时调用：返回 true 表示已被业务拦截 */
    public static boolean dispatchBackPressed(Context context) {
        BackEventIntercept intercept = ProxUtil.getProxUtil().get(context, BackEventIntercept.class);
        // With no instance stored for the context, the back key is reported as not handled.
        return intercept != null && intercept.onBackPressed();
    }

    /** 返回键拦截者 */
    public interface InterceptBackPressed {
        /** 返回 true 表示消费了这次返回键 */
        boolean onInterceptBack();
    }
}
