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

    public CollectiveSpeechView(android.content.Context arg0) {
    }

    public void start() {
    }

    public void onDeny() {
    }

    public java.lang.Object setSpeechCollecPresenter(com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.presenter.CollectiveSpeechPresenter arg0) {
        this.speechCollecPresenter = arg0;
    }

    public boolean getParent() {
        return parent;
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

    public int getLayoutId() {
        return layoutId;
    }

    public void initViews() {
    }

    public void setRippleRadius(int rippleRadius) {
        this.rippleRadius = rippleRadius;
    }

    public java.lang.String getRootView() {
        return rootView;
    }

    public void initData() {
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
     * OnTipHide
     */
    public static class OnTipHide {

        public void hide() {
        }
    }

    /**
     * speechCollecPresenter
     */
    public interface speechCollecPresenter {
    }

}
