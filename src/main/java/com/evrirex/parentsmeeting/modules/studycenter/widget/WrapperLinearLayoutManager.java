package com.evrirex.parentsmeeting.modules.studycenter.widget;

import android.content.Context;

/**
 * The study centre's name for {@link com.evrirex.common.widget.WrapperLinearLayoutManager}, the
 * LinearLayoutManager that survives RecyclerView's "Inconsistency detected" crash.
 */
public class WrapperLinearLayoutManager extends com.evrirex.common.widget.WrapperLinearLayoutManager {

    public WrapperLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapperLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
