package com.evrirex.common.redpoint.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.redpoint.entity.ObserverData;

/**
 * Red point of an entrance: a plain dot, or a red badge with the unread count when the data asks
 * for a number (showType 2). Hidden when there is nothing unread.
 */
public class DigitPointGroup extends FrameLayout {

    /** showType of a number badge. */
    public static final int SHOW_TYPE_NUMBER = 2;
    private static final int RED = Color.parseColor("#F13232");

    private final View dotView;
    private final TextView numberView;
    private ObserverData mData;

    public DigitPointGroup(Context context) {
        this(context, null);
    }

    public DigitPointGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DigitPointGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int dot = dp(8);
        dotView = new View(context);
        GradientDrawable dotBg = new GradientDrawable();
        dotBg.setShape(GradientDrawable.OVAL);
        dotBg.setColor(RED);
        dotView.setBackground(dotBg);
        addView(dotView, new LayoutParams(dot, dot, Gravity.CENTER));

        numberView = new TextView(context);
        numberView.setTextColor(Color.WHITE);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        numberView.setGravity(Gravity.CENTER);
        numberView.setMinWidth(dp(16));
        numberView.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable numberBg = new GradientDrawable();
        numberBg.setCornerRadius(dp(8));
        numberBg.setColor(RED);
        numberView.setBackground(numberBg);
        addView(numberView, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.CENTER));
        setVisibility(GONE);
    }

    /**
     * Shows the red point of the data.
     *
     * @param toUserVisible whether the entrance is visible to the user now; a shown point is then
     *                      reported
     * @param data          red point data, null to hide
     */
    public void setData(boolean toUserVisible, ObserverData data) {
        mData = data;
        if (data == null || !data.isShow || data.unRead <= 0) {
            setVisibility(GONE);
            return;
        }
        if (data.showType == SHOW_TYPE_NUMBER) {
            dotView.setVisibility(GONE);
            numberView.setVisibility(VISIBLE);
            numberView.setText(data.unRead > 99 ? "99+" : String.valueOf(data.unRead));
        } else {
            numberView.setVisibility(GONE);
            dotView.setVisibility(VISIBLE);
        }
        setVisibility(VISIBLE);
        if (toUserVisible) {
            DigitRedPointMsgManager.getInstance().showSingleEvent(data);
        }
    }

    public ObserverData getData() {
        return mData;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
