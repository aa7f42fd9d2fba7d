/*
 * A live-room plugin view that gives the interact-control timer layout as its layout id and looks
 * up the timer widget from it in initViews. Other code then reaches that widget through the public
 * field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.interactcontrol.view;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * InteractControlTimerView: holds the practice countdown, a {@link
 * com.evrirex.parentsmeeting.modules.livebusiness.plugin.interactcontrol.widget.DragTimerView} that
 * stays hidden until the countdown starts.
 */
public class InteractControlTimerView extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {
    /**
     * Stays null until initViews has run, so callers must not touch it before the views are set
     * up.
     */
    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.interactcontrol.widget.DragTimerView mDragTimerView;

    @Override
    public int getLayoutId() {
        return R.layout.live_business_interact_control_timer;
    }

    @Override
    public void initViews() {
        mDragTimerView = findViewById(R.id.dtv_interact_control_timer);
    }

    public InteractControlTimerView(android.content.Context context) {
        super(context);
    }
}
