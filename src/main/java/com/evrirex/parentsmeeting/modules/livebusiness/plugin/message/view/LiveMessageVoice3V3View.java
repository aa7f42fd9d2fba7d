/*
 * Same as LiveMessageVoiceView except that is3v3 returns true, which marks this view as the 3v3
 * variant for code branching on that flag; the 1V6 sibling overrides is1V6 instead.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;

import java.util.ArrayList;

public class LiveMessageVoice3V3View extends LiveMessageVoiceView{
    
    
    public LiveMessageVoice3V3View(Context context, IMsgProvider mProvider, ArrayList<LiveMsgEntity> liveMessageEntities) {
        super(context, mProvider, liveMessageEntities);
    }
    
    @Override
    public boolean is3v3() {
        return true;
    }
}
