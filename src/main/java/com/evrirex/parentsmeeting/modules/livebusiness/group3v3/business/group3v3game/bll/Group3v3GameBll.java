/*
 * Runs one 3v3 game interaction at a time, on top of a live class or its playback. loadCourseWare
 * stores the interaction's identifiers and requests the game courseware over HTTP. A successful
 * reply is parsed into a page entity and shown in a full-screen Group3V3GamePager. That pager's
 * WebView is wired to an HTTP data transfer and, in live mode only, to an IRC data transfer.
 * closeCourseWare tears the pager down and releases the transfers, while onQuestionEnd and
 * onReceiveGameData pass events on to the current pager or IRC transfer. A failed request opens a
 * retry dialog that repeats the request with the stored identifiers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.bll;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.config.Group3v3GameConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.pager.Group3V3GamePager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.transfer.HttpDataTransfer;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.transfer.IRCDataTransfer;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.utils.Group3v3GameLogUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity.GameCourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.http.TeachInteractionHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 直播互动-3v3游戏
 */
public class Group3v3GameBll extends BusinessBaseBll {
    /**
     * Live core used only to bind the IRC transfer. The constructor without it leaves it null, and
     * the playback driver uses that constructor with isPlayback true, so the IRC branch that reads
     * it is skipped.
     */
    LiveBll2 mLiveBll;
    Boolean isPlayBack;
    Group3V3GamePager gamePager;
    ConfirmAlertDialog alertDialog;
    private LogToFile mLogtf;
    LiveHttpAction liveHttpManager;
    TeachInteractionHttpManager httpManager;
    HttpDataTransfer httpDataTransfer;
    IRCDataTransfer ircDataTransfer;
    LiveAndBackDebug liveAndBackDebug;

    /**
     * Identifiers of the current interaction, kept by loadCourseWare so that the retry dialog and
     * the pager built on success use the same values.
     */
    String packageId, pageIds, courseWareId, interactId, pageType;
    long time;


    /**
     * Live-mode constructor: it also keeps the LiveBll2 needed to bind the IRC transfer when
     * courseware loads.
     */
    public Group3v3GameBll(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo, LiveBll2 liveBll2, LiveHttpAction liveHttpManager, boolean isPlayback) {
        super(context, liveViewAction, liveGetInfo);
        mLiveBll = liveBll2;
        isPlayBack = isPlayback;
        this.liveHttpManager = liveHttpManager;
        httpManager = new TeachInteractionHttpManager(liveHttpManager, liveGetInfo);
        initData();
    }

    public Group3v3GameBll(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo, LiveHttpAction liveHttpManager, boolean isPlayback) {
        super(context, liveViewAction, liveGetInfo);
        isPlayBack = isPlayback;
        this.liveHttpManager = liveHttpManager;
        httpManager = new TeachInteractionHttpManager(liveHttpManager, liveGetInfo);
        initData();
    }

    public void onDestroy() {
        if (null != gamePager) {
            closeCourseWare(gamePager);
        }
    }

    /**
     * Resolves the LiveAndBackDebug proxy from the context and opens a file logger under the game
     * tag. Both constructors call this once, as their last step.
     */
    private void initData() {
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mLogtf = new LogToFile(mContext, Group3v3GameConfig.TAG);
    }

    //加载课件
    public void loadCourseWare(String packageId, String pageIds, String courseWareId, long releaseTime, String interactId, String pageType) {
        this.packageId = packageId;
        this.pageIds = pageIds;
        this.courseWareId = courseWareId;
        this.time = releaseTime;
        this.interactId = interactId;
        this.pageType = pageType;
        // interactId is attached as a common field to later log lines. A failure here is reported
        // as a caught exception and does not stop loading.
        try {
            mLogtf.addCommon("interactId", interactId);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(Group3v3GameConfig.TAG, e));
        }
        mLogtf.d("3v3游戏互动_开始游戏互动业务，isPlayBack:" + isPlayBack);
        get3v3CourseWareTest();
    }

    /**
     * 获取游戏课件信息
     */
    private void get3v3CourseWareTest() {
        // planId, packageId and courseWareId go through Integer.parseInt. A non-numeric or empty
        // value throws NumberFormatException before any request is sent, and the exception escapes
        // to whoever called this method. isPlayback is sent as 1 or 0.
        HashMap<String, Object> params = new HashMap<>();
        params.put("bizId", mGetInfo.getBizId());
        params.put("planId", Integer.parseInt(mGetInfo.getId()));
        params.put("packageId", Integer.parseInt(packageId));
        params.put("pageIds", pageIds);
        params.put("courseWareId", Integer.parseInt(courseWareId));
        params.put("interactionId", interactId);
        params.put("isPlayback", isPlayBack ? 1 : 0);
        httpManager.get3v3GameTest(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The response JSON object is turned back into a string so that Gson can parse it
                // into a GameCourseWarePageEntity.
                getQuestionInfoSuccessHandle(responseEntity.getJsonObject().toString());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Server errors and network failures both end in the same retry dialog.
                showGetCourseDialog();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                showGetCourseDialog();
            }
        });

    }

    private void getQuestionInfoSuccessHandle(String jsonObject) {
        Group3v3GameLogUtils.snoPopup(liveAndBackDebug, interactId);
        mLogtf.d("3v3游戏互动_拉题成功");
        Gson gson = new Gson();
        GameCourseWarePageEntity pageEntity = gson.fromJson(jsonObject, GameCourseWarePageEntity.class);
        // A null entity or a null page list does nothing, and an empty list returns early. In
        // those cases no pager is created and any pager already shown stays in place.
        if (pageEntity != null && pageEntity.getPageList() != null) {
            if (pageEntity.getPageList().isEmpty()) {
                return;
            }
            // An earlier pager still attached to the view tree is closed first, so its view is
            // removed and the transfers are released before the field is overwritten.
            if (null != gamePager && gamePager.getRootView().getParent() != null) {
                closeCourseWare(gamePager);
            }
            gamePager = new Group3V3GamePager(mContext, mGetInfo, packageId, pageIds, courseWareId, interactId, pageType, isPlayBack);
            //直播时，加入IRC数据传输
            if (!isPlayBack) {
                ircDataTransfer = new IRCDataTransfer();
                ircDataTransfer.bind(mLiveBll, gamePager.getWebView());
                gamePager.setIrcDataTransfer(ircDataTransfer);
            }
            // The HTTP transfer is bound in both live and playback mode, linking liveHttpManager
            // with the pager's WebView.
            httpDataTransfer = new HttpDataTransfer();
            httpDataTransfer.bind(liveHttpManager, gamePager.getWebView());
            gamePager.setHttpDataTransfer(httpDataTransfer);


            gamePager.setLiveViewAction(mViewManager);
            // A close started from inside the pager goes through closeCourseWare, so it gets the
            // same teardown as onDestroy.
            gamePager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                @Override
                public void onClose(LiveBasePager basePager) {
                    closeCourseWare(basePager);
                }
            });
            gamePager.loadCourseWare(pageEntity);
            // The pager fills the whole container at the question layer. The casts below require
            // mContext to be an Activity, which both drivers pass in.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mViewManager.addView(LiveVideoLevel.LEVEL_QUES, gamePager.getRootView(), layoutParams);
            ((Activity) mContext).getWindow().getDecorView().requestLayout();
            ((Activity) mContext).getWindow().getDecorView().invalidate();

        }
    }

    /**
     * Acts only while the pager's root view has a parent. A second call for the same pager, or a
     * call after its view was removed, only writes the log line. Otherwise it destroys the pager,
     * detaches its view, releases whichever transfers exist and clears gamePager.
     */
    public void closeCourseWare(LiveBasePager liveBasePager) {
        mLogtf.d("3v3游戏互动_结束游戏互动业务，isPlayBack:" + isPlayBack);
        if (liveBasePager.getRootView().getParent() != null) {
            liveBasePager.onDestroy();
            mViewManager.removeView(liveBasePager.getRootView());
            if (null != ircDataTransfer) {
                ircDataTransfer.release();
            }
            if (null != httpDataTransfer) {
                httpDataTransfer.release();
            }
            //设成null
            gamePager = null;
        }
    }

    /**
     * 答题结束
     */
    public void onQuestionEnd() {
        // Before any successful load, or after a close, there is no pager and the call is ignored.
        if (gamePager != null) {
            gamePager.onQuestionEnd();
        }
    }

    /**
     * 接收游戏数据
     *
     * @param msg       数据
     * @param nick      发送方的用户昵称
     * @param target    频道
     * @param signalType 1:频道  99:点对点
     */
    public void onReceiveGameData(JSONObject msg, String nick, String target, int signalType) {
        // Forwards only once a live-mode load has created an IRC transfer. In playback, or before
        // the first load, incoming game data is dropped.
        if (ircDataTransfer != null) {
            ircDataTransfer.onReceiveData(msg, nick, target, signalType);
        }
    }

    /**
     * The dialog is built once and reused; each failure resets its text and listeners and shows it
     * again. Confirm re-runs the courseware request with the stored identifiers. Cancel only
     * dismisses the dialog, so no pager is opened.
     */
    private void showGetCourseDialog() {
        if (null == alertDialog) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false,
                    1);
            alertDialog.setDarkStyle();
        }
        alertDialog.initInfo("加载失败，是否确认再次加载试题，取消将退出答题");
        alertDialog.setVerifyShowText("确认");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get3v3CourseWareTest();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

}
