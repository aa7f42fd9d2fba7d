/*
 * Callback pair for loading an after-class practice: success delivers the practice bean, and
 * failure delivers a message.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.AQPracticeBean;

/** Result of loading an after-class practice. */
public interface AQPracticeContract {
    interface IRequestCallback {
        void onRequestSuccess(AQPracticeBean bean);

        void onRequestFailure(String msg);
    }
}
