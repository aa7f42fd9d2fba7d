package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp;

import android.content.res.Configuration;
import android.view.View;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;

public interface IBackMsgView {
    void addMsg(LiveBackMessageEntity liveBackMessageEntity);

    View getRootView();

    void onConfigurationChanged(Configuration newConfig);

    void removeAllMsg();

    void removeOverMsg(long time);
}
