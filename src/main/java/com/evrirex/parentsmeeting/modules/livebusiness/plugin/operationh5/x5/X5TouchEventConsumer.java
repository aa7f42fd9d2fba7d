/*
 * Decides whether a touch lands inside any region the page reported, so that only those touches
 * are claimed on the native side. Regions arrive in density-independent units and are scaled to
 * pixels once, in updateRect; consumeEvent then does a plain bounds test. The copy-on-write list
 * lets touch handling iterate while an update replaces the contents.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.x5;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class X5TouchEventConsumer implements TouchEventConsumeListener {
    private final List<Rect> mRect = new CopyOnWriteArrayList<>();

    @Override
    public boolean consumeEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        for (Rect rect : mRect) {
            // All four edges are inclusive, so a point exactly on the right or bottom edge counts
            // as inside.
            if (x >= rect.left && x <= rect.right &&
                    y >= rect.top && y <= rect.bottom) {
                return true;
            }
        }
        return false;
    }

    public void updateRect(JSONObject jsonObject) {
        float density = XesScreenUtils.getScreenDensity();
        // The list is cleared first, so a message with no "rect" array, or an empty one, removes
        // every region. If an entry fails to parse, the entries read before it stay.
        mRect.clear();
        try {
            JSONArray rect = jsonObject.optJSONArray("rect");
            if (rect != null && rect.length() > 0) {
                for (int i = 0; i < rect.length(); i++) {
                    JSONObject jsonObject1 = rect.getJSONObject(i);
                    double x = jsonObject1.getDouble("x");
                    double y = jsonObject1.getDouble("y");
                    double width = jsonObject1.getDouble("width");
                    double height = jsonObject1.getDouble("height");
                    Rect rect1 = new Rect();
                    // Example: x=10 and width=20 at density 3 give left 30 and right 90. Each edge
                    // is truncated toward zero on its own.
                    rect1.left = (int) (x * density);
                    rect1.right = (int) ((x + width) * density);
                    rect1.top = (int) (y * density);
                    rect1.bottom = (int) ((y + height) * density);
                    mRect.add(rect1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
