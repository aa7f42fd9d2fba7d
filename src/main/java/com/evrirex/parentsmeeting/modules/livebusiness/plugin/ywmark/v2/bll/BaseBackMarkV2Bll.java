/*
 * Drives marking during playback. A new mark (onClickMark) takes a screenshot through the
 * IMarkScreenShot service, while a modify (onModifyMark) reuses the item's existing image URL and
 * id and sends the request directly. After the base class reports success, the mark list is
 * fetched again, and the result either plays a one-time success animation or goes straight to the
 * BackObserver. The isModify flag, set by whichever entry point ran last, decides the path in both
 * onStartMark and onCreateMarkSucceed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkParse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.MarkV2Data;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.view.MarkBackAnimView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 直播回放逻辑
 *
 */
public abstract class BaseBackMarkV2Bll extends BaseMarkV2Bll {

    /**
     * Used when the module config has no "playbackSet" value.
     */
    private static final String DEFAULT_BACK_SET_URL = LiveInterConfig.HTTP_HOST + "/v1/student/video/metadata/playbackSet";

    /**
     * 截屏服务
     */
    private IMarkScreenShot mMarkScreenShot;

    private BackObserver mBackObserver;

    /**
     * 解析
     */
    private YwMarkParse mYWMarkParse;

    /**
     * Holds the type and content of the mark in progress, stored on every onStartMark.
     */
    protected String mContent;

    protected int mType;

    /**
     * 标签id
     */
    private long mId;

    /**
     * The image of the item being modified, sent again instead of taking a new screenshot.
     */
    private String mItemUrl;

    /**
     * onModifyMark sets this to true and onClickMark sets it to false.
     */
    private boolean isModify;

    public BaseBackMarkV2Bll(Context context, LiveHttpManager httpManager, DLLogger logger, ILiveRoomProvider dataStorage) {
        super(context, httpManager, logger, dataStorage);
    }

    /**
     * Call this before any mark. The screenshot service is built first so it can be handed to
     * initializeInternal.
     */
    public void initialize(int bizId, int planId, String moduleConfigJson, BackObserver observer) {
        mMarkScreenShot = buildIScreenShot();
        mBackObserver = observer;
        initializeInternal(bizId, planId, moduleConfigJson, observer, mMarkScreenShot);
    }

    @Override
    protected void onStartMark(int type, String content) {
        super.onStartMark(type, content);
        mType = type;
        mContent = content;

        // The modify path sends the request with a null background file, because no new screenshot
        // exists.
        if (isModify) {
            MarkRequestEntity requestEntity = buildCreateMarkRequestEntity(mItemUrl);
            requestEntity.id = mId;
            createOrModifyMark(null, requestEntity);
        } else {
            if (null != mMarkScreenShot) {
                mMarkScreenShot.startScreenShot();
            }
        }
    }

    @Override
    protected void onCreateMarkSucceed(File bgFile, MarkRequestEntity bean) {
        boolean showMarkAnim;

        // A modify only shows a toast and never plays the animation.
        if (isModify) {
            BigLiveToast.showToast("修改标记点成功", true);
            showMarkAnim = false;
        } else {
            // The stored flag defaults to true. The first new mark plays the animation and stores
            // false; later marks show a toast instead.
            showMarkAnim = ShareDataManager.getInstance().getBoolean("sp_livevideo_mark_back_suc_show", true, 1);
            if (showMarkAnim) {
                ShareDataManager.getInstance().put("sp_livevideo_mark_back_suc_show", false, 1);
            } else {
                BigLiveToast.showToast("已标记，可在回放中查看", true);
            }
        }

        // Refreshes the list using the image URL and offset carried by the request that succeeded.
        requestList(bean.image, bean.offset, bgFile, showMarkAnim);
    }

    @Override
    public String getCreateMarkUrl() {
        // A null config or a missing key gives the default playback URL.
        String setUrl = mModuleConfigJSONObject == null ? "" : mModuleConfigJSONObject.optString("playbackSet");
        return TextUtils.isEmpty(setUrl) ? DEFAULT_BACK_SET_URL : setUrl;
    }

    /**
     * 修改标记点
     */
    public void onModifyMark(View bgView, MarkItemEntityV2 itemEntity) {
        mItemUrl = itemEntity.getImage();
        isModify = true;
        // If the id does not parse as a long, mId keeps its earlier value.
        try {
            mId = Long.parseLong(itemEntity.getId());
        } catch (Exception e) {
        }
        // With no type data there is nothing to choose, so marking starts at once with type 0.
        // Otherwise the popup is placed at bgView's on-screen position and measured size.
        if (MarkV2Data.isEmpty()) {
            onStartMark(0, null);
        } else {
            int[] location = new int[2];
            bgView.getLocationOnScreen(location);
            showPopUpWindow(location[0], location[1], bgView.getMeasuredWidth(), bgView.getMeasuredHeight());
        }
    }

    public void onClickMark(int x, int y, int width, int height) {
        isModify = false;
        if (MarkV2Data.isEmpty()) {
            onStartMark(0, null);
        } else {
            showPopUpWindow(x, y, width, height);
        }
    }

    /**
     * 请求列表数据
     */
    private void requestList(String url, long offset, final File markFile, final boolean showMarkAnim) {
        // Without an HTTP manager the method returns without calling markFailure or the observer.
        if (null == mLiveHttpManager) return;
        Map entity = new HashMap<>();
        entity.put("bizId", mBizId);
        entity.put("planId", mPlanId);

        // The list URL comes from the "getUrl" key of the module config.
        String getUrl = mModuleConfigJSONObject.optString("getUrl");
        mLiveHttpManager.sendJsonPost(getUrl, entity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The parser is created on first use and then reused.
                if (null == mYWMarkParse) {
                    mYWMarkParse = new YwMarkParse();
                }
                List<MarkItemEntityV2> md = mYWMarkParse.parseMyMarkList(responseEntity);
                // A null or empty list is treated as a failure, not as a success.
                if (null != md && !md.isEmpty()) {
                    setMarkingSuccess();
                    // The animation also needs the screenshot file to exist. Otherwise the
                    // observer is told directly, with showMarkAnim false.
                    if (showMarkAnim && null != markFile && markFile.exists()) {
                        showMarkSuccessAnim(markFile, url, offset, md);
                    } else {
                        if (null != mBackObserver) {
                            mBackObserver.onMarkSuccess(url, offset, md, false);
                        }
                    }
                } else {
                    markFailure("列表返回数据为空");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                markFailure("请求列表失败");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                markFailure("请求列表失败");
            }
        });
    }

    private MarkBackAnimView mBackAnimView;

    /**
     * The animation view is created once and kept. Its callback removes the view, then notifies
     * the observer with showMarkAnim true.
     */
    private void showMarkSuccessAnim(File markFile, final String url, final long offset, final List<MarkItemEntityV2> md) {
        if (null == mBackAnimView) {
            mBackAnimView = new MarkBackAnimView(mContext);
            mBackAnimView.setCallback(() -> {
                if (null != mBackObserver) {
                    mBackObserver.removeView(mBackAnimView);
                }
                if (null != mBackObserver) {
                    mBackObserver.onMarkSuccess(url, offset, md, true);
                }
            });
        }

        if (null != mBackObserver) {
            mBackObserver.addView(mBackAnimView, "mark_first_mark_anim");
        }

        mBackAnimView.showMarkSuccessAnim(markFile, url, offset, md);
    }

    @Override
    public void onDestroy() {
        // The animation view is destroyed before it is removed from the observer, and the base
        // cleanup runs last.
        if (null != mBackAnimView) {
            mBackAnimView.onDestroy();
        }
        if (null != mBackObserver) {
            mBackObserver.removeView(mBackAnimView);
        }

        super.onDestroy();
    }

    /**
     * Adds the playback success callback with the mark list to the base observer's callbacks.
     */
    public static abstract class BackObserver extends BaseMarkV2Bll.Observer {

        /**
         * 标记成功
         */
        public abstract void onMarkSuccess(String url, long offset, List<MarkItemEntityV2> md, boolean showMarkAnim);

    }
}
