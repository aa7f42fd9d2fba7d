package com.evrirex.common.widget.banner.looper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless horizontal pager: a ViewPager2 whose adapter repeats the real pages many times and
 * starts in the middle, so the user can swipe either way without reaching an end.
 */
public class XesLooperView extends FrameLayout {

    /** Reports page changes with the real (not repeated) index. */
    public interface ILooperListener {
        void onSelected(int item, int adapterTotal);

        /** @param scrollState ViewPager2 scroll state: 0 idle, 1 dragging, 2 settling */
        void onPageScrollStateChanged(int scrollState);
    }

    /** How many times the pages are repeated when there are two or more. */
    private static final int LOOP_TIMES = 1000;

    private final ViewPager2 viewPager;
    private final LooperAdapter adapter = new LooperAdapter();
    private ILooperListener looperListener;

    public XesLooperView(@NonNull Context context) {
        this(context, null);
    }

    public XesLooperView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XesLooperView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (looperListener != null && getRealTotalCount() > 0) {
                    looperListener.onSelected(toRealPosition(position), getRealTotalCount());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (looperListener != null) {
                    looperListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setLooperListener(ILooperListener listener) {
        this.looperListener = listener;
    }

    /** Replaces the pages; the pager goes back to the first real page. */
    public void updateData(List<String> data, XesLooperViewHolder holder) {
        adapter.setData(data, holder);
        int real = getRealTotalCount();
        if (real > 1) {
            // start in the middle, on a position that maps to real page 0
            int middle = adapter.getItemCount() / 2;
            viewPager.setCurrentItem(middle - middle % real, false);
        } else {
            viewPager.setCurrentItem(0, false);
        }
        if (looperListener != null && real > 0) {
            looperListener.onSelected(toRealPosition(viewPager.getCurrentItem()), real);
        }
    }

    public ViewPager2 getViewPager() {
        return viewPager;
    }

    /** Number of real pages. */
    public int getRealTotalCount() {
        return adapter.data.size();
    }

    /** Real index of the page shown. */
    public int getCurrentRealItem() {
        return toRealPosition(viewPager.getCurrentItem());
    }

    /** Moves to the next page (smoothly), wrapping around. */
    public void showNext() {
        if (getRealTotalCount() <= 1) {
            return;
        }
        int next = viewPager.getCurrentItem() + 1;
        if (next >= adapter.getItemCount()) {
            viewPager.setCurrentItem(adapter.getItemCount() / 2 - (adapter.getItemCount() / 2) % getRealTotalCount(), false);
        } else {
            viewPager.setCurrentItem(next, true);
        }
    }

    private int toRealPosition(int position) {
        int real = getRealTotalCount();
        return real == 0 ? 0 : position % real;
    }

    private static class LooperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> data = new ArrayList<>();
        XesLooperViewHolder holder;

        void setData(List<String> list, XesLooperViewHolder viewHolder) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
            holder = viewHolder;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = holder.createView(parent);
            // ViewPager2 pages must fill the pager
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            int real = position % data.size();
            holder.bindView(viewHolder.itemView, data.get(real), real);
        }

        @Override
        public int getItemCount() {
            if (holder == null || data.isEmpty()) {
                return 0;
            }
            return data.size() > 1 ? data.size() * LOOP_TIMES : 1;
        }
    }
}
