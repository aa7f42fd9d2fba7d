/*
 * Courseware cover view that inflates its own layout and exposes its single ImageView, either
 * directly or through setAreaImageResource.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.widget.ImageView;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class CourseWareAreaView extends BaseLivePluginView {
    protected ImageView mIvCourseWareArea;

    public CourseWareAreaView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        mIvCourseWareArea = (ImageView) findViewById(R.id.iv_live_business_play_courseware_area);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_course_ware_area_view;
    }

    public ImageView getIvCourseWareArea() {
        return mIvCourseWareArea;
    }

    /**
     * ids is a drawable resource id. mIvCourseWareArea is null until initViews has run, so calling
     * this earlier throws a NullPointerException.
     */
    public void setAreaImageResource(int ids) {
        mIvCourseWareArea.setImageResource(ids);
    }
}
