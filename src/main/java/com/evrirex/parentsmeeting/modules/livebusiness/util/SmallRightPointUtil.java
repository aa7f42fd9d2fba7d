package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.content.Context;
import android.graphics.Rect;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveRegionType;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;

/**
 * Where the interactive popups (red packets, boxes, cards) end when they shrink into a small
 * icon at the right edge of the courseware area. The points are the top-left corner that a view
 * of the given size takes there, in screen coordinates.
 */
public class SmallRightPointUtil {
    /** Space between the small icon and the right edge of the courseware. */
    private static final int RIGHT_MARGIN_DP = 12;
    /** Distance of the small icon from the bottom of the courseware. */
    private static final int BOTTOM_MARGIN_DP = 70;
    /** In the 1v6 (triple-screen) room the icon sits above the student videos. */
    private static final int BOTTOM_MARGIN_1V6_DP = 110;

    private static Rect getPptRect(ILiveRoomProvider provider) {
        Rect rect = provider == null ? null : provider.getAnchorPointViewRect(LiveRegionType.PPT);
        if (rect == null || rect.isEmpty()) {
            rect = new Rect(0, 0, XesScreenUtils.getScreenWidth(), XesScreenUtils.getScreenHeight());
        }
        return rect;
    }

    /** Distance of the small icons from the right edge of the screen. */
    public static int getRightMargin(ILiveRoomProvider provider) {
        Rect rect = getPptRect(provider);
        int screenWidth = XesScreenUtils.getScreenWidth();
        return Math.max(0, screenWidth - rect.right) + XesDensityUtils.dp2px(RIGHT_MARGIN_DP);
    }

    /**
     * @param width  width of the view at its end
     * @param height height of the view at its end
     * @param is1v6  whether the room is a 1v6 room
     */
    public static Point getSmallRightPoint(Context context, ILiveRoomProvider provider, int width, int height, boolean is1v6) {
        Rect rect = getPptRect(provider);
        float x = rect.right - XesDensityUtils.dp2px(RIGHT_MARGIN_DP) - width;
        float y = rect.bottom - XesDensityUtils.dp2px(is1v6 ? BOTTOM_MARGIN_1V6_DP : BOTTOM_MARGIN_DP) - height;
        return new Point(Math.max(rect.left, x), Math.max(rect.top, y));
    }

    /** End point of a shrunk treasure box: right edge, a little above the red packets. */
    public static Point getBoxSmallPoint(Context context, ILiveRoomProvider provider, int width, int height, boolean is1v6) {
        Point point = getSmallRightPoint(context, provider, width, height, is1v6);
        point.y = Math.max(getPptRect(provider).top, point.y - XesDensityUtils.dp2px(8));
        return point;
    }

    /** End point of a shrunk card of the card game. */
    public static Point getCardSmallPoint(Context context, ILiveRoomProvider provider, int width, int height, boolean is1v6) {
        return getSmallRightPoint(context, provider, width, height, is1v6);
    }

    /**
     * End point of a shrunk directional red packet; in the triple-screen pattern it sits at the
     * middle height of the courseware.
     */
    public static Point getDirectionalRedPackageSmallPoint(Context context, ILiveRoomProvider provider, int width, int height,
                                                           boolean is1v6, boolean isPatternTriple) {
        Point point = getSmallRightPoint(context, provider, width, height, is1v6);
        if (isPatternTriple) {
            Rect rect = getPptRect(provider);
            point.y = rect.top + (rect.height() - height) / 2f;
        }
        return point;
    }
}
