/*
 * A sign-in's contract: the toast by type value, the interaction id and destroy are required.
 * setEntityClassAction and showSigngin default to doing nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin;

import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassAction;

public interface ISiginIn {
    void changeToastTypeAndShow(int value);

    void onDestroy();

    default void setEntityClassAction(EntityClassAction entityClassAction) {
    }

    void setInteractionId(String interactionId);

    default void showSigngin(long delay) {
    }
}
