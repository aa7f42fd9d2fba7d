package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base;

/**
 * BaseGestureView
 */
public class BaseGestureView extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {
    private com.evrirex.base.live.framework.interfaces.ILiveRoomProvider liveRoomProvider;
    private boolean canSeek;
    private boolean canSeekTo;

    /** Views of this class are built in code: there is no layout resource. */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void inits() {
        initViews();
        initData();
    }

    @Override
    public android.view.View getInflateView() {
        return this;
    }

    public BaseGestureView(android.content.Context arg0) {
        super(arg0);
    }

    public java.lang.Object bindMediaControl(com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseMediaControlDriver arg0) {
        return null;
    }

    public java.lang.Object bindPlayerControl(com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseMediaControlDriver arg0) {
        return null;
    }

    public void setLiveRoomProvider(com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg0) {
        this.liveRoomProvider = arg0;
    }

    public void setPlayTimeShow(long arg0, long arg1) {
    }

    public void hidePlayTimeShow() {
    }

    public void setCanSeek(boolean arg0) {
        this.canSeek = arg0;
    }

    public void setCanSeekTo(boolean arg0) {
        this.canSeekTo = arg0;
    }
}
