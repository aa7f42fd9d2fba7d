/*
 * Declares the callback that reports a junior preparation load, either as a parsed JuniorPreload
 * or as a failure message.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract;

import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorPreload;

/** The junior preparation screen: loading its questions. */
public interface JuniorMainContract {
    interface ViewCallback {
        void onPreparationSuccess(JuniorPreload data);

        void onPreparationFailure(String msg);
    }
}
