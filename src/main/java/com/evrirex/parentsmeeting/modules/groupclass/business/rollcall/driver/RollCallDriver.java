/*
 * Drives the roll-call character in a live class. Once the live info is ready, onLiveInited starts
 * the resource check, and its success callback builds a fresh RollCallPager through init. Notices
 * -10004 and -10005, declared in getNoticeFilter, are posted to showActionOutIn with -1 or 0, and
 * showAction plays a chosen business action. Both attach the pager view, which rollCallBack
 * removes when a sequence ends or fails. Show calls made before init has run find pager null and
 * do nothing.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.driver;

import android.app.Activity;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.http.RollCallBusiness;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.listener.GroupRollCallBll;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.listener.RollCallBack;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.pager.RollCallPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

/**
 * * 直播业务控制类
 */
public class RollCallDriver extends LiveBaseBll implements GroupRollCallBll, NoticeAction {
    RollCallBusiness mRollCallBusiness;
    RollCallPager pager;

    /**
     * Fires init after the english folder is found or freshly unzipped.
     */
    AbstractBusinessDataCallBack callBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            init();//回调成功导入数据
        }
    };
    /**
     * Shared by every pager created in init; it only detaches the view, so the pager stays ready
     * for the next show call.
     */
    public RollCallBack rollCallBack = new RollCallBack() {

        @Override
        public void onComplete() {
            if (pager != null) {
                removeView(pager.getRootView());
            }
        }
    };


    public RollCallDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        putInstance(GroupRollCallBll.class, this);
    }

    /**
     * Unlike the LiveBll2 constructor, this one does not register the driver under
     * GroupRollCallBll.
     */
    public RollCallDriver(Activity context, String liveId, int liveType) {
        super(context, liveId, liveType);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Created here rather than in the constructor, so the download starts only after live info
        // is ready; each new business object starts its retry count at zero.
        mRollCallBusiness = new RollCallBusiness(mContext);
        mRollCallBusiness.downloadResource(mContext, callBack, "https://static.example/files/image/english.zip");
    }

    public void init() {
        // Replaces any earlier pager, removing its view first; the new view is added only when a
        // show call arrives.
        if (pager != null) {
            removeView(pager.getRootView());
            pager = null;
        }
        pager = new RollCallPager(mContext);
        pager.fillData();
        pager.setRollCallBack(rollCallBack);

    }

    @Override
    public void showAction(int action) {
        // Remove then add, so a view that is still attached is re-attached rather than added a
        // second time.
        if (pager != null) {
            removeView(pager.getRootView());
            addView(pager.getRootView());
            pager.playAction(action);
        }
    }

    public void showActionOutIn(int action) {
        if (pager != null) {
            removeView(pager.getRootView());
            addView(pager.getRootView());
            pager.playInOrOut(action);
        }
    }

    /**
     * Only these two notice types are routed to onNotice, and they match its two branches.
     */
    @Override
    public int[] getNoticeFilter() {
        return new int[]{
                -10004,
                -10005
        };
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        // For example, notice -10004 posts showActionOutIn(-1), which re-attaches the view and
        // calls playInOrOut(-1); any other type is ignored.
        if (type == -10004) {
            /** 举手点名上麦 */
            post(new Runnable() {

                @Override
                public void run() {
                    showActionOutIn(-1);
                }
            });
        } else if (type == -10005) {
            /** 举手点名下麦 */
            post(new Runnable() {

                @Override
                public void run() {
                    showActionOutIn(0);
                }
            });
        }
    }
}
