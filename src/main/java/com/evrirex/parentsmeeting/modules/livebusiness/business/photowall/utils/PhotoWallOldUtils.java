/*
 * Reads a locally stored record to tell whether the user already submitted a photo for the current
 * live interaction, and picks the toast style by live type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.utils;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

public class PhotoWallOldUtils {

    /**
     * 检测当前直播是否已经提交拍照
     */
    public static boolean checkUserSubmit(LiveGetInfo getInfo, String interactId, String TAG, boolean isPlayBack) {
        boolean isUserSubmit = false;
        // Playback always reports not submitted, without reading storage.
        if (isPlayBack) {
            return false;
        }
        // The stored JSON holds the liveid and interactId of the last submission; the default "{}"
        // yields false.
        String json = ShareDataManager.getInstance().getString("submit_live_photowall", "{}", 1);
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("liveid")) {
                String liveid = jsonObject.getString("liveid");
                if (getInfo == null) {
                    return false;
                }
                // Both ids must match, and interactId must be non-null whenever the live ids
                // match.
                if (getInfo.getId().equals(liveid) && jsonObject.has("interactId")) {
                    isUserSubmit = interactId.equals(jsonObject.getString("interactId"));
                }
            }
        } catch (Exception e) {
            ShareDataManager.getInstance().put("submit_live_photowall", "{}", 1);
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        return isUserSubmit;
    }

    public static void showToast(LiveGetInfo getInfo, String msg) {
        // Primary-school big live sessions use BigLiveToast; all others, including a null getInfo,
        // use the generic toast.
        if (isPrimary(getInfo)) {
            BigLiveToast.showToast(msg, isPrimary(getInfo));
        } else {
            XesToastUtils.showToast(msg);
        }
    }

    private static boolean isPrimary(LiveGetInfo getInfo) {
        if (getInfo != null) {
            return getInfo.isBigLivePrimarySchool();
        }
        return false;
    }
}
