package com.evrirex.parentsmeeting.modules.listenread.widget.pageState;

import android.content.Context;

/**
 * Loading dialog of the recording page; the same spinner dialog as {@link LrPageLoadingDialog}
 * with the default text.
 */
public class LoadingDialog extends LrPageLoadingDialog {

    public LoadingDialog(Context context) {
        super(context, "加载中");
    }

    public LoadingDialog(Context context, String text) {
        super(context, text);
    }
}
