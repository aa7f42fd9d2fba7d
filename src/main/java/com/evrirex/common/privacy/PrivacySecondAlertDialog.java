/*
 * Builds a privacy dialog on PrivacyAlertViews. initDialogLayout creates the views, and init then
 * sets the title, the message and the button texts and listeners. Each document name found in the
 * message becomes a clickable span that opens its document through XesPrivacyUtils. Both buttons
 * close the dialog first and then tell the listener, with flag 0 in both cases.
 */
package com.evrirex.common.privacy;

import android.app.Application;
import android.content.Context;

import com.evrirex.common.base.BaseApplication;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * Second privacy dialog, shown when the user declined the first one: it explains what the app
 * collects in browse-only mode and asks again. Confirm and cancel go to the listener with flag 0.
 */
public class PrivacySecondAlertDialog extends BaseAlertDialog {

    private PrivacyAlertViews views;
    private PrivacyDialogClickListener listener;

    /**
     * For callers that hold the application delegate: the dialog uses its application.
     */
    public PrivacySecondAlertDialog(Context context, BaseApplication baseApplication, boolean isSystem) {
        // A null delegate passes a null application on to the other constructor.
        this(context, baseApplication == null ? null : baseApplication.getApplication(), isSystem);
    }

    public PrivacySecondAlertDialog(Context context, Application application, boolean isSystem) {
        super(context, application, isSystem);
        // init reads views, and only initDialogLayout assigns it, so that method must already have
        // run when the super constructor returns.
        init();
    }

    @Override
    protected View initDialogLayout(int dialogStyle) {
        views = new PrivacyAlertViews(mContext);
        return views.root;
    }

    private void init() {
        views.titleView.setText("温馨提示");
        String message = XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE;
        SpannableString spannable = new SpannableString(message);
        link(spannable, message, XesPrivacyConfig.XES_PRIVACY_USER_NAME, AppBaseInfo.getUserAgreement(false));
        link(spannable, message, XesPrivacyConfig.XES_PRIVACY_NAME, AppBaseInfo.getPrivacyHtml(false));
        link(spannable, message, XesPrivacyConfig.XES_PRIVACY_YOUNGER_NAME, AppBaseInfo.getChildrenAgreement(false));
        views.messageView.setText(spannable);
        views.cancelView.setText("仍不同意");
        views.confirmView.setText("同意");
        views.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
                // The listener field is read at click time, so a listener set after construction
                // still takes effect. With none set, the button only closes the dialog.
                if (listener != null) {
                    listener.onCancel(0);
                }
            }
        });
        views.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
                if (listener != null) {
                    listener.onConfirm(0);
                }
            }
        });
    }

    private void link(SpannableString spannable, String message, String name, final String url) {
        // indexOf finds only the first occurrence of the name, so only that one is linked. A name
        // that is absent leaves the message plain there.
        int start = message.indexOf(name);
        if (start < 0) {
            return;
        }
        // The span covers start to start plus the name length, exclusive at both ends, so text
        // inserted next to it does not extend the link.
        spannable.setSpan(new PrivacyCustomSpan(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XesPrivacyUtils.checkUserPrivacyFile(url, mContext);
            }
        }, Color.parseColor("#E02727")), start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * It can be called at any time before a button is pressed. Passing null stops the callbacks.
     */
    public void setonDialogClickListener(PrivacyDialogClickListener listener) {
        this.listener = listener;
    }
}
