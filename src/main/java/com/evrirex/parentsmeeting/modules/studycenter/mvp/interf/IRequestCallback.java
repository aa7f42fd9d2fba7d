/*
 * Reports a submission either as a SubmitResponse on success or as a message on failure.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.interf;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.SubmitResponse;

/** Result of submitting an answer. */
public interface IRequestCallback {
    void onRequestSuccess(SubmitResponse response);

    void onRequestFailure(String msg);
}
