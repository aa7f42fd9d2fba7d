/*
 * Shows a PhotoUpStageView in the "ppt" region and keeps it in step with the class through a
 * PhotoUpStageBll. The bll is fed by the regular GraffitiMsgListenerMgr callbacks for whiteboard
 * action batches and courseware switches, where PhotoUpStageBackDriver uses the "back" variants. A
 * "mode" message makes the view visible only for "in-class". The listener joins the shared manager
 * when the driver is constructed and leaves it on destroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.GraffitiMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage.bll.PhotoUpStageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage.bll.PhotoUpStageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUpStageDriver extends BaseLivePluginDriver {
    private PhotoUpStageBll mBll;

    public PhotoUpStageDriver(ILiveRoomProvider liveRoomProvider, Bundle savedInstanceState) {
        super(liveRoomProvider, savedInstanceState);
        Context context = liveRoomProvider.getWeakRefContext().get();

        PhotoUpStageView mView = new PhotoUpStageView(context);
        // The view must be in the room before initView binds the bll to it.
        liveRoomProvider.addView(this, mView, "photo_up_stage", new LiveViewRegion("ppt"));
        mBll = new PhotoUpStageBll();
        mBll.initView(mView);
        // The listener field is initialised before this constructor body runs, so it is non-null
        // here. The bll already exists, so the first callback can use it.
        GraffitiMsgListenerMgr.getInstance().addListener(mListener);
    }

    private GraffitiMsgListenerMgr.OnGraffitiMessageListener mListener = new GraffitiMsgListenerMgr.OnGraffitiMessageListener() {

        @Override
        public void onBinaryMessage(List<WXWBAction> messageBeans) {
            super.onBinaryMessage(messageBeans);
            if (mBll != null) {
                // Null or empty action lists are ignored rather than forwarded.
                if (messageBeans != null && !messageBeans.isEmpty()) {
                    mBll.acceptWBAction(messageBeans);
                }
            }
        }

        @Override
        public void onSwitchCourseSuccess(CourseWareBean courseWareBean) {
            super.onSwitchCourseSuccess(courseWareBean);
            if (mBll == null) {
                return;
            }
            // The bean goes to the bll unchanged; a null bll simply drops the switch.
            mBll.switchCourseWare(courseWareBean);
        }

    };

    @Override
    public void onMessage(String iclzType, String jsonStr) {
        try {
            // Parse errors are logged for any type. Types other than "mode" are parsed but
            // ignored.
            JSONObject jsonObject = new JSONObject(jsonStr);
            switch (iclzType) {
                case "mode":
                    // Only the exact string "in-class" shows the view. A missing "mode" reads as
                    // "" and hides it, as does any other value.
                    boolean isBack = !TextUtils.equals("in-class", jsonObject.optString("mode"));
                    if (mBll != null) {
                        mBll.showOrHideView(!isBack);
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering comes first so that the shared manager stops calling into the bll before
        // the bll's onDestroy runs.
        GraffitiMsgListenerMgr.getInstance().removeListener(mListener);
        if (mBll != null) {
            mBll.onDestroy();
        }
    }

}
