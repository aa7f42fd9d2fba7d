package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

/**
 * EntityClassAction
 */
public interface EntityClassAction {

    void setSysTimeOffset(long arg0);

    void onDestroy();

    void startHeadAnim();

    void showCameraHead();

    void startSeatedAnim();

    void sitDown(int arg0);

    void showContentView();

    void onMessage(java.lang.String arg0, java.lang.String arg1);

    void updateStudentData(java.lang.String arg0);

    void hideContentView();

    boolean getBeforeClassClose();

    boolean getAfterClassClose();

    void showClassOverContentView();

    void onResume();

    void onPause();

    void hideIvHead();

    void updateEnergy(int arg0, int arg1);

    void showIvHead();

    void setSign(boolean sign);

    default void loadEntityClassPager() {
        
    }

    default boolean getEntityState() {
        return false;
    }
}
