/*
 * Splits the bar between two coloured TextViews in a horizontal LinearLayout. Each TextView has
 * zero width and a layout weight, so the parent divides the width in proportion to the weights.
 * setEnergy rewrites both weights and texts, then asks for a new layout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The energy bar of the 3v3 pk: my group's share on the left, the rival's on the right, each part as
 * wide as its share of the total energy (half and half while both have none), with the numbers on it.
 */
public class Pk3v3EnergyLayout extends LinearLayout {
    private static final int SELF_COLOR = 0xFF3DB7FF;
    private static final int RIVAL_COLOR = 0xFFFF6A5B;
    private final TextView selfView;
    private final TextView rivalView;

    public Pk3v3EnergyLayout(Context context) {
        this(context, null);
    }

    public Pk3v3EnergyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Pk3v3EnergyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // The parts are built before they are added. Each one starts at weight 1, so an empty bar
        // splits half and half.
        selfView = part(context, SELF_COLOR, Gravity.START | Gravity.CENTER_VERTICAL);
        rivalView = part(context, RIVAL_COLOR, Gravity.END | Gravity.CENTER_VERTICAL);
        addView(selfView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        addView(rivalView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        // Starts at equal halves with "0" on both sides, the same state a later zero total gives.
        setEnergy(0, 0);
    }

    private static TextView part(Context context, int color, int gravity) {
        TextView view = new TextView(context);
        view.setBackgroundColor(color);
        view.setTextColor(Color.WHITE);
        view.setGravity(gravity);
        view.setPadding(12, 0, 12, 0);
        view.setSingleLine(true);
        return view;
    }

    /**
     * The rival's energy is the first argument and self is the second, the reverse of the
     * left-to-right order on screen.
     */
    public void setEnergy(int rivalEnergy, int selfEnergy) {
        // Negative energy counts as 0 in both the widths and the text.
        int self = Math.max(0, selfEnergy);
        int rival = Math.max(0, rivalEnergy);
        // A zero total gives both sides weight 1. Otherwise a side with 0 keeps a floor of 0.1 so
        // it never disappears. For example, self 30 and rival 10 give weights 30 and 10, a 3:1
        // split; self 0 and rival 50 give 0.1 and 50, a sliver for self.
        float selfWeight = self + rival == 0 ? 1f : Math.max(0.1f, self);
        float rivalWeight = self + rival == 0 ? 1f : Math.max(0.1f, rival);
        ((LayoutParams) selfView.getLayoutParams()).weight = selfWeight;
        ((LayoutParams) rivalView.getLayoutParams()).weight = rivalWeight;
        selfView.setText(String.valueOf(self));
        rivalView.setText(String.valueOf(rival));
        selfView.setVisibility(View.VISIBLE);
        rivalView.setVisibility(View.VISIBLE);
        // The weights were changed directly on the existing LayoutParams, which does not trigger a
        // layout by itself.
        requestLayout();
    }
}
