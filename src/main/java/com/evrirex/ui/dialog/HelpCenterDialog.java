/*
 * Loads the given url into a web view, with JavaScript and DOM storage enabled, inside a dialog
 * whose width fraction is set to 0.9 and applied when the dialog is shown. The web view and a
 * close button are built by initDialogLayout during the base constructor, and the url is loaded
 * after that. Any dismissal stops a load that is still running.
 */
package com.evrirex.ui.dialog;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows the help centre page of the given url in a web view inside a dialog, with a close button.
 */
public class HelpCenterDialog extends BaseAlertDialog {
    /**
     * Assigned in initDialogLayout during the base constructor; it must keep no initializer,
     * because one would reset it to null after that assignment.
     */
    private WebView mWebView;

    public HelpCenterDialog(Context context, Application application, String url) {
        super(context, application, false);
        setDialogWidth(0.9f);
        // A null or empty url leaves the web view blank.
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        if (mAlertDialog != null) {
            mAlertDialog.setOnDismissListener(dialog -> {
                if (mWebView != null) {
                    mWebView.stopLoading();
                }
            });
        }
    }

    @Override
    protected View initDialogLayout(int dialogStyle) {
        FrameLayout root = new FrameLayout(mContext);
        root.setBackgroundColor(Color.WHITE);
        // The web view is a fixed 70% of the screen height, for example 1400 px on a 2000 px
        // screen; the close button is added after it, so it sits on top in the top end corner.
        int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.7f);
        mWebView = new WebView(mContext);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        root.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        TextView close = new TextView(mContext);
        close.setText("\u00d7");
        close.setTextSize(22);
        close.setTextColor(Color.DKGRAY);
        int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        close.setPadding(pad, 0, pad, 0);
        close.setOnClickListener(v -> {
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }
}
