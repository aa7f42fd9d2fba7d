package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider;

import java.util.ArrayList;

/**
 * The message list of a 1v6 class while the tutor teaches (outside the main class, plain text
 * input): the 1v6 message list, laid out and filtered as {@link LiveMessage1v6View} does.
 */
public class LiveMessage1V6TutorView extends LiveMessage1v6View {

    public LiveMessage1V6TutorView(Context context, IChatProvider chatProvider, ArrayList<LiveMsgEntity> liveMessageEntities) {
        super(context, chatProvider, liveMessageEntities);
    }
}
