package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll;

import android.util.Pair;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.VideoCallDriver;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayerEngineEventListener;

public class VideoCallHelper {
    public LiveGetInfo info;
    public LiveHttpAction liveHttpAction;
    public VideoCallDriver videoCallDriver;

    public VideoCallHelper() {
    }

    public VideoCallHelper(LiveGetInfo info, LiveHttpAction liveHttpAction, VideoCallDriver videoCallDriver) {
        this.info = info;
        this.liveHttpAction = liveHttpAction;
        this.videoCallDriver = videoCallDriver;
    }

    public Object getRTCToken(String interactId, int linkType, Callback<String> callback) {
        return null;
    }

    public Object getRTCToken(String interactId, int value, String string, int linkType, Callback<String> callback) {
        return null;
    }

    public boolean isHalfBodyState() {
        return false;
    }

    public Object linkMicRequest(String interactId, String from, int networkQuality, int linkType, Callback<Pair<String,String>> callback) {
        return null;
    }

    public void requestRTCRecord(String interactId, String onMicName, String className, int linkType, Object object) {
    }

    public int safeParseInt(String string) {
        try {
            return Integer.parseInt(string.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public long safeParseLong(String stuId) {
        try {
            return Long.parseLong(stuId.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public void stopRTCRecord(String interactId, int linkType, Object object) {
    }

    public void toast(String string) {
        XesToastUtils.showToast(string);
    }


    public interface CommonCallback {
    }


    public interface Callback<T> {
        void onFail(Throwable ex);

        default void onSuccess(String data) {
        }
    }


    public static class VideoCallRequestParams {
    }


    public static class ServerErrorException {
    }


    public interface LiveHttpAction {
    }


    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0L;
        }
    }
}
