/*
 * Plugin view holding one ImageView for the teacher area, used to show placeholder images such as
 * loading or teacher absent. The setter and getter only work after the base has run initViews and
 * bound that view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.widget.ImageView;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 老师头像，加载中，老师不在
 */

public class TeacherHeadAreaView extends BaseLivePluginView {

    protected ImageView mIvTeacherArea;

    public TeacherHeadAreaView(Context context) {
        super(context);
    }


    @Override
    public void initViews() {
        // The ImageView is bound here instead of after super, so subclasses and owners can use it
        // as soon as construction ends.
        mIvTeacherArea = findViewById(R.id.iv_live_business_play_teacher_area);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_teacher_area_view;
    }

    public void setAreaImageResource( int ids) {
        mIvTeacherArea.setImageResource(ids);
    }

    public ImageView getTeacherArea() {
        return mIvTeacherArea;
    }
}
