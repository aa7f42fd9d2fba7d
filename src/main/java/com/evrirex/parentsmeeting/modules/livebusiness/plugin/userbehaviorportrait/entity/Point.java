package com.evrirex.parentsmeeting.modules.livebusiness.plugin.userbehaviorportrait.entity;

/**
 * Point
 */
public class Point {

    public Point(float arg0, float arg1, java.lang.String arg2) {
    }
}
