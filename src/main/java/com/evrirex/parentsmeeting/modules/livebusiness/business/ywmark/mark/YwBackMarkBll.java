/*
 * Handles marking during playback. A user either adds a new mark at an entity's playback offset or
 * edits an existing mark's type and text. showPopUpWindow stores the selected entity and the edit
 * flag, and onStartMark, setMarkParams and onMarkSucceed read them to decide whether to take a
 * fresh screenshot or reuse the stored image. After onMarkSucceed, requestList fetches the user's
 * mark list, and marking ends only when that list arrives. The CallBack then receives the list;
 * while a stored first-success flag is still set, this first happens after a thumbnail animation
 * toward the top-right.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.mark;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.YwCourseConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.entity.YWMarkItemEntity2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.http.YWMarkParse2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.log.YwBackMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述 逻辑层
 */
public class YwBackMarkBll extends BaseYwMarkBll {
    /**
     * 默认设置标记点的URL
     */
    private static final String DEFAULT_BACK_SET_URL = LiveIntegratedCfg.HTTP_HOST + "/v1/student/video/metadata/playbackSet";
    /**
     * Size of the centered thumbnail in the success overlay, 100 by 75 dp, converted to pixels
     * when the overlay is first built.
     */
    private static final int IMAGE_WIDTH_DP = 100;
    private static final int IMAGE_HEIGHT_DP = 75;
    /**
     * 当前标记点
     */
    private YWMarkItemEntity2 mEntity;
    /**
     * Built on the first animation and reused; only its listener is replaced on each run.
     */
    private AnimationSet animationSet;
    /**
     * Full-screen overlay that holds the thumbnail; created on the first success animation and
     * reused afterwards.
     */
    private FrameLayout frameLayout;
    private ImageView imageView;
    private CallBack mCallBack;
    /**
     * Set by showPopUpWindow. True means editing mEntity, which keeps its image and offset and
     * sends its id; false means creating a new mark.
     */
    private boolean isModify;
    /**
     * Created on the first list response and reused.
     */
    private YWMarkParse2 mYWMarkParse;
    /**
     * Position passed to showPopUpWindow, or -1 when the caller gives none.
     */
    private int clickPos = -1;

    public YwBackMarkBll(Context context, LiveHttpAction mLiveHttpAction, LiveViewAction mLiveViewAction) {
        super(context, mLiveHttpAction, mLiveViewAction);
    }

    @Override
    public void initialize(LiveGetInfo getInfo, Observer observer) {
        super.initialize(getInfo, observer);
    }

    @Override
    protected View getScreenShotSurfaceView() {
        // Playback uses its own surface view id; with no view action there is nothing to capture.
        return mLiveViewAction == null ? null : mLiveViewAction.findViewById(R.id.surface_view_livebusiness_ywcoursestream_back);
    }

    @Override
    protected void onStartMark(int type, String content) {
        super.onStartMark(type, content);
        // An edit passes no file and reuses the entity's stored image URL and offset, so no new
        // screenshot is taken; a new mark captures one first.
        if (isModify) {
            // 修改
            createMark(null, mEntity.getImage(), mEntity.getOffset(), type, content);
        } else {
            getScreenShortBitmap(type, content);
        }
    }

    @Override
    protected void uploadImageSuccess(int type, String imageUrl, String content) {
        super.uploadImageSuccess(type, imageUrl, content);
        // 埋点
        switch (type) {
            // Only types 0, 1 and 2 are logged: 0 and 1 log the image only, 2 also logs the custom
            // text, and other types log nothing.
            case 0:
                // 重点
                YwBackMarkLog.clickMarkImportance(mContext, imageUrl);
                break;
            case 1:
                // 没听懂
                YwBackMarkLog.clickNotKnow(mContext, imageUrl);
                break;
            case 2:
                // 自定义
                YwBackMarkLog.clickMarkCustomizeSave(mContext, content, imageUrl);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMarkSucceed(File file, String url, int type, String content, MarkRequestEntity entity) {
        // Only the new-mark branch can turn this on, so an edit never plays the animation.
        boolean isShowAnim = false;
        if (isModify) {
            BigLiveToast.showToast("修改标记点成功", true);
            // 修改成功后需要更新当前点数据
            if (mEntity != null) {
                // 只更新类型和内容
                mEntity.setType(type);
                mEntity.setContent(content);
            }
        } else {
            if (mEntity != null) {
                // A new mark takes the uploaded screenshot URL along with the chosen type and
                // content.
                mEntity.setImage(url);
                mEntity.setType(type);
                mEntity.setContent(content);
            }

            // The stored flag defaults to true, so the first new mark plays the thumbnail
            // animation and clears the flag, and every later new mark shows the toast instead.
            // Example: the first mark reads true, writes false and animates; the second reads
            // false and shows the toast.
            isShowAnim = ShareDataManager.getInstance().getBoolean("sp_livevideo_mark_back_suc_show", true, 1);
            if (isShowAnim) {
                ShareDataManager.getInstance().put("sp_livevideo_mark_back_suc_show", false, 1);
            } else {
                BigLiveToast.showToast("已标记，可在回放中查看", true);
            }
        }

        // Edits and new marks both refresh the list, and the marking state ends only when that
        // request finishes.
        requestList(entity, file, isShowAnim);
    }

    @Override
    protected void onClickMark(int type) {
        // 埋点
        if (type == 2) {
            // Only the custom type 2 is logged when a type is tapped.
            YwBackMarkLog.clickMarkCustomize(mContext);
        }
    }

    @Override
    protected void onPopupWindowShow() {
        // 埋点
        YwBackMarkLog.showMarkList(mContext);
    }

    @Override
    public String getMarkUrl(LiveGetInfo getInfo) {
        String url = "";
        if (getInfo != null) {
            // A server-configured playbackSet address takes priority; a null info or an empty
            // property falls back to the default.
            url = getInfo.getProperties(233, "playbackSet");
        }
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_BACK_SET_URL;
        }
        return url;
    }

    @Override
    protected void setMarkParams(MarkRequestEntity entity, long timeMillions) {
        // The offset is always sent; for an edit, the parsed id also identifies which mark to
        // change.
        entity.offset = timeMillions;
        if (isModify) {
            long id = 0;
            if (mEntity != null) {
                // A null or non-numeric id throws here and leaves id at 0.
                try {
                    id = Long.parseLong(mEntity.getId());
                } catch (Exception e) {

                }
            }
            entity.id = id;
        }
    }

    @Override
    protected long getTimeMillions() {
        // Playback marks are placed at the selected entity's offset; with no entity selected the
        // offset is 0.
        if (mEntity == null) {
            return 0;
        }
        long offset = mEntity.getOffset();

        return offset;
    }

    @Override
    protected boolean enableSurfaceViewScreenshot() {
        // 只有在播放视频的时候才截取视频图
        return YwCourseConstant.isPlayVideo;
    }

    /**
     * 弹出标记类型列表
     *
     * @param archerView
     * @param entity
     * @param isModify
     * @param clickPos
     */
    public void showPopUpWindow(View archerView, YWMarkItemEntity2 entity, boolean isModify, int clickPos) {
        // The entity, edit flag and position are stored first because onStartMark, setMarkParams
        // and onMarkSucceed read them later.
        this.mEntity = entity;
        this.isModify = isModify;
        this.clickPos = clickPos;
        // Skipping the popup still starts with type 0 and null content.
        if (YwMarkData.isEmpty()) {
            // 无标记类型时直接开始标记
            onStartMark(0, null);
        } else {
            showPopUpWindow(archerView);
        }

    }

    public void showPopUpWindow(View archerView, YWMarkItemEntity2 entity, boolean isModify) {
        // Without a position, the stored clickPos becomes -1.
        this.showPopUpWindow(archerView, entity, isModify, -1);
    }

    /**
     * 构建总的
     *
     * @param bizId
     * @param planId
     * @param offset
     * @return
     */
    public YWMarkItemEntity2 buildMyEntity(final int bizId, final int planId, final long offset) {
        // The new entity carries only biz id, plan id, offset and show type; on a new mark,
        // onMarkSucceed later fills in image, type and content.
        YWMarkItemEntity2 entity = new YWMarkItemEntity2();
        entity.setBizId(bizId);
        entity.setPlanId(planId);
        entity.setOffset(offset);
        // 111 代表我的标记点
        entity.setShowType(111);
        return entity;
    }

    /**
     * Receives the refreshed list after each successful mark; with no callback set, the list is
     * not passed on.
     */
    public void setBackCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }


    /**
     * 显示打点成功动画
     */
    private void showMarkSuccessAnim(final File file, final YWMarkItemEntity2 entity, final List<YWMarkItemEntity2> markItemEntityList) {
        // The overlay and thumbnail are built once; later calls reuse them and only load a new
        // file.
        if (frameLayout == null) {
            frameLayout = new FrameLayout(mContext);
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            int width = XesDensityUtils.dp2px(IMAGE_WIDTH_DP);
            int height = XesDensityUtils.dp2px(IMAGE_HEIGHT_DP);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.gravity = Gravity.CENTER;
            frameLayout.addView(imageView, params);
        }
        if (imageView != null) {
            // Hidden until Glide delivers the file so no empty box is shown. The animation only
            // starts from onResourceReady; on a failed load the callback fires without it.
            imageView.setVisibility(View.GONE);
            // Glide loads the local screenshot file. Both listener methods return false, so Glide
            // still applies the result or the error to the view itself.
            ImageLoader.with(imageView.getContext()).load(file.getAbsolutePath()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // A failed load skips the animation and reports success with isAnim false.
                    endMarkAnim(entity, markItemEntityList, false);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (imageView != null) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                    if (frameLayout != null) {
                        // The start is posted so it runs after the just-added overlay has had a
                        // chance to be laid out, because the translate offsets read its width and
                        // height.
                        frameLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                startAnim(entity, markItemEntityList);
                            }
                        });
                    }
                    return false;
                }
            }).into(imageView);
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The overlay is removed before it is added, so the reused overlay is never attached
        // twice; it is shown full screen at level 12.
        mLiveViewAction.removeView(frameLayout);
        frameLayout.setVisibility(View.VISIBLE);
        mLiveViewAction.addView(new LiveVideoLevel(12), frameLayout, params);
    }

    private void startAnim(final YWMarkItemEntity2 entity, final List<YWMarkItemEntity2> markItemEntityList) {
        if (frameLayout != null && mLiveViewAction != null) {
            if (animationSet == null) {
                // Passing true makes all three parts share one interpolator, and the 800 ms
                // duration applies to each part.
                animationSet = new AnimationSet(true);
                animationSet.setDuration(800);
                // 透明度
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                animationSet.addAnimation(alphaAnimation);
                // 缩放
                ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 1, 0);
                animationSet.addAnimation(scaleAnimation);
                int width = XesDensityUtils.dp2px(100);
                int height = XesDensityUtils.dp2px(75);
                // Moves the centered thumbnail to the top-right corner. Example: a 1080 by 720 px
                // frame and a 300 by 225 px image give dx = (1080-300)/2 = 390 and dy =
                // -(720-225)/2 = -247 with integer division. The set is built once, so these
                // offsets use the frame size from the first run.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, (frameLayout.getWidth() - width) / 2, 0, -(frameLayout.getHeight() - height) / 2);
                animationSet.addAnimation(translateAnimation);
            }
            // The listener is replaced on each run so that the end callback carries this run's
            // entity and list.
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    endMarkAnim(entity, markItemEntityList, true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            frameLayout.startAnimation(animationSet);
        }
    }

    /**
     * Called after a failed image load (isAnim false) or at the end of the animation (true). The
     * callback fires at once, while the overlay removal waits for the posted runnable.
     */
    private void endMarkAnim(YWMarkItemEntity2 entity, List<YWMarkItemEntity2> markItemEntityList, boolean isAnim) {
        if (frameLayout != null) {
            // Removal is posted so the parent is not changed while it is still dispatching the
            // animation's end.
            frameLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (mLiveViewAction != null && frameLayout != null) {
                        mLiveViewAction.removeView(frameLayout);
                    }
                }
            });

        }
        if (mCallBack != null) {
            mCallBack.onMarkSuccess(entity, markItemEntityList, isAnim);
        }
    }

    /**
     * 打点成功后请求最新列表
     *
     * @param entity
     */
    private void requestList(MarkRequestEntity entity, final File file, final boolean isShowAnim) {
        // Without the http action or room info, no list is requested and no callback fires.
        if (mLiveHttpAction == null || mGetInfo == null) {
            return;
        }
        int planId = 0;
        int bizId = 0;
        // Both ids are parsed in one try, so a non-numeric plan id also skips the biz id parse,
        // and any id not yet set stays 0.
        try {
            planId = Integer.parseInt(mGetInfo.getId());
            bizId = Integer.parseInt(mGetInfo.getBizId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("bizId", bizId);
        map.put("planId", planId);
        // The list address comes only from the server property getUrl; unlike the set URL, it has
        // no default.
        String url = mGetInfo.getProperties(233, "getUrl");
        // 获取列表
        mLiveHttpAction.sendJsonPost(url, map, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (mYWMarkParse == null) {
                    mYWMarkParse = new YWMarkParse2();
                }
                // A null or empty list counts as a failure and ends marking with false.
                List<YWMarkItemEntity2> list = mYWMarkParse.parseMyMarkList(responseEntity);
                if (list != null && !list.isEmpty()) {
                    setMarkingEnd(true);
                    // The animation needs both the first-success flag and a screenshot file still
                    // on disk; otherwise the callback gets the list straight away with isAnim
                    // false.
                    if (isShowAnim && file != null && file.exists()) {
                        // 显示标记成功动画
                        showMarkSuccessAnim(file, mEntity, list);
                    } else {
                        if (mCallBack != null) {
                            mCallBack.onMarkSuccess(mEntity, list, false);
                        }
                    }
                } else {
                    setMarkingEnd(false);
                    markFailure("列表返回数据为空");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Server errors and transport failures both end marking as failed, with the same
                // message.
                setMarkingEnd(false);
                markFailure("请求列表失败");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                setMarkingEnd(false);
                markFailure("请求列表失败");
            }
        });
    }

    /**
     * Receives the marked entity, the fresh list, and whether the success animation played.
     */
    public interface CallBack {
        void onMarkSuccess(YWMarkItemEntity2 entity, List<YWMarkItemEntity2> list, boolean isAnim);
    }

    @Override
    public void onDestroy() {
        // Cancels a running animation and removes the overlay before the base class tears down.
        if (animationSet != null && !animationSet.hasEnded()) {
            animationSet.cancel();
        }
        if (frameLayout != null) {
            frameLayout.clearAnimation();
        }
        if (mLiveViewAction != null && frameLayout != null) {
            mLiveViewAction.removeView(frameLayout);
        }
        super.onDestroy();
    }


    @Override
    public boolean enableMark() {
        // Playback marking has no connection requirements, so it is always enabled.
        return true;
    }

}
