/*
 * Computes points on a quadratic Bezier curve from start to end through one fixed control point,
 * for use as a Point animator evaluator.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * 二阶贝赛尔曲线 估值器
 */
public class BezierEvaluator implements TypeEvaluator<Point> {
    // 控制点坐标
	private Point controlPoint;

	public BezierEvaluator(Point controlPoint) {
		this.controlPoint = controlPoint;
	}

	@Override
    public Point evaluate(float t, Point point0, Point point1) {
		// Example: t=0.5, start (0,0), control (100,0), end (100,100) gives
		// x=0.25*0+0.5*100+0.25*100=75 and y=25. The int cast truncates toward zero.
		int x = (int) ((1 - t) * (1 - t) * point0.x + 2 * t * (1 - t) * controlPoint.x + t * t * point1.x);
		int y = (int) ((1 - t) * (1 - t) * point0.y + 2 * t * (1 - t) * controlPoint.y + t * t * point1.y);
		return new Point(x, y);
	}
}
