/*
 * Handles the "clickMyClass" message from the H5 page by leaving the live room, and first opening
 * that class's page when a positive class id is known. The base handler runs on the same message,
 * and both post their work to LiveMainHandler, the base one first. A remote configuration flag
 * chooses the target. It is either the default in-app route or a web page built from a configured
 * or built-in address, with class and student ids appended. The back key is always swallowed here,
 * so back never closes this page.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll;

import android.app.Activity;
import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5Pager;

import org.json.JSONObject;

/**
 * 返回实体班
 *
 */
public class NewBackEntityH5Bll extends NewBaseSubBll {
    public NewBackEntityH5Bll(Context context, NewCommonH5Pager commonH5Pager, ILiveRoomProvider iLiveRoomProvider) {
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
                    if (mILiveRoomProvider == null) {
                        return;
                    }
                    // Stays -1 when the room has no storage or course info, which later skips
                    // opening any page.
                    int classId = -1;
                    if (mILiveRoomProvider.getDataStorage() != null && mILiveRoomProvider.getDataStorage().getCourseInfo() != null) {
                        classId = mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId();
                    }
                    // Default route, with the class id embedded in an inline JSON parameter; it is
                    // kept unless the flag below is "1".
                    String url = "xeswangxiao://xrsApp?m=myClassRoom&&d={\"p\":{\"classId\":" + classId + "}}";
                    // Only the exact string "1" switches to the web page; a missing key or any
                    // other value keeps the default route.
                    String isNewClassEntity = PzcenterBll.getInstance().getConfigure("isNewClassEntity");
                    if (isNewClassEntity != null && isNewClassEntity.equals("1")) {
                        String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
                        // The ids are appended with "&", so the configured address must already
                        // carry a query string; a missing key falls back to the built-in address.
                        if (PzcenterBll.getInstance().getConfigure("newClassEntityUrl") != null) {
                            url = PzcenterBll.getInstance().getConfigure("newClassEntityUrl") + "&class_id=" + classId + "&stu_id=" + stuId;
                        } else {
                            url = "https://app.classroom.example/classroom#/detail?requestType=2&client_type=android&screenType=3&class_id=" + classId + "&stu_id=" + stuId;
                        }
                    }
                    // A context that is not an Activity does nothing, not even leave the room. For
                    // example, classId 0 or -1 only leaves the room, while 42 opens the page for
                    // class 42 and then leaves.
                    if (mContext instanceof Activity) {
                        if (classId > 0) {
                            StartPath.start(((Activity) mContext), url);
                            mILiveRoomProvider.backLiveRoom();
                        } else {
                            mILiveRoomProvider.backLiveRoom();
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onUserBackPressed() {
        return true;
    }
}
