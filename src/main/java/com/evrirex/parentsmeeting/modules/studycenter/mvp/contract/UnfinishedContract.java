package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.UnfinishedTask;

/**
 * Results of loading unfinished tasks: a business error (onTaskError) differs from a network
 * failure (onTaskFailure).
 */
public interface UnfinishedContract {
    interface DataCallBack {
        void onTaskSuccess(UnfinishedTask task);

        default void onSingleTaskSuccess(UnfinishedTask.PlanItem item) {
        }

        void onTaskError(String msg);

        void onTaskFailure(String msg);
    }
}
