/*
 * Pairs each Presenter request with a success and a failure callback on View: plan data, AI
 * re-marking, video deletion, download, share rewards and video detail. Only downloadVideo returns
 * a value, a Call the page can cancel; its progress and result arrive through View.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationVideoInfo;
import com.evrirex.ui.dataload.DataLoadEntity;

import okhttp3.Call;

/**
 * Contract of a short-video plan page: its data, AI marking, share rewards and the recorded video.
 */
public interface LandMainContract {

    interface View {
        void onGetPlanDataSuccess(OrationPlanEntity data);

        void onGetPlanDataFailure(String msg);

        void onRequestAiCorrectingSuccess(String resultJson);

        void onRequestAiCorrectingFailure(String msg);

        void onDeleteVideoSuccess(String data);

        void onDeleteVideoFailure(String msg);

        void onDownloadVideoSuccess(String filePath);

        void onDownloadVideoFailure();

        void onDownloadProgress(int progress);

        void onGetShareGoldenDataSuccess(String goldenStr);

        void onGetShareGoldenDataFailure(String errorMsg);

        /** Video details arrive; pages that do not show them keep the default. */
        default void onGetVideoDetailSuccess(OrationVideoInfo info) {
        }

        /**
         * The default ignores the error, so a page that needs to react must override both detail
         * callbacks.
         */
        default void onGetVideoDetailFailure(String msg) {
        }
    }

    interface Presenter {
        /**
         * Arguments come in a different order from OrationNetworkApi.getPlanData, which takes
         * planId first and taskId last, so map them by name.
         */
        void requestPlanData(String stuId, String planId, String taskId, String couId, String stuCouId,
                             DataLoadEntity dataLoadEntity, boolean showLoading);

        void requestAiCorrecting(String planId, String sutId);

        Call downloadVideo(String remotePath, String localPath);

        void deleteVideo(String sutId, String planId, String id, String courseId);

        void getVideoDetail(String courseId, String planId, String id, String stuId, int isMe);

        void requestShareGolden(String stuId, String planId, DataLoadEntity dataLoadEntity);
    }
}
