/*
 * Shows one courseware page as an image inside a scrollable container and swaps it when a new page
 * arrives. Callers hand in a CourseWareBean through switchCourseWare, which can be held back until
 * alignTimeStamp reaches the bean's timestamp. syncCourseShow then picks the image source and
 * measures it, and loadImageWithFixedSize loads it, scaled down if needed, into the ImageView. The
 * listener hears onBegin when a switch starts and onResult when loading ends. hasFail lets
 * failRetry force a reload of the wanted page.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.PictureSizeManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.widget.AspectFrameLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.NoTouchScrollView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;

import java.io.File;

/**
 * --------------------------------------------------------------
 *
 * @Title: CourseWareView
 * @Package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware
 * --------------------------------------------------------------
 */
public class CourseWareView extends NoTouchScrollView implements ICourseWareView {

    private AspectFrameLayout aspectFrameLayout;

    private ImageView imageView;

    /**
     * Playback time last given by alignTimeStamp; while alignment is enabled, a bean whose
     * timestamp is later than this is held back.
     */
    private long timeStamp;

    /**
     * Latest page requested; image callbacks compare against it to drop results for pages that
     * have since been replaced.
     */
    private CourseWareBean currentCourseWareBean;

    /**
     * Page whose load was last started, set before the asynchronous load finishes; used to skip
     * repeat switches.
     */
    private CourseWareBean showCourseWareBean;

    private ICourseWareView.OnSwitchStatusListener onSwitchStatusListener;

    private boolean enableAlignTimeStamp;

    /**
     * When true, image paths are first looked up among the files saved for mPlanId.
     */
    private boolean mIsLocal;
    private String mPlanId;

    public CourseWareView(Context context) {
        this(context, null);
    }

    public CourseWareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the view tree in code: the ImageView fills the width and keeps its aspect ratio
     * through adjustViewBounds, inside an AspectFrameLayout that fills this scroll container.
     */
    public CourseWareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        logger = new LogToFile(context, "CourseWareView");
        aspectFrameLayout = new AspectFrameLayout(getContext());
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        aspectFrameLayout.addView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(aspectFrameLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setIsLocal(boolean isLocal, String planId) {
        mIsLocal = isLocal;
        mPlanId = planId;
    }

    @Override
    public void switchCourseWare(CourseWareBean courseWareBean, boolean forceShow) {
        currentCourseWareBean = courseWareBean;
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
        this.enableAlignTimeStamp = enable;
    }

    /**
     * Without forceShow, this returns early when the wanted page is the one already shown, whether
     * by identity or by equal. With alignment on, a bean stamped 5000 waits while timeStamp is
     * 4000 and loads once alignTimeStamp(5000) or later arrives. onBegin fires on the caller's
     * thread, before the load is posted.
     */
    private void syncCourseShow(final boolean forceShow) {
        if (!forceShow) {
            if (showCourseWareBean == currentCourseWareBean) {
                return;
            }
        }
        if (!forceShow) {
            if (showCourseWareBean != null) {
                if (showCourseWareBean.equal(currentCourseWareBean)) {
                    return;
                }
            }
        }
        if (currentCourseWareBean == null) {
            return;
        }
        if (currentCourseWareBean.timestamp > this.timeStamp) {
            if (!forceShow) {
                if (enableAlignTimeStamp) {
                    return;
                }
            }
        }
        if (this.onSwitchStatusListener != null) {
            onSwitchStatusListener.onBegin(currentCourseWareBean);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the field when the runnable runs, so a switch made in between is the page
                // that gets loaded.
                final CourseWareBean currentBean = currentCourseWareBean;
                String oldPicUrl = currentBean.imgUrl;
                String newPicUrl = CoursePreDownloadUtils.getResourceForUrl(oldPicUrl);
                Object newPicObj = newPicUrl;
                // blackBoardType 1 and 2 use bundled black and white backgrounds and ignore
                // imgUrl. Any other value uses the pre-downloaded resource if there is one, else
                // the offline file, else the original URL.
                if (currentBean.blackBoardType == 1) {
                    newPicObj = R.drawable.bg_live_business_course_ware_black;
                } else if (currentBean.blackBoardType == 2) {
                    newPicObj = R.drawable.bg_live_business_course_ware_white;
                } else {
                    //离线模式：没有预下载资源时，加载本地url图片（包含下载的图片）
                    String localPicPath = oldPicUrl;
                    if (mIsLocal) {
                        String offlinePicPath = CourseResourceUtil.getPicCourseFileByPlanId(oldPicUrl, mPlanId);
                        if (!TextUtils.isEmpty(offlinePicPath)) {
                            localPicPath = offlinePicPath;
                            logger.d("离线模式："
                                    + "图片地址是(CourseWareView 之前预下载本地查找图片信息)："
                                    + "picUrl=" + oldPicUrl + ", localPicPath=" + offlinePicPath);
                        }
                    }

                    // A pre-downloaded resource, when found, takes priority over the offline path.
                    if (TextUtils.isEmpty(newPicUrl)) {
                        newPicObj = localPicPath;
                    }
                }

                logger.d("预下载的图片地址是(CourseWareView 加载的 url 是："
                        + "newPicUrl=" + newPicObj
                        + ", blackBoardType[1: 黑板，2：白板]=" + currentBean.blackBoardType);

                final Object finalNewPicObj = newPicObj;
                // Measures the image bounds first; a usable size lets the load be scaled straight
                // away.
                final Size size =
                        PictureSizeManager.decodeBitmapBounds(getContext(), newPicObj);
                if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
                    loadImageWithFixedSize(currentBean, newPicObj, oldPicUrl, size);
                } else {
                    // Reference comparison: true only when neither a pre-downloaded resource nor
                    // an offline file was found, so the source is the remote URL itself. The image
                    // is then downloaded to a file first so its bounds can be read before the
                    // sized load. On failure the load runs with no size and is not downsampled.
                    if (finalNewPicObj == oldPicUrl) {
                        ImageLoader.with(getContext())
                                .load(newPicObj)
                                .errorConfig(
                                        ImageLoader.with(getContext())
                                                .load(oldPicUrl)
                                )
                                .downloadOnly(new RequestListener<File>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                        loadImageWithFixedSize(currentBean, finalNewPicObj, oldPicUrl, null);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                        final Size size =
                                                PictureSizeManager.decodeBitmapBounds(getContext(), resource);
                                        loadImageWithFixedSize(currentBean, finalNewPicObj, oldPicUrl, size);
                                        return false;
                                    }
                                });
                    } else {
                        // For a local or bundled source whose bounds could not be read, this
                        // measures once more and loads with whatever size results, which may be
                        // none.
                        final Size retrySize =
                                PictureSizeManager.decodeBitmapBounds(getContext(), newPicObj);
                        loadImageWithFixedSize(currentBean, newPicObj, oldPicUrl, retrySize);
                    }
                }
            }
        });

        // Marked as shown at once, so a repeat of the same page is skipped even while its image is
        // still loading.
        showCourseWareBean = currentCourseWareBean;
    }

    /**
     * Posts to the hosting Activity's UI thread; when the context is not an Activity, the runnable
     * is not run and nothing loads.
     */
    private void runOnUiThread(Runnable runnable) {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(runnable);
            return;
        }
    }

    /**
     * Caps for the decoded size: 960 wide, and 2880 (three times that) tall.
     */
    int limitWidth = 960;
    int limitHeight = limitWidth * 3;

    /**
     * Scales by the larger overflow ratio so both limits hold and the aspect ratio stays the same.
     * For example, 1920x3000 gives ratios 2.0 and about 1.04, so the scale is 2.0 and the decode
     * is 960x1500. Within the limits, or with no size, both stay Integer.MIN_VALUE, the value
     * Glide uses for SIZE_ORIGINAL. Remote URLs use the AUTOMATIC disk cache and other sources use
     * RESOURCE. The original URL is the error fallback, and the current drawable stays as
     * placeholder so the previous page remains visible while the new one loads.
     */
    private void loadImageWithFixedSize(final CourseWareBean currentBean, final Object newPicObj, final Object oldPicUrl, final Size size) {
        final int width = size != null ? size.getWidth() : 0;
        final int height = size != null ? size.getHeight() : 0;
        int newWidth = Integer.MIN_VALUE, newHeight = Integer.MIN_VALUE;
        if (width > 0 && height > 0) {
            //超出宽高上限时按比例缩小加载尺寸
            float rateWidth = 1;
            float rateHeight = 1;
            if (width > limitWidth) {
                rateWidth = width * 1.0f / limitWidth;
            }
            if (height > limitHeight) {
                rateHeight = height * 1.0f / limitHeight;
            }
            float scale = Math.max(rateWidth, rateHeight);
            if (scale > 1f) {
                newWidth = (int) (width / scale);
                newHeight = (int) (height / scale);
            }
        }

        ImageLoader.with(getContext()).load(newPicObj).errorConfig(
                ImageLoader.with(getContext()).load(oldPicUrl)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).diskCacheStrategy(newPicObj == oldPicUrl ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.RESOURCE).override(newWidth,
                newHeight)

                .placeHolder(imageView.getDrawable())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        return false;
                    }
                })
                .into(imageView, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        // Drops results for a page that is no longer the one wanted.
                        if (currentCourseWareBean != null) {
                            if (!currentCourseWareBean.equal(currentBean)) {
                                return;
                            }
                        }
                        logger.d("预下载的图片地址是(CourseWareView SingleConfig.BitmapListener onSuccess)："
                                + "picUrl=" + currentBean.imgUrl
                                + ", newPicObj=" + newPicObj
                                + ", blackBoardType=" + currentBean.blackBoardType
                                + ", pageId=" + currentBean.pageId
                                + ", courseWareId=" + currentBean.courseWareId);

                        boolean succeed = drawable != null;

                        // Fills a missing page size from the drawable's intrinsic size, which
                        // changes the shared bean.
                        if ((currentBean.width <= 0 || currentBean.height <= 0)
                                && succeed) {
                            currentBean.width = drawable.getIntrinsicWidth();
                            currentBean.height = drawable.getIntrinsicHeight();
                            if (currentBean.width <= 0 || currentBean.height <= 0) {
                                logger.d("获取Drawable宽高异常");
                            }
                        }
                        if (onSwitchStatusListener != null) {
                            // Reported on the UI thread; the listener is checked again because it
                            // may be cleared before the post runs.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (onSwitchStatusListener != null) {
                                        onSwitchStatusListener.onResult(succeed, currentBean);
                                    }
                                }
                            });
                        }
                        hasFail = !succeed;
                    }

                    @Override
                    public void onFail() {
                        // Uses an identity check, unlike the equal check in onSuccess.
                        if (currentBean != currentCourseWareBean) {
                            return;
                        }
                        if (onSwitchStatusListener != null) {
                            logger.d("预下载的图片地址是(CourseWareView SingleConfig.BitmapListener onFail)："
                                    + "picUrl=" + currentBean.imgUrl
                                    + ", blackBoardType=" + currentBean.blackBoardType
                                    + ", pageId=" + currentBean.pageId
                                    + ", courseWareId=" + currentBean.courseWareId);
                            // Failure is reported on the thread the loader calls back on, without
                            // posting.
                            onSwitchStatusListener.onResult(false, currentBean);
                        }
                        hasFail = true;
                    }
                });
    }

    @Override
    public void setOnSwitchStatusListener(OnSwitchStatusListener onSwitchStatusListener) {
        this.onSwitchStatusListener = onSwitchStatusListener;
    }

    @Override
    public void cScrollTo(float normalized_x, float normalized_y) {
        if (aspectFrameLayout == null) {
            return;
        }
        // Maps 0..1 onto the scroll range: content 3000 high in a 1000-high view at 0.5 scrolls to
        // 1000.
        int y = (int) ((aspectFrameLayout.getHeight() - getHeight()) * normalized_y);
        scrollTo(0, y);
    }

    @Override
    public void cScrollToTop() {
        scrollTo(0, 0);
    }

    boolean hasFail = false;
    final LogToFile logger;

    @Override
    public void failRetry() {
        // Reloads the current page with forceShow only after the last load failed; otherwise it
        // does nothing.
        if (hasFail) {
            syncCourseShow(true);
        }
    }

    public void setMaxHeight(int maxHeight) {
        imageView.setMaxHeight(maxHeight);
    }

    @Override
    public void resetSize(int width, int height) {
        // Non-positive sizes are ignored; 1920x1080 sets the aspect to about 1.78.
        if (aspectFrameLayout != null && width > 0 && height > 0) {
            aspectFrameLayout.setAspect((width * 1.0f) / (height * 1.0f));
            aspectFrameLayout.requestLayout();
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
