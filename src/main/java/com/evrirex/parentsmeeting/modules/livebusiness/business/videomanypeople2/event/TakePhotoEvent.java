/*
 * Result of a photo capture: a success flag and the image data as text. The field is a
 * CharSequence, but the constructor only accepts a String.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class TakePhotoEvent {
    public CharSequence baseData;
    public boolean success;

    public TakePhotoEvent() {
    }

    public TakePhotoEvent(String baseData, boolean success) {
        this.baseData = baseData;
        this.success = success;
    }

    public CharSequence getBaseData() {
        return baseData;
    }

    public boolean isSuccess() {
        return success;
    }
}
