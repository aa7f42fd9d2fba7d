/*
 * Holds photo-wall helpers. One method reads the last recorded live submission from the
 * ShareDataManager store under "submit_live_photowall" as a JSON object with "liveid" and
 * "interactId" keys, and reports whether it matches the current plan and interaction. The other
 * shows a toast, choosing a large-font toast for primary rooms.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.utlis;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import org.json.JSONObject;

public class PhotoWallUtils {

    /**
     * 判断是否上传提交过照片墙答案
     *
     * @param interactId
     * @param TAG
     * @return
     */
    public static boolean checkIsPlaybackAndUserSubmitted(ILiveRoomProvider liveRoomProvider, String interactId, String TAG) {
        boolean isPlaybackAndSubmitted = false;
        // A null provider or a playback room skips the check and returns false, so only live rooms
        // can report a prior submission.
        if (null != liveRoomProvider && !liveRoomProvider.getDataStorage().isPlayback()) {//只记录直播模式不会有问题
            // The default "{}" makes a missing entry parse to an empty object, which has no
            // "liveid" and yields false.
            String photoWallInfo = ShareDataManager.getInstance().getString("submit_live_photowall", "{}", 1);
            try {
                JSONObject jsonObject = new JSONObject(photoWallInfo);
                if (jsonObject.has("liveid")) {
                    String liveId = jsonObject.getString("liveid");
                    // Both keys must match: with plan id "100", a stored liveid "100" with
                    // interactId "q1" returns true only when interactId is "q1".
                    if (liveRoomProvider.getDataStorage().getPlanInfo().getId().equals(liveId)) {
                        if (jsonObject.has("interactId")) {
                            String inteId = jsonObject.getString("interactId");
                            if (interactId.equals(inteId)) {
                                isPlaybackAndSubmitted = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any error while reading resets the stored entry to "{}" and reports it, and the
                // method then returns false.
                ShareDataManager.getInstance().put("submit_live_photowall", "{}", 1);
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }
            if (isPlaybackAndSubmitted) {
                showToast(liveRoomProvider, "已作答");
            }
        }
        return isPlaybackAndSubmitted;
    }

    public static void showToast(ILiveRoomProvider liveRoomProvider, String toastMsg) {
        if(isPrimary(liveRoomProvider)){
            //如果是小学文理，用大字号toast展示
            BigLiveToast.showToast(toastMsg, isPrimary(liveRoomProvider));
        }else {
            XesToastUtils.showToast(toastMsg);
        }

    }

    /**
     * A null provider counts as not primary, so showToast falls back to the normal toast.
     */
    private static boolean isPrimary(ILiveRoomProvider liveRoomProvider){
        if(liveRoomProvider == null){
            return false;
        }
        return LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage());
    }
}
