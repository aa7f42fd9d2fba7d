package com.evrirex.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's alert dialogs. Subclasses build their content view in
 * {@link #initDialogLayout(int)}, which runs from the constructor; the base wraps it in an
 * {@link AlertDialog} sized to {@link #mDialogWidth} of the screen width.
 */
public abstract class BaseAlertDialog {

    /** Message only, one button. */
    public static final int MESSAGE_VERIFY_TYPE = 1;
    /** Message with cancel and verify buttons. */
    public static final int MESSAGE_VERIFY_CANCEL_TYPE = 2;
    /** Title, message and one button. */
    public static final int TITLE_MESSAGE_VERIFY_TYPE = 3;
    /** Title, message, cancel and verify buttons. */
    public static final int TITLE_MESSAGE_VERIFY_CANCEL_TYPE = 4;

    protected Context mContext;
    protected Application mApplication;
    protected LayoutInflater mInflater;
    protected AlertDialog mAlertDialog;
    protected View mAlertView;
    /** The dialog's content view (the same as {@link #mAlertView}), for subclasses to look views up in. */
    protected View vDialog;
    protected int mDialogStyle;
    protected boolean mIsSystem;
    /** Part of the screen width the dialog takes (0..1); 0 leaves the window's own width. */
    protected float mDialogWidth = 0.8f;
    /** When true the dialog window fills the screen height. */
    protected boolean mIsFillHeight;
    protected boolean mCancelable = true;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mAutoHideRunnable = new Runnable() {
        @Override
        public void run() {
            cancelDialog();
        }
    };

    public BaseAlertDialog(Context context, Application application, boolean isSystem) {
        this(context, application, isSystem, 0);
    }

    public BaseAlertDialog(Context context, Application application, boolean isSystem, int dialogStyle) {
        mContext = context;
        mApplication = application;
        mIsSystem = isSystem;
        mDialogStyle = dialogStyle;
        mInflater = LayoutInflater.from(context);
        View view = initDialogLayout(dialogStyle);
        if (view != null) {
            createDialog(view, isSystem);
        }
    }

    /** Builds the dialog's content view for the given style. */
    protected abstract View initDialogLayout(int dialogStyle);

    /** Wraps the content view in an AlertDialog. */
    protected void createDialog(View alertView, boolean isSystem) {
        mAlertView = alertView;
        vDialog = alertView;
        mAlertDialog = new AlertDialog.Builder(mContext).create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        if (isSystem && mAlertDialog.getWindow() != null) {
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            mAlertDialog.getWindow().setType(type);
        }
    }

    /** Full-screen variant used by dialogs that draw their own background. */
    protected void createFullScreenDialog(Activity activity, View alertView) {
        mAlertView = alertView;
        vDialog = alertView;
        mAlertDialog = new AlertDialog.Builder(activity, android.R.style.Theme_Translucent_NoTitleBar).create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mIsFillHeight = true;
    }

    public AlertDialog getAlertDialog() {
        return mAlertDialog;
    }

    public View getAlertView() {
        return mAlertView;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mAlertDialog != null) {
            mAlertDialog.setCancelable(cancelable);
        }
    }

    public void setDialogWidth(float width) {
        mDialogWidth = width;
    }

    public void show() {
        showDialog();
    }

    public void showDialog() {
        showDialog(mCancelable, false);
    }

    /**
     * Shows the dialog.
     *
     * @param cancel   whether back / outside touch closes it
     * @param hideAuto whether it closes itself after three seconds
     */
    public void showDialog(boolean cancel, boolean hideAuto) {
        if (mAlertDialog == null) {
            return;
        }
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        mAlertDialog.setCancelable(cancel);
        try {
            mAlertDialog.show();
        } catch (RuntimeException e) {
            return;
        }
        Window window = mAlertDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (mAlertView != null) {
                if (mAlertView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mAlertView.getParent()).removeView(mAlertView);
                }
                window.setContentView(mAlertView);
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            if (mDialogWidth > 0) {
                lp.width = (int) (Math.min(dm.widthPixels, dm.heightPixels * 2) * mDialogWidth);
            }
            if (mIsFillHeight) {
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
            window.setAttributes(lp);
        }
        mHandler.removeCallbacks(mAutoHideRunnable);
        if (hideAuto) {
            mHandler.postDelayed(mAutoHideRunnable, 3000);
        }
    }

    public boolean isDialogShow() {
        return mAlertDialog != null && mAlertDialog.isShowing();
    }

    public void cancelDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            try {
                mAlertDialog.dismiss();
            } catch (RuntimeException ignored) {
                // the window may already be gone with its activity
            }
        }
    }

    public void setOnDismissListener(android.content.DialogInterface.OnDismissListener listener) {
        if (mAlertDialog != null) {
            mAlertDialog.setOnDismissListener(listener);
        }
    }

    /** Same as {@link #setOnDismissListener}. */
    public void setDismissListener(android.content.DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }
}
