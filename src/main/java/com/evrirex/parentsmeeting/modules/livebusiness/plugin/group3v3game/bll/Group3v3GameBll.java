/*
 * Runs one 3v3 game courseware interaction. start stores the ids and posts a request for the
 * courseware pages. A reply with pages builds a Group3v3GamePager from the first page, adds it to
 * the live room, and binds an HTTP channel and, outside playback, an IRC channel to its web view.
 * Server errors and network failures both open a retry dialog. closeCourseWare tears down the
 * pager and releases both channels, and it also runs when the pager closes itself.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.bll;

import android.view.View;

import com.google.gson.Gson;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.Group3v3GameLogUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.pager.Group3v3GamePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.transfer.HttpDataTransfer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.transfer.IRCDataTransfer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity.GameCourseWarePageEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Group3v3GameBll {

    Group3v3GamePager mPager;
    String courseWareId;
    String packageId;
    String pageIds;
    String pageType;
    long time;
    String interactId;
    IRCDataTransfer ircDataTransfer;
    HttpDataTransfer httpDataTransfer;
    DLLoggerToDebug mDLLoggerToDebug;
    ILiveRoomProvider mLiveRoomProvider;
    /**
     * This flag is fixed at construction. It sets the request's isPlayback value to 1 or 0 and
     * decides whether an IRC channel is created.
     */
    Boolean isPlayBack = false;
    BaseLivePluginDriver mDriver;
    String mInitModuleJsonStr;
    ConfirmAlertDialog alertDialog;
    /**
     * The pattern is handed to each new pager only when the page reply arrives, so setPattern must
     * be called before that reply to take effect.
     */
    int pattern;


    public Group3v3GameBll(BaseLivePluginDriver driver) {
        this(driver, false);
    }

    public Group3v3GameBll(BaseLivePluginDriver driver, boolean isBacking) {
        mDriver = driver;
        mLiveRoomProvider = driver.getLiveRoomProvider();
        mInitModuleJsonStr = driver.getInitModuleJsonStr();
        mDLLoggerToDebug = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), getClass().getSimpleName());
        this.isPlayBack = isBacking;
    }

    /**
     * 开始游戏互动业务
     */
    public void start(String packageId, String pageIds, String courseWareId, long time, String interactId, String pageType) {
        this.packageId = packageId;
        this.pageIds = pageIds;
        this.courseWareId = courseWareId;
        this.time = time;
        this.interactId = interactId;
        this.pageType = pageType;
        get3v3CourseWareTest();
        mDLLoggerToDebug.addCommon("interactId", interactId);
        mDLLoggerToDebug.d("3v3游戏课件_开始游戏互动业务，isPlayBack:" + isPlayBack);
    }

    /**
     * 游戏课件拉题
     */
    private void get3v3CourseWareTest() {

        // The plan id, packageId and courseWareId go through Integer.valueOf. A non-numeric or
        // null value therefore throws NumberFormatException before any request is sent.
        Map<String, Object> params = new HashMap<>();
        params.put("bizId", mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        params.put("planId", Integer.valueOf(mLiveRoomProvider.getDataStorage().getPlanInfo().getId()));
        params.put("packageId", Integer.valueOf(packageId));
        params.put("pageIds", pageIds);
        params.put("courseWareId", Integer.valueOf(courseWareId));
        params.put("interactionId", interactId);
        params.put("isPlayback", isPlayBack?1:0);
        // The endpoint comes from the init module JSON under the key get3v3CourseWare.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "get3v3CourseWare");

        mLiveRoomProvider.getHttpManager().sendJsonPost(url, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                getQuestionInfoSuccessHandle(responseEntity.getJsonObject().toString());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Server errors and network failures are handled the same way: both offer to
                // retry.
                showGetCourseDialog();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                showGetCourseDialog();
            }
        });
    }

    private void getQuestionInfoSuccessHandle(String questionJson) {
        // The popup is logged before the body is parsed, so it is recorded even when the reply has
        // no pages.
        Group3v3GameLogUtils.snoPopup(mLiveRoomProvider.getDLLogger(), interactId);
        mDLLoggerToDebug.d("3v3游戏课件_拉题成功");
        Gson gson = new Gson();
        GameCourseWarePageEntity gameCourseWarePageEntity = gson.fromJson(questionJson, GameCourseWarePageEntity.class);
        // The game opens only if the reply has at least one page. A null or empty page list leaves
        // the screen unchanged.
        if (gameCourseWarePageEntity != null && gameCourseWarePageEntity.getPageList() != null && !gameCourseWarePageEntity.getPageList().isEmpty()) {

            // Any existing pager is closed first, so a retry or a repeated start does not stack
            // two game views.
            if (mPager != null) {
                closeCourseWare(mPager);
            }
            mPager = new Group3v3GamePager(mDriver, interactId, packageId, pageIds, courseWareId, pageType, isPlayBack);
            mPager.setPattern(pattern);
            // Only the first page's preview path and version are loaded. Any further pages are
            // ignored.
            mPager.load(gameCourseWarePageEntity.getPageList().get(0).getPreviewPath(), String.valueOf(gameCourseWarePageEntity.getPageList().get(0).getVersion()));
            mLiveRoomProvider.addView(mDriver, mPager, mDriver.getPluginConfData().getViewLevel("3v3game"), new LiveViewRegion("all"));

            // In playback no IRC channel is created, so onReceiveData drops every message.
            if (!isPlayBack) {
                ircDataTransfer = new IRCDataTransfer();
                if (mLiveRoomProvider != null) {
                    DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
                    if (dataStorage != null) {
                        EnterConfigProxy enterConfigProxy = dataStorage.getEnterConfig();
                        if (enterConfigProxy != null) {
                            // IRC rooms are set only when both the data storage and the enter
                            // config exist. The channel is bound even without them.
                            ircDataTransfer.setIrcRooms(enterConfigProxy.getIrcRooms());
                        }
                    }
                    ircDataTransfer.bind(mLiveRoomProvider.getIrcControllerProvider(), mPager.getStaticWeb());
                }
                mPager.setIrcDataTransfer(ircDataTransfer);
            }

            httpDataTransfer = new HttpDataTransfer();
            httpDataTransfer.bind(mLiveRoomProvider.getHttpManager(), mPager.getStaticWeb());
            mPager.setHttpDataTransfer(httpDataTransfer);

            mPager.setPagerClose(new BaseLivePluginView.OnPagerViewClose() {
                @Override
                public void onClose(BaseLivePluginView pager) {
                    closeCourseWare(pager);
                }
            });
        }
    }

    public void closeCourseWare(final BaseLivePluginView pager) {
        mDLLoggerToDebug.d("3v3游戏课件_结束游戏互动业务，isPlayBack:" + isPlayBack);
        // Teardown runs only while the pager's view is still attached, so a second call after
        // removal does nothing. The method removes the given view but destroys and clears the
        // current mPager.
        if (pager.getInflateView().getParent() != null) {
            mLiveRoomProvider.removeView(pager);
            if (ircDataTransfer != null) {
                ircDataTransfer.release();
            }
            if (httpDataTransfer != null) {
                httpDataTransfer.release();
            }
            mPager.destroy();
            mPager = null;
        }
    }

    /**
     * 将收到的消息转交给 IRC 数据通道
     */
    public void onReceiveData(JSONObject data, String from, String to, int msgPriority) {

        if (ircDataTransfer != null) {
            ircDataTransfer.onReceiveData(data, from, to, msgPriority);
        }
    }


    private void showGetCourseDialog() {
        if (alertDialog == null) {
            // The dialog is built once and reused. Its text and listeners are set again on every
            // failure.
            alertDialog = new ConfirmAlertDialog(mLiveRoomProvider.getWeakRefContext().get(), ContextManager.getApplication(), false, 1);
            alertDialog.setDarkStyle();
        }
        alertDialog.initInfo("加载失败，是否确认再次加载试题，取消将退出答题");
        alertDialog.setVerifyShowText("确认");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm sends the request again with the stored parameters. Another failure
                // shows this dialog again.
                get3v3CourseWareTest();
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog. No pager exists yet, so nothing else needs
                // closing.
                alertDialog.cancelDialog();
            }
        });

    }

    /**
     * 答题结束
     */
    public void onQuestionEnd() {
        if (mPager != null) {
            // The end-of-question signal is forwarded only while a pager exists.
            mPager.onQuestionEnd();
        }
    }

    public void onDestroy() {
        if (mPager != null) {
            // Unlike closeCourseWare, this only destroys the pager. It does not remove the view,
            // release the channels or clear mPager.
            mPager.destroy();
        }
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }
}
