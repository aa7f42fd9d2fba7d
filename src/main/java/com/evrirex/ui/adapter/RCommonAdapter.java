/*
 * Backs a RecyclerView with a list whose rows are laid out and bound by delegates registered in an
 * ItemViewDelegateManager, with an optional footer view appended after the data. The footer takes
 * the last adapter position and type -100; it is matched before any delegate lookup and skipped
 * when binding. Holders are created from the delegate's layout, then pass through the
 * onViewHolderCreated hook and get click listeners. Binding goes through convert to the manager,
 * and the exposure cache of the superclass is cleared whenever the data is replaced.
 */
package com.evrirex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.ui.component.R;

import java.util.List;

/**
 * 通用recyclerView 的 adapter
 *
 * @param <T>
 */
public class RCommonAdapter<T> extends XesBuryRecyclerViewAdapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDataList;
    protected ItemViewDelegateManager mItemViewDelegateManager;
    protected OnItemClickListener mOnItemClickListener;

    /**
     * Reserved view type for the footer; delegate view types must differ from it.
     */
    private final int TYPE_FOOTER_VIEW = -100;
    protected View mFooterView;

    public RCommonAdapter(Context context, List<T> datas) {
        mContext = context;
        mDataList = datas;
        mItemViewDelegateManager = new ItemViewDelegateManager();
    }

    /**
     * 获取holderView 的item项
     */
    @Override
    public int getItemViewType(int position) {
        // The footer check comes first so mDataList.get is never called with the footer's
        // position, which equals the data size. Without registered delegates the RecyclerView
        // default type is used.
        if (mFooterView != null && position == getItemCount()-1) {
            return TYPE_FOOTER_VIEW;
        }
        if (!useItemViewDelegateManager()) return super.getItemViewType(position);
        return mItemViewDelegateManager.getItemViewType(mDataList.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER_VIEW) {
            // The footer view is reused as it is, given full width and its own height. No layout
            // is inflated and no click listeners are set for it.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mFooterView.setLayoutParams(layoutParams);
            return ViewHolder.createViewHolder(mContext, mFooterView);
        }
        // 获取item对应的layoutId
        int layoutId = mItemViewDelegateManager.getItemViewDelegate(viewType).getItemLayoutId();
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, layoutId);
        onViewHolderCreated(holder, holder.getConvertView());
        setListener(parent, holder, viewType);
        return holder;
    }

    public void onViewHolderCreated(ViewHolder holder, View itemView) {

    }

    public void convert(ViewHolder holder, T t) {
        // The position passed to the delegate is read from the holder at bind time rather than
        // taken from onBindViewHolder.
        mItemViewDelegateManager.convert(holder, t, holder.getAdapterPosition());
    }

    //子类可重写该方法，加入自己需要的点击事件，注意子类重写方法内如要加入点击事件，需要主动回调父类添加的相关事件
    protected void setListener(final ViewGroup parent, final ViewHolder viewHolder, int viewType) {
        // Listeners are attached once per created holder and read the holder's current position on
        // each event, so rebinding a holder to another item needs no new listeners.
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener(v, viewHolder);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onItemLongClickListener(v, viewHolder);
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Footer holders have no data item to bind.
        if (getItemViewType(position) == TYPE_FOOTER_VIEW) {
            return;
        }
        convert(holder, mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. With five items and a footer the count is 6 and the footer
        // sits at position 5.
        int itemCount = mDataList != null ? mDataList.size() : 0;
        return mFooterView != null ? itemCount+1 : itemCount;
    }

    public List<T> getDatas() {
        return mDataList;
    }

    public RCommonAdapter addItemViewDelegate(RItemViewInterface<T> RItemViewInterface) {
        mItemViewDelegateManager.addDelegate(RItemViewInterface);
        return this;
    }

    public RCommonAdapter addItemViewDelegate(int viewType, RItemViewInterface<T> RItemViewInterface) {
        mItemViewDelegateManager.addDelegate(viewType, RItemViewInterface);
        return this;
    }

    /**
     * Delegates are consulted only once at least one is registered.
     */
    protected boolean useItemViewDelegateManager() {
        return mItemViewDelegateManager.getItemViewDelegateCount() > 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void updateData(List<T> list) {
        this.mDataList = list;
        notifyDataSetChanged();
        // Reported positions refer to the old data, so the exposure cache is reset along with it.
        clearItemBuryCache();
    }

    protected void onItemClickListener(View v, ViewHolder viewHolder) {
        if (mOnItemClickListener != null) {
            // Clicks use the layout position and long clicks the adapter position. Either is
            // skipped when negative, as for a holder no longer bound to an item, and a skipped
            // long click returns false so it is not consumed.
            int position = viewHolder.getLayoutPosition();
            if (position >= 0) mOnItemClickListener.onItemClick(v, viewHolder, position);
        }
    }

    protected boolean onItemLongClickListener(View v, ViewHolder viewHolder) {
        if (mOnItemClickListener != null) {
            int position = viewHolder.getAdapterPosition();
            if (position >= 0)
                return mOnItemClickListener.onItemLongClick(v, viewHolder, position);
        }
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, RecyclerView.ViewHolder viewHolder, int position);

        boolean onItemLongClick(View v, RecyclerView.ViewHolder viewHolder, int position);
    }

    @Override
    public void itemBuryShow(int position) {//需要子类重写执行上报逻辑，这里父类只做拦截，不做处理

    }

    public void setFooterViewOnNoMore(RecyclerView recyclerView) {
        //判断是否可以上下滑动
        if ((!recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1))) {
            setFooterView(null);//不可以上下滑动则去掉list view列表底部“没有更多”布局
        } else {
            // A new footer is inflated on each call, so when one is already shown, setFooterView
            // takes the replace branch.
            setFooterView(View.inflate(mContext, R.layout.layout_no_more_footer, null));//可以上下滑动则添加list view列表底部“没有更多”布局
        }
    }

    public void setFooterView(View footView) {
        boolean add = false;
        boolean remove = false;
        // Only a change between having and not having a footer alters the item count. Any other
        // call, including replacing one footer by another, is reported as a change to the last
        // position.
        if (footView != null && mFooterView == null) {
            add = true;
        } else if (mFooterView != null && footView == null) {
            remove = true;
        }
        mFooterView = footView;
        if (add) {
            notifyItemInserted(getItemCount() - 1);
        } else if (remove) {
            // 去掉footer后，原footer位置等于当前数量
            notifyItemRemoved(getItemCount());
        } else {
            // When both the old and the new footer are null, this notifies the last data item.
            notifyItemChanged(getItemCount() - 1);
        }
    }
}
