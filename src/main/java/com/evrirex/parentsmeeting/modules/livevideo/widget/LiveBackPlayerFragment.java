package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class LiveBackPlayerFragment {
    private boolean landSpace;

    public boolean isLandSpace() {
        return landSpace;
    }
}
