/*
 * Receives an action identified by an int type; LiveBackBll stores one.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface LiveBackActionListener {

    void onAction(int type);
}
