/*
 * Resizes the crop window from a corner while holding a target aspect ratio, moving one edge to
 * the touch and deriving the other from the ratio.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.crop;

import android.graphics.Rect;

public class CornerHandleHelper extends HandleHelper {
//四个角
    public CornerHandleHelper(Edge horizontalEdge, Edge verticalEdge) {
        super(horizontalEdge, verticalEdge);
    }

    @Override
    public void updateCropWindow(float x, float y, float targetAspectRatio, Rect imageRect, float snapMargin) {
        EdgePair activeEdges = getActiveEdges(x, y, targetAspectRatio);
        Edge primaryEdge = activeEdges.primary;
        Edge secondaryEdge = activeEdges.secondary;

        //更新主边界的坐标，再按宽高比调整副边界
        primaryEdge.adjustCoordinate(x, y, imageRect, snapMargin, targetAspectRatio);
        // The secondary edge is adjusted only after the primary has moved; if it then lands
        // outside the margin, it is snapped and the primary is recomputed from the ratio instead.
        secondaryEdge.adjustCoordinate(targetAspectRatio);

        if (secondaryEdge.isOutsideMargin(imageRect, snapMargin)) {
            secondaryEdge.snapToRect(imageRect);
            primaryEdge.adjustCoordinate(targetAspectRatio);
        }
    }
}
