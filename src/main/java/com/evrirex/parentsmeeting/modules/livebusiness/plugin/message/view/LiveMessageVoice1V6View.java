/*
 * A LiveMessageVoiceView whose only change is returning true from is1V6, so any code that branches
 * on that flag treats this view as the 1V6 variant.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;

import java.util.ArrayList;

/**
 * 1V6语音回答显示版
 */

public class LiveMessageVoice1V6View extends LiveMessageVoiceView {
    
    public LiveMessageVoice1V6View(Context context, IMsgProvider mProvider, ArrayList<LiveMsgEntity> liveMessageEntities) {
        super(context, mProvider, liveMessageEntities);
    }
    
    @Override
    public boolean is1V6() {
        return true;
    }
}
