/*
 * Shows a list of image URLs as a looping banner with rounded corners and a dot indicator, turning
 * pages automatically on a timer. bindData hands the URLs and a new image holder to the looper
 * view. Scroll, attach, detach and lifecycle events then start or stop the timer. The attach,
 * scroll-idle and lifecycle-resume paths restart it only when autoLoop (set by bindData for more
 * than one image) and the setAutoLoopEnable flag are both true. Callers should therefore set that
 * flag and bind data before the view is attached.
 */
package com.evrirex.common.widget.banner;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.common.widget.banner.looper.XesLooperView;
import com.evrirex.common.widget.banner.looper.XesTimerViewPager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.view.XesViewUtils;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.widget.circleindicator.LooperCircleIndicator;

import java.util.List;

public class XesBannerView extends androidx.constraintlayout.widget.ConstraintLayout {
    private XesLooperView looperVpBanner;
    private LooperCircleIndicator indicator;

    /**
     * Timer that advances the pager. It is created in initView, and autoLoop is already true when
     * the constructor body runs, so it is set after any constructor.
     */
    private XesTimerViewPager handler;
    /**
     * bindData sets this true for more than one image and false for a single image. It gates the
     * attach, detach, scroll and lifecycle-resume paths.
     */
    private boolean autoLoop = true;
    /**
     * Set by setLifecycleOwner and read only to skip exposure reports once the page is destroyed.
     */
    private LifecycleOwner mLifecycleOwner;

    private XesOnItemProcessListener onItemClickListener;
    private XesOnItemProcessListener onItemExposeListener;

    public XesBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    XesLooperView.ILooperListener looperListener = new XesLooperView.ILooperListener() {

        // Called by the looper view on each page selection. Only item is forwarded to the expose
        // listener; adapterTotal is dropped.
        public void onSelected(int item, int adapterTotal) {
            // page status 3 means the page is destroyed
            boolean activityState = XesViewUtils.getPageStatus(mLifecycleOwner) != 3;
            if (activityState) {
                if (null != onItemExposeListener) {
                    onItemExposeListener.onItemProcess(item);
                }
            }
        }

        public void onPageScrollStateChanged(int scrollState) {
            // Touch scrolling pauses the timer, and it restarts once the pager returns to idle
            // when auto play is enabled.
            // This applies only while autoLoop is set, so single-image banners stay still.
            if (autoLoop) {
                // 0 is the idle scroll state
                if (scrollState != 0) {
                    stopLoop();
                } else if (isAutoLoopEnable) {
                    startLoop();
                }
            }
        }

    };

    public XesBannerView(Context context) {
        this(context, null);
    }

    public XesBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void showLog(int item) {
    }

    private void initView(Context context) {
        // Inflating with this as the root puts the layout's children inside this view, so the
        // lookups below find them.
        View bannerView = View.inflate(context, R.layout.view_banner, this);
        this.looperVpBanner = bannerView.findViewById(R.id.looper_vp_banner);
        this.indicator = bannerView.findViewById(R.id.looper_indicator);

        looperVpBanner.setClipToOutline(true);
        looperVpBanner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // 8 dp converted to pixels. The rectangle uses the view's current width and height
                // each time the outline is queried.
                int corner = XesDensityUtils.dp2px(8.0F);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), corner);
                view.setClipToOutline(true);
            }
        });

        if (autoLoop) {
            handler = new XesTimerViewPager(looperVpBanner, 5000);
        }
        looperVpBanner.setLooperListener(looperListener);
    }

    public void bindData(List<String> listPic, int width, int height) {
        // A null or empty list returns here and leaves the previous pages, indicator and autoLoop
        // unchanged.
        if (XesEmptyUtils.isEmpty(listPic)) {
            return;
        }

        int size = XesEmptyUtils.size(listPic);

        if (size > 0) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) looperVpBanner.getLayoutParams();
            if (width > 0 && height > 0) {
                // The "H," prefix makes ConstraintLayout derive the height from the width. For
                // example, 750 and 300 give "H,750:300", so a 375 px wide pager becomes 150 px
                // tall. Zero or negative sizes keep the layout's own ratio.
                params.dimensionRatio = "H," + width + ":" + height;
                looperVpBanner.setLayoutParams(params);
            }
        }

        XesImgLooperViewHolder mXesImgViewHolder = new XesImgLooperViewHolder(this.getContext());
        // The click listener is copied into the holder now, so a listener set on this view after
        // bindData does not reach these pages.
        mXesImgViewHolder.setOnItemClickListener(onItemClickListener);
        looperVpBanner.updateData(listPic, mXesImgViewHolder);

        // This only updates autoLoop and the indicator. The timer itself waits for an attach, a
        // lifecycle resume or a scroll returning to idle.
        if (size > 1) {
            autoLoop = true;
            indicator.setVisibility(View.VISIBLE);
            indicator.setViewPager(looperVpBanner.getViewPager(), listPic);
            indicator.initSelectedView(0);
        } else {
            autoLoop = false;
            indicator.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(XesOnItemProcessListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemExposeListener(XesOnItemProcessListener listener) {
        onItemExposeListener = listener;
    }

    public void setIndicatorUnderPicture() {
        // Replaces the indicator's layout params entirely, dropping the constraints from the
        // layout file. Constraining both start and end to the pager centres it horizontally below
        // the pager.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.startToStart = R.id.looper_vp_banner;
        params.endToEnd = R.id.looper_vp_banner;
        params.topToBottom = R.id.looper_vp_banner;
        params.topMargin = (int) getResources().getDimension(R.dimen.dp_port_16);
        indicator.setLayoutParams(params);
    }

    public void setIndicatorInPicture() {
        // Also replaces all params. The indicator is centred over the pager's bottom edge, inset
        // by the port 10 dimension.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.startToStart = R.id.looper_vp_banner;
        params.endToEnd = R.id.looper_vp_banner;
        params.bottomToBottom = R.id.looper_vp_banner;
        params.bottomMargin = (int) getResources().getDimension(R.dimen.dp_port_10);
        indicator.setLayoutParams(params);
    }


    private void startLoop() {
        if (null != handler) {
            handler.startLoop();
        }
    }

    private void stopLoop() {
        if (null != handler) {
            handler.stopLoop();
        }
    }

    /**
     * Second, caller-controlled switch for auto-play, false by default. Until
     * setAutoLoopEnable(true) is called, the attach, scroll-idle and lifecycle-resume paths never
     * start the timer.
     */
    private boolean isAutoLoopEnable = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoLoop) {
            // The conditions are rechecked on every attach, so a re-attached banner resumes or
            // stays stopped according to its current data and flags.
            if (looperVpBanner.getRealTotalCount() > 1 && isAutoLoopEnable) {
                startLoop();
            } else {
                stopLoop();
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoLoop) {
            stopLoop();
        }
    }

    public void onPause() {
        stopLoop();
    }

    /**
     * Manual hook for hosts. Unlike the lifecycle observer, it starts the timer without checking
     * autoLoop, isAutoLoopEnable or the page count.
     */
    public void onResume() {
        startLoop();
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.mLifecycleOwner = lifecycleOwner;
        // Each call registers a further observer on the owner's lifecycle. A null owner throws at
        // getLifecycle().
        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_PAUSE) {
                    stopLoop();
                } else if (event == Lifecycle.Event.ON_RESUME && autoLoop && isAutoLoopEnable
                        && looperVpBanner.getRealTotalCount() > 1) {
                    startLoop();
                }
            }
        });
    }

    /**
     * 设置自动轮播是否开启
     *
     * @param isAutoLoopEnable true：开启轮播 false：不开启轮播
     */
    public void setAutoLoopEnable(boolean isAutoLoopEnable) {
        // The new value takes effect at the next attach, lifecycle resume or idle scroll, not
        // immediately.
        this.isAutoLoopEnable = isAutoLoopEnable;
    }
}
