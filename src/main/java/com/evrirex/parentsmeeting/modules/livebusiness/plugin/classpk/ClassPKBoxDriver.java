/*
 * Live-class plugin driver that handles message type 139. It records the interaction id and asks a
 * ClassPKBoxBll in non-playback mode to fetch the PK result. It shows the box once the Bll calls
 * back through onClassPkBoxResultComplete. If module "1" is configured in the room, the driver
 * destroys itself at construction and on each such message. The Bll is created on the first
 * handled message and reused after that.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.bll.ClassPKBoxBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.listener.ClassPkBoxResultListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.log.ClassPkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassPKBoxDriver extends BaseLivePluginDriver implements ClassPkBoxResultListener {

    public static final String TAG = "ClassPKBoxDriver";
    private ClassPKBoxBll mClassPKBoxBll;
    private DLLoggerToDebug mLogtf;
    private DLLogger mLogger;
    private boolean hasSignInPlugin = false;  // 是否有签到插件

    public ClassPKBoxDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
        mLogger = liveRoomProvider.getDLLogger();

        checkSignInPlugin();   // 检查签到插件是否存在

        if (hasSignInPlugin) {  // 如果有签到插件，则直接跳出
            mLogtf.d("已经有签到插件，走签到插件的领取逻辑");
            destroySelf();
        }
    }

    /**
     * 检查签到插件是否存在
     */
    private void checkSignInPlugin() {
        // The sign-in plugin is looked up under module id "1", and any non-empty config string
        // counts as present.
        String moduleId = "1";
        String signInModule = mLiveRoomProvider.getModule(moduleId);
        hasSignInPlugin = !TextUtils.isEmpty(signInModule);
    }

    @Override
    public void onDestroy() {
        if (mClassPKBoxBll != null) {
            mClassPKBoxBll.destroy();
            mClassPKBoxBll = null;
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        // String.valueOf(139) is "139", so all other message types are ignored.
        if (!String.valueOf(139).equals(ircTypeKey)) {
            return;
        }

        String interactId;
        try {
            JSONObject jsonObject = new JSONObject(message);
            interactId = jsonObject.optString("interactionId");
            ClassPkLog.snoPKNotice(mLogger, interactId);
        } catch (JSONException e) {
            // A malformed message body is rethrown unchecked, so the exception propagates out of
            // onMessage and no request is made.
            throw new RuntimeException(e);
        }

        if (hasSignInPlugin) {  // 如果有签到插件，则直接跳出
            mLogtf.d("已经有签到插件，走签到插件的领取逻辑");
            destroySelf();
            return;
        }

        if (mClassPKBoxBll == null) {
            // Passing this as the result listener makes getPkResult call
            // onClassPkBoxResultComplete on every path except its early return for an empty module
            // config or a missing room provider. The false flag means no player-notice observer is
            // registered.
            mClassPKBoxBll = new ClassPKBoxBll(mLiveRoomProvider, mLiveRoomProvider.getWeakRefContext().get(), this, mInitModuleJsonStr, false, this);
        }
        // The id is set before the request so the later show and click logs carry it.
        mClassPKBoxBll.setInteractId(interactId);
        mClassPKBoxBll.getPkResult();
    }

    @Override
    public void onClassPkBoxResultComplete() {
        // If onDestroy has already cleared the Bll, nothing is shown.
        if (mClassPKBoxBll == null) {
            return;
        }

        mClassPKBoxBll.showBox();
    }
}
