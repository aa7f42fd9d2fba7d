/*
 * Adds one shared helper that asks the other handlers and any EventBus subscribers to close their
 * pop-up pagers, sending the request through the call action and as a ClosePagerEvent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;
import android.os.Message;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.ClosePagerEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播事件基类
 */
public abstract class BaseEventHandler extends AbsEventHandler {

    public BaseEventHandler(Context mContext,
                            LiveBaseBll mManyPeopleDriver,
                            MultiVideoCallAction multiVideo,
                            LiveGetInfo mGetInfo,
                            LogToFile logToFile) {
        super(mContext, mManyPeopleDriver, multiVideo, mGetInfo, logToFile);
    }

    /**
     * 通知其他handler和页面关闭弹出的pager
     */
    protected void sendCloseOtherPagersEvent() {
        // Takes a Message from the pool; what and arg1 carry the close request, and the same 1017
        // code goes into the EventBus event so both channels carry one code.
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = 1017;
        // Passes this handler as the source along with the message.
        mMultiVideoCallAction.dispatchEvent(this, message);
        EventBus.getDefault().post(new ClosePagerEvent(1017));
    }

}
