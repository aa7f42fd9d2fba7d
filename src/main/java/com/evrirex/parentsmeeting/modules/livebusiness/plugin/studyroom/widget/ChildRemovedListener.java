package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

/**
 * ChildRemovedListener
 */
public interface ChildRemovedListener {

    void onChildRemoved(android.view.View arg0);
}
