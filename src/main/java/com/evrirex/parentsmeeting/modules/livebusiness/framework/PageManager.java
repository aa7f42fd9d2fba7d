/*
 * Keeps one shared registry of page views for a live-video activity and forwards that activity's
 * lifecycle, back presses, orientation changes and tagged actions to the registered pages, newest
 * first. get() returns null until intialize has run. createPage builds a page by reflection,
 * registers it and brings it up to the last dispatched state. finishPage unregisters a page and
 * tears it down. Pages reach the activity's view hierarchy through the package-level view methods,
 * which do nothing once the action has been cleared.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;

import java.util.ArrayList;
import java.util.List;

public class PageManager {

    private final String TAG = "PageManager";
    /**
     * Replaced on every intialize call, so pages registered with an earlier instance are no longer
     * reached by get().
     */
    private static PageManager intance;

    private Activity mContext;
    private LiveViewAction mAction;
    private List<AbsPageView> activePages;
    /**
     * Last dispatched lifecycle state; createPage reads it to catch new pages up and refuses to
     * create any while it is destroy.
     */
    private LifeStatus lifeStatus;
    private LogToFile logToFile;

    private PageManager(Activity context, LiveViewAction action) {
        activePages = new ArrayList<>();

        this.mContext = context;
        this.mAction = action;
        lifeStatus = LifeStatus.init;
        logToFile = new LogToFile(context, TAG);
    }

    public static void intialize(Activity context, LiveViewAction action) {
        intance = new PageManager(context, action);
    }

    /**
     * Throws NullPointerException if intialize never ran. A different activity is ignored.
     * Otherwise context and action are cleared, but registered pages stay listed, and createPage
     * returns null until checkIAndInit rebinds.
     */
    public static void destroyed(Activity context) {
        if (context != intance.mContext) {
            return;
        }
        intance.mContext = null;
        intance.mAction = null;
    }

    /**
     * Rebinds only after destroyed cleared the context. A destroy state is set to resume so
     * createPage works again, though no existing page receives resumeInternal.
     */
    public void checkIAndInit(Activity context, LiveViewAction action) {
        if (mContext == null) {
            mContext = context;
            mAction = action;
        }
        if (lifeStatus == LifeStatus.destroy) {
            lifeStatus = LifeStatus.resume;
        }
    }

    public static PageManager get() {
        return intance;
    }

    public final void dispatchCreate() {
        lifeStatus = LifeStatus.create;
        // Walking from the last index down gives the most recently created page each callback
        // first.
        for (int i = activePages.size() - 1; i >= 0; i--) {
            AbsPageView page = activePages.get(i);
            page.createInternal();
        }
    }

    public final void dispatchStart() {
        lifeStatus = LifeStatus.start;
        for (int i = activePages.size() - 1; i >= 0; i--) {
            AbsPageView page = activePages.get(i);
            page.startInternal();
        }
    }

    public final void dispatchResume() {
        lifeStatus = LifeStatus.resume;
        for (int i = activePages.size() - 1; i >= 0; i--) {
            AbsPageView page = activePages.get(i);
            page.resumeInternal();
        }
    }

    public final void dispatchPause() {
        lifeStatus = LifeStatus.pause;
        for (int i = activePages.size() - 1; i >= 0; i--) {
            AbsPageView page = activePages.get(i);
            page.pauseInternal();
        }
    }

    public final void dispatchStop() {
        lifeStatus = LifeStatus.stop;
        for (int i = activePages.size() - 1; i >= 0; i--) {
            AbsPageView page = activePages.get(i);
            page.stopInternal();
        }
    }

    /**
     * Compares against the shared instance's context, like destroyed. Pages get destroyInternal
     * but remain in activePages.
     */
    public final void dispatchDestroy(Activity context) {
        if (context != intance.mContext) {
            return;
        }
        lifeStatus = LifeStatus.destroy;
        for (int i = activePages.size() - 1; i >= 0; i--) {
            AbsPageView page = activePages.get(i);
            page.destroyInternal();
        }
    }

    /**
     * Stops at the first page that returns true, so older pages never see that press; an empty
     * list or no consumer gives false.
     */
    public final boolean dispatchBackPress() {
        boolean consume = false;
        for (int i = activePages.size() - 1; i >= 0; i--) {
            AbsPageView page = activePages.get(i);
            consume = page.onBackPressed();
            if (consume) {
                break;
            }
        }
        return consume;
    }

    public final void onOrientationChanged(boolean isLandscape) {
        for (int i = activePages.size() - 1; i >= 0; i--) {
            AbsPageView page = activePages.get(i);
            page.orientationChanged(isLandscape);
        }
    }

    public <T extends AbsPageView> T createPage(Class<T> ac, ArgumentSet args) {

        // Both values are logged so a null page can be traced to an unbound manager.
        if (mContext == null || mAction == null) {

            log("mContext" + mContext + "mAction" + mAction);
            return null;
        }

        if (lifeStatus == LifeStatus.destroy) {
            return null;
        }

        // Pages always receive a non-null ArgumentSet, even when the caller passes null.
        if (args == null) {
            args = new ArgumentSet();
        }

        T page = null;
        try {

            // Needs a public no-argument constructor. The page is listed only after intalize
            // succeeds, so any exception here leaves nothing registered; it is reported and null
            // is returned.
            page = ac.getConstructor().newInstance();
            page.intalize(mContext, args);
            activePages.add(page);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(TAG, e);
            e.printStackTrace();
            page = null;
        }
        if (page == null) {
            return null;
        }


        // A page made after dispatchCreate catches up to the current state. In pause it is created
        // and started, and in stop it is only created; it gets the rest from the next dispatchStart
        // or dispatchResume, which reach every listed page.
        if (lifeStatus == LifeStatus.init) {
            //pass it
        } else if (lifeStatus == LifeStatus.create) {
            page.createInternal();
        } else if (lifeStatus == LifeStatus.start) {
            page.createInternal();
            page.startInternal();
        } else if (lifeStatus == LifeStatus.resume) {
            page.createInternal();
            page.startInternal();
            page.resumeInternal();
        } else if (lifeStatus == LifeStatus.pause) {
            page.createInternal();
            page.startInternal();
        } else if (lifeStatus == LifeStatus.stop) {
            page.createInternal();
        }

        return page;
    }

    public final void finishPage(AbsPageView page) {

        // A page that was never registered or was already finished is skipped, so teardown runs at
        // most once per page.
        if (!activePages.contains(page)) {
            //当没有这个的时候,不需要处理了
            return;
        }

        activePages.remove(page);

        // All three callbacks run regardless of how far the page got, so pause and stop can reach
        // a page that was never resumed.
        page.pauseInternal();
        page.stopInternal();
        page.destroyInternal();
    }

    final public void dispatchAction(String moduleTag, String action) {
        dispatchAction(moduleTag, action, null);
    }

    /**
     * A null moduleTag sends the action to every page; otherwise only pages whose getModuleTag
     * equals it receive it. args stays null when it comes from the two-argument overload.
     */
    final public void dispatchAction(String moduleTag, String action, ArgumentSet args) {
        AbsPageView page = null;
        for (int i = activePages.size() - 1; i >= 0; i--) {
            page = activePages.get(i);
            if (moduleTag == null || moduleTag.equals(page.getModuleTag())) {
                page.onAction(action, args);
            }
        }
    }

    /**
     * Returns null when destroyed has cleared the action, so callers must handle a missing view.
     */
    final View inflateView(int resId) {
        if (mAction != null) {
            return mAction.inflateView(resId);
        }
        return null;
    }

    final void addView(View view) {
        if (mAction != null) {
            mAction.addView(view);
        }
    }

    final void addView(LiveVideoLevel level, View view) {
        if (mAction != null) {
            mAction.addView(level, view);
        }
    }

    final void removeView(View view) {
        if (mAction != null) {
            mAction.removeView(view);
        }
    }

    /**
     * Null or empty messages are dropped rather than written.
     */
    private void log(String msg) {
        if (logToFile != null && !TextUtils.isEmpty(msg)) {
            logToFile.d(msg);
        }
    }
}
