/*
 * Shows one question picture over a PPT area, either centred at a default size or placed by
 * percentage size and offset values, with a close button that collapses it to a small point and
 * back. initView must run first to store the parent container. showQuestionPic then inflates the
 * layout on demand, prefers a pre-downloaded local resource, and hands off to
 * loadImageWithFixedSize, which downsamples and loads into the image view. The load makes the root
 * visible and records the shown URL. mRequestedPicUrl is shared by all async callbacks so results
 * of superseded requests are dropped. Layout-change listeners call calculateLayoutParams and
 * calculateTranslation, and each of them refreshes the buttons' screen rectangles passed to the
 * media controller's setIgnoreTouchArea.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.showquestions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Size;
import android.view.LayoutInflater;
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
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.PictureSizeManager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;

/**
 * 指定图片 缩放布局 课件承接
 */
public class ShowQuestionPager {

    /** 收起状态 */
    private View mSmallPoint;
    private View mIvClose;
    private View mCourseRoot;
    private View mRootView;
    private ImageView mImageView;
    private Context mContext;
    /**
     * Container passed to initView; the inflated root is added to it, and its measured size drives
     * the image size in calculateLayoutParams.
     */
    private ViewGroup mViewParent;
    /** 服务器指令控制的宽高百分比 和 偏移百分比 */
    private float mOffsetYPct;
    private float mOffsetXPct;
    private float mWidthPct;
    private float mHeightPct;
    /**
     * Original picUrl of the last picture that loaded successfully; showQuestionPic uses it to
     * skip reloading the same picture, and it is cleared on failure or dismiss so the same URL can
     * be retried.
     */
    private Object shownPicUrl;
    /** 最近一次请求显示的图片 */
    private String mRequestedPicUrl;
    private LogToFile mLogToFile;

    public ShowQuestionPager() {

    }

    /**
     * @param pptAreaViewGroup ppt区域 父布局容器
     */
    public void initView(ViewGroup pptAreaViewGroup) {
        // Without a container, mViewParent and mContext stay null, so every later showQuestionPic
        // returns early.
        if (pptAreaViewGroup == null) {
            ShowQuestionLog.getInstance().d("pptAreaViewGroup为空");
            return;
        }
        mLogToFile = new LogToFile(pptAreaViewGroup.getContext(), "YWShowQuestion");
        mViewParent = pptAreaViewGroup;
        mContext = pptAreaViewGroup.getContext();
    }

    private void checkViewAttached() {
        // Inflates only when initView has run and the root is not currently attached; a root
        // detached from its parent causes a new layout to be inflated and all listeners to be
        // added again.
        if (mViewParent == null || (mRootView != null && mRootView.getParent() != null)) {
            return;
        }
        // Inflated with attachToRoot false so that the explicit addView below, with MATCH_PARENT
        // params, decides the root size.
        mRootView = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.live_business_show_question_picture_layout,
                mViewParent,
                false);
        mViewParent.addView(mRootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mCourseRoot = mRootView.findViewById(R.id.ll_question_courseware_root);
        mImageView = mRootView.findViewById(R.id.iv_show_question_pic);
        // Parent size changes recompute both the image size and its position; image size changes
        // recompute only the position.
        mViewParent.addOnLayoutChangeListener(sizeChangedListener);
        mImageView.addOnLayoutChangeListener(sizeChangedListener);
        // INVISIBLE rather than GONE, so the root is still measured and laid out and translations
        // can be computed before the first picture arrives; onSuccess makes it visible.
        mRootView.setVisibility(View.INVISIBLE);
        // Children of the container, including this root, are not clipped to the container bounds.
        mViewParent.setClipChildren(false);
        mIvClose = mRootView.findViewById(R.id.iv_close);
        mIvClose.setVisibility(View.GONE);
        mIvClose.setOnClickListener(onCommonClickListener);
        mSmallPoint = mRootView.findViewById(R.id.ll_point_small);
        mSmallPoint.setOnClickListener(onCommonClickListener);
        mSmallPoint.setVisibility(View.GONE);
        // Any global layout may move the buttons on screen, so their ignored touch rectangles are
        // re-sent after every layout.
        mIvClose.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateTouchArea();
            }
        });
    }

    /** 更新关闭按钮和收起按钮的忽略触摸区域 */
    private void updateTouchArea() {
        updateTouchArea(mIvClose, false);
        updateTouchArea(mSmallPoint, false);
    }

    /**
     * A view counts as visible only if it and every View ancestor are VISIBLE; the walk stops when
     * getParent returns something that is not a View, such as null.
     */
    private boolean isVisible(View view) {
        if (view == null) {
            return false;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            if (((View) parent).getVisibility() != View.VISIBLE) {
                return false;
            }
            parent = parent.getParent();
        }
        return true;
    }

    /**
     * Posted so it runs after pending layout and visibility changes, when measured size and screen
     * location are current. With clear set, or when the view is not visible, null is sent to
     * remove its rectangle. Otherwise the rectangle is in screen coordinates: a 48x48 button at
     * (100, 200) gives (100, 200, 148, 248). The key is the view's hashCode, so each button keeps
     * its own entry and a later call replaces it.
     */
    private void updateTouchArea(final View view, final boolean clear) {
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                IMediaCtrTouchDelegate mediaCtr = getMediaCtrTouchDelegate();
                if (clear || !isVisible(view)) {
                    if (mediaCtr != null) {
                        mediaCtr.setIgnoreTouchArea(view.hashCode(), null);
                    }
                    return;
                }
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                if (mediaCtr != null) {
                    mediaCtr.setIgnoreTouchArea(view.hashCode(), new RectF(location[0] * 1f,
                            location[1] * 1f,
                            location[0] * 1f + view.getMeasuredWidth(),
                            location[1] * 1f + view.getMeasuredHeight()));
                }
            }
        });
    }

    /**
     * Resolved lazily and cached: first the live controller stored under "mMediaController" in
     * LiveBll2, otherwise a LivebackMediaCtr from ProxUtil. If neither exists it stays null, touch
     * updates are skipped, and the lookup is retried on the next call.
     */
    private IMediaCtrTouchDelegate mediaCtrTouchDelegate;
    private IMediaCtrTouchDelegate getMediaCtrTouchDelegate(){
        if (mediaCtrTouchDelegate == null){
            LiveBll2 liveBll = ProxUtil.getProxUtil().get(mContext, LiveBll2.class);
            LiveMediaCtr mMediaController = null;
            if (liveBll != null){
                mMediaController = (LiveMediaCtr) liveBll.getBusinessShareParam("mMediaController");
            }
            if (mMediaController != null){
                mediaCtrTouchDelegate = new IMediaCtrTouchDelegate.LiveMediaCtr(mMediaController);
            }else{
                LivebackMediaCtr livebackMediaCtr = ProxUtil.getProxUtil().get(mContext, LivebackMediaCtr.class);
                if (livebackMediaCtr != null){
                    mediaCtrTouchDelegate = new IMediaCtrTouchDelegate.LivebackMediaCtr(livebackMediaCtr);
                }
            }
        }
        return mediaCtrTouchDelegate;
    }

    /**
     * Close collapses the content to the small point, and the small point expands it again. The
     * view that becomes visible has its rectangle registered and the hidden one has its rectangle
     * cleared. Both calls are posted, so the new visibility is already in place when they run.
     */
    private final View.OnClickListener onCommonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == mIvClose) {
                mSmallPoint.setVisibility(View.VISIBLE);
                mCourseRoot.setVisibility(View.GONE);
                updateTouchArea(mSmallPoint, false);
                updateTouchArea(mIvClose, true);
            } else if (v == mSmallPoint) {
                mSmallPoint.setVisibility(View.GONE);
                mCourseRoot.setVisibility(View.VISIBLE);
                updateTouchArea(mSmallPoint, true);
                updateTouchArea(mIvClose, false);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * True means the default layout: centred, half the container width, with the picture's own
     * aspect ratio. updateQuestionLayout sets it false, and each showQuestionPic sets it back to
     * true.
     */
    private boolean defaultLayoutFlag = true;

    /**
     * Runs posted on the close button. A collapsed view is expanded in both cases, so the picture
     * is not left hidden behind the small point after closeability changes.
     */
    public void canClose(final boolean closeable) {
        if (mIvClose != null) {
            mIvClose.post(new Runnable() {
                @Override
                public void run() {
                    mIvClose.setVisibility(closeable ? View.VISIBLE : View.GONE);
                    updateTouchArea(mIvClose, false);
                    if (mSmallPoint.getVisibility() == View.VISIBLE) {
                        onCommonClickListener.onClick(mSmallPoint);
                    }
                }
            });
        }
    }

    /**
     * True only after a load succeeded and before dismissQuestion hides the root again.
     */
    public boolean hasShown() {
        return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
    }

    /** 图片宽高default  0.5 和 2:1 */
    private final float defaultWidthPct = 0.5F;
    /**
     * Replaced by each successfully loaded bitmap's width/height ratio while the default layout is
     * active.
     */
    private float defaultRatio = 2F;
    /** 图片加载的最大尺寸 */
    final int limitWidth = Math.min(XesScreenUtils.getScreenWidth(), XesScreenUtils.getScreenHeight()) <= 1000 ? 640 : 960;
    final int limitHeight = limitWidth;

    /**
     * Needs initView first. Returns early when the same URL is already shown and the image view is
     * visible.
     */
    public void showQuestionPic(final String picUrl) {
        if (mContext == null) {
            return;
        }
        checkViewAttached();
        if (mRootView == null) {
            return;
        }
        if (shownPicUrl != null && TextUtils.equals(shownPicUrl.toString(), picUrl) && mImageView.getVisibility() == View.VISIBLE) {
            return;//相同显示过 就不处理了
        }
        /**已经收起了，需要先展开 */
        if (mSmallPoint.getVisibility() == View.VISIBLE) {
            onCommonClickListener.onClick(mSmallPoint);
        }
        // mRequestedPicUrl is set before any async work, so callbacks from earlier requests see a
        // mismatch and return without touching the view.
        defaultLayoutFlag = true;
        mRequestedPicUrl = picUrl;
        if (mLogToFile != null) {
            mLogToFile.d("showQuestionPic" + picUrl);
        }
        // An empty result means no local copy exists, and the remote URL is used. The identity
        // test newPicUrl == picUrl below then marks this remote case.
        Object newPicUrl = CoursePreDownloadUtils.getResourceForUrl(picUrl);
        if (TextUtils.isEmpty((String) newPicUrl)) {
            newPicUrl = picUrl;
        }
        // When bounds decode to a positive size, the fixed-size load can start at once with
        // downsampling.
        Size picUrlBitmapBounds = PictureSizeManager.decodeBitmapBounds(mContext, (String) newPicUrl);
        if (picUrlBitmapBounds != null && picUrlBitmapBounds.getWidth() > 0 && picUrlBitmapBounds.getHeight() > 0) {
            loadImageWithFixedSize(newPicUrl, picUrl, picUrlBitmapBounds);
        } else {
            // Remote picture with unknown size: the file is downloaded first and bounds are
            // decoded again afterwards. A failed download still loads, at original size. Both
            // callbacks return false, leaving the loader's own handling in place.
            if (newPicUrl == picUrl) {
                //无缓存 边下边展示
                final Object finalNewPicUrl = newPicUrl;
                ImageLoader.with(mContext)
                        .load(newPicUrl)
                        .errorConfig(ImageLoader.with(mContext).load(picUrl))//错误地址
                        .downloadOnly(new RequestListener<File>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                if (!TextUtils.equals(mRequestedPicUrl, picUrl)) {
                                    return false;
                                }
                                loadImageWithFixedSize(finalNewPicUrl, picUrl, null);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                if (!TextUtils.equals(mRequestedPicUrl, picUrl)) {
                                    return false;
                                }
                                Size picUrlBitmapBounds = PictureSizeManager.decodeBitmapBounds(mContext, (String) finalNewPicUrl);
                                loadImageWithFixedSize(finalNewPicUrl, picUrl, picUrlBitmapBounds);
                                return false;
                            }
                        });
            } else {
                // Local resource whose bounds were not decoded: decoding is tried once more, and a
                // null result means the picture loads at original size.
                loadImageWithFixedSize(newPicUrl, picUrl, PictureSizeManager.decodeBitmapBounds(mContext, (String) newPicUrl));
            }
        }
    }

    /**
     * The sample size is the larger of width/limit and height/limit, used only above 1. For a
     * 1920x1080 picture with a 960 limit this gives max(2.0, 1.125) = 2, so it loads at 960x540;
     * an 800x600 picture stays original. Unknown bounds keep SIZE_ORIGINAL.
     */
    private void loadImageWithFixedSize(final Object newPicUrl, final Object picUrl, Size picUrlBitmapBounds) {
        int width = picUrlBitmapBounds != null ? picUrlBitmapBounds.getWidth() : 0;
        int height = picUrlBitmapBounds != null ? picUrlBitmapBounds.getHeight() : 0;

        int overrideWidth = Target.SIZE_ORIGINAL;
        int overrideHeight = Target.SIZE_ORIGINAL;
        if (width > 0 && height > 0) {
            float sampleSize = 1;
            if (width > limitWidth) {
                sampleSize = width * 1.0f / limitWidth;
            }
            if (height > limitHeight) {
                sampleSize = Math.max(sampleSize, height * 1.0f / limitHeight);
            }
            if (sampleSize > 1) {
                overrideWidth = (int) (width / sampleSize);
                overrideHeight = (int) (height / sampleSize);
            }
        }
        // The current drawable is the placeholder, so the previous picture stays visible until the
        // new one is ready. On error the original URL is loaded instead. A local resource uses
        // RESOURCE disk caching, and the memory cache is skipped.
        ImageLoader.with(mContext)
                .load(newPicUrl)
                .placeHolder(mImageView.getDrawable())
                .errorConfig(ImageLoader.with(mContext)//错误配置
                        .load(picUrl)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)//取原始路径的缓存
                )
                .diskCacheStrategy(newPicUrl == picUrl ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.RESOURCE)//resource  取 newPicUrl 缓存
                .override(overrideWidth, overrideHeight)//按比例缩放到限制尺寸内
                .skipMemoryCache(true)
                .into(mImageView, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        // String.valueOf matches the String stored in mRequestedPicUrl, so results
                        // of superseded or dismissed requests are ignored.
                        if (!TextUtils.equals(mRequestedPicUrl, String.valueOf(picUrl))) {
                            return;
                        }
                        if (drawable != null) {
                            mRootView.setVisibility(View.VISIBLE);
                            shownPicUrl = picUrl;//记录最近一次图片
                            // The bitmap gives the loaded size. In the default layout its ratio
                            // becomes defaultRatio: 960x540 gives about 1.78, and the image is
                            // resized to match. Percentage layouts keep their own height.
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            if (bitmap != null) {
                                int bimapWidth = bitmap.getWidth();
                                int bimapHeight = bitmap.getHeight();
                                if (bimapWidth > 0 && bimapHeight > 0) {
                                    if (defaultLayoutFlag) {
                                        defaultRatio = bimapWidth * 1f / bimapHeight;
                                        calculateLayoutParams();
                                    }
                                    ShowQuestionLog.getInstance().d("图片加载成功" + newPicUrl + " 宽高" + bimapWidth + "," + bimapHeight);
                                }
                            }
                        }
                        if (mLogToFile != null) {
                            mLogToFile.d("图片加载成功" + newPicUrl);
                        }
                    }

                    @Override
                    public void onFail() {
                        if (mLogToFile != null) {
                            mLogToFile.d("图片加载失败" + newPicUrl);
                        }
                        // The root's visibility is left unchanged; clearing the record lets a
                        // repeat request for the same URL try again.
                        shownPicUrl = null;//加载失败 清空记录的图片

                    }
                });
    }

    /**
     * Hides the root but keeps it attached as INVISIBLE, so the next show reuses the layout. It
     * also restores the expanded state and hides the close button. The posted touch refresh then
     * clears both rectangles, because the invisible root fails isVisible. Clearing
     * mRequestedPicUrl makes in-flight loads drop their results.
     */
    public void dismissQuestion() {
        if (mRootView != null) {
            mImageView.setImageDrawable(null);
            mRootView.setVisibility(View.INVISIBLE);
        }
        if (mCourseRoot != null) {
            mSmallPoint.setVisibility(View.GONE);
            mCourseRoot.setVisibility(View.VISIBLE);
            mIvClose.setVisibility(View.GONE);
            updateTouchArea();

        }
        shownPicUrl = null;//清空记录的图片
        mRequestedPicUrl = null;
        ShowQuestionLog.getInstance().d("dismissQuestion");
    }

    /**
     * Width and height percentages apply to the container's size, and offsets to the root's size.
     * Before the layout is inflated the call is ignored and nothing is stored. Example: a 1000x600
     * container with 0.4 and 0.5 gives a 400x300 image.
     */
    public void updateQuestionLayout(float widthPercent, float heightPercent, final float xPercent, final float yPercent) {
        if (mRootView != null) {
            defaultLayoutFlag = false;
            //偏移位置
            this.mOffsetXPct = xPercent;
            this.mOffsetYPct = yPercent;
            //宽高 百分比
            this.mWidthPct = widthPercent;
            this.mHeightPct = heightPercent;

            calculateLayoutParams();
            calculateTranslation();
        }
        ShowQuestionLog.getInstance().d("updateQuestionLayout");
    }

    private View.OnLayoutChangeListener sizeChangedListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only container changes alter the image size; every change, including the image's
            // own, repositions it.
            if (v == mViewParent) {
                ShowQuestionPager.this.calculateLayoutParams();
            }
            ShowQuestionPager.this.calculateTranslation();
        }
    };

    /**
     * Default example: a container 1200 px wide with ratio 2 gives 600x300. It skips when the
     * container is unmeasured or the result is zero. A layout is requested only when the size
     * actually changes, so the image's own layout listener does not cause repeated requests.
     */
    private void calculateLayoutParams() {
        if (mViewParent == null) {
            return;
        }
        int parentWidth = mViewParent.getMeasuredWidth();
        int parentHeight = mViewParent.getMeasuredHeight();
        if (parentWidth <= 0 || parentHeight <= 0) {
            return;
        }
        int width;
        int height;
        if (defaultLayoutFlag) {
            width = (int) (parentWidth * defaultWidthPct);//手动指定宽度
            height = defaultRatio > 0 ? (int) (width / defaultRatio) : 0; //手动指定宽高比
        } else {
            width = mWidthPct > 0 ? (int) (parentWidth * mWidthPct) : 0;//手动创建才使用百分比 宽高
            height = mHeightPct > 0 ? (int) (parentHeight * mHeightPct) : 0;//手动创建才使用百分比
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        if (layoutParams.width != width || layoutParams.height != height) {
            layoutParams.width = width;
            layoutParams.height = height;
            mImageView.requestLayout();
            ShowQuestionLog.getInstance().d("updateLayout");
        }
    }

    /** 位移大小 */
    private void calculateTranslation() {
        if (mRootView == null) {
            return;
        }
        int parentHeight = mRootView.getMeasuredHeight();
        int parentWidth = mRootView.getMeasuredWidth();
        // Before measurement no translation is possible, but the button rectangles are still
        // refreshed.
        if (parentWidth <= 0 || parentHeight <= 0) {
            updateTouchArea();
            return;
        }
        // Centres the content in the root: a 1200x700 root with 600x300 content gets a translation
        // of (300, 200).
        if (defaultLayoutFlag) {//居中
            int courseWareWidth = mCourseRoot.getMeasuredWidth();
            int courseWareHeight = mCourseRoot.getMeasuredHeight();
            if (courseWareWidth > 0 && courseWareHeight > 0) {
                mCourseRoot.setTranslationX((parentWidth - courseWareWidth) / 2f);
                mCourseRoot.setTranslationY((parentHeight - courseWareHeight) / 2f);
                ShowQuestionLog.getInstance().d("translation居中");
            }
        } else {
            //偏移、平移的按钮位置
            if (mCourseRoot.getMeasuredWidth() > 0 && mCourseRoot.getMeasuredHeight() > 0) {
                int[] lpt = new int[2];
                mCourseRoot.getLocationOnScreen(lpt);
                int parentLeft = lpt[0];
                int parentTop = lpt[1];
                mImageView.getLocationOnScreen(lpt);
                final int imageViewLeft = lpt[0];
                final int imageViewTop = lpt[1];
                int defaultLeft = parentLeft - imageViewLeft;
                int defaultTop = parentTop - imageViewTop;
                int currentLeft = (int) mCourseRoot.getTranslationX();
                int currentTop = (int) mCourseRoot.getTranslationY();
                int wantLeft = (int) (mOffsetXPct * parentWidth) + defaultLeft;
                int wantTop = (int) (mOffsetYPct * parentHeight) + defaultTop;
                if (wantLeft != currentLeft || wantTop != currentTop) {
                    mCourseRoot.setTranslationX(wantLeft);//当前布局的偏移 整体布局的偏移位移
                    mCourseRoot.setTranslationY(wantTop);
                    ShowQuestionLog.getInstance().d("translation位置" + wantLeft + "," + wantTop);
                }
            }
        }
        // The buttons move with the content, so their ignored touch rectangles are re-sent.
        updateTouchArea();
    }

    /**
     * Removes both layout listeners and nulls the field, so a second call does nothing; the
     * inflated views stay attached to the container.
     */
    public void destroy() {
        if (sizeChangedListener != null) {
            ViewGroup parent = mViewParent;
            if (parent != null) {
                parent.removeOnLayoutChangeListener(sizeChangedListener);
            }
            if (mImageView != null) {
                mImageView.removeOnLayoutChangeListener(sizeChangedListener);
            }
            sizeChangedListener = null;
        }
    }
}
