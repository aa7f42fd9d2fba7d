/*
 * Keeps a set of screen rectangles and reports whether a touch falls inside any of them.
 * updateRect replaces the set from {"rect":[{x,y,width,height},...]}, scaling each value by screen
 * density into pixels. consumeEvent tests the event coordinates against the set. The copy-on-write
 * list lets consumeEvent iterate while updateRect clears and refills it.
 */
package com.evrirex.parentsmeeting.modules.livepublic.operationh5.web;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class X5TouchEventConsumer implements TouchEventConsumeListener {
    private List<Rect> mRect = new CopyOnWriteArrayList<>();

    @Override
    public boolean consumeEvent(final MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        for (Rect rect : mRect) {
            // All four edges are inclusive, so a touch exactly on the right or bottom edge counts
            // as inside.
            if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) return true;
        }
        return false;
    }

    public void updateRect(JSONObject jsonObject){
        float density = XesScreenUtils.getScreenDensity();
        // The list is cleared before parsing. A missing "rect" key leaves it empty, and a bad
        // entry keeps only the rectangles parsed before it.
        mRect.clear();
        try {
            JSONArray rects = jsonObject.getJSONArray("rect");
            if (rects != null && rects.length() > 0) {
                for (int i = 0; i < rects.length(); i++) {
                    JSONObject rectObj = rects.getJSONObject(i);
                    double x = rectObj.getDouble("x");
                    double y = rectObj.getDouble("y");
                    double width = rectObj.getDouble("width");
                    double height = rectObj.getDouble("height");
                    Rect rect = new Rect();
                    // With x=10, width=20 and density 3, left becomes 30 and right 90; the int
                    // casts truncate fractional pixels.
                    rect.left = (int) (x * density);
                    rect.right = (int) ((x+width) * density);
                    rect.top = (int) (y * density);
                    rect.bottom = (int) ((y+height) * density);
                    mRect.add(rect);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
