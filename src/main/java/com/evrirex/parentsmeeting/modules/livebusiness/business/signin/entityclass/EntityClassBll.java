package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass;

import android.content.Context;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class EntityClassBll {
    public Context context;
    public LiveGetInfo getInfo;
    public LiveHttpAction liveHttpAction;
    public LiveViewAction liveViewAction;
    public boolean signIn;

    public EntityClassBll() {
    }

    public EntityClassBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveHttpAction liveHttpAction, boolean signIn) {
        this.context = context;
        this.liveViewAction = liveViewAction;
        this.getInfo = getInfo;
        this.liveHttpAction = liveHttpAction;
        this.signIn = signIn;
    }
}
