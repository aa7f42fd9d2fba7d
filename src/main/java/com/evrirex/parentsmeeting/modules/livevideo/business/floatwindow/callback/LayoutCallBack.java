/*
 * One callback that is handed an Android View, any subclass.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback;

public interface LayoutCallBack {

    void layout(android.view.View view);
}
