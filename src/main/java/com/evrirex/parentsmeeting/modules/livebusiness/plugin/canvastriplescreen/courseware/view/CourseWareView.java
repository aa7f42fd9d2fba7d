/*
 * Shows one courseware page as an image inside a vertical scroll container whose single child
 * keeps a set aspect ratio. Callers pick a page with switchCourseWare or advance a clock with
 * alignTimeStamp, and both funnel into syncCourseShow. That method skips a page that is already
 * shown, can hold a page back until its timestamp is reached, then on the UI thread chooses an
 * image source, measures it and hands it to loadImageWithFixedSize. The loader caps the decoded
 * size, falls back to the original url on error, reports begin and result to the switch listener,
 * and records failure in hasFail so failRetry can force a reload.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.view;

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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.IDataProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.PictureSizeManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.widget.AspectFrameLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.NoTouchScrollView;

import java.io.File;

public class CourseWareView extends NoTouchScrollView implements ICourseWareView {

    private static final String LOG_TAG = "CourseWareView";
    /**
     * 当前要显示的课件
     */
    private CourseWareBean currentCourseWareBean;
    /**
     * The bean most recently scheduled for loading; syncCourseShow compares it with
     * currentCourseWareBean to drop repeated requests for the same page.
     */
    private CourseWareBean showCourseWareBean;

    /**
     * The only child of this scroll view: resetSize sets its aspect ratio, and cScrollTo measures
     * the scroll range from its height.
     */
    private AspectFrameLayout aspectFrameLayout;
    private ImageView imageView;

    /**
     * 同步时间戳，确保顺序
     */
    private long timeStamp;
    /**
     * When true, a page is shown only once timeStamp has reached the page's own timestamp; when
     * false, timestamps are ignored and pages show as soon as they are switched to.
     */
    private boolean enableAlignTimeStamp;

    private OnSwitchStatusListener onSwitchStatusListener;
    private IDataProvider mProvider;

    /**
     * When set, pages that are not boards first look for a file stored under mPlanId before using
     * the remote url.
     */
    private boolean mIsLocal;
    private String mPlanId;

    public CourseWareView(Context context) {
        this(context, null);
    }

    public CourseWareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseWareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The image fills the width and wraps its height, and setAdjustViewBounds makes that
        // height follow the picture's aspect ratio, so a tall page becomes taller than the view
        // and can be scrolled.
        aspectFrameLayout = new AspectFrameLayout(getContext());
        imageView = new ImageView(context);

        imageView.setAdjustViewBounds(true);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        aspectFrameLayout.addView(imageView, layoutParams);

        ViewGroup.LayoutParams downloadLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(aspectFrameLayout, downloadLayoutParams);
    }

    @Override
    public void setIsLocal(boolean isLocal, String planId) {
        mIsLocal = isLocal;
        mPlanId = planId;
    }

    @Override
    public void switchCourseWare(CourseWareBean courseWareBean, boolean isForceShow) {
        currentCourseWareBean = courseWareBean;
        syncCourseShow(isForceShow);
    }

    /**
     * 切换页面
     */
    public void switchCourseWare(CourseWareBean courseWareBean) {
        switchCourseWare(courseWareBean, false);
    }

    /**
     * Largest decode size in pixels, applied in loadImageWithFixedSize by scaling down while
     * keeping the aspect ratio; the height limit is three widths to allow long, scrolling pages.
     */
    int limitWidth = 960;
    int limitHeight = 960 * 3;

    @Override
    public void alignTimeStamp(long currentTime) {
        timeStamp = currentTime;
        syncCourseShow(false);
    }

    @Override
    public void enableAlignTimeStamp(boolean enableAlignTimestamp) {
        enableAlignTimeStamp = enableAlignTimestamp;
    }

    /**
     * 将要显示的呈现出来
     */
    private void syncCourseShow(final boolean isForce) {
        // The first check catches the very same object and the second catches a different object
        // for the same page, so neither causes a reload unless forced.
        if (!isForce && showCourseWareBean == currentCourseWareBean) {
            return;
        }
        if (!isForce && showCourseWareBean != null && showCourseWareBean.equalBean(currentCourseWareBean)) {
            return;
        }

        //下面是真正加载图片
        if (currentCourseWareBean != null && (currentCourseWareBean.timestamp <= timeStamp || isForce || !enableAlignTimeStamp)) {
            if (onSwitchStatusListener != null) {
                // onBegin fires on the calling thread before the load is posted, so it comes
                // before any onResult for this page.
                onSwitchStatusListener.onBegin(currentCourseWareBean);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page is read when the runnable runs, not when it was posted, so a
                    // quicker switch in between makes this load the newer page.
                    final CourseWareBean currentBean = currentCourseWareBean;
                    final String picUrl = currentBean.imgUrl;
                    // Pre-downloaded copy of the url, if one exists; it is checked for emptiness
                    // before it is used as a source.
                    String resPicUrl = CoursePreDownloadUtils.getResourceForUrl(picUrl);

                    Object newPicUrl = resPicUrl;
                    int blackBoardType = currentBean.blackBoardType;
                    // Board types replace the picture with a built-in drawable resource id; the
                    // log below names 1 as blackboard and 2 as whiteboard.
                    if (blackBoardType == 1) {
                        newPicUrl = R.drawable.bg_live_business_course_ware_black;
                    } else if (blackBoardType == 2) {
                        newPicUrl = R.drawable.bg_live_business_course_ware_white;
                    } else {
                        // Source priority for a normal page: the pre-downloaded resource, then a
                        // local file for the plan, then the remote url itself.
                        Object localPicUrl = picUrl;
                        if (mIsLocal) {
                            //这里是为了有本地同名文件，则使用本地
                            String localPicPath = CourseResourceUtil.getPicCourseFileByPlanId(picUrl, mPlanId);
                            if (!TextUtils.isEmpty(localPicPath)) {
                                localPicUrl = localPicPath;
                                if (mProvider != null) {
                                    mProvider.logToFile(LOG_TAG, "离线模式：图片地址是(CourseWareView 之前预下载本地查找图片信息)：picUrl=" + picUrl + ", localPicPath=" + localPicPath);
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(resPicUrl)) {
                            newPicUrl = resPicUrl;
                            if (mProvider != null) {
                                mProvider.logToFile(LOG_TAG, "预下载的图片地址是(CourseWareView 之前预下载本地查找图片信息)：picUrl=" + picUrl + ", localPicPath=" + newPicUrl);
                            }
                        } else {
                            newPicUrl = localPicUrl;
                        }
                    }
                    if (mProvider != null) {
                        mProvider.logToFile(LOG_TAG, "预下载的图片地址是(CourseWareView 加载的 url 是：newPicUrl=" + newPicUrl + ", blackBoardType[1: 黑板，2：白板]=" + blackBoardType);
                    }
                    // When the bounds can be read from the chosen source, its size drives the
                    // decode cap straight away.
                    Size size = PictureSizeManager.decodeBitmapBounds(getContext(), newPicUrl);
                    if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
                        loadImageWithFixedSize(currentBean, newPicUrl, picUrl, size);
                    } else {
                        // Reference equality holds only when neither a pre-downloaded nor a local
                        // path replaced the url, i.e. the source is remote; the file is then
                        // downloaded first so its bounds can be read, and a failed download still
                        // loads with a null size, meaning original size.
                        if (newPicUrl == picUrl) {
                            //先下载再查询
                            final Object finalNewPicUrl = newPicUrl;
                            ImageLoader.with(getContext()).load(newPicUrl).errorConfig(ImageLoader.with(getContext()).load(picUrl))
                                    .downloadOnly(new RequestListener<File>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target,
                                                                    boolean isFirstResource) {
                                            loadImageWithFixedSize(currentBean, finalNewPicUrl, picUrl, null);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(File resource, Object model, Target<File> target,
                                                                       DataSource dataSource, boolean isFirstResource) {
                                            Size size = PictureSizeManager.decodeBitmapBounds(getContext(), resource);
                                            loadImageWithFixedSize(currentBean, finalNewPicUrl, picUrl, size);
                                            return false;
                                        }
                                    });
                        } else {
                            // For a local or resource source whose bounds could not be read, they
                            // are read once more and the result, possibly null, is passed on.
                            size = PictureSizeManager.decodeBitmapBounds(getContext(), newPicUrl);
                            loadImageWithFixedSize(currentBean, newPicUrl, picUrl, size);
                        }
                    }
                }
            });
            // Marked as shown when the load is scheduled, not when it finishes, so a failed page
            // is skipped by later unforced calls and only failRetry reloads it.
            showCourseWareBean = currentCourseWareBean;
        }
    }

    /**
     * Activity.runOnUiThread runs at once when already on the UI thread and posts otherwise; with
     * a context that is not an Activity the runnable is not run at all.
     */
    private void runOnUiThread(Runnable runnable) {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(runnable);
        }
    }

    private void loadImageWithFixedSize(final CourseWareBean currentBean, final Object newPicUrl, final Object picUrl, Size size) {
        final int bitmapWidth = size != null ? size.getWidth() : 0;
        final int bitmapHeight = size != null ? size.getHeight() : 0;
        // SIZE_ORIGINAL is kept when the size is unknown or already within both limits.
        int newWidth = Target.SIZE_ORIGINAL;
        int newHeight = Target.SIZE_ORIGINAL;
        //最大宽高限制
        if (bitmapWidth > 0 && bitmapHeight > 0) {
            float scale = 1f;
            if (bitmapWidth > limitWidth) {
                scale = bitmapWidth * 1.0f / limitWidth;
            }
            if (bitmapHeight > limitHeight) {
                scale = Math.max(scale, bitmapHeight * 1.0f / limitHeight);
            }
            if (scale > 1) {
                newWidth = (int) (bitmapWidth / scale);
                newHeight = (int) (bitmapHeight / scale);
            }
        }
        // On error the request retries the original url with automatic disk caching; the main
        // request caches only the decoded resource when the source is local. The current drawable
        // is the placeholder so the previous page stays visible during the load, and both listener
        // methods return false so the default handling goes on.
        ImageLoader.with(getContext()).load(newPicUrl).errorConfig(ImageLoader.with(getContext()).load(picUrl)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .diskCacheStrategy(newPicUrl == picUrl ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.RESOURCE)
                .override(newWidth, newHeight)
                .placeHolder(imageView.getDrawable())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (mProvider != null) {
                            mProvider.logToFile(LOG_TAG, "预下载的图片地址是(CourseWareView onLoadFailed)：picUrl=" + picUrl + ", newPicUrl=" + newPicUrl + ", e=" + (e != null ? e.getMessage() : "null") + ", isFirstResource=" + isFirstResource);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (mProvider != null) {
                            mProvider.logToFile(LOG_TAG, "预下载的图片地址是(CourseWareView onResourceReady)：picUrl=" + picUrl + ", newPicUrl=" + newPicUrl + ", model=" + model + ", dataSource=" + dataSource + ", isFirstResource=" + isFirstResource);
                        }
                        return false;
                    }
                }).into(imageView, new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                // Drops a result that belongs to a page no longer current, compared by content
                // with equalBean.
                if (currentCourseWareBean != null && !currentCourseWareBean.equalBean(currentBean)) {
                    return;
                }
                if (mProvider != null) {
                    mProvider.logToFile(LOG_TAG, "预下载的图片地址是(CourseWareView SingleConfig.BitmapListener onSuccess)：picUrl="
                            + currentBean.imgUrl + ", newPicObj=" + newPicUrl + ", blackBoardType="
                            + currentBean.blackBoardType + ", pageId=" + currentBean.pageId + ", courseWareId=" + currentBean.courseWareId);
                }
                boolean success = drawable != null;
                // Fills a missing page size from the drawable's intrinsic size, changing the bean
                // shared with callers.
                if ((currentBean.width <= 0 || currentBean.height <= 0) && success) {
                    currentBean.width = drawable.getIntrinsicWidth();
                    currentBean.height = drawable.getIntrinsicHeight();
                    if (currentBean.width <= 0 || currentBean.height <= 0) {
                        if (mProvider != null) {
                            mProvider.logToFile(LOG_TAG, "获取Drawable宽高异常");
                        }
                    }
                }
                if (onSwitchStatusListener != null) {
                    final boolean succeed = success;
                    // onResult is posted to the UI thread, and the listener is checked again
                    // because it may be cleared before the post runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onSwitchStatusListener != null) {
                                onSwitchStatusListener.onResult(succeed, currentBean);
                            }
                        }
                    });
                }
                // hasFail is what failRetry reads to decide whether to force a reload.
                hasFail = !success;
            }

            @Override
            public void onFail() {
                // Unlike onSuccess, this stale check compares by reference, and onResult is called
                // here directly without posting.
                if (currentBean != currentCourseWareBean) {
                    return;
                }
                if (onSwitchStatusListener != null) {
                    if (mProvider != null) {
                        mProvider.logToFile(LOG_TAG, "预下载的图片地址是(CourseWareView SingleConfig.BitmapListener onFail)：picUrl="
                                + currentBean.imgUrl + ", blackBoardType="
                                + currentBean.blackBoardType + ", pageId=" + currentBean.pageId + ", courseWareId="
                                + currentBean.courseWareId);
                    }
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
    public void cScrollTo(float x, float y) {
        if (aspectFrameLayout == null) {
            return;
        }
        // y is the fraction of the scroll range and x is unused: a child 3000 high in a view 1000
        // high scrolls to 1000 for y = 0.5.
        scrollTo(0, (int) ((aspectFrameLayout.getHeight() - getHeight()) * y));
    }

    @Override
    public void cScrollToTop() {
        scrollTo(0, 0);
    }

    /**
     * Set after each load result; only true after a failure, read by failRetry.
     */
    boolean hasFail = false;

    @Override
    public void failRetry() {
        // The forced reload passes the duplicate check and the timestamp gate, reloading the
        // current page.
        if (hasFail) {
            syncCourseShow(true);
        }
    }

    public void setMaxHeight(int maxHeight) {
        // Caps the image height; with adjustViewBounds the image keeps its aspect ratio within
        // this cap.
        imageView.setMaxHeight(maxHeight);
    }

    @Override
    public void resetSize(int width, int height) {
        // The aspect ratio is width over height, so 1920x1080 gives about 1.778; a zero or
        // negative size leaves the layout unchanged.
        if (aspectFrameLayout != null && width > 0f && height > 0f) {
            float newAspect = width * 1f / height;
            aspectFrameLayout.setAspect(newAspect);
            aspectFrameLayout.requestLayout();
        }
    }

    @Override
    public void init(IDataProvider dataProvider) {
        // The provider is used only for file logging here; until it is set, every log call is
        // skipped.
        this.mProvider = dataProvider;
    }

    @Override
    public View getView() {
        // The view itself is the widget that callers of the interface add to their layout.
        return this;
    }
}
