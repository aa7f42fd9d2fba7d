/*
 * Holds the shared lifecycle and view handling for an H5 operation page shown over the live video,
 * driven by the host OperationH5IRCBll. onLiveInited stores the live info; subclasses then call
 * showPager, which asks getLoadUrl for an address. On the first successful call showPager creates
 * one OperationH5Pager, attaches it to the VerticalLiveHandler and posts the page load; later
 * calls re-add the existing view. The pager, the h5Loaded flag and the registered message types
 * are shared state. transmissionAction forwards data only after h5Loaded, and onClose tears the
 * pager down in a posted task and clears the flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.H5SNOLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.ext.AbsTopicAndNoticeHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.ext.VerticalLiveHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.pager.OperationH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class AbsOperationH5Bll {
    protected final Context mContext;
    protected final OperationH5IRCBll mLiveBll;
    /**
     * Created in the constructor as a VerticalLiveHandler for every subclass. It supplies the
     * notice filter and receives the pager, the loaded signal, notices and topics.
     */
    protected final AbsTopicAndNoticeHandler mTopicAndNoticeHandler;
    protected LiveGetInfo mGetInfo;
    /**
     * 消息类型
     */
    protected final List<String> msgTypes = new ArrayList<>();
    protected OperationH5Pager mOperationH5Pager;
    protected H5SNOLog mLog;
    /**
     * Set by h5Loaded and cleared by onClose; while it is false, transmissionAction drops data.
     */
    protected boolean h5Loaded;

    AbsOperationH5Bll(Context mContext, OperationH5IRCBll liveBaseBll) {
        this.mContext = mContext;
        this.mLiveBll = liveBaseBll;
        this.mTopicAndNoticeHandler = new VerticalLiveHandler();
    }

    /**
     * 设置H5 sno日志
     */
    void setH5SNOLog(H5SNOLog snoLog) {
        this.mLog = snoLog;
    }

    /**
     * 初始化H5 view
     */
    void initView() {
    }

    void onCreate(HashMap<String, Object> channelMap) {
    }

    void onLiveInited(final LiveGetInfo getInfo) {
        mGetInfo = getInfo;
    }

    void onResume() {
        if (mOperationH5Pager != null) {
            mOperationH5Pager.onResume();
        }
    }

    void onPause() {
    }

    /**
     * Destroys the pager but leaves the field and the view in place; onClose is the path that also
     * removes the view and nulls the pager.
     */
    void onDestroy() {
        if (mOperationH5Pager != null) {
            mOperationH5Pager.onDestroy();
        }
    }

    /**
     * 设置需要监听的通知
     */
    int[] getNoticeFilter() {
        return mTopicAndNoticeHandler.getNoticeFilter();
    }

    /**
     * 直播收到mode消息
     */
    void onModeChange(String oldMode, String mode, boolean trainMode) {
    }

    /**
     * 直播收到通知
     */
    void onNotice(final String sourceNick, final String target, final JSONObject data,
                  final int type) {
    }

    /**
     * 透传数据到H5
     */
    void transmissionAction(String data) {
        // Data that arrives before the page reports loaded, or after onClose, is discarded rather
        // than queued.
        if (mOperationH5Pager != null && h5Loaded) {
            mOperationH5Pager.transmissionAction(data);
        }
    }

    /**
     * 直播收到话题
     */
    void onTopic(LiveTopic liveTopic, JSONObject topic, boolean modeChange) {
    }

    void onClose() {
        // Teardown runs in a task posted to the host, so the pager stays set until that task runs.
        // The null check makes a second close, or a close with no pager, do nothing.
        mLiveBll.post(new Runnable() {
            @Override
            public void run() {
                if (mOperationH5Pager != null) {
                    mOperationH5Pager.onDestroy();
                    mLiveBll.removeView(mOperationH5Pager.getRootView());
                    mOperationH5Pager = null;
                    h5Loaded = false;
                }
            }
        });
    }

    void h5Loaded() {
        h5Loaded = true;
        mTopicAndNoticeHandler.onH5Loaded();
    }

    void showOrHideH5(boolean show) {
        if (mOperationH5Pager == null) {
            return;
        }
        // INVISIBLE keeps the view in the layout, so hiding neither removes nor reloads the page.
        mOperationH5Pager.getRootView().setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Default level -1; LiveOperationH5Bll returns the same value, and LectureOperationH5Bll
     * overrides it with LEVEL_H5.
     */
    protected LiveVideoLevel getViewLevel() {
        return new LiveVideoLevel(-1);
    }

    /**
     * 初始化view
     */
    protected void showPager() {
        final String loadUrl = getLoadUrl();
        // Without a URL nothing is created or re-added, so an existing pager keeps its current
        // attachment.
        if (XesStringUtils.isEmpty(loadUrl)) {
            return;
        }
        // For an existing pager, the view is removed and, outside training mode, re-added with
        // layout params built from the current video point; in training mode it stays removed.
        if (mOperationH5Pager != null) {
            mLiveBll.removeView(mOperationH5Pager.getRootView());
            if (!mLiveBll.isInTraningMode()) {
                mLiveBll.addView(getViewLevel(), mOperationH5Pager.getRootView(), getLayoutParams(LiveVideoPoint.getInstance()));
            }
        } else {
            mOperationH5Pager = new OperationH5Pager(mContext, loadUrl, mLiveBll, mLiveBll, mLog);
            mTopicAndNoticeHandler.onAttachPager(mOperationH5Pager);
            mOperationH5Pager.delegateTouchEvent();
            // This branch never calls addView itself, so the new view is attached only through
            // this listener. Whenever it fires outside training mode, it removes the view and
            // re-adds it with params from the reported video point.
            LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
                @Override
                public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                    if (mOperationH5Pager != null && !mLiveBll.isInTraningMode()) {
                        mLiveBll.removeView(mOperationH5Pager.getRootView());
                        mLiveBll.addView(getViewLevel(), mOperationH5Pager.getRootView(), getLayoutParams(liveVideoPoint));
                    }
                }
            });
            // Loading is deferred to a posted task and is skipped if onClose has nulled the pager
            // in the meantime.
            mLiveBll.post(new Runnable() {
                @Override
                public void run() {
                    if (mOperationH5Pager != null) {
                        mOperationH5Pager.loadUrl();
                    }
                }
            });
        }
    }

    /**
     * Starts from full-size params and, for non-vertical live, insets them to the video rectangle.
     * For example, screenWidth 1920, x2 240 and x4 1680 give a start margin of 240 and an end
     * margin of 240. In the 1v6 pattern the bottom margin is then replaced by the BusinessLiveUtil
     * value.
     */
    private ViewGroup.MarginLayoutParams getLayoutParams(LiveVideoPoint liveVideoPoint) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mGetInfo != null && !mGetInfo.isVerticalLive()) {
            params.setMarginStart(liveVideoPoint.x2);
            params.setMarginEnd(liveVideoPoint.screenWidth - liveVideoPoint.x4);
            params.bottomMargin = liveVideoPoint.screenHeight - liveVideoPoint.y4;
            params.topMargin = liveVideoPoint.y2;
        }
        if(mGetInfo != null && LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
            params.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        }
        return params;
    }

    /**
     * 注册消息类型
     */
    public void registerMsgTypes(String[] msgTypes) {
        // Replaces the list rather than appending to it. A null array leaves the list empty, which
        // LectureOperationH5Bll treats as accepting every notice and topic.
        this.msgTypes.clear();
        if (msgTypes != null) {
            this.msgTypes.addAll(Arrays.asList(msgTypes));
        }
    }

    protected abstract String getLoadUrl();
}
