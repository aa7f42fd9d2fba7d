package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.crop;

import android.graphics.Rect;

public class Edge {
    public static final int BOTTOM = 4;
    public static final int LEFT = 1;
    public static final int RIGHT = 3;
    public static final int TOP = 2;

    public void adjustCoordinate(float targetAspectRatio) {
    }

    public void adjustCoordinate(float x, float y, Rect imageRect, float snapMargin, float targetAspectRatio) {
    }

    public boolean isOutsideMargin(Rect imageRect, float snapMargin) {
        return false;
    }

    public void snapToRect(Rect imageRect) {
    }
}
