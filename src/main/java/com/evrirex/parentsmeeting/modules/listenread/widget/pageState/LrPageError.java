package com.evrirex.parentsmeeting.modules.listenread.widget.pageState;

import android.content.Context;

/**
 * Why a page could not be shown: {@link #TYPE_NO_NETWORK} or {@link #TYPE_SERVER}, with the text
 * to show for it.
 */
public class LrPageError {

    public static final int TYPE_NO_NETWORK = 1;
    public static final int TYPE_SERVER = 2;

    private final int type;
    private final String message;

    public LrPageError(Context context, int type) {
        this.type = type;
        this.message = type == TYPE_NO_NETWORK ? "网络不可用，请检查网络后重试" : "数据加载失败，请稍后重试";
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
