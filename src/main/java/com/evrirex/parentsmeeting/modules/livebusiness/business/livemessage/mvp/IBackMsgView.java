/*
 * The playback message view's contract: add a message entity, remove all or by a time, expose the
 * root view and react to configuration changes. Two methods have empty defaults, so implementers
 * may skip them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp;

import android.content.res.Configuration;
import android.view.View;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import org.json.JSONObject;

public interface IBackMsgView {
    void addMsg(LiveBackMessageEntity liveBackMessageEntity);

    default void dispatchH5EventToModule(int type, JSONObject data) {
    }

    View getRootView();

    default void moveMsgLayout(int translationY, int durationTime) {
    }

    void onConfigurationChanged(Configuration newConfig);

    void removeAllMsg();

    void removeOverMsg(long time);
}
