/*
 * A sliding panel with two tabs of marks: the left tab holds teacher marks and the right tab holds
 * the student's own marks. updateResultData fills the two backing lists and builds the adapter on
 * its first call. refreshPageBySelect then copies the selected tab's list into mCurMarkList, the
 * list handed to the adapter, and switches between the error, empty and list views. show and hide
 * run the slide animations, and hide is throttled to one accepted call per second. Tab clicks do
 * nothing until updateResultData has built the adapter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.view.list;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log.MarkLog;

import java.util.ArrayList;
import java.util.List;

public class YwMarkListPagerView extends BaseLivePluginView {
    /**
     * Backing list for the left (teacher) tab. mRightMarkList backs the student tab, and
     * mCurMarkList is refilled from whichever tab is selected.
     */
    private final ArrayList<MarkItemEntityV2> mLeftMarkList = new ArrayList<>();
    private final ArrayList<MarkItemEntityV2> mRightMarkList = new ArrayList<>();
    private final ArrayList<MarkItemEntityV2> mCurMarkList = new ArrayList<>();
    private TextView liveBusinessMarkTitleLeft;
    private TextView liveBusinessMarkTitleRight;
    private boolean selectLeftTab = true;
    private RecyclerView recyclerView;
    private View loadingView;
    private View emptyView;
    private View loadingLayout;
    private View errorLayout;
    private TextView emptyTextView;
    private TextView retryView;
    private FrameLayout flContainer;

    /**
     * Teacher row to highlight, with -1 meaning none. It is kept apart from the adapter's
     * selection because the right tab sets that to -1.
     */
    private int mSelectedTeacherPos = -1;
    private boolean mShowLabel;
    private Animation mAnimSlideIn;
    private Animation mAnimSlideOut;
    /**
     * Time of the last hide call that was let through. Only isFastClick reads or writes it.
     */
    private long lastClickTime = 0;
    private DLLogger mLogger;
    private LinearLayoutManager mLayoutManager;
    private YwMarkListAdapter mMarkAdapter;
    /**
     * Per-tab load results. When the selected tab's load failed, refreshPageBySelect shows the
     * error layout whatever the list holds.
     */
    private boolean isLeftLoadSuccess;
    private boolean isRightLoadSuccess;
    /**
     * Reaches the adapter only when initAdapter builds it, so a later value has no effect on an
     * existing adapter.
     */
    private String mIsNew;

    /**
     * showLabel is passed on to the adapter when it is built. The view starts GONE and appears
     * only through show.
     */
    public YwMarkListPagerView(Context context, DLLogger logger, boolean showLabel) {
        super(context);
        mLogger = logger;
        mShowLabel = showLabel;
        initView();
    }

    /**
     * Same as the main constructor with labels shown.
     */
    public YwMarkListPagerView(Context context, DLLogger logger) {
        this(context, logger, true);
    }

    public void initView() {
        recyclerView = findViewById(R.id.live_business_mark_list_rv);
        flContainer = findViewById(R.id.fl_live_busines_ywmark_list_container);

        errorLayout = findViewById(R.id.live_business_mark_list_error_layout);
        retryView = findViewById(R.id.live_business_mark_list_error_retry_btn);
        loadingLayout = findViewById(R.id.live_business_mark_list_loading_layout);
        loadingView = findViewById(R.id.live_business_mark_list_loading_iv);
        emptyView = findViewById(R.id.live_business_mark_list_empty_layout);
        emptyTextView = findViewById(R.id.live_business_mark_list_empty_text);
        liveBusinessMarkTitleLeft = findViewById(R.id.live_business_mark_title_left);
        liveBusinessMarkTitleRight = findViewById(R.id.live_business_mark_title_right);

        // Going back to the teacher tab puts back the stored teacher highlight, because the
        // student tab had cleared the adapter's selection.
        liveBusinessMarkTitleLeft.setOnClickListener(view -> {
            if (mMarkAdapter == null) {
                return;
            }
            selectLeftTab = true;
            // 左侧列表恢复老师当前选中的位置
            mMarkAdapter.setSelectPos(mSelectedTeacherPos);
            setTitleSelect(true);
            refreshPageBySelect();
            MarkLog.teachermark(mLogger);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        liveBusinessMarkTitleRight.setOnClickListener(view -> {
            if (mMarkAdapter == null) {
                return;
            }
            selectLeftTab = false;
            // Student marks never carry a highlight.
            mMarkAdapter.setSelectPos(-1);
            setTitleSelect(false);
            refreshPageBySelect();
            MarkLog.studentmark(mLogger);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // 点击空白区域关闭列表
        flContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The list is added to the room with its driver and shown only through show()
        setVisibility(GONE);
    }

    /**
     * Runs once and is a no-op after that. It also attaches any item listener set before the
     * adapter existed.
     */
    private void initAdapter() {
        if (mMarkAdapter == null) {
            mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            mMarkAdapter = new YwMarkListAdapter(getContext(), mCurMarkList, mShowLabel, mIsNew);
            recyclerView.setAdapter(mMarkAdapter);
            mMarkAdapter.setOnItemClickListener(mYwItemClickListener);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_yw_mark_list_layout_new;
    }


    @Override
    public void initData() {
        initAnimation();
    }

    /**
     * Loads both animations only once, from initData or from show, whichever comes first. The
     * slide-out listener sets GONE at the end, so the panel stays visible while it slides out.
     */
    private void initAnimation() {
        if (mAnimSlideIn == null) {
            mAnimSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_livevideo_mark_in);
            mAnimSlideOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_livevideo_mark_out);
            mAnimSlideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(GONE);
                }
            });
        }
    }

    /**
     * Leaves the list's own visibility unchanged. Empty and error become INVISIBLE instead of
     * GONE, so they keep their space.
     */
    public void showLoading() {
        emptyView.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Only accepted calls move the timestamp. For example, with one accepted at 5000 ms, a call at
     * 5600 is rejected and one at 6100 passes because 1100 is not below 1000.
     */
    private boolean isFastClick() {
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return true;
        } else {
            lastClickTime = System.currentTimeMillis();
            return false;
        }
    }

    /**
     * Throttled through isFastClick. It only starts the slide-out when the panel is visible, and
     * the listener from initAnimation hides it once the animation ends.
     */
    public void hide() {
        if (isFastClick()) {
            return;
        }
        if (getVisibility() == View.VISIBLE && mAnimSlideOut != null) {
            startAnimation(mAnimSlideOut);
        }
    }

    /**
     * Visibility is set before starting the slide-in so the animation can be seen. The adapter is
     * refreshed on every call, even when the panel was already visible.
     */
    public void show() {
        initAnimation();
        if (mAnimSlideIn != null) {
            if (getVisibility() != VISIBLE) {
                setVisibility(View.VISIBLE);
                startAnimation(mAnimSlideIn);
            }
        }
        if (mMarkAdapter != null) {
            mMarkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Works only while visible and only for an item in the current list. pos must be that item's
     * adapter position for the removal animation to be right. The item is also dropped from the
     * student list so a later tab switch does not bring it back.
     */
    public void deleteMyPos(MarkItemEntityV2 itemEntity, int pos) {
        if (getVisibility() == View.VISIBLE) {
            if (mCurMarkList.indexOf(itemEntity) > -1) {
                mCurMarkList.remove(itemEntity);
                mRightMarkList.remove(itemEntity);
                mMarkAdapter.notifyItemRemoved(pos);

                // After 500 ms the whole list is redrawn. When no student marks are left, the page
                // is rebuilt so the empty view replaces the list.
                LiveMainHandler.postDelayed(() -> {
                    if (mMarkAdapter != null) {
                        mMarkAdapter.notifyDataSetChanged();
                    }
                    if (mRightMarkList.size() == 0) {
                        refreshPageBySelect();
                    }
                }, 500);
            }
        }
    }

    /**
     * Puts a mark back after a failed delete at its old index, which must be within 0..size of
     * each list or add throws. Nothing happens when the adapter is not built yet.
     */
    public void deleteMyMarkPointFailure(int index, MarkItemEntityV2 itemEntity) {
        if (mMarkAdapter != null) {
            if (!mRightMarkList.contains(itemEntity)) {
                mRightMarkList.add(index, itemEntity);
            }
            if (!mCurMarkList.contains(itemEntity)) {
                mCurMarkList.add(index, itemEntity);
                // The page is rebuilt only when the mark was missing from the current list.
                // refreshPageBySelect refills that list from the selected tab, so order then
                // follows mRightMarkList.
                refreshPageBySelect();
            }
        }
    }

    /**
     * A null list keeps the earlier contents of that tab. The two success flags are always
     * replaced. It also hides the loading views that showLoading turned on.
     */
    public void updateResultData(List<MarkItemEntityV2> leftList,
                                 List<MarkItemEntityV2> rightList,
                                 boolean isLeftLoadSuccess,
                                 boolean isRightLoadSuccess,
                                 String isNew) {
        mIsNew = isNew;
        initAdapter();
        if (leftList != null) {
            mLeftMarkList.clear();
            mLeftMarkList.addAll(leftList);
        }
        if (rightList != null) {
            mRightMarkList.clear();
            mRightMarkList.addAll(rightList);
        }

        this.isLeftLoadSuccess = isLeftLoadSuccess;
        this.isRightLoadSuccess = isRightLoadSuccess;

        // Example: teacher list empty and student list with 3 items while on the teacher tab, so
        // the panel opens on the student tab. It never switches back the other way.
        if (selectLeftTab && mLeftMarkList.size() == 0
                && mRightMarkList.size() > 0) { // 没有老师mark,显示学生mark
            selectLeftTab = false;
            mMarkAdapter.setSelectPos(-1);
        }
        setTitleSelect(selectLeftTab);
        loadingLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        refreshPageBySelect();
    }

    /**
     * Rebuilds the visible page from the selected tab. A failed load takes priority over content:
     * for instance, if the left load failed with 5 earlier teacher marks kept, the error layout is
     * shown and the list is hidden. An empty list after a successful load shows the tab's empty
     * text.
     */
    private void refreshPageBySelect() {
        boolean loadSuccess = selectLeftTab ? isLeftLoadSuccess : isRightLoadSuccess;

        mCurMarkList.clear();

        mCurMarkList.addAll(selectLeftTab ? mLeftMarkList : mRightMarkList);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }

        if (emptyTextView != null) {
            emptyTextView.setText(selectLeftTab ? "暂无知识标记，请耐心等待老师添加~" : "尚未添加标记，快去添加吧~");
        }
        if (loadSuccess) {
            if (mCurMarkList.size() == 0) {
                errorLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }

        mMarkAdapter.notifyDataSetChanged();
    }

    /**
     * The new position is stored even while the student tab is shown, so a later left-tab click
     * restores it. An oldPos of -1 skips the second redraw.
     */
    public void updateSelectTeacherPos(int position, boolean isForce) {
        int oldPos = mSelectedTeacherPos;
        if (mSelectedTeacherPos != position) {
            mSelectedTeacherPos = position;
            isForce = true;
        }
        // Redraws happen only while the teacher tab is shown. When position changed, isForce was
        // set true above, the highlight moves to the new row, and both the previous row and the
        // new row are redrawn.
        if (isForce && selectLeftTab) {
            mMarkAdapter.setSelectPos(position);
            mMarkAdapter.notifyItemChanged(position);
            if (oldPos != position && oldPos >= 0) {
                mMarkAdapter.notifyItemChanged(oldPos);
            }
        }
    }

    public int getTeacherPos() {
        return mSelectedTeacherPos;
    }

    // 设置标题选中样式
    private void setTitleSelect(Boolean selectLeftTab) {
        if (selectLeftTab) {
            liveBusinessMarkTitleLeft.setBackgroundResource(R.drawable.shape_corners_16dp_99dde2ee);
            liveBusinessMarkTitleLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));

            liveBusinessMarkTitleRight.setBackground(null);
            liveBusinessMarkTitleRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_878E9A));

        } else {
            liveBusinessMarkTitleRight.setBackgroundResource(R.drawable.shape_corners_16dp_99dde2ee);
            liveBusinessMarkTitleRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));

            liveBusinessMarkTitleLeft.setBackground(null);
            liveBusinessMarkTitleLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_878E9A));
        }
    }

    /**
     * myMarkList must not be null, since addAll is called on it. Tab styling and the page rebuild
     * run even before the adapter exists.
     */
    public void showMyAndScrollToPos(int pos, List<MarkItemEntityV2> myMarkList) {
        // Replaces the student list. The student tab is then shown and the page rebuilt.
        mRightMarkList.clear();
        mRightMarkList.addAll(myMarkList);
        // 显示右侧列表
        selectLeftTab = false;
        if (mMarkAdapter != null) {
            mMarkAdapter.setSelectPos(-1);
        }
        setTitleSelect(false);
        refreshPageBySelect();
        // Scrolling happens after the rebuild, so pos refers to the new student list.
        if (mLayoutManager != null) {
            // 滑动到指定位置
            mLayoutManager.scrollToPosition(pos);
        }
        show();
    }

    /**
     * The panel does not reload by itself. The listener is expected to fetch again and call
     * updateResultData.
     */
    public void setOnRetryClickListener(OnClickListener listener) {
        if (retryView != null) {
            retryView.setOnClickListener(listener);
        }
    }

    /**
     * Kept here so that initAdapter can attach it when the adapter is built later.
     */
    private YwMarkListAdapter.OnItemClickListener mYwItemClickListener;

    public void setOnItemClickListener(YwMarkListAdapter.OnItemClickListener listener) {
        mYwItemClickListener = listener;
        if (mMarkAdapter != null) {
            mMarkAdapter.setOnItemClickListener(listener);
        }
    }
}
