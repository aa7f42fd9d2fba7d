package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager;

/**
 * TextScaleView
 */
public class TextScaleView {

    public void initValue(java.lang.Integer arg0) {
    }

    public void initValue(int arg0) {
    }

    public java.lang.Object smoothAddValue(int arg0) {
        return null;
    }
}
