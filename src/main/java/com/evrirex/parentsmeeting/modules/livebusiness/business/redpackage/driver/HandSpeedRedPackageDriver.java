/*
 * Drives the hand-speed red packet in a live class by reacting to notices of type 105, the only
 * type listed in getNoticeFilter. onNotice first drops notices whose from field does not match the
 * current training-mode state, then defers the rest through post, where isRob 1 opens a packet and
 * any other value closes the current one. The HandSpeedRedPackageBll is built lazily on the first
 * opening notice, given the redHttp bridge and reused until onDestroy closes and clears it.
 * redHttp sends the claim and status requests through a lazily built RedPackageHttpManager and
 * passes the parsed results back to the bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll.HandSpeedRedPackageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.HandSpeedRedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedPackageHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedPackageHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log.HandSpeedRedPackageLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HandSpeedRedPackageDriver extends LiveBaseBll implements NoticeAction {

    /**
     * Null until the first opening notice and again after onDestroy; both the runnable in onNotice
     * and onDestroy check it before use.
     */
    HandSpeedRedPackageBll handSpeedRedBll;

    RedPackageHttpManager redPackageHttpManager;
    RedPackageHttpParse redPackageHttpParse;
    /**
     * Same bridge as the playback driver but reading mGetInfo at call time, so mGetInfo must
     * already be set when the bll claims gold or queries status.
     */
    private HandSpeedRedHttp redHttp = new HandSpeedRedHttp() {

        @Override
        public void sendReceiveGold(String interactionId, int combo, final AbstractBusinessDataCallBack callBack) {

            String firstUrl = mGetInfo.getProperties(666, RedPackageConfig.HANDSPEED_LUCKY_RECEIVE_KEY);
            // Passes 0 in the argument where the playback driver passes 1; a non-numeric biz id
            // makes Integer.parseInt throw before the request is sent.
            getRedPackageHttpManager().sendHandspeedReceiveGold(Integer.parseInt(mGetInfo.getBizId()), mGetInfo.getId(), combo, mGetInfo.getStudentLiveInfo().getClassId(), interactionId, 0, firstUrl, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {

                    final int amount = getRedPackageHttpParse().parseLecGold(responseEntity);

                    final int level = getRedPackageHttpParse().parseLevel(responseEntity);

                    // The bll gets amount and level first, then a GoldCoinEvent for the same
                    // amount is posted on the default EventBus; a parse exception stops both.
                    callBack.onDataSucess(amount, level);

                    EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), amount));
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    if (responseEntity.isJsonError()) {
                        // Unparseable bodies have their message replaced with a fixed
                        // parse-failure text before being passed on with HTTP_ERROR_ERROR and the
                        // business code.
                        responseEntity.setErrorMsg("信息解析失败");
                    }
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                }
            });
        }

        @Override
        public void getLuckyStatus(String interactionId, final AbstractBusinessDataCallBack callBack) {
            String firstUrl = mGetInfo.getProperties(666, RedPackageConfig.HANDSPEED_LUCKY_STATUS);
            getRedPackageHttpManager().getLuckyStatus(Integer.parseInt(mGetInfo.getBizId()), mGetInfo.getId(), interactionId, firstUrl, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {

                    // Only the status integer is returned to the bll; transport and server
                    // failures come back through the two handlers below.
                    int status = getRedPackageHttpParse().parseStatus(responseEntity);

                    callBack.onDataSucess(status);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    if (responseEntity.isJsonError()) {
                        responseEntity.setErrorMsg("信息解析失败");
                    }
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                }
            });
        }
    };
    /**
     * Both stay 0 until onLiveInited fills them, so a bll built before that point would receive 0
     * width and height.
     */
    private int screenWidth;
    private int screenHeight;

    public HandSpeedRedPackageDriver(Activity context, LiveBll2 bll) {
        super(context, bll);
    }


    public RedPackageHttpManager getRedPackageHttpManager() {
        if (redPackageHttpManager == null) {
            // Built on the live http action, not the playback http manager, on first call and
            // reused afterwards.
            redPackageHttpManager = new RedPackageHttpManager(getLiveHttpAction());
        }
        return redPackageHttpManager;
    }

    public RedPackageHttpParse getRedPackageHttpParse() {
        if (redPackageHttpParse == null) {
            redPackageHttpParse = new RedPackageHttpParse();
        }
        return redPackageHttpParse;
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Screen size is captured here, once live info has arrived, for use when the first opening
        // notice builds the bll.
        screenWidth = XesScreenUtils.getScreenWidth();
        screenHeight = XesScreenUtils.getScreenHeight();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open packet and drops the bll, so any later opening notice would build a
        // fresh one.
        if (handSpeedRedBll != null) {
            handSpeedRedBll.closeRed();
            handSpeedRedBll = null;
        }
    }


    @Override
    public void onNotice(String sourceNick, String target, final JSONObject data, int type) {
        switch (type) {
            case 105:
                // from 以 f 开头的红包只在训练场模式下处理，其余只在非训练场模式下处理
                // isRob 1:抢红包 0:关闭抢红包
                String from = data.optString("from");
                // isRob and data are final so the runnable below can still read them after
                // onNotice has returned.
                final int isRob = data.optInt("isRob", 0);

                // Worked cases: from "f12" in training mode passes; from "a12" in training mode
                // returns; from "f12" outside training mode returns; an empty from returns in
                // training mode and passes otherwise.
                if (!TextUtils.isEmpty(from)) {
                    if (isInTraningMode() && !from.startsWith("f")) {
                        return;
                    } else if (!isInTraningMode() && from.startsWith("f")) {
                        return;
                    }
                } else {
                    if (isInTraningMode()) {
                        return;
                    }
                }

                // Filtering runs on the thread that delivered the notice, while creating, showing
                // and closing the bll is deferred through post.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRob == 1) {
                            if (handSpeedRedBll == null) {
                                handSpeedRedBll = new HandSpeedRedPackageBll(activity, true, mGetInfo, screenWidth, screenHeight);
                                handSpeedRedBll.setRedHttp(redHttp);
                                handSpeedRedBll.init(getLiveViewAction());
                            }

                            try {
                                // A missing interactId throws inside this try, so the log and
                                // showRed are skipped and the exception is only reported; a bll
                                // built just above stays in place.
                                String triggerNo = data.getString("interactId");
                                HandSpeedRedPackageLog.snoStart(mContext, true, contextLiveAndBackDebug, triggerNo);
                                // Live packets are shown directly with the trigger id and 0,
                                // whereas playback first checks the status.
                                handSpeedRedBll.showRed(triggerNo, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LiveCrashReport.postCatchedException(TAG, e);
                            }
                        } else {
                            // A closing notice with no bll yet is ignored.
                            if (handSpeedRedBll != null) {
                                handSpeedRedBll.closeRed();
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{
                105
        };
    }
}
