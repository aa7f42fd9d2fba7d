/*
 * LinearLayoutManager whose layout pass catches an IndexOutOfBoundsException and logs it instead
 * of letting it crash the app, with predictive item animations turned off.
 */
package com.evrirex.parentsmeeting.modules.livepublic.widget;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 吞掉布局时 "Inconsistency detected" 一类越界异常的 LinearLayoutManager：
 * 消息列表在后台线程改数据、主线程布局时，偶发的越界只记日志而不崩溃。
 */
public class CatchLinearLayoutManager extends LinearLayoutManager {
    private static final String TAG = "CatchLinearLayoutManager";

    public CatchLinearLayoutManager(Context context) {
        super(context);
    }

    public CatchLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught; that layout pass is abandoned and logged, and
        // any other exception still propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "onLayoutChildren", e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
