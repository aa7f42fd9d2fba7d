package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract;

import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.SubmitResult;

/** The junior practice paper: submitting its answers. */
public interface JuniorPaperContract {
    interface ViewCallback {
        void onSubmitSuccess(SubmitResult result);

        void onSubmitFailure(String msg);
    }
}
