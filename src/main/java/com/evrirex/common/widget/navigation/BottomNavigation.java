/*
 * Horizontal bar that accepts only IBaseBottomItem children and keeps at most one of them recorded
 * as checked. Each child gets the same internal listener when added. When a child reports itself
 * checked, onChildChecked unchecks the previous item, records the new one and forwards the event
 * with the child's index. A repeat check becomes onRechecked, and click-only items pass straight
 * through as onClickedOnly.
 */
package com.evrirex.common.widget.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.List;
import java.util.Objects;

public class BottomNavigation extends LinearLayout {

    private final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    private OnBottomItemCheckedListener onBottomItemCheckedListener;
    private IBaseBottomItem checkedItem;

    public BottomNavigation(@NonNull Context context) {
        this(context, null);
    }

    public BottomNavigation(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigation(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(HORIZONTAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup's other addView overloads end in this one, so every path rejects other view
        // types and installs the listener before the child is attached.
        if (!(child instanceof IBaseBottomItem)) {
            logger.e("child view is not instanceof BaseBottomItem");
            return;
        }

        setupChild(child);
        super.addView(child, index, params);
    }

    private void setupChild(View child) {
        ((IBaseBottomItem) child).setOnChildCheckedListener(onChildCheckedListener);
    }

    private final OnChildCheckedListener onChildCheckedListener = new OnChildCheckedListener() {

        @Override
        public void onChecked(IBaseBottomItem child) {
            BottomNavigation.this.onChildChecked(child);
        }

        @Override
        public void onClickedOnly(IBaseBottomItem child) {
            if (onBottomItemCheckedListener != null) {
                onBottomItemCheckedListener.onClickedOnly(indexOfChild((View) child), child);
            }
        }

    };

    private void onChildChecked(IBaseBottomItem child) {
        // The same item checked again reports onRechecked without changing state. Otherwise the
        // old item's setChecked(false) causes no callback, because items notify only on
        // checked=true.
        if (Objects.equals(checkedItem, child)) {
            if (onBottomItemCheckedListener != null) {
                onBottomItemCheckedListener.onRechecked(indexOfChild((View) child), child);
            }
        } else {

            if (checkedItem != null) {
                checkedItem.setChecked(false);
            }

            checkedItem = child;
            if (onBottomItemCheckedListener != null) {
                onBottomItemCheckedListener.onChecked(indexOfChild((View) child), child);
            }
        }
    }

    public void setBottomItems(List<IBaseBottomItem> entities) {
        if (entities == null) {
            return;
        }

        // Previous children are removed first, and each new item passes through the addView
        // override above.
        removeAllViews();
        for (IBaseBottomItem item : entities) {
            addView((View) item);
        }
    }

    public void setCheckedItemByIndex(int index) {
        // getChildAt returns null for an out-of-range index, so such calls are ignored.
        IBaseBottomItem item = (IBaseBottomItem) getChildAt(index);
        if (item != null) {
            item.setChecked(true);
        }
    }

    public void setCheckedItemByKey(int key) {
        IBaseBottomItem item;
        // Only the first child whose entity key matches is checked, and no match leaves the
        // selection unchanged.
        for (int i = 0; i < getChildCount(); i++) {
            item = (IBaseBottomItem) getChildAt(i);
            if (item != null && item.getEntity() != null && item.getEntity().getKey() == key) {
                item.setChecked(true);
                return;
            }
        }
    }

    public IBaseBottomItem getCheckedItem() {
        return checkedItem;
    }

    public int getCheckedItemIndex() {
        // indexOfChild returns -1 when nothing is checked or the recorded item is no longer a
        // child.
        return indexOfChild((View) checkedItem);
    }

    public void setOnBottomItemCheckedListener(OnBottomItemCheckedListener onBottomItemCheckedListener) {
        this.onBottomItemCheckedListener = onBottomItemCheckedListener;
    }

    public void resetCheckedItem() {
        // Forgets the record without unchecking the item, so checking that same item next reports
        // onChecked instead of onRechecked.
        this.checkedItem = null;
    }

    public interface OnBottomItemCheckedListener {

        void onChecked(int index, IBaseBottomItem checkedItem);

        void onRechecked(int index, IBaseBottomItem checkedItem);

        void onClickedOnly(int index, IBaseBottomItem checkedItem);

    }

}
