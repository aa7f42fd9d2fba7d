/*
 * Resolves each video stand request's URL from the live info properties looked up with 114,
 * falling back to a fixed path on LiveIntegratedCfg.HTTP_HOST. It fills in the plan, class,
 * business and student ids from LiveGetInfo and then delegates to VideoPlatformHttpManager. The
 * interaction id and honour type come from setters and should be set before the requests that send
 * them. A ranking reply is parsed by Gson into a PlatformEntity and handed to
 * IHonourRankingDetail, and both failure and error replies go to its failure callback.
 * Camera-status and praise requests only log success.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.page;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.IVideoPlatformContract;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.PlatformEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.http.VideoPlatformHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

import java.util.List;

/**
 * 视频看台网络请求助手类
 */
public class VideoPlatformHttpHelper {

    protected Logger logger = LiveLoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * Null until setInteractionId is called, and sent as-is in every request.
     */
    private String mInteractionId;
    /**
     * Defaults to 0. Only the ranking request uses it, since the camera call takes its own honour
     * type.
     */
    private int mHonourType;

    private LiveGetInfo mLiveGetInfo;
    private IVideoPlatformContract.IHonourRankingDetail mIHonourRankingDetail;

    public VideoPlatformHttpHelper(LiveGetInfo liveGetInfo, IVideoPlatformContract.IHonourRankingDetail iHonourRankingDetail) {
        this.mLiveGetInfo = liveGetInfo;
        this.mIHonourRankingDetail = iHonourRankingDetail;
    }

    public void setInteractionId(String interactionId) {
        this.mInteractionId = interactionId;
    }

    public void setHonourType(int honourType) {
        this.mHonourType = honourType;
    }

    public void getClassHonourRankingDetail(VideoPlatformHttpManager videoPlatformHttpManager) {
        // An empty or missing property falls back to the built-in ranking path.
        String url = mLiveGetInfo.getProperties(114, "getClassHonourRankingDetailUrl");
        if (TextUtils.isEmpty(url)) {
            url = LiveIntegratedCfg.HTTP_HOST + "/v1/student/ranking/getClassHonourRankingDetail";
        }
        // bizId is parsed here, so a non-numeric value throws before any request is sent.
        videoPlatformHttpManager.getClassHonourRankingDetail(url, mInteractionId, mLiveGetInfo.getId(),
                mLiveGetInfo.getStudentLiveInfo().getClassId(), Integer.parseInt(mLiveGetInfo.getBizId()), mHonourType, mLiveGetInfo.getStuId(), new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // The whole response JSON object is mapped onto PlatformEntity.
                        PlatformEntity platformEntity = new Gson().fromJson(responseEntity.getJsonObject().toString(), PlatformEntity.class);
                        if (mIHonourRankingDetail != null) {
                            mIHonourRankingDetail.getClassHonourRankingDetail(platformEntity);
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // The base handling runs first, then the listener is told the ranking
                        // failed, the same as for onPmError.
                        super.onPmFailure(error, msg);
                        if (mIHonourRankingDetail != null) {
                            mIHonourRankingDetail.getClassHonourRankingDetailFailure();
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        if (mIHonourRankingDetail != null) {
                            mIHonourRankingDetail.getClassHonourRankingDetailFailure();
                        }
                    }
                });
    }

    public void sendVideoPlatformCameraStatus(int honourType, String stuId, int openStatus, VideoPlatformHttpManager videoPlatformHttpManager) {
        // The property name "penVideoUrl" is used exactly as written. If it is empty, the
        // openVideo path is used.
        String url = mLiveGetInfo.getProperties(114, "penVideoUrl");
        if (TextUtils.isEmpty(url)) {
            url = LiveIntegratedCfg.HTTP_HOST + "/v1/student/ranking/openVideo";
        }
        videoPlatformHttpManager.sendVideoPlatformCameraStatus(url, mInteractionId, mLiveGetInfo.getId(),
                mLiveGetInfo.getStudentLiveInfo().getClassId(), Integer.parseInt(mLiveGetInfo.getBizId()), honourType, stuId, openStatus, new HttpCallBack() {
                    // Only success is overridden, so failures get just the base HttpCallBack
                    // behaviour.
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        logger.i("摄像头状态上传成功");
                    }
                });
    }

    public void sendPraise(String fromStuId, List<String> toStuId, String teacherId, String teacherIrcId, int type, VideoPlatformHttpManager videoPlatformHttpManager) {
        // With a null or empty toStuId, the manager returns without a request, so this success log
        // never appears.
        String url = mLiveGetInfo.getProperties(114, "praiseStuUrl");
        if (TextUtils.isEmpty(url)) {
            url = LiveIntegratedCfg.HTTP_HOST + "/v1/student/barrage/ranking/praiseStu";
        }
        videoPlatformHttpManager.sendPraise(url, mInteractionId, mLiveGetInfo.getId(), mLiveGetInfo.getStudentLiveInfo().getClassId(),
                Integer.parseInt(mLiveGetInfo.getBizId()), fromStuId, toStuId, teacherId, teacherIrcId, type, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        logger.i("点赞上传成功");
                    }
                });
    }
}
