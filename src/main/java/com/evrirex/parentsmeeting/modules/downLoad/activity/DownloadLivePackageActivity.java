/*
 * Shows one download tab per course package, building each tab's page from the same index of
 * several parallel lists passed in by intentTo. onCreate reads the lists first, registers for app
 * events and sets up the title bar. The permission check, tab strip and pager setup run 500 ms
 * later on the main handler. Each page is a DownloadLivePackageFragment whose arguments carry that
 * package's name, ids, types and optional teacher data. While registered, a mobile-network event
 * opens a confirm dialog whose cancel button closes the page.
 */
package com.evrirex.parentsmeeting.modules.downLoad.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description :
 * 离线下载打包公开课界面
 */


public class DownloadLivePackageActivity extends XesActivity {
    /**
     * Parallel lists: entry i of each describes package i, and initFragments indexes them all by
     * the position in mPackageNameList.
     */
    private ArrayList<String> mPackageNameList;
    private ArrayList<String> mStuCouIdList;
    private ArrayList<String> mCourseIdList;
    private ArrayList<Integer> mLivePlayTypeList;
    private ArrayList<Integer> mCourseTypeList;
    private ArrayList<String> mVCourseNameList;
    private ArrayList<String> mVCourseTeacherDataList;

    private View vAppTitle;
    private ViewPager mMViewPager;
    private PagerSlidingTabStrip mMTabStrip;

    /**
     * Packs the lists under the keys initBundleInfo reads back; the teacher list is put only when
     * non-null, so it reads back as null otherwise.
     */
    public static void intentTo(Activity context, ArrayList<String> packageNameList, ArrayList<Integer> courseTypeList,
                                ArrayList<String> VCourseNameList, ArrayList<String> courseIdList, ArrayList<Integer> livePlayTypeList,
                                ArrayList<String> vStuCourseIDList, ArrayList<String> vCourseTeacherDataList) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("packageNameList", packageNameList);
        bundle.putIntegerArrayList("courseTypeList", courseTypeList);
        bundle.putStringArrayList("vCourseNameList", VCourseNameList);
        bundle.putStringArrayList("courseIdList", courseIdList);
        bundle.putIntegerArrayList("livePlayTypeList", livePlayTypeList);
        bundle.putStringArrayList("stuCouIdList", vStuCourseIDList);
        if (vCourseTeacherDataList != null) {
            bundle.putStringArrayList("vCourseTeacherDataList", vCourseTeacherDataList);
        }
        Intent intent = new Intent();
        intent.setClass(context, DownloadLivePackageActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_live_package);
        // The lists must be loaded before the delayed setup below, which indexes them.
        initBundleInfo();
        // Registration lets onEvent receive NowMobileEvent; onDestroy undoes it.
        AppBll.getInstance().registerAppEvent(this);
        // After 500 ms the setup runs unless the page is already finishing; any exception is only
        // printed, which leaves the tabs unbuilt.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                try {
                    checkPermissions();
                    // 课程包标签栏容器
                    RelativeLayout rlGradeTitle = findViewById(R.id.rl_package_list_title);
                    // 初始化课程包标签栏 view
                    View v_pstab_title = View.inflate(mContext, R.layout.layout_pstab_package_list_title, null);
                    // The tab strip must be assigned here before initViews styles it, and
                    // initViews must find the pager before initFragments sets its adapter.
                    mMTabStrip = v_pstab_title.findViewById(R.id.pstab_package_list_title);
                    v_pstab_title.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT));
                    rlGradeTitle.addView(v_pstab_title);
                    initViews();
                    initFragments();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);

        vAppTitle = findViewById(R.id.icde_app_title_main);
        mTitleBar = new AppTitleBar(this, "下载课程");
        //设置返回按钮点击事件
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                // The back press is logged before the page closes.
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        getResources().getString(R.string.download_11022001));
                finish();
            }
        });
    }

    private void initFragments() {
        List<Fragment> fragments = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // For package i, for example i = 2, the fragment gets entry 2 of every list; teacher data
        // is added only when that list was passed.
        for (int i = 0; i < mPackageNameList.size(); i++) {
            DownloadLivePackageFragment fragment = new DownloadLivePackageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("packageName", mPackageNameList.get(i));
            names.add(mPackageNameList.get(i));
            bundle.putString("stuCouId", mStuCouIdList.get(i));
            bundle.putString("courseId", mCourseIdList.get(i));
            bundle.putInt("livePlayType", mLivePlayTypeList.get(i));
            bundle.putInt("courseType", mCourseTypeList.get(i));
            bundle.putString("vCourseName", mVCourseNameList.get(i));
            if (mVCourseTeacherDataList != null) {
                bundle.putString("vCourseTeacherData", mVCourseTeacherDataList.get(i));
            }
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        DownloadLivePackageFragAdapter mFragAdapter = new DownloadLivePackageFragAdapter(
                getSupportFragmentManager(), fragments, names);
        mMViewPager.setAdapter(mFragAdapter);
        // Each tab gets an equal share of the suggested width; for example, 1080 px over 3
        // packages gives 360 px per tab.
        mMTabStrip.setTabTextWidth(XesScreenUtils.getSuggestWidth(this) / fragments.size());
        mMTabStrip.setViewPager(mMViewPager);
    }

    private void initBundleInfo() {
        // Reads the keys written by intentTo; an absent key yields null.
        mPackageNameList = getIntent().getStringArrayListExtra("packageNameList");
        mStuCouIdList = getIntent().getStringArrayListExtra("stuCouIdList");
        mCourseIdList = getIntent().getStringArrayListExtra("courseIdList");
        mLivePlayTypeList = getIntent().getIntegerArrayListExtra("livePlayTypeList");
        mCourseTypeList = getIntent().getIntegerArrayListExtra("courseTypeList");
        mVCourseNameList = getIntent().getStringArrayListExtra("vCourseNameList");
        mVCourseTeacherDataList = getIntent().getStringArrayListExtra("vCourseTeacherDataList");

        //列表长度不一致时，按 stuCouId 列表的长度截断其余列表
        if (mStuCouIdList.size() != mCourseIdList.size()) {
            // subList needs each list to hold at least mStuCouIdList.size() entries, and wrapping
            // it in a new ArrayList detaches the result from the original. Only the stuCouId and
            // courseId lengths are compared to decide whether to trim.
            mPackageNameList = new ArrayList<>(mPackageNameList.subList(0, mStuCouIdList.size()));
            mCourseIdList = new ArrayList<>(mCourseIdList.subList(0, mStuCouIdList.size()));
            mLivePlayTypeList = new ArrayList<>(mLivePlayTypeList.subList(0, mStuCouIdList.size()));
            mCourseTypeList = new ArrayList<>(mCourseTypeList.subList(0, mStuCouIdList.size()));
            mVCourseNameList = new ArrayList<>(mVCourseNameList.subList(0, mStuCouIdList.size()));
            if (mVCourseTeacherDataList != null) {
                mVCourseTeacherDataList = new ArrayList<>(mVCourseTeacherDataList.subList(0, mStuCouIdList.size()));
            }
        }
    }

    private void initViews() {
        mMViewPager = findViewById(R.id.vp_package_info);
        // Indicator sits flush with the bottom, 3 dp high and 20 dp wide after conversion to
        // pixels.
        mMTabStrip.setIndicatorMarginBottom(0);
        mMTabStrip.setIndicatorHeight(XesDensityUtils.dp2px(3));
        mMTabStrip.setIndicatorWidth(XesDensityUtils.dp2px(20));
        mMTabStrip.setTextSize(17);
        mMTabStrip.setIndicatorTextSize(17);
        mMTabStrip.setIndicatorColorResource(R.color.COLOR_333333);
        mMTabStrip.setTextColorResource(R.color.COLOR_666666);
    }

    /***
     * 获取标题栏 view
     */
    public View getAppTitle() {
        return vAppTitle;
    }

    /**
     * 申请权限
     */
    private void checkPermissions() {
        // Only onFinish acts: once the request completes, the page closes if the permission is
        // still not held and it is not already finishing.
        XesPermission.checkPermission(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {
                // 没有获得所需权限时关闭页面
                if (!XesPermission.checkPermissionHave(mContext, 205)) {
                    if (!DownloadLivePackageActivity.this.isFinishing()) {
                        finish();
                    }
                }
            }

            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onGuarantee(String permission, int position) {

            }
        }, new int[]{205});
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FDFDFF);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent.NowMobileEvent event) {
        // POSTING runs this on the thread that posted the event; cancelling the dialog closes the
        // page, and the confirm button is labelled 继续.
        VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(mContext, ContextManager.getApplication(), false, 1);
        verifyCancelAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        verifyCancelAlertDialog.setVerifyShowText("继续").initInfo("您当前使用的是3G/4G网络，下载会产生流量费用，是否继续？", 200).showDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so no app events reach this page after it is
        // destroyed.
        AppBll.getInstance().unRegisterAppEvent(this);
    }
}
