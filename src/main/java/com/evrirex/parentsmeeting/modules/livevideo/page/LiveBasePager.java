package com.evrirex.parentsmeeting.modules.livevideo.page;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the live room's pages (pagers): a view built by {@link #initView()}, a main-thread
 * handler, a logger and an optional close listener. With the one-argument constructor the view
 * is built at once; with {@code isNewView == false} the subclass builds it itself (usually after
 * setting its own fields) by assigning {@code mView = initView()}.
 */
public class LiveBasePager {
    /** Log tag: the simple name of the running class. */
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    protected View mView;
    protected LogToFile mLogtf;
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected ShareDataManager mShareDataManager = ShareDataManager.getInstance();
    protected OnPagerClose onPagerClose;
    protected ConfirmAlertDialog confirmAlertDialog;
    /** The data the page was built for, when it was given one. */
    protected Object baseData;
    private com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack livePagerBack;

    public LiveBasePager() {
    }

    public LiveBasePager(Context context) {
        this(context, true);
    }

    /** @param isNewView whether the view is built here by initView() */
    public LiveBasePager(Context context, boolean isNewView) {
        this.mContext = context;
        mLogtf = new LogToFile(context, getClass().getSimpleName());
        if (isNewView) {
            mView = initView();
        }
    }

    public LiveBasePager(Context context, Object data, boolean isNewView) {
        this(context, isNewView);
        this.baseData = data;
    }

    /** Builds the page's view; subclasses inflate their layout here. */
    public View initView() {
        return mView;
    }

    public void initData() {
    }

    public void initListener() {
    }

    public View getRootView() {
        return mView;
    }

    /** Whether the page's view is added to the room (it has a parent). */
    public boolean isAttach() {
        return mView != null && mView.getParent() != null;
    }

    /** The room's logger registered for this context. */
    public LiveAndBackDebug getLiveAndBackDebug() {
        LiveAndBackDebug debug = mContext == null ? null : ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        return debug != null ? debug : new ContextLiveAndBackDebug(mContext);
    }

    public void umsAgentDebugSys(String eventId, Map<String, String> data) {
        getLiveAndBackDebug().umsAgentDebugSys(eventId, data == null ? new HashMap<String, String>() : data);
    }

    public void umsAgentDebugInter(String eventId, Map<String, String> data) {
        getLiveAndBackDebug().umsAgentDebugInter(eventId, data == null ? new HashMap<String, String>() : data);
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public void showToast(String text) {
        if (mContext != null) {
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** The business that this pager hands itself to when the back key closes it (null: none). */
    public void setLivePagerBack(com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack livePagerBack) {
        this.livePagerBack = livePagerBack;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack getLivePagerBack() {
        return livePagerBack;
    }

    public void setOnPagerClose(OnPagerClose onPagerClose) {
        this.onPagerClose = onPagerClose;
    }

    public OnPagerClose getOnPagerClose() {
        return onPagerClose;
    }

    /** Message pages: drops the messages older than the time (ms). */
    public void removeOverMsg(long time) {
    }

    /** Message pages: drops every message. */
    public void removeAllMsg() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Told when a page closes itself. */
    public interface OnPagerClose {

        void onClose(LiveBasePager basePager);
    }

    /**
     * The back key was pressed while this pager shows; true when the pager handled it (the room
     * then does not go back).
     */
    public boolean onUserBackPressed() {
        return false;
    }
}
