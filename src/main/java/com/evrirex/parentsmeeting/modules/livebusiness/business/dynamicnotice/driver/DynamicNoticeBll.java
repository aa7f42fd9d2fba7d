package com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.driver;

import android.app.Activity;
import android.util.Log;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * The dynamic notices of the room (sent flowers, follows...): other modules find it in ProxUtil and
 * call {@link #dyPushIRCMsg(int)} with a behaviour type of {@link MsgPushEntityPart}; the push goes
 * out through {@link IRCMsgPushBaseBll#pushIRCMsg}.
 */
public class DynamicNoticeBll extends IRCMsgPushBaseBll {
    private static final String TAG = "DynamicNoticeBll";

    public DynamicNoticeBll(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        ProxUtil.getProxUtil().put(context, DynamicNoticeBll.class, this);
    }

    /** Pushes a notice of the behaviour (1 flower, 2 follow, 3 purchasing, 4 purchased, 5 enter). */
    public void dyPushIRCMsg(final int behaviorType) {
        pushIRCMsg(new MsgPushEntityPart(behaviorType), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                Log.d(TAG, "push " + behaviorType + " done");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                Log.w(TAG, "push " + behaviorType + " failed: " + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                Log.w(TAG, "push " + behaviorType + " refused: " + (responseEntity == null ? "" : responseEntity.getErrorMsg()));
            }
        });
    }

    @Override
    public void onDestroy() {
        ProxUtil.getProxUtil().remove(mContext, DynamicNoticeBll.class);
        super.onDestroy();
    }
}
