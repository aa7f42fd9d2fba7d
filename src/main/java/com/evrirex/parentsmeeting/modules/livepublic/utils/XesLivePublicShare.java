/*
 * Shares a ShareEntity through a share helper and routes QQ results back to it. share builds the
 * helper, fills a list of targets from the entity and shares through the first target whose type
 * equals shareType, flagging types 4 and 5. The host activity must forward its onActivityResult
 * here so that a flagged result reaches Tencent's SDK. The QQ listener then shows a toast and
 * passes onDestroy 1 on success, 2 on cancel or 3 on error.
 */
package com.evrirex.parentsmeeting.modules.livepublic.utils;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;

import java.util.ArrayList;
import java.util.List;

public class XesLivePublicShare {
    private XesShareBll xesShareBll;
    /**
     * Set by share for types 4 and 5 and cleared by the next onActivityResult, so each such share
     * forwards at most one result.
     */
    private boolean isQQShare = false;

    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object ret) {
            XesToastUtils.showToast("QQ分享成功");
            if (xesShareBll != null) {
                xesShareBll.onDestroy(1);
            }
        }

        @Override
        public void onError(UiError e) {
            XesToastUtils.showToast("QQ分享失败");
            if (xesShareBll != null) {
                xesShareBll.onDestroy(3);
            }
        }

        @Override
        public void onCancel() {
            XesToastUtils.showToast("QQ分享取消");
            if (xesShareBll != null) {
                xesShareBll.onDestroy(2);
            }
        }

        @Override
        public void onWarning(int errorCode) {

        }
    };

    public XesLivePublicShare() {
        logger.d("XesLivePublicShare");
    }

    public void share(Activity activity, ShareEntity shareEntity, int shareType) {
        // A new helper is made on each call, and the listener's callbacks act on whichever helper
        // was made last.
        xesShareBll = new XesShareBll(activity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
        xesShareBll.setShareEntity(shareEntity);
        List<XesShareEntity> shareEntities = new ArrayList<>();
        xesShareBll.setDefaultData(shareEntity, shareEntities);
        xesShareBll.setIUiListener(qqListener);
        // If no target matches shareType, nothing is shared and the flag keeps its old value.
        for (int i = 0; i < shareEntities.size(); i++) {
            XesShareEntity xesShareEntity = shareEntities.get(i);
            if (xesShareEntity.getType() == shareType) {
                xesShareBll.share(xesShareEntity, shareEntity);
                if (4 == shareType || 5 == shareType) {
                    isQQShare = true;
                }
                break;
            }
        }
    }


    /**
     * Field initializers run before the constructor body despite this position, so the logger is
     * ready when the constructor logs.
     */
    private Logger logger = LoggerFactory.getLogger("XesLivePublicShare");

    /**
     * activity 回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.d("onActivityResult:requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data + ",isQQShare=" + isQQShare);
        if (isQQShare) {
            // Cleared before forwarding so that later unrelated activity results are not passed to
            // the SDK.
            isQQShare = false;
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }
}
