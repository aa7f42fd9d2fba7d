/*
 * Controls a group photo: show it from a string, hide it, query whether it is shown, take a photo,
 * and follow lifecycle and mode changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.bll;

public interface GroupPhotoAction {
    void hide();

    boolean isShow();

    void onDestroy();

    void onModeChange(String oldMode, String mode, boolean isPresent);

    void onPause();

    void onResume();

    void show(String string);

    void takePhoto();
}
