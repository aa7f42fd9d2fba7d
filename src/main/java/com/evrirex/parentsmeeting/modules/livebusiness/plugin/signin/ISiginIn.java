package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin;

/**
 * ISiginIn
 */
public interface ISiginIn {

    void setEntityClassAction(com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassAction arg0);

    void setInteractionId(java.lang.String arg0);

    void changeToastTypeAndShow(int arg0);

    void onDestroy();

    void showSigngin(long maxDuration);
}
