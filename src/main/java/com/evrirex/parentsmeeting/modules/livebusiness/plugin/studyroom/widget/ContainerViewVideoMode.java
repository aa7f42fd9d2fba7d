/*
 * Lays out student tiles in a square grid of up to 4x4 cells and keeps them in step with
 * renderData. notifyDataSetChange runs filterList, which puts the local student first, keeps at
 * most nine entries and pads with empty entries to four or nine, then notifies the built-in
 * adapter. The data-set observer recomputes the grid span, then rebuilds or rebinds the child
 * tiles and requests layout. Tiles come from a pool that onViewRemoved fills, so detached tiles
 * are reset and reused rather than recreated. notifyItemChange and notifyAllItemChange push
 * targeted refreshes to existing tiles without rebinding them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ContainerViewVideoMode extends ContainerViewBase {

    /**
     * Number of grid rows. onDataSetChange sets it to the same span as mRowChildCount, and a value
     * of zero makes measure and layout place nothing.
     */
    protected int mMaxRowCount;
    /**
     * Tiles per row, from resolveSpan. onMeasure also divides the height by it, so rows and
     * columns get equal counts.
     */
    protected int mRowChildCount;
    /**
     * Gap in pixels between neighbouring tiles, both horizontally and vertically; 1 dp by default.
     */
    protected int mChildMargin = XesDensityUtils.dp2px(1f);
    private OnItemClickListener mOnItemClickListener;
    /**
     * Given only to the tile at position 0, which filterList fills with the local student.
     */
    private View.OnClickListener mPermissionClickListener;
    protected BaseAdapter mAdapter;
    /**
     * Tiles detached from this container, waiting for obtainView to reset and reuse them.
     */
    private final List<StudentViewVideoMode> viewPool = new ArrayList<>();

    public ContainerViewVideoMode(Context context) {
        super(context);
        initAdapter();
    }

    public ContainerViewVideoMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    public ContainerViewVideoMode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAdapter();
    }

    public ContainerViewVideoMode(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAdapter();
    }

    /**
     * Left empty; each constructor calls initAdapter instead, after the base constructor returns.
     */
    @Override
    protected void init() {

    }

    /**
     * Installs an adapter over renderData. setAdapter then drives the first build of tiles through
     * the data-set observer.
     */
    protected void initAdapter() {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return renderData.size();
            }

            @Override
            public Object getItem(int position) {
                return renderData.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                StudentViewVideoMode studentViewVideoMode = obtainView();
                if (position == 0) {
                    //第一个校准view 处理权限点击
                    studentViewVideoMode.setNoPermissionClickListener(mPermissionClickListener);
                }
                StudentEntity studentEntity = renderData.get(position);
                long uid = Util.safeParseLong(studentEntity.getUid());
                StudentState studentState = StudentStateManager.get().getStudentState(uid);
                studentViewVideoMode.bindData(studentEntity, studentState, LiveStateManager.get().getLiveState());
                return studentViewVideoMode;
            }
        });
    }

    /**
     * Reuses the earliest pooled tile after resetStudentView, and constructs a new tile only when
     * the pool is empty or holds a null at its head.
     */
    private StudentViewVideoMode obtainView() {
        if (viewPool.size() > 0) {
            StudentViewVideoMode studentViewVideoMode = viewPool.remove(0);
            if (studentViewVideoMode != null) {
                studentViewVideoMode.resetStudentView();
                return studentViewVideoMode;
            }
        }
        StudentViewVideoMode studentViewVideoMode = new StudentViewVideoMode(getContext());
        return studentViewVideoMode;
    }

    @Override
    public void onViewRemoved(View child) {
        if (child instanceof StudentViewVideoMode) {
            viewPool.add((StudentViewVideoMode) child);
        }
    }

    /**
     * Shows at most rows times columns tiles. When the child count already matches, tiles are
     * rebound in place; otherwise all are removed into the pool and added again. Example: 9
     * entries with span 3 give count 9, and if 9 children exist, refreshChild rebinds them.
     */
    private void checkViews() {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            removeAllViews();
        } else {
            int count = Math.min(mAdapter.getCount(), mMaxRowCount * mRowChildCount);
            if (getChildCount() == count) {
                refreshChild(count);
            } else {
                removeAllViews();
                addChild(count);
            }
        }
    }

    /**
     * Rebinds each slot from the adapter. A tile that differs from the one in the slot replaces it
     * at the same index, so child order keeps matching adapter positions.
     */
    private void refreshChild(int count) {
        for (int i = 0; i < count; i++) {
            View old = getChildAt(i);
            final int position = i;
            View item = mAdapter.getView(i, getChildAt(i), this);
            if (item != old) {
                removeViewAt(i);
                addView(item, i, newLayoutParams());
            }
            // The listener captures the tile's position and looks the item up at click time, so a
            // position no longer in the adapter passes null.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        Object item = null;
                        if (mAdapter != null && position < mAdapter.getCount()) {
                            item = mAdapter.getItem(position);
                        }
                        mOnItemClickListener.onItemClick(v, position, item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Builds count tiles from scratch in position order. Their MATCH_PARENT params are replaced by
     * exact cell sizes in onMeasure.
     */
    private void addChild(int count) {
        for (int i = 0; i < count; i++) {
            final int position = i;
            View item = mAdapter.getView(i, null, this);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        Object item = null;
                        if (mAdapter != null && position < mAdapter.getCount()) {
                            item = mAdapter.getItem(position);
                        }
                        mOnItemClickListener.onItemClick(v, position, item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            addView(item, newLayoutParams());
        }
    }

    /**
     * Unregisters from the old adapter so it stops driving this view. On the first call the spans
     * are still zero, so checkViews adds no tiles. The notifyDataSetChanged that follows reaches
     * onDataSetChange, which sets the spans and builds the tiles.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        this.mAdapter = adapter;
        checkViews();
        this.mAdapter.registerDataSetObserver(mDataSetObserver);
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * Both spans come from the same count, so the grid is square: 4 entries give 2x2, and 6 give
     * 3x3 with three cells left over. With a null adapter the spans keep their old values.
     */
    private void onDataSetChange() {
        if (mAdapter != null) {
            final int count = mAdapter.getCount();
            mRowChildCount = resolveSpan(count);
            mMaxRowCount = resolveSpan(count);
        }
        checkViews();
        requestLayout();
    }

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataSetChange();
        }
    };

    /**
     * Smallest square side that fits count: 1, 2, 3 or 4 for up to 1, 4, 9 or 16 entries, and 0
     * for none. More than 16 entries throws.
     */
    private int resolveSpan(int count) {
        int span;
        if (count <= 0) {
            span = 0;
        } else if (count == 1) {//1*1
            span = 1;
        } else if (count <= 4) {//2*2
            span = 2;
        } else if (count <= 9) {//3*3
            span = 3;
        } else if (count <= 16) {//4*4
            span = 4;
        } else {
            throw new RuntimeException("data size too large, size = " + count);
        }
        return span;
    }

    private ViewGroup.LayoutParams newLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Stores the listener for tiles bound later and applies it straight away to the current first
     * child, if that child is a StudentViewBase.
     */
    public void setItemPermissionClickListener(View.OnClickListener listener) {
        mPermissionClickListener = listener;
        if (getChildCount() <= 0) {
            return;
        }
        View childAt = getChildAt(0);
        if (childAt instanceof StudentViewBase) {
            //第一个校准view 处理权限点击
            ((StudentViewBase) childAt).setNoPermissionClickListener(mPermissionClickListener);
        }
    }

    /**
     * Only stores the value. The new gap applies on the next measure and layout pass, which this
     * call does not request.
     */
    public void setChildMargin(int margin) {
        this.mChildMargin = margin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAdapter != null && mAdapter.getCount() != 0) {
            if (mRowChildCount == 0 || mMaxRowCount == 0) {
                setMeasuredDimension(0, 0);
                return;
            }


            // Measures only children that have a matching adapter entry.
            int count = Math.min(mAdapter.getCount(), getChildCount());
            final int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
            final int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
            int maxChildWidth = (originalWidth - getPaddingLeft() - getPaddingRight()
                    - (mRowChildCount - 1) * mChildMargin)
                    / mRowChildCount;

            int maxChildHeight = (originalHeight - getPaddingTop() - getPaddingBottom()
                    - (mRowChildCount - 1) * mChildMargin)
                    / mRowChildCount;

            int widthMeasureSpecChild = MeasureSpec.makeMeasureSpec(Math.max(0, maxChildWidth), MeasureSpec.EXACTLY);
            int heightMeasureSpecChild = MeasureSpec.makeMeasureSpec(Math.max(0, maxChildHeight), MeasureSpec.EXACTLY);

            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(widthMeasureSpecChild, heightMeasureSpecChild);
            }
            setMeasuredDimension(originalWidth, originalHeight);
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        if (mRowChildCount == 0 || mMaxRowCount == 0) {
            return;
        }
        int count = Math.min(mAdapter.getCount(), getChildCount());
        for (int i = 0; i < count; i++) {
            layoutChildren(count, mRowChildCount);
        }
    }

    /**
     * Places children left to right from the top-left padding corner, stepping by measured width
     * plus margin. It wraps to a new row after every cols children; with cols 2, child index 2
     * starts the second row at the left padding.
     */
    protected void layoutChildren(int count, int cols) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int index = 0; index < count; index++) {
            final View child = getChildAt(index);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());

            left += child.getMeasuredWidth() + mChildMargin;

            if ((index + 1) % cols == 0) {
                top += child.getMeasuredHeight() + mChildMargin;
                left = getPaddingLeft();
            }
        }
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public List<StudentEntity> filterList(List<StudentEntity> data) {
        //自己放在第一个
        final List<StudentEntity> newData = new ArrayList<>();
        newData.add(LiveStateManager.get().getMySelf());
        if (!XesEmptyUtils.isEmpty(data)) {
            final int maxSize = 9;
            for (StudentEntity studentEntity : data) {
                if (!studentEntity.isMe()) {
                    newData.add(studentEntity);
                }
                if (newData.size() == maxSize) {
                    //后面的都丢弃
                    break;
                }
            }
        }
        //补空位，凑满4个或9个
        int diffSize = 0;
        // Example: self plus 2 others makes 3, padded to 4. Self plus 5 others makes 6, padded to
        // 9. Sizes of exactly 4 or 9 get no padding.
        final int size = newData.size();
        if (size <= 4) {
            diffSize = 4 - size;
        } else if (size <= 9) {
            diffSize = 9 - size;
        }

        if (diffSize > 0) {
            for (int i = 0; i < diffSize; i++) {
                newData.add(StudentEntity.createEmpty());
            }
        }
        return newData;
    }

    @Override
    public void notifyDataSetChange(List<StudentEntity> data) {
        List<StudentEntity> studentEntities = filterList(data);
        renderData.clear();
        renderData.addAll(studentEntities);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyItemChange(long uid, int type) {
        StudentViewVideoMode studentViewVideoMode = findViewByUid(uid, renderData);
        if (studentViewVideoMode == null) {
            return;
        }
        switch (type) {
            case 0:
                studentViewVideoMode.invalidate();
                break;
            case 1:
                studentViewVideoMode.invalidateVideoUI();
                break;
            case 2:
                studentViewVideoMode.invalidateAudioUI();
                break;
            case 3:
                studentViewVideoMode.updateEnergy(false);
                break;
            case 4:
                studentViewVideoMode.invalidatePrivateCallUI();
                break;
            case 5:
                studentViewVideoMode.invalidateMedal();
                break;
            case 6:
                studentViewVideoMode.updateStudyDuration();
                break;
            case 7:
                studentViewVideoMode.updateEnergy(true);
                break;
            case 8:
                studentViewVideoMode.showLottie(5, true);
                break;
            case 9:
                studentViewVideoMode.showLottie(3, true);
                break;
            case 10:
                studentViewVideoMode.showLottie(4, true);
                break;
            case 11:
                studentViewVideoMode.showLottie(3, false);
                break;
            case 12:
                studentViewVideoMode.showLottie(4, false);
                break;
        }
    }

    /**
     * Finds the uid's index in renderData and returns the child at that index, because tiles are
     * added in render order. The search stops at the first empty entry, since filterList only
     * appends those at the end. Returns null when no child exists at that index or the cast to
     * StudentViewVideoMode fails.
     */
    private StudentViewVideoMode findViewByUid(long uid, List<StudentEntity> renderData) {
        if (XesEmptyUtils.isEmpty(renderData)) {
            return null;
        }
        int index = -1;
        for (int i = 0; i < renderData.size(); i++) {
            StudentEntity studentEntity = renderData.get(i);
            if (studentEntity.isEmpty()) {
                //后面是空位直接返回就可以
                return null;
            }
            if (TextUtils.equals(studentEntity.getUid(), String.valueOf(uid))) {
                index = i;
                break;
            }
        }

        if (index < 0 || index >= getChildCount()) {
            return null;
        }
        StudentViewVideoMode studentViewVideoMode = null;
        try {
            studentViewVideoMode = (StudentViewVideoMode) getChildAt(index);
        } catch (Exception e) {
            return null;
        }
        return studentViewVideoMode;
    }

    @Override
    public void notifyAllItemChange(int type) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            StudentViewBase childAt = (StudentViewBase) getChildAt(i);
            switch (type) {
                case 1:
                    childAt.invalidateVideoUI();
                    break;
                case 2:
                    childAt.invalidateAudioUI();
                    break;
                case 3:
                    childAt.updateEnergy(false);
                    break;
                case 4:
                    childAt.invalidatePrivateCallUI();
                    break;
                case 5:
                    childAt.invalidateMedal();
                    break;
                case 6:
                    childAt.updateStudyDuration();
                    break;
                case 7:
                    childAt.updateEnergy(true);
                    break;
            }
        }
    }

    /**
     * Callback for tile taps: the tapped view, its grid position, and the adapter item at that
     * position, or null if the position no longer exists.
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int viewIndex, Object item);
    }
}
