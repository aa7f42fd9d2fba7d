/*
 * Extends the standard live video action and changes only how the teacher-absent state is shown
 * when before is false. The before case still goes to the parent.
 */
package com.evrirex.parentsmeeting.modules.groupclass.businessbase;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.StandLiveVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;

/**
 * description: 直播视频mvp中biz层
 */
public class GroupClassLiveVideoAction extends StandLiveVideoAction {

    public GroupClassLiveVideoAction(Activity activity, LiveBll2 liveBll, RelativeLayout rootView, String liveid) {
        super(activity, liveBll, rootView, liveid);
    }

    /**
     * 老师不在，这里覆写处理
     */
    @Override
    public void onTeacherNotPresent(boolean before) {
        // When before is false, the after-state drawable is loaded once and cached in the
        // inherited field. It is then set as the background of the inherited indicator view, which
        // is made visible.
        if (before) {
            super.onTeacherNotPresent(before);
        } else {
            if (dwTeacherNotpresenAfter == null) {
                dwTeacherNotpresenAfter = activity.getResources().getDrawable(R.drawable.livevideo_zw_dengdaida_bg_after);
            }
            ivTeacherNotpresent.setVisibility(View.VISIBLE);
            ivTeacherNotpresent.setBackgroundDrawable(dwTeacherNotpresenAfter);
            logger.d("setTeacherNotpresent:after");
        }
    }
}
