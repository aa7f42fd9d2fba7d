package com.evrirex.parentsmeeting.modules.livevideo.page.item;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/**
 * Adds fixed gaps around every item of a RecyclerView. The map holds the gaps in pixels under
 * "top_decoration", "bottom_decoration", "left_decoration" and "right_decoration"; a missing key is
 * no gap.
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
    public static final String TOP_DECORATION = "top_decoration";
    public static final String BOTTOM_DECORATION = "bottom_decoration";
    public static final String LEFT_DECORATION = "left_decoration";
    public static final String RIGHT_DECORATION = "right_decoration";

    private final HashMap<String, Integer> mSpaceValueMap;

    public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> spaceValueMap) {
        this.mSpaceValueMap = spaceValueMap != null ? spaceValueMap : new HashMap<String, Integer>();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = value(TOP_DECORATION);
        outRect.bottom = value(BOTTOM_DECORATION);
        outRect.left = value(LEFT_DECORATION);
        outRect.right = value(RIGHT_DECORATION);
    }

    private int value(String key) {
        Integer v = mSpaceValueMap.get(key);
        return v != null ? v : 0;
    }
}
