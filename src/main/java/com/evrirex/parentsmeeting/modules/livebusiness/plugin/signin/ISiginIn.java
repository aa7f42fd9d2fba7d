/*
 * Calls a sign-in view takes: the seat-page action and interaction id it uses, showing it for a
 * maximum duration, a toast chosen by status, and tear-down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin;

/**
 * ISiginIn
 */
public interface ISiginIn {

    void setEntityClassAction(com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassAction entityClassAction);

    void setInteractionId(String interactionId);

    void changeToastTypeAndShow(int status);

    void onDestroy();

    void showSigngin(long maxDuration);
}
