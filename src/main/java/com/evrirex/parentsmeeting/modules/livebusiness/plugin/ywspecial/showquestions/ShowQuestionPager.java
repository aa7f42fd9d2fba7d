/*
 * Shows a question picture over the "ppt" region of the live room and places the courseware block
 * holding it. showQuestionPic attaches this view on first use, prefers a pre-downloaded local
 * resource for the URL, reads its bounds, and hands off to loadImageWithFixedSize, which caps the
 * decode size and reveals the root only when the newest requested picture arrives. Layout runs in
 * one of two modes: default (half this view's width, the bitmap's aspect ratio, centred) or
 * explicit percentages from updateQuestionLayout or from the last canvas info and courseware bean.
 * Layout-change listeners re-run sizing and translation, and each visibility change re-reports the
 * close button and small point screen rects to DebugIgnoreTouchAreaData. destroy detaches the
 * listeners registered in initView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.showquestions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.PictureSizeManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.debug.DebugIgnoreTouchAreaData;

import java.io.File;

public class ShowQuestionPager extends BaseLivePluginView {

    protected ILiveRoomProvider mLiveRoomProvider;
    private ImageView mImageView;
    private View mIvClose;
    private View mSmallPoint;
    private View mCourseRoot;
    private View mRootView;
    /**
     * Set only when a load succeeds, and compared by toString so that a repeat request for the
     * picture already on screen is skipped; cleared on failure and on dismiss.
     */
    private Object shownPicUrl;
    /** 最近一次请求显示的图片 */
    private String mRequestedPicUrl;
    /**
     * True means sizing uses defaultWidthPct and defaultRatio and the courseware is centred. Each
     * showQuestionPic resets it to true, and updateQuestionLayout sets it to false.
     */
    private boolean defaultLayoutFlag = true;
    private final float defaultWidthPct = 0.5f;
    /**
     * Width over height of the last bitmap loaded in default mode; an 800x400 bitmap gives 2.
     */
    private float defaultRatio = 2f;
    /**
     * Fractions of this view's measured size. calculateLayoutParams overwrites them whenever
     * canvas info and a courseware bean with a signal are present.
     */
    private float mOffsetXPct;
    private float mOffsetYPct;
    private float mWidthPct;
    private float mHeightPct;
    private WXWBAction.CanvasInfo mLastCanvasInfo;
    private Context mContext;
    private CourseWareBean mCourseWareBean;
    /**
     * Maximum decode edge: 640 when the shorter screen side is at most 1000 px, otherwise 960; a
     * 1080x2340 screen gives 960.
     */
    final int limitWidth = Math.min(XesScreenUtils.getScreenWidth(), XesScreenUtils.getScreenHeight()) <= 1000 ? 640 : 960;
    final int limitHeight = limitWidth;
    private DLLogger mLogToFile;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    @Override
    public int getLayoutId() {
        return R.layout.live_business_show_question_picture_layout_optlive;
    }

    public ShowQuestionPager(Context context, final ILiveRoomProvider liveRoomProvider) {
        super(context);
        mContext = context;
        mLiveRoomProvider = liveRoomProvider;
        initView();
    }

    /**
     * The root stays invisible until the first successful load, and the close button and small
     * point start hidden. The same size listener goes on both this view and the image.
     */
    private void initView() {
        mRootView = getInflateView();
        mImageView = mRootView.findViewById(R.id.iv_show_question_pic);
        mRootView.setVisibility(INVISIBLE);
        mCourseRoot = mRootView.findViewById(R.id.ll_question_courseware_root);
        setClipChildren(false);
        mIvClose = mRootView.findViewById(R.id.iv_close);
        mIvClose.setVisibility(GONE);
        mIvClose.setOnClickListener(onCommonClickListener);
        mSmallPoint = mRootView.findViewById(R.id.ll_point_small);
        mSmallPoint.setOnClickListener(onCommonClickListener);
        mSmallPoint.setVisibility(GONE);
        addOnLayoutChangeListener(sizeChangedListener);
        mImageView.addOnLayoutChangeListener(sizeChangedListener);
        // Refreshes both touch rects after every layout pass of the close button's tree, so moved
        // or resized controls are re-reported.
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateTouchArea();
            }
        };
        mIvClose.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

    }

    private void updateTouchArea() {
        updateTouchArea(mIvClose, false);
        updateTouchArea(mSmallPoint, false);
    }

    /**
     * True only when the view and every View ancestor are VISIBLE; the walk ends at the first
     * parent that is not a View.
     */
    private boolean isVisible(View view) {
        if (view != null) {
            if (view.getVisibility() == VISIBLE) {
                ViewParent parent = view.getParent();
                while (parent instanceof View) {
                    View parentView = (View) parent;
                    if (parentView.getVisibility() != VISIBLE) {
                        return false;
                    }
                    parent = parent.getParent();
                }
                return true;
            }
        }
        return false;
    }

    private void updateTouchArea(final View view, final boolean clear) {
        if (view != null) {
            // Posted so the rect is taken after pending layout, when screen location and measured
            // size are current. A clear request or an effectively hidden view sends null instead
            // of a rect, keyed by the view's hash code.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (clear || !isVisible(view)) {
                        DebugIgnoreTouchAreaData.addIgnoreTouchArea(view.hashCode() + "", null);
                    } else {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        DebugIgnoreTouchAreaData.addIgnoreTouchArea(view.hashCode() + "", new RectF(
                                location[0] * 1.0f,
                                location[1] * 1.0f,
                                location[0] * 1.0f + view.getMeasuredWidth(),
                                location[1] * 1.0f + view.getMeasuredHeight()));
                    }
                }
            });
        }

    }

    /**
     * Runs on the close button's queue. If the block is currently collapsed to the small point, it
     * simulates a tap on it so the courseware root is expanded again.
     */
    public void canClose(final boolean closeable) {
        if (mIvClose != null) {
            mIvClose.post(new Runnable() {
                @Override
                public void run() {
                    mIvClose.setVisibility(closeable ? VISIBLE : GONE);
                    updateTouchArea(mIvClose, false);
                    if (mSmallPoint.getVisibility() == VISIBLE) {
                        onCommonClickListener.onClick(mSmallPoint);
                    }
                }
            });
        }
    }

    public boolean hasShown() {
        return mRootView != null && mRootView.getVisibility() == VISIBLE;
    }

    /**
     * Only a layout change of this view itself recomputes the image size, because sizing depends
     * on this view's measured size. Changes of either view recompute translation, which depends on
     * where the image ends up.
     */
    private final View.OnLayoutChangeListener sizeChangedListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int
                oldRight, int oldBottom) {
            if (v == ShowQuestionPager.this) {
                calculateLayoutParams();
            }
            calculateTranslation();
        }
    };


    public void showQuestionPic(final BaseLivePluginDriver driver, final String picUrl) {
        if (mContext == null) {
            return;
        }
        // Attaches to the "ppt" region once; later calls reuse the existing parent.
        if (this.getParent() == null) {
            driver.getLiveRoomProvider().addView(driver, this, "questionShow",
                    new LiveViewRegion("ppt"));
        }
        if (mRootView == null) {
            return;
        }
        // Nothing to do if this URL is already displayed and the image is visible.
        if (shownPicUrl != null && TextUtils.equals(shownPicUrl.toString(), picUrl) && mImageView.getVisibility() == VISIBLE) {
            return;
        }
        // A new picture always starts expanded, never collapsed to the small point.
        if (mSmallPoint.getVisibility() == VISIBLE) {
            onCommonClickListener.onClick(mSmallPoint);
        }
        defaultLayoutFlag = true;
        // Records the newest request so callbacks from older loads can detect that they are stale
        // and drop their result.
        mRequestedPicUrl = picUrl;
        // An empty lookup result falls back to the remote URL itself, which makes newPicUrl the
        // same reference as picUrl.
        Object newPicUrl = CoursePreDownloadUtils.getResourceForUrl(picUrl);
        if (TextUtils.isEmpty((String) newPicUrl)) {
            newPicUrl = picUrl;
        }
        Size size = PictureSizeManager.decodeBitmapBounds(mContext, (String) newPicUrl);
        // Known positive bounds let the decode size be capped right away.
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            loadImageWithFixedSize(newPicUrl, picUrl, size);
        } else {
            // Reference equality is true only after the fallback above, meaning no local resource
            // exists. The file is downloaded first, then bounds are decoded again and the image is
            // loaded.
            if (newPicUrl == picUrl) {
                final Object finalNewPicUrl = newPicUrl;
                ImageLoader.with(mContext).load(newPicUrl)
                        .errorConfig(ImageLoader.with(mContext).load(picUrl))
                        .downloadOnly(new RequestListener<File>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                // Stale download: a newer picture was requested or the pager was
                                // dismissed.
                                if (!TextUtils.equals(mRequestedPicUrl, picUrl)) {
                                    return false;
                                }
                                // Even without bounds the load is attempted, at original size.
                                loadImageWithFixedSize(finalNewPicUrl, picUrl, null);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                if (!TextUtils.equals(mRequestedPicUrl, picUrl)) {
                                    return false;
                                }
                                Size size = PictureSizeManager.decodeBitmapBounds(mContext, (String) finalNewPicUrl);
                                loadImageWithFixedSize(finalNewPicUrl, picUrl, size);
                                return false;
                            }
                        });
            } else {
                // A local resource exists but its bounds were not usable; it is loaded directly,
                // and a null or non-positive size means original size.
                loadImageWithFixedSize(newPicUrl, picUrl, PictureSizeManager.decodeBitmapBounds(mContext, (String) newPicUrl));
            }
        }
    }

    /**
     * Caps the decode size to limitWidth x limitHeight while keeping aspect. With a 960 limit,
     * 1920x1080 gives width ratio 2 and height ratio 1.125; the larger ratio, 2, yields 960x540.
     * An 800x600 picture keeps ratio 1 and loads at SIZE_ORIGINAL.
     */
    private void loadImageWithFixedSize(final Object newPicUrl, final Object picUrl, Size size) {
        int picWidth = 0;
        int picHeight = 0;
        if (size != null) {
            picWidth = size.getWidth();
        }
        if (size != null) {
            picHeight = size.getHeight();
        }
        int loadWidth = Target.SIZE_ORIGINAL;
        int loadHeight = Target.SIZE_ORIGINAL;
        // Scale the decoded size down so it fits within the limits
        if (picWidth > 0 && picHeight > 0) {
            float ratio = 1.0f;
            if (picWidth > limitWidth) {
                ratio = 1f * picWidth / limitWidth;
            }
            if (picHeight > limitHeight) {
                ratio = Math.max(ratio, 1f * picHeight / limitHeight);
            }
            if (ratio > 1) {
                loadWidth = (int) (picWidth / ratio);
                loadHeight = (int) (picHeight / ratio);
            }
        }
        // The current drawable serves as placeholder so the old picture stays until the new one
        // arrives, and errors retry with the remote URL. A separate local resource is disk-cached
        // as RESOURCE and the URL itself as AUTOMATIC; the memory cache is skipped.
        ImageLoader.with(mContext).load(newPicUrl).placeHolder(mImageView.getDrawable())
                .errorConfig(ImageLoader.with(mContext).load(picUrl)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .diskCacheStrategy(newPicUrl == picUrl ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.RESOURCE)
                .override(loadWidth, loadHeight).skipMemoryCache(true).into(mImageView, new SingleConfig.BitmapListener() {

            @Override
            public void onSuccess(Drawable bitmap) {
                // Drops null results and results for a URL that is no longer the newest request.
                if (bitmap == null || !TextUtils.equals(mRequestedPicUrl, String.valueOf(picUrl))) {
                    return;
                }
                mRootView.setVisibility(VISIBLE);
                shownPicUrl = picUrl;
                Bitmap bitmap1 = ((BitmapDrawable) bitmap).getBitmap();
                if (bitmap1 != null) {
                    int width = bitmap1.getWidth();
                    int height = bitmap1.getHeight();
                    if (width > 0 && height > 0) {
                        // Only default mode adopts the bitmap's aspect ratio and re-sizes the
                        // image; explicit mode keeps the given percentages.
                        if (defaultLayoutFlag) {
                            defaultRatio = width * 1f / height;
                            calculateLayoutParams();
                        }
                        ShowQuestionLog.getInstance().d("图片加载成功" + newPicUrl +
                                " 宽高" + width + "," + height);
                    }
                }
            }

            @Override
            public void onFail() {
                // Clearing this lets a later request for the same URL load again instead of being
                // skipped.
                shownPicUrl = null;
            }
        });
    }

    /**
     * Empties and hides the picture and restores the expanded state with the close button hidden.
     * Clearing both URLs makes any load still in flight drop its result.
     */
    public void dismissQuestion() {
        if (mRootView != null) {
            mImageView.setImageDrawable(null);
            mRootView.setVisibility(INVISIBLE);
        }
        if (mCourseRoot != null) {
            mSmallPoint.setVisibility(GONE);
            mCourseRoot.setVisibility(VISIBLE);
            mIvClose.setVisibility(GONE);
            updateTouchArea();
        }
        shownPicUrl = null;
        mRequestedPicUrl = null;
        ShowQuestionLog.getInstance().d("dismissQuestion");
    }

    /**
     * Switches to explicit mode. Percentages are fractions of this view's size; a width or height
     * fraction of zero or less leaves that dimension unchanged.
     */
    public void updateQuestionLayout(float widthPercent, float heightPercent, final float xPercent, final float yPercent) {
        if (mRootView != null) {
            defaultLayoutFlag = false;
            mOffsetXPct = xPercent;
            mOffsetYPct = yPercent;
            mWidthPct = widthPercent;
            mHeightPct = heightPercent;
            calculateLayoutParams();
            calculateTranslation();
        }
        ShowQuestionLog.getInstance().d("updateQuestionLayout");
    }

    private void calculateLayoutParams() {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        // Before this view is measured, the "ppt" anchor rect supplies the size, but only for
        // converting canvas info; actual sizing below still waits for a real measurement.
        if (height == 0) {
            if (mLiveRoomProvider != null) {
                Rect rect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
                height = rect.height();
                width = rect.width();
            }
        }
        if (width != 0 && height != 0) {
            if (mLastCanvasInfo != null && mCourseWareBean != null && mCourseWareBean.signal != null) {
                // Courseware width maps to view width. Courseware 1000x750 in a 2000x1000 view
                // gives scale 2, so canvas y 0.2 becomes 0.2*750*2/1000 = 0.3 of the view height;
                // x and width are used unchanged.
                float scale = width * 1.0f / mCourseWareBean.width;
                mOffsetXPct = mLastCanvasInfo.getX();
                mOffsetYPct = mLastCanvasInfo.getY() * mCourseWareBean.height * scale / height;
                mWidthPct = mLastCanvasInfo.getWidth();
                mHeightPct = mLastCanvasInfo.getHeight() * mCourseWareBean.height * scale / height;
            }
        }
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        if (measuredWidth <= 0 || measuredHeight <= 0) {
            return;
        }
        int layoutWidth = 0;
        int layoutHeight = 0;
        // Default sizing: a 1200 px wide view and ratio 2 give a 600x300 image.
        if (defaultLayoutFlag) {
            layoutWidth = (int) (measuredWidth * defaultWidthPct);
            if (defaultRatio > 0) {
                layoutHeight = (int) (layoutWidth / defaultRatio);
            }
        } else {
            if (mWidthPct > 0) {
                layoutWidth = (int) (measuredWidth * mWidthPct);
            }
            if (mHeightPct > 0) {
                layoutHeight = (int) (measuredHeight * mHeightPct);
            }
        }
        if (layoutWidth > 0 && layoutHeight > 0) {
            ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
            // Requesting layout only on a real change keeps this from looping, since the resulting
            // layout fires sizeChangedListener again.
            if (layoutParams.width != layoutWidth || layoutParams.height != layoutHeight) {
                layoutParams.width = layoutWidth;
                layoutParams.height = layoutHeight;
                mImageView.requestLayout();
                ShowQuestionLog.getInstance().d("updateLayout");
            }
        }
    }

    private void calculateTranslation() {
        if (mRootView != null) {
            int height = mRootView.getMeasuredHeight();
            int width = mRootView.getMeasuredWidth();
            if (width > 0 && height > 0) {
                // Default mode centres the courseware root inside the root: root 1200x800 with
                // courseware 600x300 gives translation 300,250.
                if (defaultLayoutFlag) {
                    int measuredWidth = mCourseRoot.getMeasuredWidth();
                    int measuredHeight = mCourseRoot.getMeasuredHeight();
                    if (measuredWidth > 0 && measuredHeight > 0) {
                        mCourseRoot.setTranslationX((width - measuredWidth) / 2.0f);
                        mCourseRoot.setTranslationY((height - measuredHeight) / 2.0f);
                        ShowQuestionLog.getInstance().d("translation居中");
                    }
                } else {
                    if (mCourseRoot.getMeasuredWidth() > 0 && mCourseRoot.getMeasuredHeight() > 0) {
                        // The courseware root's screen position minus the image's screen position
                        // is added to the offset fraction of the root size to give the target
                        // translation. It is written only when it differs, which avoids repeated
                        // layout passes.
                        int[] location = new int[2];
                        mCourseRoot.getLocationOnScreen(location);
                        int rootX = location[0];
                        int rootY = location[1];

                        mImageView.getLocationOnScreen(location);
                        rootX = rootX - location[0];
                        rootY = rootY - location[1];

                        int toX = (int) (mCourseRoot.getTranslationX());
                        int toY = (int) (mCourseRoot.getTranslationY());
                        int targetX = rootX + (int) (mOffsetXPct * width);
                        int targetY = rootY + (int) (mOffsetYPct * height);
                        if (targetX != toX || targetY != toY) {
                            mCourseRoot.setTranslationX(targetX);
                            mCourseRoot.setTranslationY(targetY);
                            ShowQuestionLog.getInstance().d("translation位置" + targetX + "," + targetY);
                        }
                    }
                }
            }
            // Touch rects are re-reported after every translation pass, including ones that change
            // nothing.
            updateTouchArea();
        }
    }

    /**
     * Only stored; it takes effect at the next calculateLayoutParams run.
     */
    public void acceptCourseWareBean(CourseWareBean courseWareBean) {
        mCourseWareBean = courseWareBean;
    }

    /**
     * Only stored; calculateLayoutParams turns it into offset and size percentages when a
     * courseware bean with a signal is also present.
     */
    public void acceptWBAction(WXWBAction.CanvasInfo canvasInfo) {
        mLastCanvasInfo = canvasInfo;
    }

    /**
     * The close button collapses the courseware into the small point, and the small point expands
     * it again. The hidden control's touch rect is cleared and the shown one re-reported, then the
     * click goes to analytics tracking.
     */
    private final View.OnClickListener onCommonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mIvClose) {
                mSmallPoint.setVisibility(VISIBLE);
                mCourseRoot.setVisibility(GONE);
                updateTouchArea(mSmallPoint, false);
                updateTouchArea(mIvClose, true);
            } else if (v == mSmallPoint) {
                mSmallPoint.setVisibility(GONE);
                mCourseRoot.setVisibility(VISIBLE);
                updateTouchArea(mSmallPoint, true);
                updateTouchArea(mIvClose, false);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Detaches both layout-change listeners, from this view and from the image, and the close
     * button's global layout listener.
     */
    public void destroy() {
        if (sizeChangedListener != null) {
            removeOnLayoutChangeListener(sizeChangedListener);
            if (mImageView != null) {
                mImageView.removeOnLayoutChangeListener(sizeChangedListener);
            }
        }
        if (mIvClose != null && mGlobalLayoutListener != null) {
            mIvClose.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }
}
