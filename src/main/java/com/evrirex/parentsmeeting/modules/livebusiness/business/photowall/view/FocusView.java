package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.view;

public class FocusView {
    public int visibility;

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
