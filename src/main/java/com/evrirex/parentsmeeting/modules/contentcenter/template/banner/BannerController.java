/*
 * Drives one banner template: it fills a ViewPager with the bound entity's items, keeps a page
 * counter label in sync, and reports an exposure each time a page is shown. The adapter position
 * is mapped to a real item with position % mPageSize, and binding jumps to a far-away multiple of
 * the item count, so the user can swipe both ways from the first item. When autoLoop is on, a
 * LoopHandler advances one page every few seconds. That loop is started and stopped from
 * attach/detach, pause/resume and the user's own scroll state, and mPageSize decides whether
 * looping and swiping are allowed at all.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.ScrollViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

public class BannerController extends TemplateController<BannerEntity> {
    /**
     * Ignores the lifecycle owner and builds a controller with the default autoLoop of true.
     */
    public static TemplateController.Factory FACTORY = new TemplateController.Factory<BannerController>() {
        @Override
        public BannerController get(Context context, LifecycleOwner lifecycle) {
            return new BannerController(context);
        }
    };

    private ScrollViewPager mViewPager;
    private TextView mPageNumberTv;
    private BannerItemAdapter mAdapter;
    private LoopHandler handler;
    /**
     * Count of real banner items from the last bind; it is the modulus used to turn pager
     * positions into item indexes.
     */
    private int mPageSize;
    private int mPosition;

    public BannerController(Context context) {
        super(context);
    }

    public BannerController(Context context, boolean autoLoop) {
        super(context);
        this.autoLoop = autoLoop;
    }

    /**
     * When false, no LoopHandler is created, so startLoop does nothing even when called from
     * onResume.
     */
    private boolean autoLoop = true;
    private BannerEntity bannerEntity;
    /**
     * Tracks whether the view is on screen, so onResume only restarts the loop for an attached
     * banner.
     */
    private boolean isAttached = false;

    /**
     * Needs a handler (autoLoop) and at least two pages; with one page, looping would have nothing
     * to move to.
     */
    private void startLoop() {
        if (handler == null || mPageSize <= 1) {
            return;
        }
        handler.startLoop();
    }

    private void stopLoop() {
        if (handler != null) {
            handler.stopLoop();
        }
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.content_template_banner, parent, false);
        mViewPager = view.findViewById(R.id.vp_banner);
        mPageNumberTv = view.findViewById(R.id.tv_banner_page_number);
        mAdapter = new BannerItemAdapter(mContext);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shows a 1-based index: with 5 items and position start+7, 7 % 5 = 2 gives "3/5",
                // because start is a multiple of mPageSize.
                if (mPageNumberTv != null && mPageSize > 0) {
                    mPageNumberTv.setText((position % mPageSize + 1) + "/" + mPageSize);
                }
                //跳到起始位置时不上报曝光，由onViewAttachedToWindow上报
                if (XesEmptyUtils.isNotEmpty(bannerEntity.getItemList()) && position != getStartItem(mPageSize)) {
                    //上报banner曝光
                    BuryParameterBean buryParameterBean = (BuryParameterBean) bannerEntity.getItemList().get(position % mPageSize);
                    if (buryParameterBean.getShowId() != null) {
                        XrsBury.showBury4id(buryParameterBean.getShowId(), GSONUtil.GsonString(buryParameterBean.getShowParameter()));
                    }
                }
                mPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int status) {
                // Pauses the timer while the user drags or the page settles, and restarts it once
                // scrolling goes idle, so an auto-advance never fights a manual swipe.
                if (autoLoop) {
                    if (status != ViewPager.SCROLL_STATE_IDLE) {
                        stopLoop();
                    } else {
                        startLoop();
                    }
                }
            }
        });

        if (autoLoop) {
            // The handler holds only the pager, so it is created once per view and reused across
            // later binds.
            handler = new LoopHandler(mViewPager);
        }
        return view;
    }


    @Override
    public void onBindData(View view, BannerEntity entity, int position) {
        if (entity == null) {
            return;
        }
        bannerEntity = entity;
        // Moves the page label before binding, using the entity's move-up flag.
        setNumberViewLayout(bannerEntity.isNeedQkMoveUp());
        BannerEntity.TemplateLayoutBean templateLayout = entity.getTemplateLayout();
        if (templateLayout != null) {
            int heightByte = templateLayout.getHeight();
            // Guards the division; for example, a width of 750 and a height of 300 gives a
            // dimensionRatio of "2.5".
            if (heightByte > 0) {
                float aspectRatio = templateLayout.getWidth() * 1.0f / heightByte;
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mViewPager.getLayoutParams();
                // Writes the ratio only when it differs, so rebinding the same template does not
                // touch the layout again.
                if (layoutParams != null && !TextUtils.equals(layoutParams.dimensionRatio, String.valueOf(aspectRatio))) {
                    layoutParams.dimensionRatio = String.valueOf(aspectRatio);
                }
            }
        }

        List<BannerEntity.ItemListBean> itemList = entity.getItemList();
        // Every later modulus divides by this value, which is why the paging code runs only when
        // it is positive.
        mPageSize = XesEmptyUtils.size(itemList);
        if (mPageSize > 0) {
            mViewPager.setVisibility(View.VISIBLE);
            //1 传递参数
            mAdapter.setBannerItemList(itemList);

            //2. 跳到起始位置
            mViewPager.setCurrentItem(mPosition = getStartItem(mPageSize));
        } else {
            mViewPager.setVisibility(View.GONE);
        }

        // A single item cannot swipe or loop, and needs no counter.
        if (mPageSize > 1) {
            mViewPager.setScrollEnable(true);
            mPageNumberTv.setVisibility(View.VISIBLE);
            mPageNumberTv.setText("1/" + mPageSize);
        } else {
            mViewPager.setScrollEnable(false);
            mPageNumberTv.setVisibility(View.GONE);
            if (autoLoop) {
                stopLoop();
            }
        }

    }

    private void setNumberViewLayout(boolean isNeedQkMoveUp) {
        //判断是否需要上移动
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mPageNumberTv.getLayoutParams();
        // Bottom margin of 37dp when the label must move up, 12dp otherwise.
        layoutParams.bottomMargin = XesDensityUtils.dp2px(isNeedQkMoveUp ? 37f : 12f);
        mPageNumberTv.setLayoutParams(layoutParams);
    }

    /**
     * Returns the smallest multiple of realCount that is at or above the fixed start, so start %
     * realCount == 0 and that position shows item 0. realCount must be positive; zero would throw
     * ArithmeticException.
     */
    private int getStartItem(int realCount) {
        int start = 1073741823;
        //第一步，判断start是否为真实count的整除数
        if (start % realCount == 0) {
            return start;
        }

        //第二步，依次进行整除数目判断，直到能够整除
        while (start % realCount != 0) {
            start++;
        }
        return start;
    }


    @Override
    public void onViewAttachedToWindow(BannerEntity entity, int position, int pageStatus) {
        super.onViewAttachedToWindow(entity, position, pageStatus);
        isAttached = true;
        // Attaching is the point where looping begins, and again only for more than one page.
        if (autoLoop) {
            if (mPageSize > 1) {
                startLoop();
            } else {
                stopLoop();
            }
        }

        //上报当前显示的banner曝光
        if (XesEmptyUtils.isNotEmpty(entity.getItemList()) && pageStatus != 3) {
            // Reports the item under the current page, found with the same modulus as the counter.
            // When pageStatus is 3, nothing is reported.
            BuryParameterBean buryParameterBean = (BuryParameterBean) entity.getItemList().get(mViewPager.getCurrentItem() % mPageSize);
            if (buryParameterBean.getShowId() != null) {
                XrsBury.showBury4id(buryParameterBean.getShowId(), GSONUtil.GsonString(buryParameterBean.getShowParameter()));
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        isAttached = false;
        if (autoLoop) {
            stopLoop();
        }
    }

    public void onPause() {
        super.onPause();
        if (autoLoop) {
            stopLoop();
        }
    }

    public void onResume() {
        super.onResume();
        // This call ignores autoLoop, but startLoop returns early when no handler exists, so a
        // banner without autoLoop stays still.
        if (isAttached) {
            if (mPageSize > 1) {
                startLoop();
            } else {
                stopLoop();
            }
        }
    }

    /**
     * 支持自动播放
     */
    @Override
    public boolean isSupportAutoPlay() {
        return true;
    }

    private static class LoopHandler extends Handler {
        private static final int LOOP_WHAT = 100;
        private static final int TIME_MILLIS = 3000;
        /**
         * A weak reference, so the pending message does not keep the pager reachable; once the
         * pager is cleared, handleMessage returns without posting again and the loop ends.
         */
        private WeakReference<ViewPager> mWeakReference;

        public LoopHandler(ViewPager viewPager) {
            this.mWeakReference = new WeakReference<>(viewPager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ViewPager viewPager = mWeakReference.get();
            if (viewPager == null) {
                return;
            }

            if (msg.what == LOOP_WHAT) {
                int currentItem = viewPager.getCurrentItem();
                try {
                    if(viewPager.getAdapter() == null) return;
                    // Advances only while not on the last adapter index. At the last page it stays
                    // put but keeps rescheduling.
                    if (currentItem < viewPager.getAdapter().getCount() - 1) {
                        currentItem += 1;
                        viewPager.setCurrentItem(currentItem);
                    }
                    // Clears any queued tick before posting the next one, so only one timer chain
                    // exists.
                    removeMessages(LOOP_WHAT);
                    sendEmptyMessageDelayed(LOOP_WHAT, TIME_MILLIS);
                } catch(Exception e){
                    e.printStackTrace();
                }
            }

        }

        void startLoop() {
            // An already pending tick means the loop is running, so repeated start calls do not
            // stack timers.
            if (hasMessages(LOOP_WHAT)) {
                return;
            }

            removeMessages(LOOP_WHAT);
            sendEmptyMessageDelayed(LOOP_WHAT, TIME_MILLIS);
        }

        void stopLoop() {
            if (hasMessages(LOOP_WHAT)) {
                removeMessages(LOOP_WHAT);
            }
        }
    }

}
