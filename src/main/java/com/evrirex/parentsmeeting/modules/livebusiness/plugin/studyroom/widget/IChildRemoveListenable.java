package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

/**
 * IChildRemoveListenable
 */
public interface IChildRemoveListenable {

    void setOnChildRemovedListener(com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.ChildRemovedListener listener);
    /**
     * ChildRemovedListener
     */
    public interface ChildRemovedListener {

        void onChildRemoved(android.view.View arg0);
    }

}
