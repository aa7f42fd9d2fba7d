// Stand-in for DelegateAdapter: vlayout (the served one is built on the old support library; this one is androidx-based).
package com.alibaba.android.vlayout;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Joins several sub-adapters, each with its own layout helper, into one RecyclerView adapter. */
public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SHIFT = 1000;

    private final VirtualLayoutManager layoutManager;
    private final List<Adapter> adapters = new ArrayList<>();
    private final List<RecyclerView.AdapterDataObserver> observers = new ArrayList<>();

    public DelegateAdapter(VirtualLayoutManager layoutManager) {
        this(layoutManager, false);
    }

    /**
     * hasConsistItemType is ignored here; in vlayout, true lets sub-adapters' view types pass
     * through unchanged and be shared across sub-adapters.
     */
    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        this.layoutManager = layoutManager;
    }

    public void setAdapters(List<Adapter> list) {
        for (int i = 0; i < adapters.size(); i++) {
            adapters.get(i).unregisterAdapterDataObserver(observers.get(i));
        }
        adapters.clear();
        observers.clear();
        if (list != null) {
            for (Adapter a : list) {
                adapters.add(a);
                RecyclerView.AdapterDataObserver o = new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        refresh();
                    }

                    @Override
                    public void onItemRangeChanged(int positionStart, int itemCount) {
                        refresh();
                    }

                    @Override
                    public void onItemRangeInserted(int positionStart, int itemCount) {
                        refresh();
                    }

                    @Override
                    public void onItemRangeRemoved(int positionStart, int itemCount) {
                        refresh();
                    }
                };
                a.registerAdapterDataObserver(o);
                observers.add(o);
            }
        }
        refresh();
    }

    public void addAdapters(List<Adapter> list) {
        List<Adapter> all = new ArrayList<>(adapters);
        all.addAll(list);
        setAdapters(all);
    }

    public void clear() {
        setAdapters(null);
    }

    public int getAdaptersCount() {
        return adapters.size();
    }

    /**
     * Any sub-adapter change rebuilds every layout helper and calls notifyDataSetChanged, unlike
     * vlayout, which forwards range changes shifted by the sub-adapter's start position.
     */
    private void refresh() {
        List<LayoutHelper> helpers = new ArrayList<>();
        for (Adapter a : adapters) {
            LayoutHelper h = a.onCreateLayoutHelper();
            if (h == null) {
                h = new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
            }
            h.setItemCount(a.getItemCount());
            helpers.add(h);
        }
        layoutManager.setLayoutHelpers(helpers);
        notifyDataSetChanged();
    }

    private int adapterIndex(int position) {
        int start = 0;
        for (int i = 0; i < adapters.size(); i++) {
            int count = adapters.get(i).getItemCount();
            if (position < start + count) {
                return i;
            }
            start += count;
        }
        return -1;
    }

    private int startOf(int index) {
        int start = 0;
        for (int i = 0; i < index; i++) {
            start += adapters.get(i).getItemCount();
        }
        return start;
    }

    @Override
    public int getItemCount() {
        int n = 0;
        for (Adapter a : adapters) {
            n += a.getItemCount();
        }
        return n;
    }

    @Override
    public int getItemViewType(int position) {
        int index = adapterIndex(position);
        int inner = adapters.get(index).getItemViewType(position - startOf(index));
        // Types are packed as index times 1000 plus the inner type (adapter 2, type 3 gives 2003,
        // which onCreateViewHolder splits back), so inner types must stay within 0 to 999.
        return index * TYPE_SHIFT + inner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int index = viewType / TYPE_SHIFT;
        return adapters.get(index).onCreateViewHolder(parent, viewType - index * TYPE_SHIFT);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int index = adapterIndex(position);
        adapters.get(index).onBindViewHolder(holder, position - startOf(index));
    }

    /** A sub-adapter with the layout helper of its run of items. */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }
}
