/*
 * Moves the whole crop window so its center follows the touch point, then pulls it back at the
 * image edges. It works only on the shared Edge coordinates and has no fields of its own.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.crop;

import android.graphics.Rect;

/**
 * 滑动 边框
 *
 */
//中间
public class CenterHandleHelper extends HandleHelper {

    public CenterHandleHelper() {
        // Passes no edges to the base, because this handle drags all four edges rather than a
        // particular pair.
        super(null, null);
    }

    @Override
    void updateCropWindow(
            float x, float y, Rect imageRect, float snapMargin) {
        final float left = Edge.LEFT.getCoordinate();
        final float top = Edge.TOP.getCoordinate();
        final float right = Edge.RIGHT.getCoordinate();
        final float bottom = Edge.BOTTOM.getCoordinate();
        final float currentCenterX = (left + right) / 2;
        final float currentCenterY = (top + bottom) / 2;
        // Offset is the distance from the current center to the touch: edges 10, 20, 110, 80 give
        // center (60, 50), so a touch at (70, 45) shifts x by 10 and y by -5.
        final float offsetX = x - currentCenterX;
        final float offsetY = y - currentCenterY;
        //裁剪框的移动
        Edge.LEFT.offset(offsetX);
        Edge.TOP.offset(offsetY);
        Edge.RIGHT.offset(offsetX);
        Edge.BOTTOM.offset(offsetY);
        // At most one edge per axis is snapped, and the opposite edge is shifted by the value
        // snapToRect returns.
        if (Edge.LEFT.isOutsideMargin(imageRect, snapMargin)) {
            final float offset = Edge.LEFT.snapToRect(imageRect);
            Edge.RIGHT.offset(offset);
        } else if (Edge.RIGHT.isOutsideMargin(imageRect, snapMargin)) {
            final float offset = Edge.RIGHT.snapToRect(imageRect);
            Edge.LEFT.offset(offset);
        }
        if (Edge.TOP.isOutsideMargin(imageRect, snapMargin)) {
            final float offset = Edge.TOP.snapToRect(imageRect);
            Edge.BOTTOM.offset(offset);
        } else if (Edge.BOTTOM.isOutsideMargin(imageRect, snapMargin)) {
            final float offset = Edge.BOTTOM.snapToRect(imageRect);
            Edge.TOP.offset(offset);
        }
    }

    @Override
    void updateCropWindow(
            float x, float y, float targetAspectRatio, Rect imageRect, float snapMargin) {
        // The aspect ratio is ignored; this handle uses the same move-and-snap path with or
        // without one.
        updateCropWindow(x, y, imageRect, snapMargin);
    }
}
