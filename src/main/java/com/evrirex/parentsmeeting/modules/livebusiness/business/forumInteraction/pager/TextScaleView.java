package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.pager;

public class TextScaleView {
    public void initValue(int number) {
    }

    public void smoothAddValue(int addNumber) {
    }
}
