/*
 * Shows the current student's parental progress-lock status and lets the student switch it. Each
 * onStart fetches the status through ProgressLockBll behind a loading view. callBack then shows
 * either the normal layout, drawn by refreshUI, or an error layout whose retry button repeats the
 * fetch. refreshUI also sets the shared operate field, and the action button reads it: "on" sends
 * an update straight away, with the result handled by updateLockStatusCallBack, while "off" opens
 * MobileNumberVerificationActivity with operate as an extra. Analytics events with the student id
 * and grade code are sent when the page is shown and on each button click.
 */
package com.evrirex.common.releaseprogresslock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.releaseprogresslock.entity.ProgressLockStatusBean;
import com.evrirex.common.releaseprogresslock.entity.ProgressLockUpdateLockStatusBean;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.HashMap;

/**
 * 解除家长进度锁主页面
 */
public class ReleaseProgressLockActivity extends XesBaseActivity {
    private ImageView ivGuardianIcon;
    private TextView tvDescribeTitle;
    private ImageView ivDescribeContentOne;
    private TextView tvDescribeContentOne;
    private ImageView ivDescribeContentTwo;
    private TextView tvDescribeContentTwo;
    private TextView tvReleaseProgressLock;
    private ImageView ivProgressLockExample;
    private Button btnRetry;
    private ConstraintLayout clErrorState;
    private TextView tvOffNetContent;
    private ConstraintLayout clNormalState;
    /**
     * 加载动画
     */
    private DataLoadView mDataLoadView;
    /**
     * 标题
     */
    protected AppTitleBar mTitleBar;

    /**
     * 判定开启还是关闭进度锁
     */
    private String operate;
    private ProgressLockBll progressLockBll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_progress_lock);
        // Created before onStart runs, because the fetch started there and the button clicks both
        // call it.
        progressLockBll = new ProgressLockBll(this);
        initView();
    }

    /**
     * 设置状态栏颜色为白色
     */
    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
        statusBarConfig.setEnableStatusBar(true);
    }


    private void initView() {
        // The title is empty, and the back button only finishes this activity.
        mTitleBar = new AppTitleBar(this, "");
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                ReleaseProgressLockActivity.this.finish();
            }
        });

        //家长头像
        ivGuardianIcon = findViewById(R.id.iv_guardian_icon);
        //当前进度锁状态
        tvDescribeTitle = findViewById(R.id.tv_describe_title);
        //第一条描述提示文字以及icon
        ivDescribeContentOne = findViewById(R.id.iv_describe_content_one);
        tvDescribeContentOne = findViewById(R.id.tv_describe_content_one);
        //第二条描述提示文字以及icon
        ivDescribeContentTwo = findViewById(R.id.iv_describe_content_two);
        tvDescribeContentTwo = findViewById(R.id.tv_describe_content_two);
        //解除进度锁
        tvReleaseProgressLock = findViewById(R.id.tv_release_progress_lock);
        //进度锁样例
        ivProgressLockExample = findViewById(R.id.iv_progress_lock_example);
        //重试按钮
        btnRetry = findViewById(R.id.btn_retry);
        //当网络请求失败的异常页面
        clErrorState = findViewById(R.id.cl_error_state);
        tvOffNetContent = findViewById(R.id.ct_ctcommon_tv_error_msg);
        //当网络正常的正常页面
        clNormalState = findViewById(R.id.cl_normal_state);
        //加载动画
        mDataLoadView = (DataLoadView) findViewById(R.id.dlv_subject_home);
        mDataLoadView.setShowLoadingBackground(false);

        // The page-view event is sent once per onCreate, not on every onStart, so a return from
        // verification is not counted again.
        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        String stuId = myUserInfoEntity.getStuId();
        String gradeCode = myUserInfoEntity.getGradeCode();
        BuryUtil.show(R.string.pv_05_160, stuId, gradeCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, so the status is fetched again each time the page becomes
        // visible, for example on return from MobileNumberVerificationActivity. Both click
        // listeners are set again each time, replacing the earlier ones.
        initData();
    }

    private void initData() {
        tvReleaseProgressLock.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                try {
                    // If no status has loaded yet, operate is null and equals throws. That, like a
                    // non-numeric student id in parseInt, goes to the catch below, which only
                    // prints the trace, so the click does nothing.
                    if (operate.equals("on")) {
                        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
                        String stuId = myUserInfoEntity.getStuId();
                        String gradeCode = myUserInfoEntity.getGradeCode();
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("student_id", stuId);
                        map.put("grade_id", gradeCode);
                        BuryUtil.click4("click_05_160_01", map);

                        // This is the same mode as in getProgressLockInfo, so the fetch and the
                        // update address the same lock.
                        int guardianMode = 3;//解除进度锁值为3；
                        int studentId = Integer.parseInt(UserBll.getInstance().getMyUserInfoEntity().getStuId());
                        // No loading view is shown for this request. The reply goes to
                        // updateLockStatusCallBack, which redraws the page from the returned
                        // status, so operate changes without a second fetch.
                        progressLockBll.apiProgressLockUpdateLockStatusNoCode(guardianMode, studentId, operate, updateLockStatusCallBack);
                    } else if (operate.equals("off")) {
                        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
                        String stuId = myUserInfoEntity.getStuId();
                        String gradeCode = myUserInfoEntity.getGradeCode();
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("student_id", stuId);
                        map.put("grade_id", gradeCode);
                        BuryUtil.click4("click_05_160_02", map);

                        // Turning the lock off goes through mobile number verification instead of
                        // a direct call. The next activity reads operate, here "off", under the
                        // key "operate", and onStart refetches the status when the user comes
                        // back.
                        Intent intent = new Intent(ReleaseProgressLockActivity.this, MobileNumberVerificationActivity.class);
                        intent.putExtra("operate", ReleaseProgressLockActivity.this.operate);//将operate值传递给MobileNumberVerificationActivity
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The retry listener is set before the first fetch starts, so the button already works if
        // that fetch fails.
        retryGetProgressLockInfo();
        getProgressLockInfo();
    }

    /**
     * 获取当前状态  0关闭  1开启
     */
    private void getProgressLockInfo() {
        try {
            tvReleaseProgressLock.setVisibility(View.GONE);
            clNormalState.setVisibility(View.GONE);
            clErrorState.setVisibility(View.GONE);

            mDataLoadView.setLoadingTextTips("");
            mDataLoadView.showLoadingView();

            int guardianMode = 3;//解除进度锁值为3；
            int studentId = Integer.parseInt(UserBll.getInstance().getMyUserInfoEntity().getStuId());
            progressLockBll.apiProgressLockGetLockStatus(guardianMode, studentId, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the status fetch result. This handler and onDataFail both hide the loading view
     * before choosing a layout.
     */
    private AbstractBusinessDataCallBack callBack = new AbstractBusinessDataCallBack() {

        @Override
        public void onDataSucess(Object... objData) {
            mDataLoadView.hideLoadingView();//隐藏加载动图

            ProgressLockStatusBean temp = (ProgressLockStatusBean) objData[0];
            // With a null bean nothing more changes, so the button and both layouts stay hidden as
            // getProgressLockInfo left them. A lock_status other than "0" or "1" shows the layout
            // but skips refreshUI, so the texts and operate keep their previous values.
            if (temp != null) {
                String lock_status = temp.getLock_status();
                tvReleaseProgressLock.setVisibility(View.VISIBLE);
                clNormalState.setVisibility(View.VISIBLE);
                clErrorState.setVisibility(View.GONE);
                if (lock_status.equals("0")) {
                    refreshUI(0);
                } else if (lock_status.equals("1")) {
                    refreshUI(1);
                }
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            // The base handling runs first. The server message then replaces the error text, and
            // the retry button becomes visible with the error layout.
            super.onDataFail(errStatus, failMsg);
            mDataLoadView.hideLoadingView();//隐藏加载动图

            tvReleaseProgressLock.setVisibility(View.GONE);
            clNormalState.setVisibility(View.GONE);
            clErrorState.setVisibility(View.VISIBLE);
            tvOffNetContent.setText(failMsg);
        }
    };
    /**
     * Receives the update result and redraws with the same rules as callBack. It does not touch
     * the loading view, because the update never shows it.
     */
    private AbstractBusinessDataCallBack updateLockStatusCallBack = new AbstractBusinessDataCallBack() {

        @Override
        public void onDataSucess(Object... objData) {
            ProgressLockUpdateLockStatusBean temp = (ProgressLockUpdateLockStatusBean) objData[0];
            if (temp != null) {
                String lock_status = temp.getLock_status();
                tvReleaseProgressLock.setVisibility(View.VISIBLE);
                clNormalState.setVisibility(View.VISIBLE);
                clErrorState.setVisibility(View.GONE);
                if (lock_status.equals("0")) {
                    refreshUI(0);
                } else if (lock_status.equals("1")) {
                    refreshUI(1);
                }
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            tvReleaseProgressLock.setVisibility(View.GONE);
            clNormalState.setVisibility(View.GONE);
            clErrorState.setVisibility(View.VISIBLE);
            tvOffNetContent.setText(failMsg);
        }
    };

    // 参数为1表示已开启进度锁，点击时operate为off；否则表示已关闭进度锁，点击时operate为on；
    public void refreshUI(int operate) {
        this.operate = "";
        if (operate == 1) {
            this.operate = "off";
            ivGuardianIcon.setImageDrawable(getDrawable(R.drawable.ic_progress_lock_open));
            tvDescribeTitle.setText("家长已开启进度锁");
            tvDescribeContentOne.setText(R.string.release_progress_lock_one_open);
            tvDescribeContentTwo.setText(R.string.release_progress_lock_two_open);
            tvReleaseProgressLock.setText("家长关闭进度锁");
            ivDescribeContentOne.setImageDrawable(getDrawable(R.drawable.ic_progress_lock_common_one));
            ivDescribeContentTwo.setImageDrawable(getDrawable(R.drawable.icon_common_monitor_one));
            ivProgressLockExample.setVisibility(View.GONE);
        } else {
            this.operate = "on";
            ivGuardianIcon.setImageDrawable(getDrawable(R.drawable.ic_progress_lock_close));
            tvDescribeTitle.setText("家长已关闭进度锁");
            tvDescribeContentOne.setText(R.string.release_progress_lock_one_close);
            tvDescribeContentTwo.setText(R.string.release_progress_lock_two_close);
            tvReleaseProgressLock.setText("家长开启进度锁");
            ivDescribeContentOne.setImageDrawable(getDrawable(R.drawable.ic_progress_lock_common_two));
            ivDescribeContentTwo.setImageDrawable(getDrawable(R.drawable.ic_progress_lock_common_one));
            ivProgressLockExample.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only sets the retry listener. Each retry calls getProgressLockInfo again, which shows the
     * loading view and reuses callBack.
     */
    private void retryGetProgressLockInfo() {
        btnRetry.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                getProgressLockInfo();
            }
        });
    }
}
