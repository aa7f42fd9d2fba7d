// Stand-in for Postcard: ARouter (not served).
package com.alibaba.android.arouter.facade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.android.arouter.launcher.ARouter;

/** A navigation request: a path and its extras. */
public final class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    /**
     * Goes straight to this stub's route lookup; the library's ARouter also runs its interceptors
     * and degrade handling before a route is started.
     */
    public Object navigation() {
        return ARouter.getInstance().navigation(null, this);
    }

    public Object navigation(Context context) {
        return ARouter.getInstance().navigation(context, this);
    }

    /** Builds the intent for an activity route. */
    public Intent toIntent(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        intent.putExtras(extras);
        return intent;
    }
}
