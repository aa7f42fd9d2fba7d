/*
 * Sets horizontal gaps between cards in a RecyclerView. The first item gets a 12dp left inset.
 * Every later item gets an 8dp left gap, and the last item also gets a 12dp right inset.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.personals.R;

public class MyItemDecoration extends RecyclerView.ItemDecoration {
    private int mStartMargin;
    private int mMiddleMargin;
    private int mEndMargin;

    public MyItemDecoration(Context context) {
        mStartMargin = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_12);
        mMiddleMargin = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_8);
        mEndMargin = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_12);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        int rightPosition = state.getItemCount() - 1;
        // Position 0 is checked first, so a single-item list gets only the start margin and no end
        // margin. With three items, positions 0, 1 and 2 get left insets of 12, 8 and 8dp, and
        // position 2 also gets a right inset of 12dp.
        if (itemPosition == 0) {
            outRect.left = mStartMargin;
        } else if (itemPosition == rightPosition) {
            outRect.right = mEndMargin;
            outRect.left = mMiddleMargin;
        } else {
            outRect.left = mMiddleMargin;
        }
    }
}
