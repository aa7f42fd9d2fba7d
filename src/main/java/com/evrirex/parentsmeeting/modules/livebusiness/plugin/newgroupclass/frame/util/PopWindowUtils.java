/*
 * Positions a PopupWindow relative to an anchor view by turning a wanted placement into
 * showAsDropDown offsets. showAsDropDown places the popup at the anchor's bottom-left, so each
 * method shifts from there. The pixel sizes are the anchor's size plus either the window's set
 * size or the content measured with unspecified specs, and gaps are given in dp.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.util;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

public class PopWindowUtils {

    /**
     * The x offset centres the popup under the anchor: for an anchor 100px wide and a popup 60px
     * wide it is 50 - 30 = 20. The popup sits 4dp below the anchor.
     */
    public static void showBottomCenter(PopupWindow mPopWindow, View anchor){
        int left = anchor.getMeasuredWidth();
        int popWidth = mPopWindow.getWidth();
        mPopWindow.showAsDropDown(anchor, left / 2 - popWidth / 2, XesDensityUtils.dp2px(4));
    }

    public static void showTopCenter(PopupWindow mPopWindow, View anchor){
        View popView = mPopWindow.getContentView();
        // Measuring with 0, 0 uses unspecified specs, so the popup's natural size is known before
        // it is shown.
        popView.measure(0, 0);
        int left = popView.getMeasuredWidth();
        int height = popView.getMeasuredHeight();
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        // A y offset of minus both heights lifts the popup from below the anchor to just above it.
        // For an 80x40 popup over a 100x50 anchor the offsets are x = 10 and y = -90.
        mPopWindow.showAsDropDown(anchor, -(left / 2 - anchorWidth / 2), -height - anchorHeight);

    }

    public static void showTopCenter(PopupWindow mPopWindow, View anchor, int paddingBottom){
        View popView = mPopWindow.getContentView();
        popView.measure(0, 0);
        int left = popView.getMeasuredWidth();
        int height = popView.getMeasuredHeight();
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        // Same placement as the two-argument overload, with an extra paddingBottom in dp between
        // the popup and the anchor's top.
        mPopWindow.showAsDropDown(anchor, -(left / 2 - anchorWidth / 2), -height -anchorHeight- XesDensityUtils.dp2px(paddingBottom));

    }

    public static void showLeftCenter(PopupWindow mPopWindow, View anchor){
        View popView = mPopWindow.getContentView();
        popView.measure(0, 0);
        // The window's own width is used when it is set to a positive value; otherwise the
        // measured content width is used.
        int contentWidth = mPopWindow.getWidth() > 0 ? mPopWindow.getWidth() : popView.getMeasuredWidth();
        int anchorHeight = anchor.getMeasuredHeight();
        int popHeight = popView.getMeasuredHeight();
        // The popup's right edge ends 4dp left of the anchor. The y offset centres it vertically:
        // for a 60px anchor and a 40px popup it is -50, which puts the popup's top 10px below the
        // anchor's top.
        mPopWindow.showAsDropDown(anchor, -contentWidth - XesDensityUtils.dp2px(4), -(anchorHeight/2 + popHeight / 2));
    }

    public static void showRightCenter(PopupWindow mPopWindow, View anchor) {
        int anchorWidth = anchor.getMeasuredWidth();
        int achorHeight = anchor.getMeasuredHeight();
        int popHeight = mPopWindow.getHeight();
        // The popup starts at the anchor's right edge, and its height comes from the window's set
        // height.
        mPopWindow.showAsDropDown(anchor, anchorWidth, -(achorHeight / 2 + popHeight / 2));
    }

    public static void showBottomRightAlign(PopupWindow mPopWindow, View anchor){
        // Gravity.END aligns the popup's end edge with the anchor's end edge, 4dp below it.
        mPopWindow.showAsDropDown(anchor, 0, XesDensityUtils.dp2px(4), Gravity.END);
    }

}
