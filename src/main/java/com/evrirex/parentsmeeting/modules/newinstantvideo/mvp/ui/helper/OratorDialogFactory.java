/*
 * Static builders for the short-video dialogs; nothing is shown here, and each method returns the
 * dialog for the caller to show. Buttons that carry a caller's action are wrapped by closeThen,
 * which closes the dialog and then runs the listener. confirm builds the shared layout of several
 * two-button prompts: title, optional subtitle, a cancel button and a positive button. Every
 * dialog is constructed with the Application from app, taken from the Activity or from the
 * context's application context.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorRecordTipDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorSingleBtTipAlertDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorTipAlertDialog;

/**
 * Builds the prompts of the short-video pages. A dialog with an action closes itself and then
 * runs the action; "cancel" just closes it.
 */
public class OratorDialogFactory {

    private OratorDialogFactory() {
    }

    /**
     * An Activity gives its Application directly. Any other context has its getApplicationContext
     * cast to Application, and a null context yields null.
     */
    private static Application app(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).getApplication();
        }
        return context == null ? null : (Application) context.getApplicationContext();
    }

    /** Wraps action so the dialog is closed first. */
    private static View.OnClickListener closeThen(final OratorTipAlertDialog dialog, final View.OnClickListener action) {
        // The dialog is cancelled before the action runs, so an action that opens another dialog
        // or finishes the page runs with this one already closed. A null action just closes the
        // dialog.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancelDialog();
                if (action != null) {
                    action.onClick(v);
                }
            }
        };
    }

    private static OratorTipAlertDialog confirm(Context context, int title, int subtitle, int positive,
                                                View.OnClickListener action) {
        OratorTipAlertDialog dialog = new OratorTipAlertDialog(context, app(context));
        dialog.setTitle(context.getString(title));
        // Passing 0 for subtitle leaves it unset, as createDeleteVideoDialog does.
        if (subtitle != 0) {
            dialog.setSubtitle(context.getString(subtitle));
        }
        // Cancel only closes the dialog, through closeThen with a null action.
        dialog.setNegative(context.getString(R.string.orator_tip_cancel), closeThen(dialog, null));
        dialog.setPositive(context.getString(positive), closeThen(dialog, action));
        return dialog;
    }

    /** The web core could not load: the message and a button that leaves the page. */
    public static OratorTipAlertDialog createX5ErrorDialog(Activity activity, String message, View.OnClickListener onSure) {
        OratorTipAlertDialog dialog = new OratorTipAlertDialog(activity, app(activity));
        dialog.setTitle(message);
        dialog.setPositive(activity.getString(R.string.orator_tip_sure), closeThen(dialog, onSure));
        // There is only a positive button, and the dialog is set non-cancelable, so pressing that
        // button, which then runs onSure, is the way to close it.
        dialog.setCancelable(false);
        return dialog;
    }

    public static OratorRecordTipDialog createRecordTipsDialog(Activity activity, String name, String content,
                                                               String postscript) {
        // closeThen accepts this dialog, so OratorRecordTipDialog is a subtype of
        // OratorTipAlertDialog. The content is centred, and the postscript goes into the extended
        // subtitle.
        final OratorRecordTipDialog dialog = new OratorRecordTipDialog(activity, app(activity));
        dialog.setTitle(name);
        dialog.setSubtitle(content, Gravity.CENTER);
        dialog.setExtendSubtitle(postscript);
        dialog.setPositive(activity.getString(R.string.orator_tip_ok), closeThen(dialog, null));
        return dialog;
    }

    /** The solving ideas of the plan. */
    public static OratorTipAlertDialog createSolveTipsDialog(Activity activity, String ideas) {
        OratorTipAlertDialog dialog = new OratorTipAlertDialog(activity, app(activity));
        dialog.setTitle(activity.getString(R.string.orator_solve_tips_title));
        dialog.setSubtitle(ideas);
        dialog.setPositive(activity.getString(R.string.orator_tip_ok), closeThen(dialog, null));
        return dialog;
    }

    public static OratorTipAlertDialog createUploadVideoFailDialog(Activity activity, View.OnClickListener onSure) {
        return confirm(activity, R.string.orator_upload_unfinished_title, R.string.orator_upload_unfinished_sub,
                R.string.orator_tip_sure, onSure);
    }

    public static OratorTipAlertDialog createRedoAlertDialog(Activity activity, View.OnClickListener onSure) {
        return confirm(activity, R.string.orator_redo_title, R.string.orator_redo_sub, R.string.orator_tip_sure, onSure);
    }

    public static OratorTipAlertDialog createVideoLossDialog(Context context, View.OnClickListener onSure) {
        OratorTipAlertDialog dialog = new OratorTipAlertDialog(context, app(context));
        dialog.setTitle(context.getString(R.string.orator_video_loss_title));
        dialog.setSubtitle(context.getString(R.string.orator_video_loss_sub));
        dialog.setPositive(context.getString(R.string.orator_tip_sure), closeThen(dialog, onSure));
        // Like the web-core error dialog, this has a single button and is non-cancelable.
        dialog.setCancelable(false);
        return dialog;
    }

    public static OratorTipAlertDialog createCancelUploadVideoDialog(Context context, View.OnClickListener onSure) {
        return confirm(context, R.string.orator_cancel_upload_title, R.string.orator_cancel_upload_sub,
                R.string.orator_tip_sure, onSure);
    }

    public static OratorTipAlertDialog createDeleteVideoDialog(Context context, View.OnClickListener onSure) {
        return confirm(context, R.string.orator_delete_title, 0, R.string.orator_tip_sure, onSure);
    }

    public static OratorSingleBtTipAlertDialog createAiRuleDialog(Context context, String rules) {
        // The AI rule and gold rule dialogs differ only in the line spacing passed on: 8 against
        // 13.
        return rules(context, rules, 8f);
    }

    public static OratorSingleBtTipAlertDialog createGoldRuleDialog(Context context, String rules) {
        return rules(context, rules, 13f);
    }

    private static OratorSingleBtTipAlertDialog rules(Context context, String rules, float lineSpace) {
        final OratorSingleBtTipAlertDialog dialog = new OratorSingleBtTipAlertDialog(context, app(context));
        dialog.setTitleGone();
        dialog.setContentLineSpace(lineSpace);
        dialog.setContent(rules);
        // Pressing the button only closes the dialog; nothing is reported back to the caller.
        dialog.setPositive(context.getString(R.string.orator_topic_known), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancelDialog();
            }
        });
        return dialog;
    }
}
