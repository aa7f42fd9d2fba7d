/*
 * Handles red packet notices during a live lecture and claims their gold. onNotice accepts command
 * 540, filters it by the sender's "from" prefix against training mode, and then posts a runnable.
 * That runnable either closes the open packet or lazily builds a RedPackageBll and shows a packet
 * for the notice's id. The bll is handed the redHttp adapter, whose sendReceiveGold reads the
 * receive URL from the live properties and sends the claim through a lazily built
 * RedPackageHttpManager. It parses gold and control data with RedPackageHttpParse, reports the
 * result to the caller's callback and broadcasts a GoldCoinEvent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播红包课程领取
 */
public class LecRedPackageDriver extends LiveBaseBll implements NoticeAction {
    /**
     * Created on the first non-rob notice and reused for later ones; it stays null until then, so
     * a rob notice arriving first has nothing to close.
     */
    RedPackageBll readPackageBll;
    RedPackageHttpManager redPackageHttpManager;
    RedPackageHttpParse redPackageHttpParse;

    /**
     * Built from getLiveHttpAction() on the first claim; later calls return the same instance.
     */
    public RedPackageHttpManager getRedPackageHttpManager() {
        if (redPackageHttpManager == null) {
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
    public void initView() {
        super.initView();
    }

    public LecRedPackageDriver(Activity context, LiveBll2 bll) {
        super(context, bll);
    }

    /**
     * Adapter given to RedPackageBll so the packet UI can claim gold without knowing the endpoint
     * or the response format.
     */
    private RedHttp redHttp = new RedHttp() {
        @Override
        public void sendReceiveGold(String id, final AbstractBusinessDataCallBack callBack) {
            // With no configured receive URL the claim fails at once with HTTP_ERROR_NULL and
            // business code 0, and no request is sent.
            String uri = mGetInfo.getProperties(1001, RedPackageConfig.LEC_REDPACKAGE_RECEIVE_KEY);
            if (XesStringUtils.isEmpty(uri)) {
                callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_NULL,"接口数据错误",0);
                return;
            }
            getRedPackageHttpManager().sendReceiveGold(uri,
                    id, mGetInfo.getId(), new HttpCallBack(false) {

                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            // The gold count and the control pair are both parsed from the same
                            // response before the callback runs, and the GoldCoinEvent is posted
                            // only after the caller has been given the result.
                            int gold = getRedPackageHttpParse().parseLecGold(responseEntity);
                            Pair<Integer, String> parseLecGoldControl = getRedPackageHttpParse().parseLecGoldControl(responseEntity);
                            callBack.onDataSucess(gold, parseLecGoldControl);
                            EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), gold));
                        }

                        @Override
                        public void onPmFailure(Throwable error, String errorMsg) {
                            super.onPmFailure(error, errorMsg);
                            callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, errorMsg);
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            // A JSON parse error has its message replaced with a fixed readable
                            // text; the response's business code is still forwarded so the caller
                            // can branch on it.
                            if (responseEntity.isJsonError()) {
                                responseEntity.setErrorMsg("信息解析失败");
                            }
                            callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                        }
                    });

        }
    };

    @Override
    public void onNotice(final String sourceNick, String target, final JSONObject data, int command) {
        switch (command) {
            case 540:
                String from = data.optString("from");
                final int isRob = data.optInt("isRob", 0);
                // In training mode only senders whose from starts with "f" are accepted, and
                // outside training mode those senders are dropped. For example, from="f12" is
                // handled only in training mode, while from="t3" is handled only outside it.
                if (!TextUtils.isEmpty(from)) {
                    if (isInTraningMode() && !from.startsWith("f")) {
                        return;
                    } else if (!isInTraningMode() && from.startsWith("f")) {
                        return;
                    }
                } else {
                    // A notice with no from value is treated like a sender without the "f" prefix,
                    // so it is ignored in training mode.
                    if (isInTraningMode()) {
                        return;
                    }
                }
                // The UI work is posted rather than run in place; data and isRob are final so the
                // runnable can read them when it runs later.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // isRob == 1 only closes a packet that is already showing and never
                        // creates the bll; any other value, including a missing field, shows a
                        // packet.
                        if (isRob == 1) {
                            if (readPackageBll != null) {
                                readPackageBll.closeRed();
                            }
                        } else {
                            if (readPackageBll == null) {
                                readPackageBll = new RedPackageBll(activity, true, mGetInfo);
                                readPackageBll.setRedHttp(redHttp);
                                readPackageBll.init(getLiveViewAction());
                            }
                            try {
                                // getString throws if "id" is missing, which happens after the bll
                                // exists but before anything is logged or shown, so such a notice
                                // is only reported as a caught exception.
                                String interactionId = data.getString("id");
                                // The start log is written before showRed and the sno2_1 log after
                                // it, with the source tagged as "notice".
                                RedPackageLog.snoStart(mContext, true, contextLiveAndBackDebug, interactionId);
                                readPackageBll.showRed(interactionId);
                                RedPackageLog.sno2_1(true, contextLiveAndBackDebug, interactionId, "notice");
                            } catch (JSONException e) {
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
    public int[] getNoticeFilter() {
        // Only command 540 is registered, which matches the single case handled in onNotice.
        return new int[]{540};
    }
}
