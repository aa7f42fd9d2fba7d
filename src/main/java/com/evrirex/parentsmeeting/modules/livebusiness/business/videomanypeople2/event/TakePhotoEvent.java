package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class TakePhotoEvent {
    public CharSequence baseData;
    public boolean flag;
    public Object object;
    public String pictureContent;
    public boolean success;

    public TakePhotoEvent() {
    }

    public TakePhotoEvent(Object object, boolean flag) {
        this.object = object;
        this.flag = flag;
    }

    public TakePhotoEvent(String pictureContent, boolean flag) {
        this.pictureContent = pictureContent;
        this.flag = flag;
    }

    public CharSequence getBaseData() {
        return baseData;
    }

    public boolean isSuccess() {
        return success;
    }
}
