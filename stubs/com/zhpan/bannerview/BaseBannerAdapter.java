// Stand-in for BannerViewPager's BaseBannerAdapter (com.zhpan.bannerview), because BannerViewPager is not served.
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Binds the banner's data, one page per item, from the layout that getLayoutId names. */
public abstract class BaseBannerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    final List<T> mList = new ArrayList<>();
    BannerViewPager.OnPageClickListener pageClickListener;

    protected abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    public abstract int getLayoutId(int viewType);

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return new BaseViewHolder<>(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder<T> holder, final int position) {
        bindData(holder, mList.get(position), position, mList.size());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageClickListener != null) {
                    pageClickListener.onPageClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always the list size here, so pages never loop; BannerViewPager's adapter gives a far
        // larger count when looping with two or more items.
        return mList.size();
    }
}
