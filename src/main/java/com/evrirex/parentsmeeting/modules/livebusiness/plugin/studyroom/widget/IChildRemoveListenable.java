package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.view.View;

/**
 * A container that tells a listener when one of its children is removed.
 */
public interface IChildRemoveListenable {

    void setOnChildRemovedListener(ChildRemovedListener listener);

    /** Told when a child view leaves the container. */
    interface ChildRemovedListener {

        void onChildRemoved(View child);
    }
}
