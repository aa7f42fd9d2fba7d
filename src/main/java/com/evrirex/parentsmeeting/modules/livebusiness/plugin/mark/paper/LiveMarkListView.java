/*
 * Side panel that lists a student's marks in a live class, split into two tabs by each item's
 * teacher-mark flag: left for teacher marks, right for the rest. markItemEntityList keeps the full
 * list from the last update and isLeft records the chosen tab; updateResult picks the tab from the
 * data, while updateResultList and the tab clicks filter by the current tab. Exactly one of the
 * loading, empty, error or data views is shown. Retry, blank-area, delete and cover clicks go to
 * the two listeners, and tab, delete and cover clicks are also logged through LiveMarkLog.
 * Layouts, width and tab styling vary with the half-body and primary flags, and half-body takes
 * precedence.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.paper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkItemEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener.OnItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener.OnViewStatusClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.log.LiveMarkLog;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LiveMarkListView extends BaseLivePluginView implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "LiveMarkListView";

    private RecyclerView recyclerView;
    private View errorLayout;
    private TextView retryView;
    private View loadingLayout;
    private View loadingView;
    private View emptyView;
    private TextView liveBusinessMarkTitleLeft;
    private TextView liveBusinessMarkTitleRight;

    private BaseLivePluginDriver baseLivePluginDriver;

    private OnViewStatusClickListener onViewStatusClickListener;
    private OnItemClickListener onItemClickListener;
    private ILiveRoomProvider mILiveRoomProvider;
    private DLLoggerToDebug mDebugLog;
    private LiveMarkLog mLiveMarkLog;
    /**
     * Current tab: true shows teacher marks, false shows the other marks; it starts on the teacher
     * tab.
     */
    private boolean isLeft =true;
    private boolean isPrimaryLive;
    private boolean isHalfBodyLive;

    public void setOnViewStatusClickListener(OnViewStatusClickListener onViewStatusClickListener) {
        this.onViewStatusClickListener = onViewStatusClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_mark_list_layout_content;
    }

    /**
     * The flags and logger are assigned before initMarkViews because it reads the flags to choose
     * the layout, width and later the item layout.
     */
    public LiveMarkListView(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider iLiveRoomProvider,boolean isPrimaryLive,boolean isHalfBodyLive) {
        super(context);
        this.baseLivePluginDriver = baseLivePluginDriver;
        mILiveRoomProvider = iLiveRoomProvider;
        mDebugLog = new DLLoggerToDebug(iLiveRoomProvider.getDLLogger(),TAG);
        mLiveMarkLog = new LiveMarkLog(mILiveRoomProvider.getDLLogger());
        this.isPrimaryLive =isPrimaryLive;
        this.isHalfBodyLive =isHalfBodyLive;
        initMarkViews();
    }

    private void initMarkViews() {
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_livebusiness_mark_list_rootview);
        // Touches on the blank area beside the panel are reported as empty clicks through onTouch.
        rootView.findViewById(R.id.v_livebusiness_rank_empty).setOnTouchListener(this::onTouch);
        // The content layout is inflated without attaching so it can be added below with its own
        // width and right alignment.
        View mLiveRankSide = LayoutInflater.from(mContext).inflate(getContentViewLayoutId(), rootView, false);
        recyclerView = (RecyclerView) mLiveRankSide.findViewById(R.id.live_business_mark_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        errorLayout = mLiveRankSide.findViewById(R.id.live_business_mark_list_error_layout);
        retryView = (TextView) mLiveRankSide.findViewById(R.id.live_business_mark_list_error_retry_btn);
        loadingLayout = mLiveRankSide.findViewById(R.id.live_business_mark_list_loading_layout);
        loadingView = mLiveRankSide.findViewById(R.id.live_business_mark_list_loading_iv);
        emptyView = mLiveRankSide.findViewById(R.id.live_business_mark_list_empty_layout);
        liveBusinessMarkTitleLeft = mLiveRankSide.findViewById(R.id.live_business_mark_title_left);
        liveBusinessMarkTitleRight = mLiveRankSide.findViewById(R.id.live_business_mark_title_right);
        retryView.setOnClickListener(this::onClick);
        liveBusinessMarkTitleLeft.setOnClickListener(this::onClick);
        liveBusinessMarkTitleRight.setOnClickListener(this::onClick);
        mLiveRankSide.setOnClickListener(this::onClick);

        // 240dp, or 167dp in half-body mode, with full parent height.
        int width = getViewWidth();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rootView.addView(mLiveRankSide, layoutParams);
    }

    public View getAnimView() {
        View view = getInflateView().findViewById(R.id.ll_livebusiness_mark_content);
        return view;
    }

    /**
     * Unlike the other state methods, this hides views as INVISIBLE and leaves the RecyclerView as
     * it is, so existing rows stay on screen under the loading view.
     */
    public void showLoading() {
        emptyView.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        loadingLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showErrorView() {
        loadingLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showDataView() {
        loadingLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_business_mark_list_error_retry_btn) {
            if (onViewStatusClickListener != null) {
                onViewStatusClickListener.onRetryClick();
            }
        }else if (v.getId() ==R.id.live_business_mark_title_left){
            isLeft =true;
            setTitleSelect(isLeft);
            // Re-filters the stored full list for the newly chosen tab; the list keeps its
            // content, only the filter changes.
            updateResultList(markItemEntityList);
            if (mLiveMarkLog != null) {
                mLiveMarkLog.teachermark();
            }
        }else if (v.getId() ==R.id.live_business_mark_title_right){
            isLeft =false;
            setTitleSelect(isLeft);
            updateResultList(markItemEntityList);
            if (mLiveMarkLog != null) {
                mLiveMarkLog.studentmark();
            }
        }
        // Runs for every click, including ones that match no branch above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 空白区域
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (onViewStatusClickListener != null) {
            onViewStatusClickListener.onEmptyClick();
        }
        // Returns false so the touch is not consumed and the event continues to other handlers.
        return false;
    }


    /**
     * Full unfiltered list from the last update; tab switches and the item click logs read it, so
     * it must not be replaced with a filtered list.
     */
    List<MarkItemEntity> markItemEntityList =new ArrayList<>();
    /**
     * A null list shows the error view. Otherwise the tab is chosen from the data: teacher marks
     * win if any exist. For example, [teacher, student, teacher] selects the left tab and shows
     * two rows, while [student, student] selects the right tab and shows both. An empty list shows
     * the empty view and keeps the current tab.
     */
    public void updateResult(List<MarkItemEntity> items) {
        if (items != null) {
            markItemEntityList = items;
            List<MarkItemEntity> isLeftItems =new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getTeacherMark()) {
                    isLeft =true;
                    setTitleSelect(isLeft);
                    isLeftItems.add(items.get(i));
                }
            }
            // Only when no teacher mark exists does it fall back to the other marks and switch to
            // the right tab.
            if (isLeftItems.size() ==0){
                for (int i = 0; i < items.size(); i++) {
                    if (!items.get(i).getTeacherMark()) {
                        isLeft =false;
                        setTitleSelect(isLeft);
                        isLeftItems.add(items.get(i));
                    }
                }
            }
            // From here items is the filtered list; markItemEntityList still holds the full one.
            items =isLeftItems;

        }
        if (items == null) {
            showErrorView();
        } else {
            if (items.size() == 0) {
                showEmptyView();
            } else {
                showDataView();
                // Reuses an existing RCommonAdapter by swapping its data; the adapter and its item
                // delegate are created only on the first non-empty update.
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter instanceof RCommonAdapter) {
                    RCommonAdapter realAdapter = (RCommonAdapter) adapter;
                    realAdapter.updateData(items);
                } else {
                    RCommonAdapter mMsgAdapter = new RCommonAdapter(mContext, items);
                    mMsgAdapter.addItemViewDelegate(new MarkItemViewInterface());
                    recyclerView.setAdapter(mMsgAdapter);
                }
            }
        }
    }

    /**
     * Filters by the current isLeft without changing it, so a tab with no matching items shows the
     * empty view instead of switching tabs; null still shows the error view.
     */
    public void updateResultList( List<MarkItemEntity> items) {
        if (items != null) {
            markItemEntityList =items;
            List<MarkItemEntity> isLeftItems =new ArrayList<>();
            if (isLeft){
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getTeacherMark()) {
                        isLeftItems.add(items.get(i));
                    }
                }
            }else {
                for (int i = 0; i < items.size(); i++) {
                    if (!items.get(i).getTeacherMark()) {
                        isLeftItems.add(items.get(i));
                    }
                }
            }
            items =isLeftItems;
        }
        if (items == null) {
            showErrorView();
        } else {
            if (items.size() == 0) {
                showEmptyView();
            } else {
                showDataView();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter instanceof RCommonAdapter) {
                    RCommonAdapter realAdapter = (RCommonAdapter) adapter;
                    realAdapter.updateData(items);
                } else {
                    RCommonAdapter mMsgAdapter = new RCommonAdapter(mContext, items);
                    mMsgAdapter.addItemViewDelegate(new MarkItemViewInterface());
                    recyclerView.setAdapter(mMsgAdapter);
                }
            }
        }
    }

    /**
     * Half-body and default modes set both background and text colors; primary mode changes only
     * the backgrounds and leaves text colors from the layout.
     */
    private void setTitleSelect( Boolean isLeft) {
        if (isHalfBodyLive){
            if (isLeft) {
                liveBusinessMarkTitleLeft.setBackgroundResource(R.drawable.shape_corners_15dp_ffd69d);
                liveBusinessMarkTitleLeft.setTextColor(mContext.getResources().
                        getColor(R.color.COLOR_5B4837));
                liveBusinessMarkTitleRight.setBackground(null);
                liveBusinessMarkTitleRight.setTextColor(mContext.getResources().
                        getColor(R.color.COLOR_5B4837));
            } else {
                liveBusinessMarkTitleRight.setBackgroundResource(R.drawable.shape_corners_15dp_ffd69d);
                liveBusinessMarkTitleRight.setTextColor(mContext.getResources().
                        getColor(R.color.COLOR_5B4837));
                liveBusinessMarkTitleLeft.setBackground(null);
                liveBusinessMarkTitleLeft.setTextColor(mContext.getResources().
                        getColor(R.color.COLOR_5B4837));
            }
        }else  if (isPrimaryLive){
            if (isLeft){
                liveBusinessMarkTitleLeft.setBackgroundResource(R.drawable.shape_corners_15dp_ffd69d);
                liveBusinessMarkTitleRight.setBackground(null);
            }else {
                liveBusinessMarkTitleRight.setBackgroundResource(R.drawable.shape_corners_15dp_ffd69d);
                liveBusinessMarkTitleLeft.setBackground(null);
            }
        }else {
            if (isLeft){
                liveBusinessMarkTitleLeft.setBackgroundResource(R.drawable.shape_corners_16dp_99dde2ee);
                liveBusinessMarkTitleLeft.setTextColor(mContext.getResources().
                        getColor(R.color.COLOR_212831));
                liveBusinessMarkTitleRight.setBackground(null);
                liveBusinessMarkTitleRight.setTextColor(mContext.getResources().
                        getColor(R.color.COLOR_878E9A));
            }else {
                liveBusinessMarkTitleRight.setBackgroundResource(R.drawable.shape_corners_16dp_99dde2ee);
                liveBusinessMarkTitleRight.setTextColor(mContext.getResources().
                        getColor(R.color.COLOR_212831));
                liveBusinessMarkTitleLeft.setBackground(null);
                liveBusinessMarkTitleLeft.setTextColor(mContext.getResources().
                        getColor(R.color.COLOR_878E9A));
            }
        }
    }

    class MarkItemViewInterface implements RItemViewInterface<MarkItemEntity> {

        @Override
        public int getItemLayoutId() {
            return getRecyclerViewItemLayoutId();
        }

        @Override
        public boolean isShowView(MarkItemEntity item, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, final MarkItemEntity markItemEntity, int position) {
            // Row numbers are 1-based positions within the filtered list being shown.
            holder.setText(R.id.live_business_mark_list_item_index_tv, String.valueOf((position + 1)));

            ImageLoader.with(mContext).load(markItemEntity.getImage()).into((ImageView) holder.getView(R.id.live_business_mark_list_item_cover_iv));

            holder.setText(R.id.live_business_mark_list_item_time_tv, markItemEntity.getFormatTimeOffset());
            // The delete control is hidden for teacher marks, so only the other marks can be
            // deleted from this list.
            if (markItemEntity.getTeacherMark()){
                holder.setVisible(R.id.live_business_mark_list_item_delete, false);
            }else {
                holder.setVisible(R.id.live_business_mark_list_item_delete, true);
            }

            holder.setOnClickListener(R.id.live_business_mark_list_item_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemDelete(markItemEntity);
                    }
                    if (mLiveMarkLog != null) {
                        // The logged number is the 1-based index in markItemEntityList, the full
                        // unfiltered list, so it can differ from the row number shown; an item not
                        // found there gives 0.
                        mLiveMarkLog.deleteMarker(String.valueOf(markItemEntity.getVideoTime()), markItemEntity.getFormatTimeOffset(),String.valueOf(markItemEntityList.indexOf(markItemEntity)+1));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.setOnClickListener(R.id.live_business_mark_list_item_cover_iv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(markItemEntity);

                    }
                    if (mLiveMarkLog != null) {
                        // Uses the tab selected at click time, not the item's own teacher-mark
                        // flag.
                        String markertype = isLeft?"teacher":"student";
                        mLiveMarkLog.chooseMarker(String.valueOf(markItemEntity.getVideoTime()), markItemEntity.getFormatTimeOffset(),String.valueOf(markItemEntityList.indexOf(markItemEntity)+1),markertype);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public void initView(ViewHolder holder, int position) {

        }
    }

    //获取不同屏幕下不同的布局
    private int getContentViewLayoutId(){
        // Half-body is checked first, so it wins when both flags are true.
        if (isHalfBodyLive){
            return R.layout.live_business_mark_list_layout_halfbody;
        }else {
            if (isPrimaryLive){
                return R.layout.live_business_mark_list_layout_primary;
            }else {
                return R.layout.live_business_mark_list_layout;
            }
        }
    }
    //获取item不同屏幕下不同的布局
    private int getRecyclerViewItemLayoutId(){
        // Item layouts follow the same order as the content layouts: half-body, then primary, then
        // default.
        if (isHalfBodyLive){
            return R.layout.item_live_business_mark_list_halfbody;
        }else {
            if (isPrimaryLive){
                return R.layout.item_live_business_mark_list_primary;
            }else {
                return R.layout.item_live_business_mark_list;
            }
        }
    }

    //获取不同屏幕下不同的宽度
    private int getViewWidth(){
        int width = XesDensityUtils.dp2px(240);
        if (isHalfBodyLive){
            width = XesDensityUtils.dp2px(167);
        }
        return width;
    }

    public void notifyDataSetChanged() {
        // Does nothing until the first non-empty update has set an adapter.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
