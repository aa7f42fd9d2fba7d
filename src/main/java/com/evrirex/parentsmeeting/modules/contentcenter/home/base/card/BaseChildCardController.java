package com.evrirex.parentsmeeting.modules.contentcenter.home.base.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;

/**
 * One card inside a home section: inflates {@link #getCardLayout()}, binds an item and handles
 * its click (after sending the item's click event).
 *
 * @param <T> the item type
 */
public abstract class BaseChildCardController<T extends BaseItemListTemplateEntity.ItemListBean> {

    protected Context mContext;
    protected View mView;
    /** The card view, same as mView. */
    protected View rootView;
    protected T mData;
    protected int mPosition;

    public BaseChildCardController(Context context) {
        this.mContext = context;
    }

    public abstract int getCardLayout();

    /** Finds the card's views. */
    public abstract void onViewCreated(View view);

    public abstract void onItemClick(T t);

    /** Inflates the card (once) into parent without attaching it. */
    public View createView(ViewGroup parent) {
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(getCardLayout(), parent, false);
            rootView = mView;
            onViewCreated(mView);
            mView.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    if (mData != null) {
                        SectionBuryHelper.click(mData);
                        onItemClick(mData);
                    }
                }
            });
        }
        return mView;
    }

    public View getView() {
        return mView;
    }

    public T getData() {
        return mData;
    }

    /** Keeps the item; subclasses fill their views after calling this. */
    public void onBindData(T itemEntity, int position) {
        this.mData = itemEntity;
        this.mPosition = position;
    }

    /** Sends the item's show event. */
    public void onShow() {
        if (mData != null) {
            SectionBuryHelper.show(mData);
        }
    }
}
