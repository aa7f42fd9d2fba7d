/*
 * Places a PopupWindow against an anchor view by working out x and y offsets for showAsDropDown,
 * whose origin is the anchor's bottom-left corner. Each method centers the popup along one side of
 * the anchor, or aligns it to the bottom right. The offsets use the anchor's measured size, so the
 * anchor must already be laid out.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * PopupWindow 显示位置工具类
 */

public class PopWindowUtils {

    /**
     * 底部中间显示
     */

    public static void showBottomCenter(PopupWindow popupWindow, View anchor) {
        // Half the width difference centers the popup under the anchor. For example, an anchor 200
        // px wide and a popup 100 px wide give 100 - 50 = 50.
        int offset = anchor.getMeasuredWidth() / 2 - popupWindow.getWidth() / 2;
        popupWindow.showAsDropDown(anchor, offset, XesDensityUtils.dp2px(4));
    }

    /**
     * 顶部中间显示
     */
    public static void showTopCenter(PopupWindow popupWindow, View anchor) {
        // A negative anchor height moves the origin from the anchor's bottom edge up to its top
        // edge.
        int anchorHeight = -anchor.getMeasuredHeight();
        int offset = anchor.getMeasuredWidth() / 2 - popupWindow.getWidth() / 2;
        View contentView = popupWindow.getContentView();
        // Measuring with 0 specs (UNSPECIFIED) lets the content report the height it wants before
        // the popup has been shown.
        contentView.measure(0, 0);
        int contentViewHeight = contentView.getMeasuredHeight();
        // For an anchor 100 px tall, content 60 px tall and 4dp = 8 px, y = -100 - 60 - 8 = -168,
        // so the popup's bottom sits 8 px above the anchor's top.
        popupWindow.showAsDropDown(anchor, offset, anchorHeight - contentViewHeight - XesDensityUtils.dp2px(4));
    }

    /**
     * 左边中间显示
     * 1.测量ContentView大小    view.measure
     * 2.获取popupWindow的 width
     * 3.获取视图布局的高度
     */
    public static void showLeftCenter(PopupWindow popupWindow, View anchor) {
        View contentView = popupWindow.getContentView();
        contentView.measure(0, 0);
        // Starting x at minus the popup width puts the popup's right edge on the anchor's left
        // edge; offset1 then opens a 4dp gap.
        int contentViewWidth = -popupWindow.getWidth();
        int anchorHeight = anchor.getMeasuredHeight();
        int contentViewHeight = contentView.getMeasuredHeight();
        int offset1 = -XesDensityUtils.dp2px(4);
        // For an anchor 100 px tall and content 60 px tall, y = -80, so the popup spans -80..-20,
        // and its middle at -50 meets the anchor's middle.
        int offset2 = -(anchorHeight / 2 + contentViewHeight / 2);
        popupWindow.showAsDropDown(anchor, contentViewWidth + offset1, offset2);
    }

    /**
     * 右边中间显示
     */
    public static void showRightCenter(PopupWindow popupWindow, View anchor) {
        int anchorWidth = anchor.getMeasuredWidth();
        int offset = anchorWidth;
        int anchorHeight = anchor.getMeasuredHeight();
        // This method uses the popup's set height, while showLeftCenter measures the content view
        // instead.
        int contentViewHeight = popupWindow.getHeight();
        int yOffset = -(anchorHeight / 2 + contentViewHeight / 2);
        popupWindow.showAsDropDown(anchor, offset, yOffset);
    }

    /**
     * 底部居右显示
     */
    public static void showBottomRightAlign(PopupWindow popupWindow, View anchor) {
        // With Gravity.END, the popup's right edge lines up with the anchor's right edge, 4dp
        // below it.
        popupWindow.showAsDropDown(anchor, 0, XesDensityUtils.dp2px(4), Gravity.END);
    }
}
