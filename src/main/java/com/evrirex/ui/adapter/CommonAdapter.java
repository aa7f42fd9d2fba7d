/*
 * Adapts a list to a ListView whose rows are built and bound by AdapterItemInterface objects that
 * a subclass supplies through getItemView. The type object of each row, from getItemViewType(T),
 * is turned into a small int for view recycling. When a view is first inflated, getView stores the
 * row object as the view's tag and reuses it when the view is recycled, calling updateViews on
 * every pass. Reporting of shown rows is left to subclasses through itemBuryShow.
 */
package com.evrirex.ui.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

public abstract class CommonAdapter<T> extends XesBuryBaseAdapter<T> {

    private LayoutInflater mInflater;
    private int mViewTypeCount;
    private SparseArray<Object> mTypeArray = new SparseArray<>();
    private Object mType;

    /**
     * Opaque extra value handed to every updateViews call as its third argument.
     */
    private Object mTagObject;

    public Object getmTagObject() {
        return mTagObject;
    }

    public void setmTagObject(Object mTagObject) {
        this.mTagObject = mTagObject;
    }

    protected CommonAdapter(List<T> list) {
        this(list, 1);
    }

    protected CommonAdapter(List<T> list, int typeCount) {
        super(null, list);
        mViewTypeCount = typeCount;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (list != null && list.size() > position) {
            // mType is kept in a field because getView picks the row object for a freshly inflated
            // view from it. A new view is therefore built for the type last computed here, which
            // relies on the list asking for a position's type just before its view.
            mType = getItemViewType(list.get(position));
            return getIntType(mType);
        }
        return 0;
    }

    /**
     * Maps each distinct type object to an int in order of first appearance, so types A, B, A give
     * 0, 1, 0. SparseArray.indexOfValue compares with ==, so equal but distinct objects get
     * separate ints, and the result has to stay below mViewTypeCount. With the default null type,
     * every row maps to 0.
     */
    private int getIntType(Object type) {
        int i = mTypeArray.indexOfValue(type);
        if (i == -1) {
            i = mTypeArray.size();
            mTypeArray.put(i, type);
        }
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterItemInterface<T> adapterItemInterface;
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        if (mContext == null) {
            // the rows' context (the adapter is made without one): the list's
            mContext = parent.getContext();
        }
        if (convertView == null) {
            adapterItemInterface = getItemView(mType);
            convertView = mInflater.inflate(adapterItemInterface.getLayoutResId(), parent, false);
            convertView.setTag(adapterItemInterface);
            adapterItemInterface.initViews(convertView);
            adapterItemInterface.bindListener();
        } else {
            // A recycled view already carries the row object set as its tag at inflation, so only
            // updateViews runs for it.
            adapterItemInterface = (AdapterItemInterface<T>) convertView.getTag();
        }
        if (list != null && list.size() > position) {
            adapterItemInterface.updateViews(list.get(position), position, mTagObject);
        }
        super.getView(position, convertView, parent);
        return convertView;
    }

    public abstract AdapterItemInterface<T> getItemView(Object type);

    /**
     * Default is null for every item, which gives a single view type.
     */
    public Object getItemViewType(T item) {
        return null;
    }

    public void updateData(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    /**
     * Rebinds only on-screen rows whose item equals the given one. The child index is the position
     * minus the first visible position, so with rows 10 to 15 visible, a match at 12 redraws child
     * 2 in place through getView.
     */
    public void updataSingleRow(ListView listView, T rewMinuteScoreEntity) {
        if (listView != null) {
            int start = listView.getFirstVisiblePosition();
            for (int i = start, j = listView.getLastVisiblePosition(); i <= j; i++) {
                if (rewMinuteScoreEntity.equals(listView.getItemAtPosition(i))) {
                    View view = listView.getChildAt(i - start);
                    getView(i, view, listView);
                }
            }
        }
    }

    public List<T> getDataList() {
        return list;
    }

    @Override
    public void itemBuryShow(int position) {//需要子类重写执行上报逻辑，这里父类只做拦截，不做处理
        
    }
}
