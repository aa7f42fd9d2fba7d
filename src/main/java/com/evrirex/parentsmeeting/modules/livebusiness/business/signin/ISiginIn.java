package com.evrirex.parentsmeeting.modules.livebusiness.business.signin;

public interface ISiginIn {
    void changeToastTypeAndShow(int value);

    void onDestroy();

    void setInteractionId(String interactionId);

    default void showSigngin(int delay_before_course) {
    }

    default void showSigngin(long delay) {
    }
}
