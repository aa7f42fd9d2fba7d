/*
 * Links thumbs-up to live push messages. The driver makes a ThumbUpBll with itself as the action
 * and implements thumbUp by pushing a message entity built with 6, sending success or failure back
 * to the current bll. It declares no notice types and ignores incoming notices. The bll is created
 * in the constructor, replaced when the live session initialises, and recreated lazily in initView
 * if missing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.thumbup.driver;

import android.app.Activity;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.driver.IRCMsgPushBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.thumbup.bll.ThumbUpBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.thumbup.mvp.IThumbUpAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

/**
 * 点赞模块
 */
public class ThumbUpDriver extends IRCMsgPushBaseBll implements NoticeAction, IThumbUpAction {
    ThumbUpBll mThumbUpBll;


    public ThumbUpDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        mThumbUpBll = new ThumbUpBll(this);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Replaces the instance made in the constructor, so a count set on the earlier one does
        // not carry over.
        mThumbUpBll = new ThumbUpBll(this);
    }

    @Override
    public void initView() {
        super.initView();
        if (mThumbUpBll == null) {
            mThumbUpBll = new ThumbUpBll(this);
        }
        mThumbUpBll.initView();
    }

    @Override
    public int[] getNoticeFilter() {
        // An empty array declares no notice types.
        return new int[0];
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {

    }

    @Override
    public void thumbUp() {
        // The callbacks read mThumbUpBll when the response arrives, so they reach whichever
        // instance is current at that moment.
        pushIRCMsg(new MsgPushEntityPart(6), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mThumbUpBll.onSuccess();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Base failure handling runs before the bll is told.
                super.onPmFailure(error, msg);
                mThumbUpBll.onFail();
            }
        });

    }
}
