package com.evrirex.parentsmeeting.modules.personals.classgroup.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * Spacing of the student rows in the class room: a gap between rows and extra room after the
 * last one, so it is not hidden behind the chat bar.
 */
public class ClassRoomItemDecoration extends RecyclerView.ItemDecoration {

    private final int rowGap;
    private final int lastBottom;

    public ClassRoomItemDecoration() {
        this(XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(60));
    }

    public ClassRoomItemDecoration(int rowGapPx, int lastBottomPx) {
        this.rowGap = rowGapPx;
        this.lastBottom = lastBottomPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        outRect.top = position == 0 ? 0 : rowGap;
        outRect.bottom = position == count - 1 ? lastBottom : 0;
    }
}
