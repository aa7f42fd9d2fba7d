/*
 * Groups the view, presenter and callback interfaces of the video platform screen. The view is set
 * up through initPlatformView with the honour type, a PlatformEntity and an ICameraPresenter. That
 * presenter then gets praise clicks, close requests, camera status, recording start and stop, and
 * the honour ranking result or its failure. ICameraPresenter repeats the methods of IPraiseClick,
 * ICloseView and IHonourRankingDetail without extending those interfaces. The remaining small
 * interfaces are single callbacks: animation end, sending a JSON message, and view closed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform;

import android.view.View;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.bll.VideoPlatformBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.PlatformEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.PraiseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.UserEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import java.util.List;
import org.json.JSONObject;

public interface IVideoPlatformContract {

    public interface IPraiseClick {
        void onPraiseClick(UserEntity userEntity);
    }


    public interface ICloseView {
        void performClose(boolean flag);
    }


    public interface IAnimEnd {
        void onAnimEnd();
    }


    public interface ICameraPresenter {
        /**
         * Same signature as the method in IHonourRankingDetail, so one class can implement both
         * interfaces with a single method.
         */
        void getClassHonourRankingDetail(PlatformEntity platformEntity);

        void getClassHonourRankingDetailFailure();

        void onBack(LiveBasePager livePager);

        void onPraiseClick(UserEntity userEntity);

        void performClose(boolean isService);

        void sendSuperSpeakerCameraStatus(int status);

        void startRecord();

        void stopRecord();
    }


    public interface IHonourRankingDetail {
        void getClassHonourRankingDetail(PlatformEntity platformEntity);

        void getClassHonourRankingDetailFailure();
    }


    public interface IVideoPlatformView {
        void cameraForbid(String sno);

        void closeView(LiveAndBackDebug liveAndBackDebug, boolean service);

        View getView();

        void initPlatformView(int honourType, boolean containSelf, PlatformEntity platformEntity, ICameraPresenter cameraPresenter);

        void onAnimEnd();

        void onPause();

        /**
         * Unlike onPause, onResume takes a student id.
         */
        void onResume(String stuId);

        void receiveIllegalMsg(String stuId, List<String> stuIds);

        void sendPraiseActual(PraiseEntity praiseEntity);
    }


    public interface ISendMessage {
        void onMessageSend(JSONObject jsonObject);
    }


    public interface IViewClosed {
        void performViewClosed();
    }
}
