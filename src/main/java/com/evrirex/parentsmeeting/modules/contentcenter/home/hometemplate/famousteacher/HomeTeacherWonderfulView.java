/*
 * Shows a rounded-corner ViewPager2 carousel of teacher and course cards, with a circle indicator.
 * bindData hands the item list to a LooperRecyclerAdapter, which presents many pages over a small
 * list. A TimerForViewPager2 advances pages every five seconds. The timer starts or stops on
 * scroll-state changes, on window attach and detach, and on host onPause/onResume. It only runs
 * once setAutoLoopEnable(true) has been called and more than one item is bound. Each selected page
 * logs an exposure through SectionBuryHelper, which needs setLifecycleOwner to supply the page
 * status first.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.view.XesViewUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;
import com.evrirex.ui.widget.circleindicator.CircleIndicator3;

public class HomeTeacherWonderfulView extends LinearLayoutCompat {
    private ViewPager2 looperView;
    private CircleIndicator3 indicator;
    private LooperRecyclerAdapter mAdapter;
    private TimerForViewPager2 handler;
    /**
     * Kept so showLog can look up the item behind a selected page.
     */
    TeacherAndCourseSectionEntity columnNormalEntity;

    private LifecycleOwner mLifecycleOwner;
    /**
     * Starts true so initView, which runs inside the constructor, creates the timer; bindData
     * later sets it from the item count.
     */
    private boolean autoLoop = true;

    ViewPager2.OnPageChangeCallback looperListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            int pageStatus = XesViewUtils.getPageStatus(mLifecycleOwner);
            // 3: page is hidden, skip exposure logging
            if (pageStatus != 3) {
                // The pager position is virtual, so it is reduced to a list index first; with 3
                // items, position 7 logs item 1.
                showLog(mAdapter.getRealPosition(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // With a single item there is no loop, so scrolling never touches the timer.
            if (!autoLoop) {
                return;
            }
            switch (state) {
                case ViewPager2.SCROLL_STATE_IDLE:
                    // 相当于onResume()
                    startLoop();
                    break;
                default:
                    // 相当于onPause()
                    stopLoop();
                    break;
            }
        }
    };
    /**
     * Defaults to false, so no loop starts until the host enables it.
     */
    private boolean isAutoLoopEnable = false;

    public HomeTeacherWonderfulView(@NonNull Context context) {
        this(context, null);
    }

    public HomeTeacherWonderfulView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTeacherWonderfulView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.content_center_template_home_teacher_course_view, this, true);
        looperView = inflate.findViewById(R.id.lv_teacher_course);
        indicator = inflate.findViewById(R.id.ci_teacher_course);
        looperView.setClipToOutline(true);
        // The radius is read as a dp integer and converted to pixels inside getOutline, so the
        // outline uses the view's current size each time.
        final int roundCornerDp = looperView.getResources().getInteger(R.integer.home_corner_8);
        looperView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int roundCornerPx = XesDensityUtils.dp2px(roundCornerDp);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundCornerPx);
            }
        });
        if (autoLoop) {
            // The interval is given in milliseconds: 5000 ms between automatic page advances.
            handler = new TimerForViewPager2(looperView, 5 * 1000);
        }
        looperView.registerOnPageChangeCallback(looperListener);
    }

    /**
     * A null entity changes nothing. An empty list stores the entity but keeps any adapter already
     * set. Every other call installs a fresh adapter.
     */
    public void bindData(TeacherAndCourseSectionEntity columnArticleEntity) {
        if (columnArticleEntity == null) {
            return;
        }
        columnNormalEntity = columnArticleEntity;
        if (XesEmptyUtils.isEmpty(columnArticleEntity.getItemList())) {
            return;
        }
        int realCount = XesEmptyUtils.size(columnArticleEntity.getItemList());
        mAdapter = new LooperRecyclerAdapter(columnArticleEntity.getItemList(), realCount, getContext());
        looperView.setAdapter(mAdapter);
        // The indicator is linked to the pager and to the adapter's data observer so its dots
        // follow data changes, and it begins on the first dot.
        if (realCount > 1) {
            autoLoop = true;
            indicator.setVisibility(VISIBLE);
            indicator.setViewPager(looperView, columnArticleEntity.getItemList());
            mAdapter.registerAdapterDataObserver(indicator.getAdapterDataObserver());
            indicator.initSelectedView(0);
        } else {
            // Clearing autoLoop makes the scroll callback, onAttachedToWindow and onResume leave
            // the timer alone.
            autoLoop = false;
            indicator.setVisibility(GONE);
        }
    }

    private void startLoop() {
        // Both a timer and the host's enable flag are required before looping starts.
        if (handler != null && isAutoLoopEnable) {
            handler.startLoop();
        }
    }

    private void stopLoop() {
        // Stopping does not check the enable flag, so a loop can always be halted.
        if (handler != null) {
            handler.stopLoop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!autoLoop) {
            return;
        }
        // Restarts on reattach only with more than one real item and looping enabled; otherwise it
        // makes sure the timer is stopped.
        if (mAdapter != null && mAdapter.getRealItemCount() > 1 && isAutoLoopEnable) {
            startLoop();
        } else {
            stopLoop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoop();
    }

    /**
     * Hosts forward their lifecycle here so the carousel pauses while hidden.
     */
    public void onPause() {
        stopLoop();
    }

    public void onResume() {
        if (autoLoop) {
            startLoop();
        }
    }

    /**
     * position is a real list index; an index past the list end returns without logging.
     */
    public void showLog(int position) {
        if (columnNormalEntity == null || columnNormalEntity.getItemList() == null || columnNormalEntity.getItemList().size() <= position) {
            return;
        }
        BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg> entity = columnNormalEntity.getItemList().get(position);
        SectionBuryHelper.show(entity);
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    /**
     * Must be set to true before any startLoop call can start the timer.
     */
    public void setAutoLoopEnable(boolean autoLoopEnable) {
        this.isAutoLoopEnable = autoLoopEnable;
    }
}
