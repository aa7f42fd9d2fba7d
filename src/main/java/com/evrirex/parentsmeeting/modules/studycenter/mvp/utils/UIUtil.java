/*
 * Static helpers that resolve drawables, colors and strings from resource ids through
 * ContextUtil's shared context, so callers need no Context of their own. ContextCompat smooths
 * API-level differences for drawables and colors.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.utils;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 * 描述:可以访问UI的方法，资源等
 */
public class UIUtil {
    private UIUtil(){

    }

    public static Drawable getDrawable(@DrawableRes int resId){
        return ContextCompat.getDrawable(ContextUtil.getContext(), resId);
    }

    public static int getColor(@ColorRes int resId){
        return ContextCompat.getColor(ContextUtil.getContext(), resId);
    }

    public static String getString(@StringRes int resId){
        return ContextUtil.getContext().getString(resId);
    }
}
