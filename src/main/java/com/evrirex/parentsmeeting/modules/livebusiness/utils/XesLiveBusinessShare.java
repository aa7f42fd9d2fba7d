package com.evrirex.parentsmeeting.modules.livebusiness.utils;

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

/**
 * 说       明：分享
 */
public class XesLiveBusinessShare {
    /**
     * Recreated on every share(). The QQ listener reports to whichever instance is current.
     */
    private XesShareBll xesShareBll;
    private boolean isQQShare = false ;
    /**
     * Result codes passed to onDestroy: 1 success, 2 cancel, 3 error.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            XesToastUtils.showToast("QQ分享成功");
            if(xesShareBll != null){
                xesShareBll.onDestroy(1);
            }
        }

        @Override
        public void onError(UiError uiError) {
            XesToastUtils.showToast("QQ分享失败");
            if(xesShareBll != null){
                xesShareBll.onDestroy(3);
            }
        }

        @Override
        public void onCancel() {
            XesToastUtils.showToast("QQ分享取消");
            if(xesShareBll != null){
                xesShareBll.onDestroy(2);
            }
        }

        @Override
        public void onWarning(int i) {

        }
    };
    private Logger logger = LoggerFactory.getLogger("XesLivePublicShare");

    public XesLiveBusinessShare(){
        logger.d("XesLivePublicShare");
    }
    public void share(Activity activity, ShareEntity shareEntity, int type){
        xesShareBll = new XesShareBll(activity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
        xesShareBll.setShareEntity(shareEntity);
        List<XesShareEntity> shareList = new ArrayList<>();
        xesShareBll.setDefaultData(shareEntity, shareList);
        xesShareBll.setIUiListener(qqListener);
        // setDefaultData fills shareList. Only the first entry whose type equals the requested
        // type is shared. If none matches, nothing is shared and isQQShare is left unchanged.
        for(int i = 0;i < shareList.size();i++){
            XesShareEntity xesShareEntity = shareList.get(i);
            if(xesShareEntity.getType() != type){
                continue;
            }
            xesShareBll.share(xesShareEntity,shareEntity);
            // 4、5 为 QQ 渠道，结果需经 onActivityResult 回调
            if(4 == type || 5 == type ){
                isQQShare = true ;
            }
            break;
        }
    }

    /**
     * QQ 分享反馈
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        logger.d("onActivityResult:requestCode="+requestCode+",resultCode="+resultCode+",data="+data+",isQQShare="+isQQShare);
        // The flag is consumed once, so only the first result after a QQ share goes to Tencent.
        // Later results are ignored.
        if(isQQShare){
            isQQShare = false ;
            Tencent.onActivityResultData(requestCode, resultCode, data,  qqListener);
        }
    }
}
