/*
 * Reacts to messages from an H5 evaluation page. "clickOption" is only logged. "clickMyClass" is
 * logged and then finishes the host Activity, first opening the class page when the room reports a
 * positive class id. The target is the default in-app route, or, when the remote flag
 * "isNewClassEntity" is "1", a web page carrying class and student ids. The base handler is
 * invoked first on the same message. Back presses finish the whole Activity when the pager is open
 * with back enabled, yet are never reported as consumed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll;

import android.app.Activity;
import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.log.LightEvaluateSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5Pager;

import org.json.JSONObject;

public class NewBackH5Bll extends NewBaseSubBll {
    public NewBackH5Bll(Context context, NewCommonH5Pager commonH5Pager, ILiveRoomProvider iLiveRoomProvider) {
        super(context, commonH5Pager, iLiveRoomProvider);
    }

    @Override
    public void onMessageFromH5(String type, final JSONObject message, String data) {
        super.onMessageFromH5(type, message, data);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                String msgtype = message.optString("type");
                if ("clickMyClass".equals(msgtype)) {
                    // Logged before the provider check, so the click is recorded even when nothing
                    // else happens.
                    LightEvaluateSnoLog.snoEvaluteToMyClass(mDlLogger);
                    if (mILiveRoomProvider == null) {
                        return;
                    }
                    // -1 means no course info was found; any value up to 0 finishes the Activity
                    // without opening a page.
                    int classId = -1;
                    if (mILiveRoomProvider.getDataStorage() != null && mILiveRoomProvider.getDataStorage().getCourseInfo() != null) {
                        classId = mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId();
                    }
                    String url = "xeswangxiao://xrsApp?m=myClassRoom&&d={\"p\":{\"classId\":" + classId + "}}";
                    String isNewClassEntity = PzcenterBll.getInstance().getConfigure("isNewClassEntity");
                    // Only the exact string "1" switches to the web page; a configured address,
                    // when present, gets the ids appended with "&", and otherwise the built-in one
                    // is used.
                    if (isNewClassEntity != null && isNewClassEntity.equals("1")) {
                        String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
                        if (PzcenterBll.getInstance().getConfigure("newClassEntityUrl") != null) {
                            url = PzcenterBll.getInstance().getConfigure("newClassEntityUrl") + "&class_id=" + classId + "&stu_id=" + stuId;
                        } else {
                            url = "https://app.classroom.example/classroom#/detail?requestType=2&client_type=android&screenType=3&class_id=" + classId + "&stu_id=" + stuId;
                        }
                    }
                    if (mContext instanceof Activity) {
                        if (classId > 0) {
                            // Both branches finish the Activity; only a positive id opens the page
                            // first.
                            StartPath.start(((Activity) mContext), url);
                            ((Activity) mContext).finish();
                        } else {
                            ((Activity) mContext).finish();
                        }
                    }
                } else if ("clickOption".equals(msgtype)) {
                    LightEvaluateSnoLog.snoEvaluteClick(mDlLogger);
                }
            }
        });
    }

    @Override
    public boolean onUserBackPressed() {
        // Returns false even after finishing, so other back handlers still receive the event.
        if (mContext != null && (commonH5Pager.isOpen && commonH5Pager.showBack)) {
            ((Activity) mContext).finish();
        }
        return false;
    }
}
