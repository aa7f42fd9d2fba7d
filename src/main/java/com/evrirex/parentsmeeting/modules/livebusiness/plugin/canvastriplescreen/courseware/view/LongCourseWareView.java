/*
 * Shows one long-image courseware page at a time in a scrollable big-image view. A caller picks a
 * bean with switchCourseWare or moves playback time on with alignTimeStamp, and both lead into
 * syncCourseShow. That method skips repeated requests, can hold a bean back until its timestamp is
 * reached, and then, on the view's message queue, chooses an image source: a board drawable, a
 * predownloaded file, an offline file, or the remote URL downloaded first. loadImageWithFixedSize
 * reads the image bounds and sets the image. onLoadResult reports to the listener only for the
 * bean that is still current, and records a failure so that failRetry can force a reload.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.view;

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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.IDataProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.PictureSizeManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.widget.ScrollBigImageView;

import java.io.File;

/**
 * 长图－课件
 */
public class LongCourseWareView extends ScrollBigImageView implements ICourseWareView {

    private static final String LOG_TAG = "LongCourseWareView";
    private IDataProvider mProvider;
    /**
     * Bean whose load was last started; compared with currentCourseWareBean so that redundant
     * loads are skipped.
     */
    private CourseWareBean showCourseWareBean;
    /**
     * Bean most recently requested; async callbacks reread it to tell whether a newer switch has
     * replaced their bean.
     */
    private CourseWareBean currentCourseWareBean;
    private OnSwitchStatusListener onSwitchStatusListener;
    /**
     * When false, which is the default, a bean is shown as soon as it is selected, whatever its
     * timestamp.
     */
    private boolean enableAlignTimeStamp;
    /**
     * Latest playback time given to alignTimeStamp; starts at 0.
     */
    private long timeStamp;
    /**
     * Set by onLoadResult only for the bean that is still current; failRetry reloads only while
     * this is true.
     */
    boolean hasFail = false;
    // 是否是本地离线加载
    private boolean mIsLocal;
    private String mPlanId;

    public LongCourseWareView(Context context) {
        this(context, null);
    }

    public LongCourseWareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setIsLocal(boolean isLocal, String planId) {
        // Read each time syncCourseShow picks a picture, so it affects only loads started after
        // this call.
        mIsLocal = isLocal;
        mPlanId = planId;
    }

    @Override
    public void switchCourseWare(CourseWareBean courseWareBean, boolean forceShow) {
        currentCourseWareBean = courseWareBean;
        // The base view's center coordinates are reset before the new bean is synced.
        resetCenterXAndCenterY();
        syncCourseShow(forceShow);
    }

    public void switchCourseWare(CourseWareBean courseWareBean) {
        switchCourseWare(courseWareBean, false);
    }

    @Override
    public void alignTimeStamp(long timeStamp) {
        // Timestamp updates never force a load; they only let through a bean that the timestamp
        // check held back earlier.
        this.timeStamp = timeStamp;
        syncCourseShow(false);
    }

    @Override
    public void enableAlignTimeStamp(boolean enable) {
        enableAlignTimeStamp = enable;
    }

    private void syncCourseShow(final boolean forceShow) {
        // The same instance is already shown, so there is nothing to do unless the load is forced.
        if (!forceShow && showCourseWareBean == currentCourseWareBean) {
            return;
        }
        if (!forceShow && showCourseWareBean != null) {
            // A different instance whose content is equal according to equalBean also counts as
            // already shown.
            if (showCourseWareBean.equalBean(currentCourseWareBean)) {
                return;
            }
        }
        // Example: with alignment enabled, a bean stamped 5000 while timeStamp is 4000 is held
        // back and showCourseWareBean does not change, so a later alignTimeStamp(5000) passes this
        // check and loads it. A bean that is held back is not reported to the listener.
        if (currentCourseWareBean != null && (currentCourseWareBean.timestamp <= timeStamp || forceShow || !enableAlignTimeStamp)) {
            if (onSwitchStatusListener != null) {
                onSwitchStatusListener.onBegin(currentCourseWareBean);
            }
            // Loading waits on the view's message queue, and the runnable rereads
            // currentCourseWareBean, so a switch made in the meantime loads the newest bean.
            post(new Runnable() {
                @Override
                public void run() {
                    CourseWareBean currentBean = currentCourseWareBean;
                    if (currentBean == null) {
                        return;
                    }
                    final String picUrl = currentBean.imgUrl;
                    // A non-empty predownloaded resource takes priority over both the offline path
                    // and the remote URL below.
                    String newPic = CoursePreDownloadUtils.getResourceForUrl(picUrl);
                    // 当前白板类型:1黑板，2白板
                    final Object newPicUrl;
                    int blackBoardType = currentBean.blackBoardType;
                    // Board types 1 and 2 use a bundled drawable resource id and ignore the image
                    // URL.
                    if (blackBoardType == 1) {
                        newPicUrl = R.drawable.bg_live_business_course_ware_black;
                    } else if (blackBoardType == 2) {
                        newPicUrl = R.drawable.bg_live_business_course_ware_white;
                    } else {
                        String localPicPath = picUrl;
                        String partPicUrl = picUrl;
                        // Offline mode looks up a file for this plan; an empty result falls back
                        // to picUrl itself.
                        if (mIsLocal) {
                            localPicPath = CourseResourceUtil.getPicCourseFileByPlanId(picUrl, mPlanId);
                            partPicUrl = localPicPath;
                            if (!TextUtils.isEmpty(localPicPath)) {
                                if (mProvider != null) {
                                    mProvider.logToFile(LOG_TAG, "离线模式：图片地址是(CourseWareView 之前预下载本地查找图片信息)：picUrl=" + picUrl + ", localPicPath=" + localPicPath);
                                }
                            } else {
                                // 本地没有找到，使用原地址
                                localPicPath = picUrl;
                                partPicUrl = picUrl;
                            }
                        } else {
                            localPicPath = picUrl;
                            partPicUrl = picUrl;
                        }
                        if (!TextUtils.isEmpty(newPic)) {
                            // 优先使用预下载的图片
                            newPicUrl = newPic;
                            if (mProvider != null) {
                                mProvider.logToFile(LOG_TAG, "预下载的图片地址是(CourseWareView 之前预下载本地查找图片信息)：picUrl=" + picUrl + ", localPicPath=" + newPic);
                            }
                        } else {
                            newPicUrl = partPicUrl;
                        }
                    }
                    if (mProvider != null) {
                        mProvider.logToFile(LOG_TAG, "预下载的图片地址是(CourseWareView 加载的 url 是：newPicUrl=" + newPicUrl + ", blackBoardType[1: 黑板，2：白板]=" + blackBoardType);
                    }
                    // 没有本地图片时先下载原地址
                    if (newPicUrl == picUrl) {
                        final Object finalNewPicUrl = newPicUrl;
                        ImageLoader.with(getContext()).load(newPicUrl).errorConfig(ImageLoader.with(getContext()).load(picUrl)).downloadOnly(new RequestListener<File>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                // When the download fails, the URL is passed on with a null size,
                                // which loadImageWithFixedSize reports as a failed load.
                                loadImageWithFixedSize(currentBean, finalNewPicUrl, picUrl, null);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                // Bounds are read from the downloaded file, and the image shown is
                                // that file's absolute path, not the URL.
                                Size size = PictureSizeManager.decodeBitmapBounds(getContext(), resource);
                                String absolutePath = resource.getAbsolutePath();
                                loadImageWithFixedSize(currentBean, absolutePath, picUrl, size);
                                return false;
                            }
                        });
                    } else {
                        // Local paths and drawable ids are decoded straight away, with no download
                        // step.
                        Size size = PictureSizeManager.decodeBitmapBounds(getContext(), newPicUrl);
                        loadImageWithFixedSize(currentBean, newPicUrl, picUrl, size);
                    }
                }
            });
            // Recorded right after posting and before the image has loaded, so repeat calls for
            // the same bean are ignored while its load is pending.
            showCourseWareBean = currentCourseWareBean;
        }
    }

    /**
     * Drops results for a bean that is no longer current, so a slow earlier load can neither
     * report over a newer switch nor change hasFail.
     */
    private void onLoadResult(final CourseWareBean courseWareBean, final boolean result) {
        if (currentCourseWareBean != courseWareBean) {
            return;
        }
        if (onSwitchStatusListener != null && courseWareBean != null) {
            // The listener is called later on the view's message queue, while hasFail is updated
            // at once.
            post(new Runnable() {
                @Override
                public void run() {
                    if (onSwitchStatusListener != null) {
                        onSwitchStatusListener.onResult(result, courseWareBean);
                    }
                }
            });
        }
        hasFail = !result;
    }

    private void loadImageWithFixedSize(final CourseWareBean currentBean, final Object newPicObj, final Object picUrl, Size size) {
        // A missing size or an area that is not positive, such as 0x1200, counts as a failure and
        // nothing is displayed.
        if (size == null || size.getWidth() * size.getHeight() <= 0) {
            onLoadResult(currentBean, false);
        } else {
            // Bean dimensions are filled from the decoded bounds only when one of them is unset.
            // For example, a 0x0 bean with a 1080x5000 image becomes 1080x5000, while dimensions
            // already set are kept.
            if (currentBean.width <= 0 || currentBean.height <= 0) {
                currentBean.width = size.getWidth();
                currentBean.height = size.getHeight();
            }
            // A String is a path or URL handed to the base view, and an Integer is a drawable
            // resource id.
            if (newPicObj instanceof String) {
                setImageFile((String) newPicObj);
                onLoadResult(currentBean, true);
            } else if (newPicObj instanceof Integer) {
                setImageResource((Integer) newPicObj);
                onLoadResult(currentBean, true);
            } else {
                onLoadResult(currentBean, false);
            }
        }
    }

    @Override
    protected void onLoadResult(boolean result) {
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
        // A retry forces the load past the repeat and timestamp checks, but only after a failure
        // has been recorded.
        if (hasFail) {
            syncCourseShow(true);
        }
    }

    @Override
    public void init(IDataProvider provider) {
        mProvider = provider;
        // provider must not be null here, because getDLLogger is called on it without a check.
        setLogger(provider.getDLLogger());
    }

    @Override
    public View getView() {
        return this;
    }

}
