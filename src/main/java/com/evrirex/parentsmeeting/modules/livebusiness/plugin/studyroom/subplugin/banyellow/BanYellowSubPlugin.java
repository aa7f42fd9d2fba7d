/*
 * Tracks whether the current student is banned from the study room and applies that state. The
 * constructor reads a status URL and, when one is set, posts the user and live ids to it. The
 * reply, and any later IRC message of type "35", both feed setIllegalBlocked. That method updates
 * the shared LiveStateManager flag, notifies the teacher side, shows a tips dialog when banned,
 * and switches the controller's video.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.banyellow;

import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher.SendMsgToTeacher;

import org.json.JSONException;
import org.json.JSONObject;

public class BanYellowSubPlugin extends AbsSubPlugin {

    public BanYellowSubPlugin(StudyRoomDriver driver) {
        super(driver);

        // The status request is sent only when a URL is configured. An empty or missing property
        // leaves whatever state LiveStateManager already holds.
        String url = getProperty(1022, "studentBanInfo");
        if (!TextUtils.isEmpty(url)) {
            getUserBanYellowStatus(url);
        }
    }

    @Override
    public String[] registerIRCType() {
        return new String[]{"35"};
    }

    @Override
    public void onMessage(String type, JSONObject data) {
        super.onMessage(type, data);

        if (TextUtils.equals(type, "35")) {
            // optBoolean yields false when the key is missing, so a type "35" message without
            // "isforbidden" is treated as lifting the ban.
            boolean target = data.optBoolean("isforbidden");

            setIllegalBlocked(target);
            // The toast appears only when a ban is lifted, because the banned case shows its own
            // dialog inside setIllegalBlocked.
            if (!target) {
                Util.showBigToast(R.string.video_many_people_not_illegal_blocked_text);
            }
        }
    }

    /**
     * 获取用户的封禁状态
     */
    private void getUserBanYellowStatus(final String url) {
        // If building the JSON body fails, the exception is printed and no request is sent.
        try {
            HttpRequestParams params = new HttpRequestParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", mDataStorage.getUserInfo().getId());
            jsonObject.put("live_id", mDataStorage.getPlanInfo().getId());
            params.setJson(jsonObject.toString());
            mHttpManager.sendJsonPost(url, params, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    boolean target = false;
                    // A null response or body skips setIllegalBlocked entirely. A body without
                    // "ban_status" reads as 0 and therefore lifts the ban.
                    if (responseEntity != null && responseEntity.getJsonObject() != null) {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        // ban_status 为 2 表示已封禁
                        target = jsonObject.optInt("ban_status") == 2;
                        setIllegalBlocked(target);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one ban state. For target=true it stores the flag, sends the notice, opens a new
     * tips dialog, then disables and closes the controller video. For target=false it does the
     * same without the dialog, and enables and opens the video instead.
     */
    private void setIllegalBlocked(boolean target) {
        LiveStateManager.get().setIllegalBlocked(target);

        sendBlockMsgToTeacher(target);

        if (target) {
            IllegalBlockedTipsDialog dialog = new IllegalBlockedTipsDialog(getContext(), null, false);
            dialog.showDialog();
        }

        StudyRoomBridge.enableControllerVideo(getClass(), !target);
        StudyRoomBridge.openControllerVideo(getClass(), !target);
    }

    private void sendBlockMsgToTeacher(boolean target) {
        sendPeerMessage("发送封禁状态给教师端：", SendMsgToTeacher.sendNoticeIllegalBlocked(target));
    }
}
