package com.evrirex.parentsmeeting.modules.livebusiness.plugin.interactcontrol.view;

/**
 * InteractControlTimerView
 */
public class InteractControlTimerView extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {
    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.interactcontrol.widget.DragTimerView mDragTimerView;

    public InteractControlTimerView(android.content.Context arg0) {
    }
}
