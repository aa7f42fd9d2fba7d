/*
 * Abstract base for sub-modules of the common H5 pager. It holds the context, the pager, the view
 * action and the live info, and offers empty hooks for web-view creation, H5 messages, destroy,
 * forced result and back press that subclasses override as needed. When built with only a context,
 * the other three references stay null until their setters are called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base;

import android.content.Context;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5JsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;

public abstract class BaseSubBll {
    /**
     * Tagged with the runtime class's simple name, so a subclass named FooBll logs as "FooBll",
     * not "BaseSubBll".
     */
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());
    protected Context mContext;
    protected LiveGetInfo liveGetInfo;
    protected LiveViewAction liveViewAction;
    protected LiveCommonH5Pager commonH5Pager;

    /**
     * Starts false and is only written through setLoadComplete in this class.
     */
    protected boolean isLoadComplete;

    /**
     * Leaves the pager, view action and live info null, so set them before any code reads them.
     */
    public BaseSubBll(Context mContext) {
        this.mContext = mContext;
    }

    public BaseSubBll(Context mContext, LiveCommonH5Pager commonH5Pager, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        this.mContext = mContext;
        this.commonH5Pager = commonH5Pager;
        this.liveViewAction = liveViewAction;
        this.liveGetInfo = liveGetInfo;
    }

    public void onWebViewCreate(CacheWebView cacheWebView, LiveCommonH5JsProvider jsProvider) {
    }

    public void setLoadComplete(boolean loadComplete) {
        isLoadComplete = loadComplete;
    }

    public void setCommonH5Pager(LiveCommonH5Pager commonH5Pager) {
        this.commonH5Pager = commonH5Pager;
    }

    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
    }

    public void onMessageFromH5(String action, JSONObject data, String jsCallback) {

    }

    public void onPubFalse(JSONObject data) {

    }

    public void onDestory() {
    }

    public void onForceResult() {
    }

    public boolean onUserBackPressed() {
        return false;
    }
}
