/*
 * Playback plugin driver that builds a ClassPKBoxBll in playback mode when it is constructed and
 * asks it to load the PK result. It then opens the reward box when a message of type "303"
 * arrives. Messages flagged endPoint are dropped, and any parsing or box error is reported through
 * LiveCrashReport instead of being thrown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.bll.ClassPKBoxBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.log.ClassPkLog;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;

import org.json.JSONObject;

public class ClassPKBackDriver extends BaseLivePluginDriver {

    private ClassPKBoxBll mClassPKBoxBll;
    private DLLogger mLogger;

    public ClassPKBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        // The true flag selects playback mode, so the Bll registers for player notices. The null
        // listener means getPkResult never calls back into this driver, so the box is shown only
        // from onMessage.
        mClassPKBoxBll = new ClassPKBoxBll(liveRoomProvider, liveRoomProvider.getWeakRefContext().get(), this, mInitModuleJsonStr, true, null);
        mClassPKBoxBll.getPkResult();
        mLogger = liveRoomProvider.getDLLogger();
    }

    @Override
    public void onDestroy() {
        if (mClassPKBoxBll != null){
            mClassPKBoxBll.destroy();
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        try {
            JSONObject object = new JSONObject(message);
            // A missing endPoint key reads as false, so the message is handled.
            boolean endPoint = object.optBoolean("endPoint");
            if (endPoint){
                return;
            }

            // Rebuilds the Bll with the same arguments and result request as the constructor
            // whenever the field is null.
            if (mClassPKBoxBll == null){
                mClassPKBoxBll = new ClassPKBoxBll(mLiveRoomProvider,mLiveRoomProvider.getWeakRefContext().get(),this,mInitModuleJsonStr,true,null);
                mClassPKBoxBll.getPkResult();
            }

            // Only type "303" shows a box. Other types pass the checks above and then do nothing.
            if (TextUtils.equals(ircTypeKey, "303")){
                String interactId = object.optString("interactionId");
                ClassPkLog.snoPKNotice(mLogger,interactId);
                mClassPKBoxBll.setInteractId(interactId);
                mClassPKBoxBll.showBox();
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(e);
        }
    }
}
