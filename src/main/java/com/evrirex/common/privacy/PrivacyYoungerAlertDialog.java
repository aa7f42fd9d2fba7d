/*
 * Builds a two-button consent dialog on views from PrivacyAlertViews, whose message marks the
 * children's agreement name as a clickable span that opens that agreement. Agreeing stores
 * KEY_YOUNGER_CONFIRMED through ShareDataManager, closes the dialog and reports onConfirm;
 * refusing closes it and reports onCancel; both report the flag given to setFlag. init reads
 * views, so initDialogLayout must already have run when the constructor reaches init.
 */
package com.evrirex.common.privacy;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * Reminder for users under 14: they need a guardian's consent. The flag (0 first time, 1 asked
 * again) is passed back to the listener with the answer.
 */
public class PrivacyYoungerAlertDialog extends BaseAlertDialog {

    /** Stored (mode 2) once a user has agreed to the children's rules. */
    public static final String KEY_YOUNGER_CONFIRMED = "xes_app_common_privacy_younger_confirmed";

    private final ShareDataManager shareDataManager;
    /**
     * Set from initDialogLayout while the base constructor runs; it must keep no field
     * initializer, or that initializer would overwrite the value afterwards.
     */
    private PrivacyAlertViews views;
    private PrivacyDialogClickListener listener;
    private int flag;

    public PrivacyYoungerAlertDialog(Context context, Application application, boolean isSystem,
                                     ShareDataManager shareDataManager) {
        super(context, application, isSystem);
        this.shareDataManager = shareDataManager;
        // Runs after super(), by which point views has been filled in by initDialogLayout.
        init();
    }

    @Override
    protected View initDialogLayout(int dialogStyle) {
        views = new PrivacyAlertViews(mContext);
        return views.root;
    }

    private void init() {
        views.titleView.setText("温馨提示");
        String message = XesPrivacyConfig.XES_PRIVACY_YOUNGER_MESSAGE;
        SpannableString spannable = new SpannableString(message);
        String name = XesPrivacyConfig.XES_PRIVACY_YOUNGER_NAME;
        // indexOf gives -1 when the name is not in the message, and the message is then shown
        // without a link.
        int start = message.indexOf(name);
        if (start >= 0) {
            spannable.setSpan(new PrivacyCustomSpan(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getChildrenAgreement(false), mContext);
                }
            }, Color.parseColor("#E02727")), start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        views.messageView.setText(spannable);
        views.cancelView.setText("不同意");
        views.confirmView.setText("同意");
        views.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener is told, so a listener may open the next
                // dialog at once.
                cancelDialog();
                if (listener != null) {
                    listener.onCancel(flag);
                }
            }
        });
        views.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation is written before the dialog closes and the listener runs, so a
                // listener reading the key already sees it; with no ShareDataManager nothing is
                // stored.
                if (shareDataManager != null) {
                    shareDataManager.put(KEY_YOUNGER_CONFIRMED, "1", 2);
                }
                cancelDialog();
                if (listener != null) {
                    listener.onConfirm(flag);
                }
            }
        });
    }

    /** 0 when first asked, 1 when asked again after a refusal. */
    public void setFlag(int flag) {
        this.flag = flag;
        // Only flag 1 relabels the cancel button; setting 0 afterwards leaves whatever text it
        // already has.
        if (flag == 1) {
            views.cancelView.setText("仍不同意");
        }
    }

    public void setListener(PrivacyDialogClickListener listener) {
        this.listener = listener;
    }
}
