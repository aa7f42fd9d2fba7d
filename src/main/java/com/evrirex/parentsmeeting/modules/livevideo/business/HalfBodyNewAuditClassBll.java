/*
 * Shows a student's study info on views already in the hosting activity: the constructor looks up
 * five views once, and each onGetStudyInfo call writes sign-in time, online time, test rate and
 * rank into them, hiding the rank row for 3v3 patterns.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StudyInfo;

public class HalfBodyNewAuditClassBll implements AuditClassAction {
    /** 签到时间 */
    private TextView tvCheckTime;
    /** 在线时长 */
    private TextView tvOnlineTime;
    /** 我的排名 */
    private TextView tvMyRank;
    /** 测试正确率 */
    private TextView tvRadio;
    /** 一排的排名 */
    private View llRank;

    /**
     * The activity must already contain these view ids, because they are looked up only here and
     * reused by every later onGetStudyInfo call.
     */
    public HalfBodyNewAuditClassBll(Activity activity) {
        initView(activity);
    }

    private void initView(Activity activity) {
        tvCheckTime = activity.findViewById(R.id.tv_livevideo_student_check_time);
        tvOnlineTime = activity.findViewById(R.id.tv_livevideo_student_online);
        tvMyRank = activity.findViewById(R.id.tv_livevideo_auditclass_myrank);
        tvRadio = activity.findViewById(R.id.tv_livevideo_student_radio);
        llRank = activity.findViewById(R.id.ll_livevideo_auditclass_myrank);
    }

    @Override
    public void onGetStudyInfo(LiveGetInfo getInfo, StudyInfo studyInfo) {
        // If either argument is null, nothing is updated and the earlier texts stay on screen.
        if (getInfo != null) {
            if (studyInfo != null) {
                tvCheckTime.setText(studyInfo.getSignTime());
                tvOnlineTime.setText(studyInfo.getOnlineTime());
                tvRadio.setText(studyInfo.getTestRate());
                tvMyRank.setText(studyInfo.getMyRank());
                // The rank row is only ever hidden here, never made visible again, so it stays
                // gone on later calls once a 3v3 pattern has hidden it.
                if (LiveVideoConfig.is3v3(getInfo.getPattern())) {
                    llRank.setVisibility(View.GONE);
                }
            }
        }
    }
}
