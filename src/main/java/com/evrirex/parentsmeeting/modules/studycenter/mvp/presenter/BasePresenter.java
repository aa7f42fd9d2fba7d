package com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter;

/**
 * Base of the study centre's presenters: knows whether its screen is gone, so late network answers
 * can be dropped.
 */
public class BasePresenter {

    private boolean mDestroyed;

    /** The screen is gone; results that arrive later are ignored. */
    public void onDestroy() {
        mDestroyed = true;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
