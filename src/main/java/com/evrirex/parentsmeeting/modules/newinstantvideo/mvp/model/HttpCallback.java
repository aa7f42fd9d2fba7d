package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.LandMainContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.LandMainContract.View;
import com.evrirex.ui.dataload.DataLoadEntity;
import okhttp3.Call;

// @gen
public interface HttpCallback {

    void onPmSuccess(OrationPlanEntity response);

    void onPmError(ResponseEntity responseEntity);

    void onPmFailure(Throwable error,  String errorMsg);

    void requestAiCorrecting(String planId,  String sutId);

    Call downloadVideo(String remotePath,  String localPath);

    void getVideoDetail(String courseId,  String planId,  String id,  String stuId,  int isMe);

    void requestShareGolden(String stuId,  String planId,  DataLoadEntity dataLoadEntity);

    LandMainContract.View getView();
}
