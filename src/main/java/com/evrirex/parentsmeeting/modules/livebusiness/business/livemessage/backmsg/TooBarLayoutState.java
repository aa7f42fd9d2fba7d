/*
 * Single callback signalling that the toolbar layout has been hidden.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg;

public interface TooBarLayoutState {
    void onHide();
}
