package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.crop;

import android.graphics.Rect;

/**
 * Moves the crop window's edges for a drag on one handle: a side (one edge), a corner (two
 * edges) or the centre (all four, see {@link CenterHandleHelper}).
 */
public abstract class HandleHelper {
    private static final float UNFIXED_ASPECT_RATIO_CONSTANT = 1;

    private final Edge mHorizontalEdge;
    private final Edge mVerticalEdge;
    private final EdgePair mActiveEdges;

    /** horizontalEdge: TOP or BOTTOM (or null); verticalEdge: LEFT or RIGHT (or null). */
    HandleHelper(Edge horizontalEdge, Edge verticalEdge) {
        mHorizontalEdge = horizontalEdge;
        mVerticalEdge = verticalEdge;
        mActiveEdges = new EdgePair(mHorizontalEdge, mVerticalEdge);
    }

    /** Moves the handle's edges to the finger, without any aspect ratio. */
    void updateCropWindow(float x, float y, Rect imageRect, float snapRadius) {
        final EdgePair activeEdges = getActiveEdges();
        if (activeEdges.primary != null) {
            activeEdges.primary.adjustCoordinate(x, y, imageRect, snapRadius, UNFIXED_ASPECT_RATIO_CONSTANT);
        }
        if (activeEdges.secondary != null) {
            activeEdges.secondary.adjustCoordinate(x, y, imageRect, snapRadius, UNFIXED_ASPECT_RATIO_CONSTANT);
        }
    }

    /** Moves the handle's edges to the finger, keeping the window at the aspect ratio. */
    abstract void updateCropWindow(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius);

    /** The handle's edges, horizontal one first. */
    EdgePair getActiveEdges() {
        return mActiveEdges;
    }

    /**
     * The handle's edges ordered for an aspect-ratio drag: the edge the finger moves most in terms
     * of the ratio becomes primary, the other follows it.
     */
    EdgePair getActiveEdges(float x, float y, float targetAspectRatio) {
        final float potentialAspectRatio = getAspectRatio(x, y);
        if (potentialAspectRatio > targetAspectRatio) {
            mActiveEdges.primary = mVerticalEdge;
            mActiveEdges.secondary = mHorizontalEdge;
        } else {
            mActiveEdges.primary = mHorizontalEdge;
            mActiveEdges.secondary = mVerticalEdge;
        }
        return mActiveEdges;
    }

    /** The aspect ratio the window would have with the handle's edges at (x, y). */
    private float getAspectRatio(float x, float y) {
        final float left = (mVerticalEdge == Edge.LEFT) ? x : Edge.LEFT.getCoordinate();
        final float top = (mHorizontalEdge == Edge.TOP) ? y : Edge.TOP.getCoordinate();
        final float right = (mVerticalEdge == Edge.RIGHT) ? x : Edge.RIGHT.getCoordinate();
        final float bottom = (mHorizontalEdge == Edge.BOTTOM) ? y : Edge.BOTTOM.getCoordinate();
        final float height = bottom - top;
        return height == 0 ? Float.MAX_VALUE : (right - left) / height;
    }
}
