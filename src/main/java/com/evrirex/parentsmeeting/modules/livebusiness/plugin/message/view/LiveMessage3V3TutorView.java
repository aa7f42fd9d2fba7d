/*
 * Reuses the standard chat panel unchanged, except that is3v3 reports true so callers treat it as
 * a 3v3 room.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;

import java.util.ArrayList;

/**
 * 3V3 聊天组件
 */
public class LiveMessage3V3TutorView extends LiveMessageView {

    public LiveMessage3V3TutorView(Context context, IMsgProvider mProvider, ArrayList<LiveMsgEntity> liveMessageEntities) {
        super(context, mProvider, liveMessageEntities);
    }

    @Override
    public boolean is3v3() {
        return true;
    }
}
