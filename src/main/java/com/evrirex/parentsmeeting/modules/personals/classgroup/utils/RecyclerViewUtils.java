package com.evrirex.parentsmeeting.modules.personals.classgroup.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView scrolling helpers of the class chat.
 */
public class RecyclerViewUtils {

    private RecyclerViewUtils() {
    }

    /** Puts the last item at the bottom of the list, without animation. */
    public static void scrollBottomPosition(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        if (layoutManager == null || recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        int count = recyclerView.getAdapter().getItemCount();
        if (count <= 0) {
            return;
        }
        layoutManager.scrollToPositionWithOffset(count - 1, 0);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(count - 1);
            }
        });
    }
}
