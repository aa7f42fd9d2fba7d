package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.page;

public class BaseTopicPage {
    public interface TopicSubmitCallback {
    }

}
