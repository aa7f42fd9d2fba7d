/*
 * Shows one courseware picture at a time in a scrolling big-image view and reports each switch to
 * a listener. switchCourseWare records the requested bean and clears the stored center, then
 * syncCourseShow decides whether to load it now. It skips a bean already shown unless forced, and
 * when timestamp alignment is on it waits until alignTimeStamp supplies a time at or past the
 * bean's timestamp. The image source is chosen in a posted runnable, and the picture is set only
 * when its bounds decode to a positive area. Results pass through onLoadResult, which ignores
 * stale beans, posts onResult and records failure so failRetry can force a reload.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.PictureSizeManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;

import java.io.File;

public class LongCourseWareView extends ScrollBigImageView implements ICourseWareView {

    /**
     * Latest bean requested by switchCourseWare; the posted loader reads it when it runs, not when
     * it is posted.
     */
    private CourseWareBean currentCourseWareBean;
    /**
     * Bean whose load was last started, assigned as soon as the runnable is posted and before the
     * image has loaded.
     */
    private CourseWareBean showCourseWareBean;
    /**
     * Latest time from alignTimeStamp, compared against each bean's timestamp.
     */
    private long timeStamp;
    private boolean enableAlignTimeStamp;
    /**
     * True after the latest result for the current bean was false; failRetry reads it.
     */
    boolean hasFail = false;

    private OnSwitchStatusListener onSwitchStatusListener;
    final LogToFile logger;
    private String mPlanId;
    private boolean mIsLocal;

    public LongCourseWareView(Context context) {
        this(context, null);
    }

    public LongCourseWareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        logger = new LogToFile(context, "LongCourseWareView");
    }

    @Override
    public void setIsLocal(boolean isLocal, String planId) {
        mIsLocal = isLocal;
        mPlanId = planId;
    }

    @Override
    public void switchCourseWare(final CourseWareBean courseWareBean, boolean forceShow) {
        currentCourseWareBean = courseWareBean;
        // Drops the previous picture's center and any pending scroll so they are not applied to
        // the new picture in onReady.
        resetCenterXAndCenterY();
        syncCourseShow(forceShow);
    }

    public void switchCourseWare(CourseWareBean courseWareBean) {
        switchCourseWare(courseWareBean, false);
    }

    @Override
    public void alignTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        syncCourseShow(false);
    }

    @Override
    public void enableAlignTimeStamp(boolean enable) {
        enableAlignTimeStamp = enable;
    }

    private void syncCourseShow(final boolean force) {
        // The identity check is cheap; the equal() check below also skips a different instance
        // that equal() treats as the same courseware.
        if (!force && showCourseWareBean == currentCourseWareBean) {
            return;
        }
        if (!force && showCourseWareBean != null && showCourseWareBean.equal(currentCourseWareBean)) {
            return;
        }
        // Example: with alignment on, a bean with timestamp 5000 and an aligned time of 4000 is
        // not loaded. showCourseWareBean stays unchanged, so a later alignTimeStamp(5000) passes
        // this check and loads it.
        if (currentCourseWareBean != null && (currentCourseWareBean.timestamp <= timeStamp || force || !enableAlignTimeStamp)) {
            if (onSwitchStatusListener != null) {
                onSwitchStatusListener.onBegin(currentCourseWareBean);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    // Re-reads the field, so a switch made before this runs loads the newest bean.
                    final CourseWareBean currentBean = currentCourseWareBean;
                    if (currentBean == null) {
                        return;
                    }
                    final String picUrl = currentBean.imgUrl;
                    String resourceForUrl = CoursePreDownloadUtils.getResourceForUrl(picUrl);
                    // either a file path / url (String) or a drawable resource id (Integer)
                    Object newPicUrl = resourceForUrl;
                    int blackBoardType = currentBean.blackBoardType;
                    // Per the log text, 1 is a blackboard and 2 a whiteboard; both use bundled
                    // drawables and skip any URL.
                    if (blackBoardType == 1) {
                        newPicUrl = R.drawable.bg_live_business_course_ware_black;
                    } else if (blackBoardType == 2) {
                        newPicUrl = R.drawable.bg_live_business_course_ware_white;
                    } else {
                        String localPicUrl = picUrl;
                        // In offline mode the plan's local file is used when found; otherwise it
                        // falls back to the remote URL.
                        if (mIsLocal) {
                            localPicUrl = CourseResourceUtil.getPicCourseFileByPlanId(picUrl, mPlanId);
                            if (!TextUtils.isEmpty(localPicUrl)) {
                                logger.d("离线模式：图片地址是(CourseWareView 之前预下载本地查找图片信息)：picUrl=" + picUrl + ", localPicPath=" + localPicUrl);
                            } else {
                                localPicUrl = picUrl;
                            }
                        }
                        // A non-empty path from getResourceForUrl takes priority over the offline
                        // file.
                        if (TextUtils.isEmpty(resourceForUrl)) {
                            newPicUrl = localPicUrl;
                        }
                    }
                    logger.d("预下载的图片地址是(CourseWareView 加载的 url 是：newPicUrl=" + newPicUrl + ", blackBoardType[1: 黑板，2：白板]=" + blackBoardType);
                    // nothing local was found: download the remote picture first
                    if (newPicUrl == picUrl) {
                        final Object finalNewPicUrl = newPicUrl;
                        ImageLoader.with(getContext()).load(newPicUrl).errorConfig(ImageLoader.with(getContext()).load(picUrl)).downloadOnly(new RequestListener<File>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                // A null size makes loadImageWithFixedSize report failure for this
                                // bean.
                                loadImageWithFixedSize(currentBean, finalNewPicUrl, picUrl, null);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                Size size = PictureSizeManager.decodeBitmapBounds(getContext(), resource);
                                // The downloaded file is passed as a String path, so
                                // loadImageWithFixedSize shows it with setImageFile.
                                loadImageWithFixedSize(currentBean, resource.getAbsolutePath(), picUrl, size);
                                return false;
                            }
                        });
                    } else {
                        // newPicUrl is either a drawable id or a path here, and its bounds are
                        // decoded the same way.
                        Size size = PictureSizeManager.decodeBitmapBounds(getContext(), newPicUrl);
                        loadImageWithFixedSize(currentBean, newPicUrl, picUrl, size);
                    }
                }
            });
            showCourseWareBean = currentCourseWareBean;
        }
    }

    private void onLoadResult(final CourseWareBean courseWareBean, final boolean result) {
        // Results for a bean that is no longer current are dropped, so a slow earlier load cannot
        // report over a newer switch.
        if (currentCourseWareBean != courseWareBean) {
            return;
        }
        if (onSwitchStatusListener != null && courseWareBean != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (onSwitchStatusListener != null) {
                        onSwitchStatusListener.onResult(result, courseWareBean);
                    }
                }
            });
        }
        // Success reported here can later be overridden by a false result from the base view's
        // load or tile error callbacks.
        hasFail = !result;
    }

    private void loadImageWithFixedSize(final CourseWareBean currentBean, final Object newPicObj,
                                        final Object picUrl, Size size) {
        // A missing or zero-area size counts as failure. Example: a bean with width 0 and decoded
        // size 1080x4000 gets width 1080 and height 4000, but a bean that already has both sizes
        // keeps them.
        if (size != null && size.getWidth() * size.getHeight() > 0) {
            if (currentBean.width <= 0 || currentBean.height <= 0) {
                currentBean.width = size.getWidth();
                currentBean.height = size.getHeight();
            }
            if (newPicObj instanceof String) {
                setImageFile((String) newPicObj);
                onLoadResult(currentBean, true);
            } else if (newPicObj instanceof Integer) {
                setImageResource((Integer) newPicObj);
                onLoadResult(currentBean, true);
            } else {
                onLoadResult(currentBean, false);
            }
        } else {
            onLoadResult(currentBean, false);
        }
    }

    @Override
    protected void onLoadResult(boolean result) {
        // Load and tile errors from ScrollBigImageView arrive here and are reported against the
        // current bean.
        super.onLoadResult(result);
        onLoadResult(currentCourseWareBean, result);
    }

    @Override
    public void setOnSwitchStatusListener(OnSwitchStatusListener onSwitchStatusListener) {
        this.onSwitchStatusListener = onSwitchStatusListener;
    }

    @Override
    public void cScrollToTop() {
        cScrollToTopInternal();
    }

    @Override
    public void resetSize(int width, int height) {
        resetSizeInternal(width, height);
    }

    @Override
    public void failRetry() {
        // Forcing bypasses both same-bean checks and the timestamp wait, so the current bean is
        // reloaded.
        if (hasFail) {
            syncCourseShow(true);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
