/*
 * Base overlay view that floats over the home feed's RecyclerView and shows the first item of a
 * FloatingWindowEntity. A tap opens the item's jump scheme and reports a click event. The close
 * button asks the HomeFloatingManager to close, and doClose hides the view, stores the close time
 * and can report a close event. A scroll listener on the list records whether the scroll offset
 * has passed 1.5 times the list height and whether the user is dragging, then passes changes to
 * hooks that subclasses override. setManager and setRecyclerView are expected before bindData;
 * after a close, scroll events are ignored until the next bindData.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.floatingwindow;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFloatingView extends FrameLayout {

    /**
     * Values sent as "click_type" in click event parameters: 1 for a jump tap, 2 for a close.
     */
    private static final int CLICK_TYPE_JUMP = 1;
    private static final int CLICK_TYPE_CLOSE = 2;

    /**
     * Values returned by getFloatType and sent as "floating_type"; the base class returns 0.
     */
    protected static final int FLOAT_TYPE_FRAME = 1;
    protected static final int FLOAT_TYPE_BALL = 2;

    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    private HomeFloatingManager manager;
    private RecyclerView recyclerView;
    private FloatingWindowEntity entity;

    protected ImageView iconView;
    protected ImageView closeView;

    public BaseFloatingView(Context context) {
        this(context, null);
    }

    public BaseFloatingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // init runs inside the super constructor chain, before any subclass constructor body, so
        // getResId must not depend on subclass fields.
        View.inflate(getContext(), getResId(), this);

        iconView = findViewById(R.id.iv_bottom_floating_icon);
        closeView = findViewById(R.id.iv_bottom_floating_close);

        // With no manager set, a close tap is only recorded by the analytics helper.
        closeView.setOnClickListener(view -> {
            if (manager != null) {
                manager.close(getFloatType() == FLOAT_TYPE_FRAME);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        setOnClickListener(view -> {
            if (isDataEmpty()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // Only the first item is used. getContext() must be an Activity, or the cast throws.
            BaseItemListTemplateEntity.ItemListBean<FloatingWindowEntity.ItemMsg> bean = entity.getItemList().get(0);
            TemplateUtil.jumpScheme((Activity) getContext(), bean.getJumpMsg());
            if (bean.getClickId() != null) {
                // When the item's click parameter map is non-empty, buildAllParam adds its keys to
                // that same map, so "floating_type" and "click_type" stay stored on the bean.
                Map<String, Object> map = buildAllParam(bean.getClickParameter());
                map.put("click_type", CLICK_TYPE_JUMP);
                //埋点
                SectionBuryHelper.click(bean.getClickId(), map);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(onScrollListener);
    }

    public void setManager(HomeFloatingManager manager) {
        this.manager = manager;
    }

    public void bindData(FloatingWindowEntity entity) {
        this.entity = entity;

        // Clearing this lets scroll events reach the hooks again for the new data.
        clickedClose = false;

        // A missing entity, an empty list or a null first itemMsg hides the view. hasBuriedShow is
        // only reset when the data is valid.
        if (entity == null || XesEmptyUtils.isEmpty(entity.getItemList())
                || entity.getItemList().get(0).getItemMsg() == null) {
            hide();
            return;
        }
        hasBuriedShow = false;
        bindMsgData(entity.getItemList().get(0).getItemMsg());
    }

    /**
     * Hides the view and blocks scroll handling even when there is no data. The close time is
     * saved only when an add id exists. The fixed close event is reported only if isDoBury is
     * true. A null manager ends in the catch block and is only logged.
     */
    public void doClose(boolean isDoBury) {
        hide();
        clickedClose = true;
        if (isDataEmpty()) {
            return;
        }

        try {
            BaseItemListTemplateEntity.ItemListBean<FloatingWindowEntity.ItemMsg> bean = entity.getItemList().get(0);
            String addId = entity.getAddId();
            if (TextUtils.isEmpty(addId)) {
                return;
            }
            manager.saveCloseTime(addId);
            if (isDoBury) {
                Map<String, Object> map = buildAllParam(bean.getClickParameter());
                map.put("click_type", CLICK_TYPE_CLOSE);
                SectionBuryHelper.click("click_01_02_14_01", map);
            }
        } catch (Exception e) {
            logger.e("closeView click", e);
        }
    }

    /*******************************************************/
    //判断是否超过阈值
    protected boolean isMoreThanThreshold = false;
    //是否需要进行动画处理
    protected boolean isNeedAnim = false;
    //是否展开展示
    protected boolean isExpanded = false;
    //是否已经上报过 埋点：展示
    private boolean hasBuriedShow = false;
    //是否点击过关闭按钮
    private boolean clickedClose = false;
    //是否手动滑动
    protected boolean isManuallyScrolling = false;

    /**
     * Events are dropped while there is no entity or after a close, so the subclass hooks see none
     * of them.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (entity == null || clickedClose) {
                return;
            }
            doOnScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (entity == null || clickedClose) {
                return;
            }
            doOnScrolled(recyclerView, dx, dy);
        }
    };

    protected void doOnScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Example: with a list height of 1000, the threshold is 1500; an offset of 1490 plus dy 20
        // gives 1510, which passes it.
        int totalScrollY = recyclerView.computeVerticalScrollOffset() + dy;
        int thresholdScrollY = (int) (recyclerView.getHeight() * 1.5);

        // 滑动距离是否大于阈值（列表高度的1.5倍）
        if (isMoreThanThreshold != (totalScrollY > thresholdScrollY)) {
            isMoreThanThreshold = totalScrollY > thresholdScrollY;
            onThresholdChanged(isMoreThanThreshold);
        }
    }

    protected void doOnScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                isManuallyScrolling = false;
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                isManuallyScrolling = true;
                break;
            // SETTLING leaves the flag unchanged, so a fling that follows a drag still counts as
            // manual until the list goes idle.
            case RecyclerView.SCROLL_STATE_SETTLING:
                break;
        }
    }

    protected void onThresholdChanged(boolean isMoreThanThreshold) {
    }
    /*******************************************************/

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void setNeedAnim(boolean needAnim) {
        isNeedAnim = needAnim;
    }

    /**
     * Reports the show event at most once per valid bindData. The flag is set even when the item
     * has no show id.
     */
    protected void buryShow() {
        if (hasBuriedShow || isDataEmpty()) {
            return;
        }
        BaseItemListTemplateEntity.ItemListBean<FloatingWindowEntity.ItemMsg> bean = entity.getItemList().get(0);
        if (bean.getShowId() != null) {
            SectionBuryHelper.show(bean.getShowId(), buildAllParam(bean.getShowParameter()));
        }
        hasBuriedShow = true;
    }

    /**
     * A null or empty map is replaced by a new HashMap; a non-empty map is changed in place and
     * returned.
     */
    private Map<String, Object> buildAllParam(Map<String, Object> map) {
        if (XesEmptyUtils.isEmpty(map)) {
            map = new HashMap<>();
        }
        map.put("floating_type", getFloatType());
        return map;
    }

    /**
     * Unlike the check in bindData, this does not look at itemMsg, so tap handling and doClose can
     * still run when the first itemMsg is null.
     */
    private boolean isDataEmpty() {
        return entity == null || XesEmptyUtils.isEmpty(entity.getItemList()) ||
                entity.getItemList().get(0) == null;
    }

    protected abstract int getResId();

    protected abstract void bindMsgData(FloatingWindowEntity.ItemMsg itemMsg);

    // 对应上报埋点参数
    protected int getFloatType() {
        return 0;
    }

}
