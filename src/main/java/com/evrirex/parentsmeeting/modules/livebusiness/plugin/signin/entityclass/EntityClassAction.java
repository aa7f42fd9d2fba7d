/*
 * Calls the sign-in driver makes on its seat page: head and seat animations, showing and hiding
 * views, student data and IRC messages, energy updates, the sign state and the lifecycle.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

/**
 * EntityClassAction
 */
public interface EntityClassAction {

    void setSysTimeOffset(long sysTimeOffset);

    void onDestroy();

    void startHeadAnim();

    void showCameraHead();

    void startSeatedAnim();

    void sitDown(int buff);

    void showContentView();

    void onMessage(String ircTypeKey, String message);

    void updateStudentData(String data);

    void hideContentView();

    boolean getBeforeClassClose();

    boolean getAfterClassClose();

    void showClassOverContentView();

    void onResume();

    void onPause();

    void hideIvHead();

    void updateEnergy(int pluginId, int newAdd);

    void showIvHead();

    void setSign(boolean sign);

    /**
     * Does nothing unless an implementation overrides it; EntityClassBll does not.
     */
    default void loadEntityClassPager() {
        
    }

    /**
     * Returns false unless overridden; EntityClassBll keeps this default.
     */
    default boolean getEntityState() {
        return false;
    }
}
