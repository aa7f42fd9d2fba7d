package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.view;

/**
 * QuestionSelfNativeAnswerView
 */
public class QuestionSelfNativeAnswerView extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {
    private java.lang.Object questionNativeAnswerListener;
    private java.lang.Object liveViewRegion;
    private boolean confirmPostAnswer;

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

    public QuestionSelfNativeAnswerView(android.content.Context arg0, int arg1, com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity arg2, boolean arg3, java.lang.String arg4, com.evrirex.base.live.framework.livelogger.DLLoggerToDebug arg5, com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg6) {
        super(arg0);
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.view.QuestionSelfNativeAnswerView setQuestionNativeAnswerListener(java.lang.Object arg0) {
        this.questionNativeAnswerListener = arg0;
        return this;
    }

    public void createView(int arg0, com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.entity.QuestionEntity arg1) {
    }

    public java.lang.Object getLiveViewRegion() {
        return liveViewRegion;
    }

    public void hideInputMode() {
    }

    public void removeRootView() {
    }

    public void submitDataForce() {
    }

    public boolean isConfirmPostAnswer() {
        return confirmPostAnswer;
    }
    /**
     * answerSub
     */
    public static class answerSub {
    }

}
