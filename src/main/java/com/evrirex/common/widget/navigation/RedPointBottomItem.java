package com.evrirex.common.widget.navigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * Animated bottom item with a red point at the top right of its icon: a plain dot, or a badge
 * with a count ("99+" above 99).
 */
public class RedPointBottomItem extends AnimTitleBottomItem {

    /** Shows the dot without a number. */
    public static final int RED_POINT_DOT = -1;

    private static final int MAX_SHOWN = 99;

    /** Built in init(), which runs before field initializers: no initializer here. */
    private TextView redPoint;
    private int redPointCount;

    public RedPointBottomItem(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        redPoint = new TextView(getContext());
        redPoint.setId(generateViewId());
        redPoint.setTextColor(Color.WHITE);
        redPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        redPoint.setGravity(Gravity.CENTER);
        redPoint.setIncludeFontPadding(false);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FF3B30"));
        background.setCornerRadius(XesDensityUtils.dp2px(8));
        redPoint.setBackground(background);
        redPoint.setVisibility(View.GONE);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.startToEnd = iconId;
        params.bottomToTop = iconId;
        // overlap the icon's top right corner
        params.setMarginStart(-XesDensityUtils.dp2px(6));
        params.bottomMargin = -XesDensityUtils.dp2px(6);
        redPoint.setLayoutParams(params);
        addView(redPoint);
    }

    /**
     * @param count 0 hides the point, {@link #RED_POINT_DOT} shows a plain dot, a positive count
     *              shows a badge with the number
     */
    public void setRedPoint(int count) {
        redPointCount = count;
        if (count == 0 || count < RED_POINT_DOT) {
            redPoint.setVisibility(View.GONE);
            return;
        }
        LayoutParams params = (LayoutParams) redPoint.getLayoutParams();
        if (count == RED_POINT_DOT) {
            int size = XesDensityUtils.dp2px(8);
            params.width = size;
            params.height = size;
            redPoint.setText("");
            redPoint.setPadding(0, 0, 0, 0);
        } else {
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = XesDensityUtils.dp2px(14);
            redPoint.setMinWidth(XesDensityUtils.dp2px(14));
            int padding = XesDensityUtils.dp2px(4);
            redPoint.setPadding(padding, 0, padding, 0);
            redPoint.setText(count > MAX_SHOWN ? MAX_SHOWN + "+" : String.valueOf(count));
        }
        redPoint.setLayoutParams(params);
        redPoint.setVisibility(View.VISIBLE);
    }

    public void hideRedPoint() {
        setRedPoint(0);
    }

    public boolean isRedPointShown() {
        return redPoint.getVisibility() == View.VISIBLE;
    }

    public int getRedPointCount() {
        return redPointCount;
    }
}
