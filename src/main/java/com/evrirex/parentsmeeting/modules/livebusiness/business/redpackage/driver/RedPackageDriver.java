/*
 * Receives live-room notices of type 105 about red packages and filters them by training mode and
 * the notice's from field. It then either closes the current red package or lazily builds a
 * RedPackageBll and shows the package named by interactId. The bll is handed redHttp, whose
 * sendReceiveGold calls RedPackageHttpManager, parses the gold through RedPackageHttpParse,
 * reports it to the bll's callback and broadcasts a GoldCoinEvent. Screen size is captured in
 * onLiveInited and only read when the bll is first built. Mode changes are forwarded to the bll
 * once it exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll.RedPackageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedPackageHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedPackageHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log.RedPackageLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RedPackageDriver extends LiveBaseBll implements NoticeAction {
    /**
     * Filled in onLiveInited; a notice handled before then builds the bll with 0 for both width
     * and height.
     */
    private int screenWidth;
    private int screenHeight;
    /** 红包的业务 */
    RedPackageBll readPackageBll;
    /** 和红包相关的http请求 */
    RedPackageHttpManager redPackageHttpManager;
    /** 和红包相关的解析 */
    RedPackageHttpParse redPackageHttpParse;

    public RedPackageDriver(Activity activity, LiveBll2 liveBll) {
        super(activity, liveBll);
    }

    /** 获取红包http请求 */
    public RedPackageHttpManager getRedPackageHttpManager() {
        // Created on first use with the getLiveHttpAction() available at that time; later calls
        // reuse the same manager.
        if (redPackageHttpManager == null) {
            redPackageHttpManager = new RedPackageHttpManager(getLiveHttpAction());
        }
        return redPackageHttpManager;
    }

    /**
     * 获取红包解析
     * @return RedPackageHttpParse
     */
    public RedPackageHttpParse getRedPackageHttpParse() {
        if (redPackageHttpParse == null) {
            redPackageHttpParse = new RedPackageHttpParse();
        }
        return redPackageHttpParse;
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Width comes from the video layout singleton while height comes from the device screen;
        // both are read only when the bll is first built.
        screenWidth = LiveVideoPoint.getInstance().screenWidth;
        screenHeight = XesScreenUtils.getScreenHeight();
    }

    private RedHttp redHttp = new RedHttp() {
        @Override
        public void sendReceiveGold(String redId, final AbstractBusinessDataCallBack callBack) {
            String liveId = mGetInfo.getProperties(2, RedPackageConfig.RED_PACKAGE_RECEIVE_KEY);
            // getBizId must be a decimal integer string, since parseInt otherwise throws before
            // any request is sent; the class id comes from the student's live info.
            getRedPackageHttpManager().sendReceiveGold(Integer.parseInt(mGetInfo.getBizId()), mGetInfo.getId(), mGetInfo.getStudentLiveInfo()
                    .getClassId(), redId, liveId, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity res) throws Exception {
                    // The amount is read from the response's value field; a missing field yields
                    // 0, which is still passed to the callback and broadcast.
                    int gold = getRedPackageHttpParse().parseGold(res);
                    callBack.onDataSucess(gold);
                    // Other EventBus subscribers receive the live id together with the same gold
                    // amount.
                    EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), gold));
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    // Network-level failures are reported as HTTP_ERROR_FAIL with the library's
                    // message.
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // A response that could not be parsed as JSON gets a fixed message saying the
                    // information failed to parse; the business code is forwarded along with
                    // HTTP_ERROR_ERROR.
                    if (responseEntity.isJsonError()) {
                        responseEntity.setErrorMsg("信息解析失败");
                    }
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                }
            });
        }
    };

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public int[] getNoticeFilter() {

        // Only notice type 105 is routed to onNotice.
        return new int[]{105};
    }

    @Override
    public void onNotice(String action, String nonce, final JSONObject data, int stat) {
        switch (stat) {
            case 105:
                final String from = data.optString("from");
                // An absent isRob counts as 0, which means show rather than close.
                final int isRob = data.optInt("isRob", 0);
                if (!TextUtils.isEmpty(from)) {//红包的from
                    // Training mode accepts only from values starting with "f", and normal mode
                    // accepts only the rest: from "f12" passes in training mode and is dropped
                    // otherwise, while from "t3" does the reverse.
                    if ((isInTraningMode() && !from.startsWith("f")) || (!isInTraningMode() && from.startsWith("f"))) {
                        return;
                    }
                } else {//没from的
                    // A notice without from is shown only outside training mode.
                    if (isInTraningMode()) {
                        return;
                    }
                }
                // Filtering happens immediately; closing or showing is deferred to the posted
                // task.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRob == 1) {
                            if (readPackageBll != null) {
                                // A close notice that arrives before any package was shown has
                                // nothing to close and is ignored.
                                readPackageBll.closeRed();
                            }
                        } else {
                            // Built on the first show notice and reused for later packages; the
                            // bll gets redHttp and the live view before its first showRed.
                            if (readPackageBll == null) {
                                readPackageBll = new RedPackageBll(activity, true, mGetInfo, screenWidth, screenHeight);
                                readPackageBll.setRedHttp(redHttp);
                                readPackageBll.init(getLiveViewAction());
                            }
                            try {
                                // A missing interactId makes getString throw, which skips both the
                                // logging and showRed and is reported through the catch below.
                                String idStr = data.getString("interactId");
                                RedPackageLog.snoStart(mContext, true, contextLiveAndBackDebug, idStr);
                                readPackageBll.showRed(idStr);
                                // Without the debug context the second log entry is skipped and a
                                // bare exception is reported in its place.
                                if (contextLiveAndBackDebug != null) {
                                    RedPackageLog.sno2_1(true, contextLiveAndBackDebug, idStr, "notice");
                                } else {
                                    LiveCrashReport.postCatchedException(TAG, new Exception());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LiveCrashReport.postCatchedException(TAG, e);
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onModeChange(final String oldMode, final String mode, final boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // There is nothing to forward before the first package is shown; the call itself runs in a
        // posted task like the other bll calls.
        if (readPackageBll != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    readPackageBll.onModeChange(oldMode, mode, isPresent);
                }
            });
        }
    }
}
