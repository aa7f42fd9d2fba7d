package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view;

/**
 * CollectiveSpeechView
 */
public class CollectiveSpeechView extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {
    public java.lang.Object arg0;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.presenter.CollectiveSpeechPresenter speechCollecPresenter;
    private boolean parent;
    private boolean lottieViewShowing;
    private java.util.List<SoundWaveView.Circle> ripples;
    private int layoutId;
    private int rippleRadius;
    private java.lang.String rootView;
    private boolean start;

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

    public CollectiveSpeechView(android.content.Context arg0) {
        super(arg0);
    }

    public void start() {
    }

    public void onDeny() {
    }

    public void setSpeechCollecPresenter(com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.presenter.CollectiveSpeechPresenter arg0) {
        this.speechCollecPresenter = arg0;
    }

    public void showLottieView() {
    }

    public void startOrStopStarAnimation(long arg0, boolean arg1) {
    }

    public boolean isLottieViewShowing() {
        return lottieViewShowing;
    }

    public java.util.List<SoundWaveView.Circle> getRipples() {
        return ripples;
    }

    public void addRipple(int arg0) {
    }

    public void setRippleRadius(int rippleRadius) {
        this.rippleRadius = rippleRadius;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public void onHaveVolume(com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.OnTipHide onTipHide) {
    }

    public void onNoVolume(com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.OnTipHide onTipHide, java.lang.String layoutText) {
    }

    public void onHaveVolume() {
    }
    /**
     * speechCollecPresenter
     */
    public interface speechCollecPresenter {
    }

}
