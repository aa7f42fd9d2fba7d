package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * Interactions of the live room need a logged-in user. For a visitor, loginAlertDialog shows a
 * dialog that offers to log in and returns true, so that the caller stops the interaction.
 */
public class VistorLoginAlertUtils {
    /** The login button was clicked. */
    public static final int BUTTON_LOGIN = 1;
    /** The cancel button was clicked or the dialog was dismissed. */
    public static final int BUTTON_CANCEL = 2;

    /** Tells which button of the login dialog was clicked: {@link #BUTTON_LOGIN} or {@link #BUTTON_CANCEL}. */
    public interface onClickButtonCallBack {
        void onclickButton(int which);
    }

    public static boolean loginAlertDialog(Context context) {
        return loginAlertDialog(context, true, null);
    }

    public static boolean loginAlertDialog(Context context, boolean cancelable) {
        return loginAlertDialog(context, cancelable, null);
    }

    public static boolean loginAlertDialog(Context context, onClickButtonCallBack callBack) {
        return loginAlertDialog(context, true, callBack);
    }

    /**
     * @param cancelable whether a touch outside or the back key closes the dialog
     * @return true when the user is a visitor and the dialog was shown
     */
    public static boolean loginAlertDialog(final Context context, boolean cancelable, final onClickButtonCallBack callBack) {
        if (AppBll.getInstance().isAlreadyLogin()) {
            return false;
        }
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return true;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.livebusiness_visitor_login_tip)
                .setPositiveButton(R.string.livebusiness_visitor_login_confirm, (d, which) -> {
                    d.dismiss();
                    LoginEnter.openLogin(context, false, null);
                    if (callBack != null) {
                        callBack.onclickButton(BUTTON_LOGIN);
                    }
                })
                .setNegativeButton(R.string.livebusiness_visitor_login_cancel, (d, which) -> {
                    d.dismiss();
                    if (callBack != null) {
                        callBack.onclickButton(BUTTON_CANCEL);
                    }
                })
                .setCancelable(cancelable)
                .create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(d -> {
            if (callBack != null) {
                callBack.onclickButton(BUTTON_CANCEL);
            }
        });
        dialog.show();
        return true;
    }
}
