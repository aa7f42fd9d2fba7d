/*
 * Shows the audit-class status bar (mode label and study time) and, on demand, a full-size H5
 * detail page embedded in a container below it. The host first calls onGetStudyInfoUrl, which
 * reveals the detail button; pressing it builds a NewCommonH5Pager, loads the stored URL and adds
 * its root view to the container on the next frame. While the page is open, LayoutListener listens
 * to the app bar's offset and resizes the page's bottom margin. The close button reverses this: it
 * destroys the pager, removes its view, unregisters the listener and logs how long the page stayed
 * open.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.bll.TextLiveMsgDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditClassLiveBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditClassLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import org.json.JSONObject;

public class AuditClassStatusPager extends BasePager {
    private ImageView ivMode;
    private TextView tvMode;
    private TextView tvTime;
    private View btnDetail;
    private View vDetailClose;
    private FrameLayout flDetailContainer;
    private String studyInfoUrl;
    private NewCommonH5Pager mH5Pager;
    private LiveGetInfo mLiveGetInfo;
    private AuditClassLiveBll mAuditClassLiveBll;
    private final LiveViewAction liveViewAction;
    /**
     * One instance is kept so the same object that was added to the app bar can later be removed
     * from it; its cached y is reset on close.
     */
    private LayoutListener mOnGlobalLayoutListener = new LayoutListener();
    /**
     * Set when the detail page opens and read on close to log the open duration in milliseconds.
     */
    private long h5StartTime;

    public AuditClassStatusPager(Context context, LiveGetInfo liveGetInfo, AuditClassLiveBll auditClassLiveBll
            , LiveViewAction liveViewAction) {
        super(context);
        this.mLiveGetInfo = liveGetInfo;
        this.mAuditClassLiveBll = auditClassLiveBll;
        this.liveViewAction = liveViewAction;
    }

    @Override
    public View initView() {
        View layout = View.inflate(mContext, R.layout.pager_livebusiness_audit_class_status, null);
        ivMode = layout.findViewById(R.id.iv_audit_class_status_mode);
        tvMode = layout.findViewById(R.id.tv_audit_class_status_mode);
        if (AppConfig.DEBUG) {
            // Debug builds only: a long press toggles a static flag in TextLiveMsgDriver, which is
            // shared by every user of that class; returning false leaves the long press
            // unconsumed.
            tvMode.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    TextLiveMsgDriver.addTestData = !TextLiveMsgDriver.addTestData;
                    XesToastUtils.showToast("开关模拟消息：" + TextLiveMsgDriver.addTestData);
                    return false;
                }
            });
        }
        tvTime = layout.findViewById(R.id.tv_audit_class_status_time);
        btnDetail = layout.findViewById(R.id.tv_audit_class_status_detail);
        vDetailClose = layout.findViewById(R.id.iv_audit_class_status_close);
        flDetailContainer = layout.findViewById(R.id.fl_audit_class_status_detail_container);
        vDetailClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Teardown mirrors the open path in reverse: the pager is destroyed, its view is
                // detached, and the app bar listener is removed so it no longer resizes a detached
                // view.
                mH5Pager.onDestroy();
                flDetailContainer.setVisibility(View.GONE);
                flDetailContainer.removeView(mH5Pager.getRootView());
                ((AppBarLayout) liveViewAction.findViewById(R.id.appbar_vertical_audit_ppt)).removeOnOffsetChangedListener(mOnGlobalLayoutListener);
                StableLogHashMap stableLogHashMap = new StableLogHashMap("outRanking");
                stableLogHashMap.put("time", "" + (System.currentTimeMillis() - h5StartTime));
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.2", "2", stableLogHashMap);
                // Resetting the cached y makes the forced onOffsetChanged on the next open
                // recompute the margin, even if the container comes back at the same screen
                // position.
                mOnGlobalLayoutListener.y = 0;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken before the page is built, so the logged duration includes page creation
                // and loading.
                h5StartTime = System.currentTimeMillis();
                StableLogHashMap stableLogHashMap = new StableLogHashMap("inRanking");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.1", "2", stableLogHashMap);
                flDetailContainer.setVisibility(View.VISIBLE);
                // The host action given to the pager only routes the two plain addView overloads
                // into the container. The other overloads and removeView do nothing, and
                // findViewById and inflateView return null.
                mH5Pager = new NewCommonH5Pager(mContext, new LiveViewAction() {
                    @Override
                    public void addView(View view) {
                        flDetailContainer.addView(view);
                    }

                    @Override
                    public void addView(View view, ViewGroup.LayoutParams params) {
                        flDetailContainer.addView(view, params);
                    }

                    @Override
                    public void addView(View view, int videoX, int videoY) {

                    }

                    @Override
                    public void addView(LiveVideoLevel liveVideoLevel, View view) {

                    }

                    @Override
                    public void addView(LiveVideoLevel liveVideoLevel, View view, ViewGroup.LayoutParams params) {

                    }

                    @Override
                    public void removeView(View view) {

                    }

                    @Override
                    public <T extends View> T findViewById(int id) {
                        return null;
                    }

                    @Override
                    public View inflateView(int viewId) {
                        return null;
                    }
                }, mLiveGetInfo, false);
                JSONObject jsonObject = new JSONObject();
                // If a put throws, the exception is printed and setData still receives whatever
                // keys were already added.
                try {
                    jsonObject.put("h5Url", studyInfoUrl);
                    jsonObject.put("showBack", false);
                    jsonObject.put("hideRefresh", true);
                    JSONObject urlparams = new JSONObject();
                    urlparams.put("isApp", 1);
                    jsonObject.put("urlparmas", urlparams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mH5Pager.setData(jsonObject);
                String loadUrl = studyInfoUrl;
                // Debug builds append a debug query parameter to the stored URL.
                if (AppConfig.DEBUG) {
                    loadUrl += "?debug=true";
                }
                mH5Pager.loadUrl(loadUrl);
                mH5Pager.setHasLoadComplete(false);
                // Posting defers the attach until after the container has become visible. The root
                // view goes in at index 0, so children already in the container draw above it. The
                // listener is then called once directly because it ignores its arguments; this
                // sets the initial margin without waiting for the app bar to scroll.
                flDetailContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        flDetailContainer.addView(mH5Pager.getRootView(), 0, params);
                        ((AppBarLayout) liveViewAction.findViewById(R.id.appbar_vertical_audit_ppt)).addOnOffsetChangedListener(mOnGlobalLayoutListener);
                        mOnGlobalLayoutListener.onOffsetChanged(null, 0);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return layout;
    }

    @Override
    public void initData() {

    }

    /**
     * The detail button stays in its layout state until a URL arrives. Each click reads the latest
     * stored URL.
     */
    public void onGetStudyInfoUrl(String h5Url) {
        this.studyInfoUrl = h5Url;
        btnDetail.setVisibility(View.VISIBLE);
    }

    public void onModeChange(final String status) {
        // Posted to the label's queue, so callers need not be on the UI thread. A status matching
        // no case leaves the current text unchanged.
        tvMode.post(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case "notBegin":
                        tvMode.setText("课程暂未开始");
                        break;
                    case "in-training":
                        tvMode.setText("班主任授课");
                        break;
                    case "in-class":
                        tvMode.setText("主讲授课");
                        break;
                    case "finish":
                        tvMode.setText("课程已结束");
                        break;
                }
            }
        });
    }

    public void onTimeChange(String time) {
        // Null or empty input keeps the previously shown time.
        if (!TextUtils.isEmpty(time)) {
            tvTime.setText("(已学习" + time + "分钟)");
        }
    }

    /**
     * Keeps the bottom of the H5 view level with the bottom of the activity's content area while
     * the app bar moves the container on screen.
     */
    private class LayoutListener implements AppBarLayout.OnOffsetChangedListener {
        public int y = 0;

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            try {
                int[] ints = new int[2];
                // The container's screen top is cached in y. If it has not moved since the last
                // call, no layout work is done.
                flDetailContainer.getLocationOnScreen(ints);
                int tempY = ints[1];
                if (tempY == y) {
                    return;
                }
                y = tempY;
                View content = ((Activity) mContext).findViewById(android.R.id.content);
                int[] ints1 = new int[2];
                content.getLocationOnScreen(ints1);
                //获取父布局数据
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mH5Pager.getRootView().getLayoutParams();
                if (layoutParams != null) {
                    // Worked example: container top 300, height 1500 (bottom 1800); content top
                    // 100, height 1600 (bottom 1700). The margin is 300 + 1500 - 1700 = 100, so
                    // the page ends at 1700 instead of running past the visible content.
                    layoutParams.bottomMargin = y + flDetailContainer.getHeight() - (content.getHeight() + ints1[1]);
                    mH5Pager.getRootView().setLayoutParams(layoutParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
