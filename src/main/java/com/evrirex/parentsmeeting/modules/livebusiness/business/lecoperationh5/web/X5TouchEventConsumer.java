/*
 * Decides whether a touch falls inside regions reported by the web page. updateRect replaces the
 * list with page rectangles scaled by screen density. consumeEvent returns true when the touch
 * point lies in any of them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName X5TouchEventConsumer
 */
public class X5TouchEventConsumer implements TouchEventConsumeListener {

    /**
     * A copy-on-write list, so consumeEvent can iterate while updateRect clears and refills it.
     */
    private List<Rect> mRect = new CopyOnWriteArrayList<>();

    public X5TouchEventConsumer() {

    }

    @Override
    public boolean consumeEvent(MotionEvent event) {
        // Coordinates come from getX and getY; edges count as inside, and with no rectangles the
        // result is false.
        float rawX = event.getX();
        float rawY = event.getY();

        for (Rect rect : mRect
        ) {
            if (rawX >= rect.left && rawX <= rect.right
                    && rawY >= rect.top && rawY <= rect.bottom) {
                return true;
            }
        }

        return false;
    }

    public void updateRect(JSONObject jsonObject) {
        float screenDensity = XesScreenUtils.getScreenDensity();

        // 清除之前的
        mRect.clear();

        // The list is cleared before parsing, so missing or invalid rect data leaves it empty and
        // no touch is claimed.
        try {
            JSONArray rects = jsonObject.getJSONArray("rect");
            if (rects == null || rects.length() <= 0) {
                return;
            }
            JSONObject item;
            double x, y, width, height;
            for (int i = 0; i < rects.length(); i++) {
                item = rects.getJSONObject(i);
                x = item.getDouble("x");
                y = item.getDouble("y");
                width = item.getDouble("width");
                height = item.getDouble("height");
                Rect rect = new Rect();
                // Example: x 10, width 20 and density 3 give left 30 and right 90; the int casts
                // drop any fraction.
                rect.left = (int) (x * screenDensity);
                rect.right = (int) ((x + width) * screenDensity);
                rect.top = (int) (y * screenDensity);
                rect.bottom = (int) ((y + height) * screenDensity);
                mRect.add(rect);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
