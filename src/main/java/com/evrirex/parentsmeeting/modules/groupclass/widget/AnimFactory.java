package com.evrirex.parentsmeeting.modules.groupclass.widget;

import android.animation.ObjectAnimator;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livevideo.util.Point;

/**
 * 生成把 animView 从 startPoint 移到 endPoint 的动画。
 */
public interface AnimFactory {
    ObjectAnimator create(Point startPoint, Point endPoint, View animView);
}
