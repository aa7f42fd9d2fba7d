package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.persistence;

import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.common.sharedata.ShareDataManager;

/**
 * Keeps the pupil's own camera, mic and face sticker switches (0 off, 1 on) on the device, so that
 * the group class opens them as the pupil left them when the room is entered again.
 */
public class RTCLocalCtrlSaveHelper {
    private static final String KEY = "rtc_local_ctrl_status_";
    private final UserRTCStatus status;

    public RTCLocalCtrlSaveHelper(UserRTCStatus status) {
        this.status = status;
    }

    /**
     * Keeps the switches the status has set; one never set (-1, as on a status the room made anew
     * after this one) leaves the kept value as it is.
     */
    public void saveLocalRtcCtrlStatus() {
        String key = KEY + status.getStuId();
        save(key + "_video", status.getUserVideoState());
        save(key + "_audio", status.getUserAudioState());
        save(key + "_sticker", status.getUserStickerState());
    }

    private static void save(String key, int state) {
        if (state != -1) {
            ShareDataManager.getInstance().put(key, state, ShareDataManager.SHAREDATA_USER);
        }
    }

    /** Puts the kept switches back on the status (a switch never kept stays as it is) and returns it. */
    public UserRTCStatus readLocalRtcCtrlStatus() {
        ShareDataManager shareData = ShareDataManager.getInstance();
        String key = KEY + status.getStuId();
        int video = shareData.getInt(key + "_video", -1, ShareDataManager.SHAREDATA_USER);
        int audio = shareData.getInt(key + "_audio", -1, ShareDataManager.SHAREDATA_USER);
        int sticker = shareData.getInt(key + "_sticker", -1, ShareDataManager.SHAREDATA_USER);
        if (video != -1) {
            status.setUserVideoState(video);
        }
        if (audio != -1) {
            status.setUserAudioState(audio);
        }
        if (sticker != -1) {
            status.setUserStickerState(sticker);
        }
        return status;
    }
}
