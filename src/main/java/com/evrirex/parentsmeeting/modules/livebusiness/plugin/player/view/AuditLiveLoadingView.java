/*
 * Audit-skinned player placeholder that shows a loading, error or no-teacher state over the
 * player. The constructor replaces both cover views with audit subclasses, and initViews binds the
 * loading container, spinner, state text and retry button and makes the view visible. Each state
 * method sets the visibility of those parts and of the two covers, and the teacher cover's status
 * text is written through a cast to AuditTeacherHeadAreaView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.evrirex.common.util.HelpCenterUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VideoLoadingImgView;

/**
 * 播放器占位控件
 */

public class AuditLiveLoadingView extends BaseLiveLoadingView {

    private VideoLoadingImgView vLiveLoading;
    private TextView tvState;

    public AuditLiveLoadingView(Context context, int skinType) {
        super(context, skinType);
        initSkin();
    }

    @Override
    public void initViews() {
        super.initViews();
        llLoading = findViewById(R.id.ll_live_business_loading);
        vLiveLoading = (VideoLoadingImgView) findViewById(R.id.iv_live_business_play_loading);
        tvState = (TextView) findViewById(R.id.tv_live_business_play_state);
        mBtnRetry = (Button) findViewById(R.id.btn_live_business_play_retry);
        setVisibility(VISIBLE);
    }


    /**
     * Runs after super(context, skinType). showLoading and showNoTeacher cast mIvTeacherArea to
     * AuditTeacherHeadAreaView, so assigning it a different type would cause a ClassCastException.
     */
    private void initSkin() {
        mIvTeacherArea = new AuditTeacherHeadAreaView(getContext());
        mIvCoursewareArea = new AuditCourseWareAreaView(getContext());
    }


    @Override
    public int getLayoutId() {
        return R.layout.audit_live_business_play_loading_view;
    }

    //显示加载中
    @Override
    public void showLoading(boolean show) {
        // On show, the teacher cover reads "连接中", the courseware cover is hidden, the spinner and
        // "加载中..." text appear, and retry is hidden. On hide, only the llLoading container goes,
        // and both covers keep their current visibility.
        if (show) {
            setVisibility(VISIBLE);
            showTeacherAreaCover(true);
            ((AuditTeacherHeadAreaView) mIvTeacherArea).setStatusText("连接中");
            showCoursewareAreaCover(false);
            llLoading.setVisibility(VISIBLE);
            vLiveLoading.setVisibility(VISIBLE);
            tvState.setVisibility(VISIBLE);
            tvState.setText("加载中...");
            mBtnRetry.setVisibility(GONE);
        } else {
            llLoading.setVisibility(GONE);
        }
    }

    //显示错误信息
    @Override
    public void showError(String errorInfo) {
        // Unlike loading, the spinner is hidden, retry is shown and both covers are removed.
        // HelpCenterUtils builds the state text from errorInfo.
        setVisibility(VISIBLE);
        llLoading.setVisibility(VISIBLE);
        vLiveLoading.setVisibility(GONE);
        tvState.setVisibility(VISIBLE);
        HelpCenterUtils.addHelpCenter(errorInfo, tvState, mContext);
        mBtnRetry.setVisibility(VISIBLE);
        mIvCoursewareArea.setVisibility(GONE);
        mIvTeacherArea.setVisibility(GONE);
    }

    @Override
    public void showNoTeacher(String mode) {
        // The base call shows both covers first, and then the teacher cover's status text is
        // replaced.
        super.showNoTeacher(mode);
        ((AuditTeacherHeadAreaView) mIvTeacherArea).setStatusText("不在直播间");
    }

}
