package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;

/**
 * The video layer of the standard live room: while the teacher is not in the room, a cover over
 * the video says so.
 */
public class StandLiveVideoAction {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected Activity activity;
    protected LiveBll2 mLiveBll;
    protected String liveId;
    protected ImageView ivTeacherNotpresent;
    protected Drawable dwTeacherNotpresenBefore;
    protected Drawable dwTeacherNotpresenAfter;

    public StandLiveVideoAction(Activity activity, LiveBll2 liveBll, RelativeLayout rootView, String liveid) {
        this.activity = activity;
        this.mLiveBll = liveBll;
        this.liveId = liveid;
        ivTeacherNotpresent = rootView.findViewById(R.id.iv_course_video_teacher_notpresent);
    }

    /** The teacher is not in the room: before the class, or after it. */
    public void onTeacherNotPresent(boolean before) {
        if (before && dwTeacherNotpresenBefore == null) {
            dwTeacherNotpresenBefore = activity.getResources().getDrawable(R.drawable.livevideo_zw_dengdaida_bg_normal);
        } else if (!before && dwTeacherNotpresenAfter == null) {
            dwTeacherNotpresenAfter = activity.getResources().getDrawable(R.drawable.livevideo_zw_dengdaida_bg_after);
        }
        ivTeacherNotpresent.setVisibility(View.VISIBLE);
        ivTeacherNotpresent.setBackgroundDrawable(before ? dwTeacherNotpresenBefore : dwTeacherNotpresenAfter);
        logger.d("setTeacherNotpresent:" + (before ? "before" : "after"));
    }
}
