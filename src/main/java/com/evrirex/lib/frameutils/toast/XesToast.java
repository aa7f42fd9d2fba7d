package com.evrirex.lib.frameutils.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * A plain {@link Toast} that can be given a custom view; {@link XesToastUtils#hook(Toast)} makes
 * its show safe against a dead window token.
 */
public class XesToast extends Toast {

    public XesToast(Context context) {
        super(context);
    }

    /**
     * Builds a text toast like {@link Toast#makeText(Context, CharSequence, int)}, hooked against
     * the BadTokenException of Android 7.1.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        XesToastUtils.hook(toast);
        return toast;
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }
}
