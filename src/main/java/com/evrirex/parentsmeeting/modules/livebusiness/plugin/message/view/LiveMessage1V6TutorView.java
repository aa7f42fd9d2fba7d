package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

/**
 * LiveMessage1V6TutorView
 */
public class LiveMessage1V6TutorView extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.BaseLiveMessageView {

    public LiveMessage1V6TutorView(android.content.Context arg0, com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider arg1, java.util.ArrayList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity> arg2) {
        super(arg0, arg1, arg2);
    }
}
