package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.animation.TypeEvaluator;

/**
 * Moves a point along a quadratic Bezier curve from the start to the end point, bent towards a
 * control point.
 */
public class BezierEvaluator implements TypeEvaluator<Point> {
    private final Point controlPoint;

    public BezierEvaluator(Point controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public Point evaluate(float t, Point startValue, Point endValue) {
        float u = 1 - t;
        float x = u * u * startValue.x + 2 * t * u * controlPoint.x + t * t * endValue.x;
        float y = u * u * startValue.y + 2 * t * u * controlPoint.y + t * t * endValue.y;
        return new Point(x, y);
    }
}
