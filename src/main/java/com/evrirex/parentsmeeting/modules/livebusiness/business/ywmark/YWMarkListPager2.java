/*
 * Shows a sliding panel with two tabs, teacher marks and the user's own marks, listed in one
 * RecyclerView. Each tab keeps its own list, and the single adapter holds a copy of whichever list
 * is active. updateResult fills both lists, picks the tab and calls updatePage, which chooses
 * between the loading, error, empty and list states and reloads the adapter. Each row's layout
 * comes from its entity's show type, and clicks, deletes and edits are passed to an
 * OnItemClickListener set from outside. hide() only animates once initData() or show() has loaded
 * the animations.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.entity.YWMarkItemEntity2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.log.YwBackMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.mark.YwMarkData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.widget.ALignBottomEndTextView;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.ui.widget.RatingBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YWMarkListPager2 extends BasePager<Object> {
    /**
     * Teacher tab data. updateResult refills it in place with clear and addAll, so the reference
     * the click handlers read stays the same object; the adapter works on its own copy.
     */
    private ArrayList<YWMarkItemEntity2> mTeacherMarkList = new ArrayList<>();
    /**
     * Own-marks tab data. deleteMyPos and deleteMyMarkPointFailure change it together with the
     * adapter's copy, so the two stay in step.
     */
    private ArrayList<YWMarkItemEntity2> mMyMarkList = new ArrayList<>();
    private MarkItemAdapter mMarkAdapter;
    private RecyclerView recyclerView;
    private View loadingView;
    private View loadingLayout;
    private View emptyView;
    private View errorLayout;
    private TextView retryView;
    private View mRootView;
    /**
     * Highlighted teacher row index, or -1 for none; bindTeacherItem compares it with each row's
     * adapter position to colour the title.
     */
    private int mSelectedTeacherPos = -1;
    /**
     * Selected own-mark index, or -1 for none; reset to -1 when that row is deleted.
     */
    private int mSelectedMyPos = -1;
    private LinearLayoutManager mManager;
    private Animation mAnimSlideIn;
    private Animation mAnimSlideOut;
    /**
     * Load results are remembered per tab so a tab switch can show the error layout again without
     * a new request.
     */
    private boolean isTeacherLoadSuccess;
    private boolean isMyLoadSuccess;
    /**
     * Active tab. It starts on the teacher tab, and updateResult may move it to the own-marks tab.
     * The cover click loggers read it to pick which backing list gives the logged rank.
     */
    private boolean isTeacherMode = true;
    private TextView liveBusinessMarkTitleLeft;
    private TextView liveBusinessMarkTitleRight;
    /**
     * Set after initView has run, but it is read only inside click handlers, and each one skips
     * logging when it is null.
     */
    private LiveAndBackDebug contextLiveAndBackDebug;

    /**
     * initView runs here and its root is stored as mView; the slide animations are not loaded
     * until initData() or show().
     */
    public YWMarkListPager2(Context context, LiveAndBackDebug liveAndBackDebug, LiveGetInfo mGetInfo) {
        this.mGetInfo = mGetInfo;
        init(context);
        mView = initView();
        this.contextLiveAndBackDebug = liveAndBackDebug;
    }

    /**
     * retryView is looked up in initView during construction, so this can be called right after
     * the constructor; a new listener replaces the old one.
     */
    public void setOnRetryClickListener(View.OnClickListener onRetryClickListener) {
        if (retryView != null) {
            retryView.setOnClickListener(onRetryClickListener);
        }
    }

    /**
     * The bound click handlers read this field when a tap happens, so setting it after rows are
     * bound still takes effect.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

    }

    private OnItemClickListener onItemClickListener;

    @Override
    public View initView() {
        mRootView = View.inflate(mContext, R.layout.live_business_yw_mark_list_layout2, null);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.live_business_mark_list_rv);
        mManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mManager);
        mMarkAdapter = new MarkItemAdapter();
        recyclerView.setAdapter(mMarkAdapter);

        errorLayout = mRootView.findViewById(R.id.live_business_mark_list_error_layout);
        retryView = (TextView) mRootView.findViewById(R.id.live_business_mark_list_error_retry_btn);
        loadingLayout = mRootView.findViewById(R.id.live_business_mark_list_loading_layout);
        loadingView = mRootView.findViewById(R.id.live_business_mark_list_loading_iv);
        emptyView = mRootView.findViewById(R.id.live_business_mark_list_empty_layout);

        liveBusinessMarkTitleLeft = mRootView.findViewById(R.id.live_business_mark_title_left);
        liveBusinessMarkTitleRight = mRootView.findViewById(R.id.live_business_mark_title_right);

        // Switches to the teacher tab using the stored load flag, so a tab whose load failed shows
        // the error layout again instead of the list.
        liveBusinessMarkTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTeacherMode = true;
                setTitleSelect(true);
                updatePage(isTeacherLoadSuccess, mTeacherMarkList);
                if (contextLiveAndBackDebug != null) {
                    LiveRoomLog.teachermark(contextLiveAndBackDebug);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Same switch for the own-marks tab, with its own load flag and an extra click log.
        liveBusinessMarkTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTeacherMode = false;

                YwBackMarkLog.clickMyMark(mContext);
                setTitleSelect(false);
                updatePage(isMyLoadSuccess, mMyMarkList);
                if (contextLiveAndBackDebug != null) {
                    LiveRoomLog.studentmark(contextLiveAndBackDebug);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //拦截点击事件
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return mRootView;
    }

    @Override
    public void initData() {
        initAnimation();
    }

    /**
     * The null check on mAnimSlideIn makes repeated calls from initData and every show() load the
     * animations only once. The slide-out listener sets the root to GONE when the animation ends,
     * so hide() itself never changes visibility.
     */
    private void initAnimation() {

        if (mAnimSlideIn == null) {
            mAnimSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_livevideo_rank_in);
            mAnimSlideOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_livevideo_rank_out);
            mAnimSlideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Becoming GONE here is what lets a later show() pass its not-visible check
                    // and play the slide-in again.
                    if (mRootView != null) {
                        mRootView.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Hides the empty and error states and shows the spinner, but leaves the RecyclerView's
     * visibility as it is; updateResult or updatePage takes the spinner down.
     */
    public void showLoading() {
        if (mRootView == null) {
            return;
        }
        emptyView.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);

    }

    LiveGetInfo mGetInfo;

    public void hide() {
        // Runs only while the panel is VISIBLE. The panel stays VISIBLE until the animation ends,
        // so a second call during the animation starts it again.
        if (mRootView != null && mRootView.getVisibility() == View.VISIBLE && mAnimSlideOut != null) {
            mRootView.startAnimation(mAnimSlideOut);
        }
    }

    /**
     * Slides in only from a hidden state. The adapter is always fully refreshed, because selection
     * changes made while hidden skipped their row notifications.
     */
    public void show() {
        initAnimation();

        if (mRootView != null && mAnimSlideIn != null) {
            if (mRootView.getVisibility() != View.VISIBLE) {
                mRootView.setVisibility(View.VISIBLE);
                mRootView.startAnimation(mAnimSlideIn);
            }
        }
        if (mMarkAdapter != null) {
            mMarkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Notifies the old and the new row so that one loses the highlight and the other gains it. For
     * example, going from 2 to 5 redraws rows 2 and 5. forceUpdate with an unchanged index redraws
     * that one row. Nothing is notified while the panel is not VISIBLE; show() repaints everything
     * later.
     */
    public void updateSelectTeacherPos(int pos, boolean forceUpdate) {
        boolean needUpdate = forceUpdate;
        int oldSelectedPos = mSelectedTeacherPos;
        if (mSelectedTeacherPos != pos) {
            mSelectedTeacherPos = pos;
            needUpdate = true;
        }

        if (needUpdate) {
            if (mRootView != null && mRootView.getVisibility() == View.VISIBLE) {
                mMarkAdapter.notifyItemChanged(oldSelectedPos);
                mMarkAdapter.notifyItemChanged(mSelectedTeacherPos);
            }
        }

    }

    /**
     * Same as the teacher version but without a force flag: an unchanged index returns at once and
     * redraws nothing.
     */
    public void updateSelectMyPos(int newSelectedPos) {
        int oldSelectedPos = mSelectedMyPos;
        if (mSelectedMyPos == newSelectedPos) {
            return;
        } else {
            mSelectedMyPos = newSelectedPos;
        }

        if (mRootView != null && mRootView.getVisibility() == View.VISIBLE) {
            mMarkAdapter.notifyItemChanged(oldSelectedPos);
            mMarkAdapter.notifyItemChanged(mSelectedMyPos);
        }
    }

    /**
     * Replaces the adapter content only while the teacher tab is active, and leaves isTeacherMode
     * and the tab highlight unchanged. It makes the panel visible without the slide-in animation,
     * then scrolls to position.
     */
    public void showMyAndScrollToPos(int position, boolean isSuccess, List<YWMarkItemEntity2> list) {
        if (isTeacherMode) {
            updatePage(isSuccess, list);
        }

        if (mRootView != null && mRootView.getVisibility() != View.VISIBLE) {
            mRootView.setVisibility(View.VISIBLE);
        }

        if (mManager != null) {
            mManager.scrollToPosition(position);
        }
    }

    /**
     * Clears the selection if the deleted row was selected. The row is removed only while the
     * panel is visible and the entity is found in the adapter list. The removal notification uses
     * the caller's position, not the index found. The rebind 500 ms later renumbers the index
     * labels and refreshes the positions captured in click handlers. If the list is now empty,
     * updatePage switches to the empty state.
     */
    public void deleteMyPos(YWMarkItemEntity2 markItemEntity, int position) {
        if (mSelectedMyPos == position) {
            mSelectedMyPos = -1;
        }
        if (mRootView != null && mRootView.getVisibility() == View.VISIBLE) {
            List<YWMarkItemEntity2> oldList = mMarkAdapter.getList();
            // indexOf and remove match by the entity's equals, so an equal copy of the entity is
            // found as well.
            int index = oldList.indexOf(markItemEntity);
            if (index > -1) {
                mMyMarkList.remove(markItemEntity);
                oldList.remove(markItemEntity);
                mMarkAdapter.notifyItemRemoved(position);
                LiveMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMarkAdapter != null) {
                            mMarkAdapter.notifyDataSetChanged();
                        }
                        if (mMyMarkList.size() == 0) {
                            updatePage(true, mMyMarkList);
                        }
                    }
                }, 500L);
            }
        }
    }

    /**
     * 获取当前条目的下标
     */
    public int getCurEntityPos(YWMarkItemEntity2 markItemEntity) {
        List<YWMarkItemEntity2> list = mMarkAdapter.getList();
        return XesEmptyUtils.isEmpty(list) ? -1 : list.indexOf(markItemEntity);
    }

    /**
     * Puts the entity back at mCurEntityPos in both the backing list and the adapter copy, each
     * only if it is missing there. Nothing is restored when either list is already empty.
     * ArrayList.add(index) requires 0 <= mCurEntityPos <= size, or it throws.
     */
    public void deleteMyMarkPointFailure(int mCurEntityPos, YWMarkItemEntity2 markItemEntity) {
        if (!XesEmptyUtils.isEmpty(mMyMarkList) && mMarkAdapter != null
                && !XesEmptyUtils.isEmpty(mMarkAdapter.getList())) {
            //恢复到原来的位置
            if (!mMyMarkList.contains(markItemEntity)) {
                mMyMarkList.add(mCurEntityPos, markItemEntity);
            }
            if (!mMarkAdapter.getList().contains(markItemEntity)) {
                mMarkAdapter.getList().add(mCurEntityPos, markItemEntity);
                mMarkAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A null list keeps that tab's previous content, while an empty list clears it.
     */
    public void updateResult(List<YWMarkItemEntity2> teacherMarkList, List<YWMarkItemEntity2> myMarkList,
                             boolean isTeacherSuccess, boolean isMySuccess) {
        if (teacherMarkList != null) {
            mTeacherMarkList.clear();
            mTeacherMarkList.addAll(teacherMarkList);
        }
        if (myMarkList != null) {
            mMyMarkList.clear();
            mMyMarkList.addAll(myMarkList);
        }
        if (isTeacherMode) {
            // Example: in teacher mode with 0 teacher marks and 3 own marks, the panel opens on
            // the own-marks tab. This check only ever moves from the teacher tab to the own-marks
            // tab, never back.
            if (mTeacherMarkList.size() == 0 && mMyMarkList.size() > 0) {
                //老师点睛打点为空，学生点睛只要有数据就变成学生打点
                isTeacherMode = false;
            }
        }
        setTitleSelect(isTeacherMode);
        isTeacherLoadSuccess = isTeacherSuccess;
        isMyLoadSuccess = isMySuccess;
        // The spinner started by showLoading is taken down before the chosen tab is rendered.
        loadingLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        if (isTeacherMode) {
            updatePage(isTeacherSuccess, mTeacherMarkList);
        } else {
            updatePage(isMySuccess, mMyMarkList);
        }
    }

    /**
     * A failed load shows the error layout. A successful load with no items shows the empty view,
     * and one with items shows the list. The list is handed to the adapter in every case, even
     * when the RecyclerView is hidden. When isSuccess is true the list must not be null, because
     * its size is read.
     */
    private void updatePage(boolean isSuccess, List<YWMarkItemEntity2> list) {
        if (mRootView == null) {
            return;
        }
        // 默认状态
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
        if (isSuccess) {
            if (list.size() == 0) {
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
        mMarkAdapter.setList(list);
        mMarkAdapter.notifyDataSetChanged();
    }

    /**
     * The chosen tab gets the rounded background and dark text; the other tab loses its background
     * and gets grey text.
     */
    private void setTitleSelect(Boolean isTeacherMode) {
        if (isTeacherMode) {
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
     * The label is the 1-based adapter position. Handlers capture the position at bind time, which
     * is why deleteMyPos later rebinds every row. Delete is offered only for show type 111, and
     * modify additionally requires YwMarkData to be non-empty.
     */
    private void bindMyItem(final MarkItemAdapter.MyViewHolder holder, final YWMarkItemEntity2 markItemEntity,
                            final int position) {
        holder.tvIndex.setText(String.valueOf(position + 1));
        ImageLoader.with(mContext).load(markItemEntity.getImage())
                .placeHolder(R.drawable.bg_image_default)
                .error(R.drawable.bg_image_default).into(holder.ivCover);

        holder.tvTime.setText(markItemEntity.getFormatTimeOffset());
        if (markItemEntity.getShowType() == 111) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemDelete(markItemEntity, position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            if (!YwMarkData.isEmpty()) {
                holder.modifyView.setVisibility(View.VISIBLE);
                holder.modifyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemModify(markItemEntity, position, holder.modifyView);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                holder.modifyView.setVisibility(View.GONE);
            }
        } else {
            holder.deleteView.setVisibility(View.GONE);
            holder.modifyView.setVisibility(View.GONE);
        }

        // Type 2 marks show their own content; every other type shows the name YwMarkData gives
        // for it, falling back to "重点标记" when that name is empty.
        if (markItemEntity.getType() != 2) {
            String typeName = YwMarkData.getNameByType(markItemEntity);
            if (TextUtils.isEmpty(typeName)) {
                typeName = "重点标记";
            }
            postSetTextView(holder.aLignBottomEndTextView, typeName);
        } else {
            postSetTextView(holder.aLignBottomEndTextView, markItemEntity.getContent());
        }
        // The icon from YwMarkData is used when it is non-empty. Otherwise the type's default
        // drawable id is boxed as an Integer, so the loader treats it as a resource. That same
        // default also serves as placeholder and error image.
        String typeIcon = YwMarkData.getIconByType(markItemEntity);
        int defaultIcon = YwMarkData.getIconByType(markItemEntity.getType());
        Object file = TextUtils.isEmpty(typeIcon) ? Integer.valueOf(defaultIcon) : typeIcon;
        ImageLoader.with(holder.itemView.getContext()).load(file)
                .placeHolder(defaultIcon).error(defaultIcon).into(holder.ivSymbol);
        // Reports show type 111. The logged rank is indexOf + 1 in the active tab's backing list,
        // so an entity missing from that list logs 0.
        holder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(markItemEntity, position, 111);
                    if (contextLiveAndBackDebug != null) {
                        if (isTeacherMode) {
                            LiveRoomLog.chooseMarker(contextLiveAndBackDebug,
                                    String.valueOf(markItemEntity.getVideoTime()), markItemEntity.getFormatTimeOffset(),
                                    String.valueOf(mTeacherMarkList.indexOf(markItemEntity) + 1), "teacher");
                        } else {
                            LiveRoomLog.chooseMarker(contextLiveAndBackDebug,
                                    String.valueOf(markItemEntity.getVideoTime()), markItemEntity.getFormatTimeOffset(),
                                    String.valueOf(mMyMarkList.indexOf(markItemEntity) + 1), "student");
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Unlike own-mark rows, the delete button here depends on getType() == 111 rather than the
     * show type, and the cover image has no placeholder or error drawable.
     */
    private void bindKnowledgeItem(MarkItemAdapter.KnowLedgeViewHolder knowLedgeViewHolder, final YWMarkItemEntity2 markItemEntity,
                                   final int position) {
        knowLedgeViewHolder.tvIndex.setText(String.valueOf(position + 1));
        ImageLoader.with(mContext).load(markItemEntity.getImage())
                .into(knowLedgeViewHolder.ivCover);

        knowLedgeViewHolder.tvTime.setText(markItemEntity.getFormatTimeOffset());
        if (markItemEntity.getType() == 111) {
            knowLedgeViewHolder.deleteView.setVisibility(View.VISIBLE);
            knowLedgeViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemDelete(markItemEntity, position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            knowLedgeViewHolder.deleteView.setVisibility(View.GONE);
        }
        // Reports show type 113; the logging is the same as for own-mark covers.
        knowLedgeViewHolder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(markItemEntity, position, 113);
                    if (contextLiveAndBackDebug != null) {
                        if (isTeacherMode) {
                            LiveRoomLog.chooseMarker(contextLiveAndBackDebug,
                                    String.valueOf(markItemEntity.getVideoTime()), markItemEntity.getFormatTimeOffset(),
                                    String.valueOf(mTeacherMarkList.indexOf(markItemEntity) + 1), "teacher");
                        } else {
                            LiveRoomLog.chooseMarker(contextLiveAndBackDebug,
                                    String.valueOf(markItemEntity.getVideoTime()), markItemEntity.getFormatTimeOffset(),
                                    String.valueOf(mMyMarkList.indexOf(markItemEntity) + 1), "student");
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * A view with height 0 has not been laid out yet, so setText is posted to run after layout; a
     * view that already has a height gets the text at once.
     */
    private void postSetTextView(final ALignBottomEndTextView aLignBottomEndTextView, final String content) {
        if (aLignBottomEndTextView == null) {
            return;
        }
        if (aLignBottomEndTextView.getHeight() == 0) {
            aLignBottomEndTextView.post(new Runnable() {
                @Override
                public void run() {
                    if (aLignBottomEndTextView != null) {
                        aLignBottomEndTextView.setText(content);
                    }
                }
            });
        } else {
            aLignBottomEndTextView.setText(content);
        }
    }

    /**
     * Duration is (end offset - start offset) / 60 rounded up and labelled min. For example, 30 to
     * 150 gives 2.0, shown as "2min", and 30 to 151 gives 2.02, shown as "3min". A watch count of
     * 0 or less shows "未学习". The divider is hidden on the last row. The position is stored for the
     * holder's click handler.
     */
    private void bindTeacherItem(MarkItemAdapter.TeacherViewHolder holder, YWMarkItemEntity2 ywMarkItemEntity,
                                 int position, int itemCount) {
        holder.setPosition(position);
        long startTime = ywMarkItemEntity.getStartOffset();
        long endTime = ywMarkItemEntity.getEndOffset();
        if (mSelectedTeacherPos == position) {
            holder.titleTV.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_E02727));
        } else {
            holder.titleTV.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_333333));
        }
        holder.titleTV.setText(ywMarkItemEntity.getTitle());
        holder.ratingBar.setStar(ywMarkItemEntity.getScore());
        double time = (endTime - startTime) / 60.0d;
        int durationMin = (int) Math.ceil(time);
        holder.durationTV.setText(String.format(Locale.getDefault(), "%dmin", durationMin));
        int count = ywMarkItemEntity.getWatchTimes();
        holder.countTV.setText(count > 0 ? String.format(Locale.getDefault(), "学习%d次", count) : "未学习");
        holder.dividerLine.setVisibility(position == itemCount - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Show types map to view types as follows: 111 gives ITEM_MY (112), 113 gives ITEM_KNOWLEDGE,
     * and anything else gives ITEM_TEACHER. The number 111 therefore means an own mark as a show
     * type but a teacher row as a view type.
     */
    class MarkItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<YWMarkItemEntity2> list = new ArrayList<>();
        int ITEM_TEACHER = 111;
        int ITEM_MY = 112;
        int ITEM_KNOWLEDGE = 113;

        /**
         * Copies the items into the adapter's own list, so later changes to the source list need
         * matching edits here; null just empties the adapter.
         */
        public void setList(List<YWMarkItemEntity2> itemList) {
            list.clear();
            if (itemList != null) {
                list.addAll(itemList);
            }
        }

        /**
         * Returns the live internal list, which deleteMyPos and deleteMyMarkPointFailure change
         * directly before notifying.
         */
        public List<YWMarkItemEntity2> getList() {
            return list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == ITEM_TEACHER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_business_yw_mark_list
                        , parent, false);
                holder = new TeacherViewHolder(view);
            } else if (viewType == ITEM_KNOWLEDGE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_business_mark_list2,
                        parent, false);
                holder = new KnowLedgeViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_business_mark_list_my,
                        parent, false);
                holder = new MyViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            YWMarkItemEntity2 markItemEntity = list.get(position);
            if (holder instanceof TeacherViewHolder) {
                bindTeacherItem((TeacherViewHolder) holder, markItemEntity, position, getItemCount());
            } else if (holder instanceof MyViewHolder) {
                bindMyItem((MyViewHolder) holder, markItemEntity, position);
            } else if (holder instanceof KnowLedgeViewHolder) {
                bindKnowledgeItem((KnowLedgeViewHolder) holder, markItemEntity, position);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            int type = list.get(position).getShowType();
            switch (type) {
                case 111:
                    return ITEM_MY;
                case 113:
                    return ITEM_KNOWLEDGE;
                default:
                    return ITEM_TEACHER;
            }
        }

        /**
         * 老师点睛打点
         */
        private class TeacherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView titleTV;
            TextView recommendTV;
            TextView durationTV;
            TextView countTV;
            RatingBar ratingBar;
            View dividerLine;
            /**
             * Position as of the last bind; onClick checks it against the current size because the
             * list can shrink after binding.
             */
            int position;

            public void setPosition(int position) {
                this.position = position;
            }

            /**
             * Reports ITEM_TEACHER (111) as the show type, which is the same number that own-mark
             * cover clicks pass.
             */
            @Override
            public void onClick(View v) {
                if (list != null && position < list.size()) {
                    YWMarkItemEntity2 entity = list.get(position);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(entity, position, ITEM_TEACHER);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            public TeacherViewHolder(View itemView) {
                super(itemView);
                titleTV = itemView.findViewById(R.id.live_business_yw_mark_list_item_title);
                recommendTV = itemView.findViewById(R.id.live_business_yw_mark_list_item_recommend);
                durationTV = itemView.findViewById(R.id.live_business_yw_mark_list_item_duration);
                countTV = itemView.findViewById(R.id.live_business_yw_mark_list_item_study_count);
                ratingBar = itemView.findViewById(R.id.live_business_yw_mark_list_item_star);
                dividerLine = itemView.findViewById(R.id.live_business_yw_mark_list_item_divider);
                // The whole row is the tap target; the holder is its own listener, so no new
                // listener is created on each bind.
                itemView.setOnClickListener(this);
            }

        }

        // 我的重点打点 holder
        private class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvIndex;
            public ImageView ivCover;
            public ImageView ivSymbol;
            public ALignBottomEndTextView aLignBottomEndTextView;
            public TextView tvTime;
            public View deleteView;
            public View modifyView;


            public MyViewHolder(View itemView) {
                super(itemView);
                this.tvIndex = (TextView) itemView.findViewById(R.id.live_business_mark_list_item_index_tv);
                this.ivCover = (ImageView) itemView.findViewById(R.id.live_business_mark_list_item_cover_iv);
                this.ivSymbol = (ImageView) itemView.findViewById(R.id.iv_live_bussiness_ywmark_back_symbol);
                this.aLignBottomEndTextView = (ALignBottomEndTextView) itemView.findViewById(R.id.live_business_ywmark_tv_align_bootom_end);
                this.tvTime = (TextView) itemView.findViewById(R.id.live_business_mark_list_item_time_tv);
                this.deleteView = itemView.findViewById(R.id.live_business_mark_list_item_delete);
                this.modifyView = itemView.findViewById(R.id.live_business_mark_list_item_modify);
            }
        }

        // 知识点打点 holder
        private class KnowLedgeViewHolder extends RecyclerView.ViewHolder {
            public TextView tvIndex;
            public ImageView ivCover;
            public TextView tvTime;
            public View deleteView;


            public KnowLedgeViewHolder(View itemView) {
                super(itemView);
                this.tvIndex = (TextView) itemView.findViewById(R.id.live_business_mark_list_item_index_tv);
                this.ivCover = (ImageView) itemView.findViewById(R.id.live_business_mark_list_item_cover_iv);
                this.tvTime = (TextView) itemView.findViewById(R.id.live_business_mark_list_item_time_tv);
                this.deleteView = itemView.findViewById(R.id.live_business_mark_list_item_delete);
            }
        }

    }

    /**
     * The showType argument is 111 from teacher rows and from own-mark covers, and 113 from
     * knowledge covers.
     */
    public interface OnItemClickListener {

        void onItemClick(YWMarkItemEntity2 markItemEntity, int position, int showType);

        /**
         * Called from the delete button with the position captured at bind time; deleteMyPos takes
         * that same position.
         */
        void onItemDelete(YWMarkItemEntity2 markItemEntity, int position);

        /**
         * Also gets the modify button view, so the receiver can anchor UI to it.
         */
        void onItemModify(YWMarkItemEntity2 markItemEntity, int position, View view);
    }
}
