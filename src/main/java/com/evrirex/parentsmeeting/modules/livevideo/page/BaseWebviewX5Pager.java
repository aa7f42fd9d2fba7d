package com.evrirex.parentsmeeting.modules.livevideo.page;

import android.content.Context;

/**
 * The X5 web view pager of the live room's older pages; the page itself (web view, loading and error
 * views, clients) is livepublic's {@link com.evrirex.parentsmeeting.modules.livepublic.page.BaseWebviewX5Pager}.
 */
public class BaseWebviewX5Pager extends com.evrirex.parentsmeeting.modules.livepublic.page.BaseWebviewX5Pager {

    public BaseWebviewX5Pager(Context context) {
        super(context);
    }
}
