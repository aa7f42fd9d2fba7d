/*
 * Shows a lottie thumbs-up animation for praise data. It builds one YWPraisePager on the first
 * call, reuses it for later calls, and releases it in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.bll;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.page.YWPraisePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;

/**
 * 功能：益点赞， lottie形式点赞。
 */
public class YWPraiseBll {

    private YWPraisePager ywPraisePager;

    public void showLottie(Activity activity, LiveViewAction liveViewAction, WXCommonPraiseDataOuterClass.WXCommonPraiseData data) {
        // The pager keeps the activity and LiveViewAction from the first call, and later values
        // for these two arguments are ignored.
        if (null == ywPraisePager) {

            ywPraisePager = new YWPraisePager(activity, liveViewAction);
        }

        ywPraisePager.showCommonThumbUp(data.getPraiseStatStr(),data.getContent());
    }

    public void onDestroy() {
        if (null != ywPraisePager) {
            ywPraisePager.onDestroy();

        }

    }
}
