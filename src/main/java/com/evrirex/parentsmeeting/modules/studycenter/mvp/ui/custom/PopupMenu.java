/*
 * A small pop-up window that lists OpFunctionEntity items as tappable rows. The constructor sets
 * up an empty white rounded container 150 dp wide, and updateData fills mData and rebuilds one 44
 * dp row per entry. Tapping a row dismisses the pop-up first and then passes its position and
 * entity to the PopMenuListener; disabled rows are greyed and don't react.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.OpFunctionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.PopMenuListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The study centre's "more" menu: one row per function (hidden courses, class schedule, ...);
 * a tap closes the menu and reports the row. Disabled functions are greyed and can't be tapped.
 */
public class PopupMenu extends PopupWindow {

    private final Context mContext;
    private final PopMenuListener mListener;
    private final LinearLayout mContainer;
    /**
     * Holds the entries of the last updateData call; each row captures its own entity and
     * position.
     */
    private final List<OpFunctionEntity> mData = new ArrayList<>();

    public PopupMenu(Context context, PopMenuListener listener) {
        super(context);
        this.mContext = context;
        this.mListener = listener;
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        mContainer.setBackground(bg);
        mContainer.setPadding(0, dp(4), 0, dp(4));
        setContentView(mContainer);
        setWidth(dp(150));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a transparent background, so a tap outside closes
        // the menu.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setElevation(dp(4));
    }

    /** Replaces the menu's rows. */
    public void updateData(List<OpFunctionEntity> list) {
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        // Old rows are removed before new ones are built, so repeated calls never stack rows.
        mContainer.removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            final int position = i;
            final OpFunctionEntity entity = mData.get(i);
            TextView row = new TextView(mContext);
            row.setText(entity.getName());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), 0, dp(16), 0);
            boolean enabled = entity.isStatusEnable();
            row.setTextColor(Color.parseColor(enabled ? "#212831" : "#A2AAB8"));
            // A disabled view doesn't deliver clicks, so the listener below fires only for enabled
            // functions.
            row.setEnabled(enabled);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mListener != null) {
                        mListener.onMenuClick(position, entity);
                    }
                }
            });
            mContainer.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        }
    }

    /**
     * Converts dp to whole pixels, dropping any fraction: 44 dp at density 2.75 gives 121.
     */
    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, mContext.getResources().getDisplayMetrics());
    }
}
