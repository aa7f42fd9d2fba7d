/*
 * Status bar for a parent watching a class: it shows the current class mode and the minutes
 * studied, and offers a detail button that opens an H5 study-info page inside a container in the
 * layout. initView must run before the other methods, since they use the views it looks up.
 * onGetStudyInfoUrl supplies the page URL and reveals the button. Opening and closing the page
 * each log a ranking record through AuditClassLog. When an enclosing AppBarLayout scrolls,
 * onOffsetChange resizes the page's bottom margin so the page ends at the bottom of the activity's
 * content area.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.AuditClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.bll.TextLiveMsgDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5Pager;

import org.json.JSONObject;

/**
 * 到课状态控制器
 */
public class AuditClassStatusPager extends BasePager {
    private ImageView ivMode;
    private TextView tvMode;
    private TextView tvTime;
    private View btnDetail;
    private View vDetailClose;
    private FrameLayout flDetailContainer;
    private NewCommonH5Pager mH5Pager;
    private String studyInfoUrl;
    private long h5StartTime;
    private final BaseLivePluginDriver pluginDriver;
    /**
     * Recomputes the page's bottom margin from on-screen positions. It caches the last container
     * top and the pager it laid out, so a repeat call with nothing changed is skipped.
     */
    private AppBarLayout.OnOffsetChangedListener mOnGlobalLayoutListener = new AppBarLayout.OnOffsetChangedListener() {
        int y = 0;
        NewCommonH5Pager laidOutPager;

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (mH5Pager != null && flDetailContainer != null && flDetailContainer.getVisibility() == View.VISIBLE) {
                int[] location = new int[2];
                flDetailContainer.getLocationOnScreen(location);
                // The pager comparison matters because each open creates a new pager, which needs
                // its own margin even at the same position.
                if (location[1] == y && laidOutPager == mH5Pager) {
                    return;
                }
                y = location[1];
                laidOutPager = mH5Pager;
                View contentView = ((Activity) mContext).findViewById(android.R.id.content);
                int[] contentViewLocation = new int[2];
                contentView.getLocationOnScreen(contentViewLocation);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mH5Pager.getLayoutParams();
                if (layoutParams != null) {
                    // A container top of 400 plus a height of 1600, minus the content bottom (0 +
                    // 1800), gives 200, which trims the part of the page lying below the visible
                    // content.
                    layoutParams.bottomMargin = y + flDetailContainer.getHeight() - (contentView.getHeight() + contentViewLocation[1]);
                }
                mH5Pager.setLayoutParams(layoutParams);
            }
        }
    };

    /**
     * Posted to the container so the positions are read after the pending layout pass; the
     * listener ignores the arguments passed to it.
     */
    public void onOffsetChange(final AppBarLayout appBarLayout, final int verticalOffset) {
        if (mOnGlobalLayoutListener != null && flDetailContainer != null) {
            flDetailContainer.post(new Runnable() {
                @Override
                public void run() {
                    mOnGlobalLayoutListener.onOffsetChanged(appBarLayout, verticalOffset);
                }
            });
        }
    }

    public AuditClassStatusPager(BaseLivePluginDriver pluginDriver) {
        // Uses the provider's weakly held context, which must still be alive at construction.
        super(pluginDriver.getLiveRoomProvider().getWeakRefContext().get());
        this.pluginDriver = pluginDriver;
    }

    @Override
    public View initView() {
        View mView = View.inflate(mContext, R.layout.pager_livebusiness_audit_class_status, null);
        ivMode = mView.findViewById(R.id.iv_audit_class_status_mode);
        tvMode = mView.findViewById(R.id.tv_audit_class_status_mode);
        if (AppConfig.DEBUG) {
            tvMode.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Debug-only toggle of the shared simulated-message flag; returning false
                    // leaves the long press unconsumed.
                    TextLiveMsgDriver.addTestData = !TextLiveMsgDriver.addTestData;
                    XesToastUtils.showToast("开关模拟消息：" + TextLiveMsgDriver.addTestData);
                    return false;
                }
            });
        }
        tvTime = mView.findViewById(R.id.tv_audit_class_status_time);
        btnDetail = mView.findViewById(R.id.tv_audit_class_status_detail);
        vDetailClose = mView.findViewById(R.id.iv_audit_class_status_close);
        flDetailContainer = mView.findViewById(R.id.fl_audit_class_status_detail_container);
        vDetailClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Destroys and detaches the current pager, then logs the close as outRanking with
                // the time open, in milliseconds, measured from the detail click.
                mH5Pager.onDestroy();
                flDetailContainer.setVisibility(View.GONE);
                flDetailContainer.removeView(mH5Pager);
                StableLogHashMap hashMap = new StableLogHashMap("outRanking");
                hashMap.put("time", "" + (System.currentTimeMillis() - h5StartTime));
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.2", "2", hashMap);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start time for the duration that is logged on close.
                h5StartTime = System.currentTimeMillis();
                StableLogHashMap hashMap = new StableLogHashMap("inRanking");
                AuditClassLog.getInstance().snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.1", "2", hashMap);
                flDetailContainer.setVisibility(View.VISIBLE);
                // Each open builds a fresh pager; the previous one is released only by the close
                // handler.
                mH5Pager = new NewCommonH5Pager(mContext, pluginDriver.getLiveRoomProvider(), pluginDriver,false);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("h5Url", studyInfoUrl);
                    jsonObject.put("showBack", false);
                    jsonObject.put("hideRefresh", true);
                    JSONObject parmasJson = new JSONObject();
                    parmasJson.put("isApp", 1);
                    jsonObject.put("urlparmas", parmasJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mH5Pager.setData(jsonObject);
                // Debug builds append the debug query to the URL that is loaded, but not to the
                // h5Url given in setData.
                String loadUrl = studyInfoUrl;
                if (AppConfig.DEBUG) {
                    loadUrl = loadUrl + "?debug=true";
                }
                mH5Pager.loadUrl(loadUrl);
                mH5Pager.setHasLoadComplete(false);
                // The pager is attached only after the container, just made visible, has been laid
                // out. It goes to index 0, beneath any other children of the container, and its
                // margin is then fitted at once.
                flDetailContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        flDetailContainer.addView(mH5Pager, 0, layoutParams);
                        onOffsetChange(null, 0);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return mView;
    }

    /**
     * Must be called after initView, since it reveals the detail button found there.
     */
    public void onGetStudyInfoUrl(String studyInfoUrl) {
        this.studyInfoUrl = studyInfoUrl;
        btnDetail.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {

    }

    /**
     * in-class: 主讲授课
     * in-training: 班主任授课
     * notBegin: 未开始
     * finish: 已结束
     *
     * @param status
     */
    public void onModeChange(String status) {
        // status must not be null, because a switch on a null String throws NullPointerException;
        // unknown values leave the text unchanged.
        switch (status) {
            case "in-class":
                tvMode.setText("主讲授课");
                break;
            case "in-training":
                tvMode.setText("班主任授课");
                break;
            case "notBegin":
                tvMode.setText("课程暂未开始");
                break;
            case "finish":
                tvMode.setText("课程已结束");
                break;
            default:
                break;
        }

    }

    public void onTimeChange(String time) {
        // A null or empty time keeps the previous text; "12" is shown as (已学习12分钟).
        if (!TextUtils.isEmpty(time)) {
            tvTime.setText("(已学习" + time + "分钟)");
        }
    }
}
