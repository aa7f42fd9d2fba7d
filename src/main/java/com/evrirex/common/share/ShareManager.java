package com.evrirex.common.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrirex.lib.framework.are.ContextManager;

/**
 * Sharing through the system share sheet: a text, or a link with its title.
 */
public class ShareManager {
    private static Context sContext;

    private ShareManager() {
    }

    /** Keeps the application context; call once at start. */
    public static synchronized void init() {
        if (sContext == null) {
            Context context = ContextManager.getContext();
            if (context != null) {
                sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            }
        }
    }

    public static boolean isInit() {
        return sContext != null;
    }

    /** Opens the share sheet for a text; false when there is nothing to share with. */
    public static boolean shareText(Context context, String title, String text) {
        Context ctx = context != null ? context : sContext;
        if (ctx == null || TextUtils.isEmpty(text)) {
            return false;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(chooser);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Shares a link as "title url". */
    public static boolean shareLink(Context context, String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return shareText(context, title, TextUtils.isEmpty(title) ? url : title + " " + url);
    }
}
