/*
 * Plugin view that only inflates the 1v6 teacher-avatar layout through the base class; none of its
 * three constructors adds behavior of its own.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 1v6 老师头像区域
 */

public class LiveBack1v6TeacherHeadAreaView extends BaseLivePluginView {
    private View view;

    public LiveBack1v6TeacherHeadAreaView(Context context) {
        super(context);
    }

    public LiveBack1v6TeacherHeadAreaView(Context context, int layoutId) {
        super(context, layoutId);
    }

    public LiveBack1v6TeacherHeadAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_1v6_teacher_area_view;
    }

    /**
     * Only delegates to the base binding; no child views are looked up for this layout.
     */
    @Override
    public void initViews() {
        super.initViews();
    }
}
