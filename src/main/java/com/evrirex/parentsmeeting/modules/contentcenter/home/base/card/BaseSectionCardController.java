package com.evrirex.parentsmeeting.modules.contentcenter.home.base.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;

import java.util.ArrayList;
import java.util.List;

/**
 * A home section that shows its items as a row of cards. The section layout must hold a
 * LinearLayout with id ll_content; one child controller is created per item and reused while
 * the section is rebound.
 *
 * @param <T> the section entity
 * @param <C> the card controller
 */
public abstract class BaseSectionCardController<T extends BaseItemListTemplateEntity, C extends BaseChildCardController>
        extends TemplateController<T> {

    protected LinearLayout llContent;
    protected View mRootView;
    protected final List<C> childCardList = new ArrayList<>();

    public BaseSectionCardController(Context context) {
        super(context);
    }

    public abstract int getSectionLayout();

    public abstract C createChildController(int position);

    /** The view put between two cards, or null for none. */
    public abstract View createChildDivideView();

    /** Hook to find the section's own views. */
    public void onViewCreated(View rootView) {
    }

    /** Whether dividers from {@link #createChildDivideView()} go between cards. */
    public boolean isNeedItemDivider() {
        return true;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        mRootView = LayoutInflater.from(context).inflate(getSectionLayout(), parent, false);
        llContent = mRootView.findViewById(R.id.ll_content);
        onViewCreated(mRootView);
        return mRootView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindData(View view, T data, int position) {
        if (llContent == null) {
            return;
        }
        List items = data == null ? null : data.getItemList();
        int count = items == null ? 0 : items.size();
        if (childCardList.size() != count) {
            llContent.removeAllViews();
            childCardList.clear();
            for (int i = 0; i < count; i++) {
                if (i > 0 && isNeedItemDivider()) {
                    View divider = createChildDivideView();
                    if (divider != null) {
                        llContent.addView(divider);
                    }
                }
                C child = createChildController(i);
                childCardList.add(child);
                llContent.addView(child.createView(llContent));
            }
        }
        for (int i = 0; i < count; i++) {
            childCardList.get(i).onBindData((BaseItemListTemplateEntity.ItemListBean) items.get(i), i);
        }
    }

    @Override
    public void onViewAttachedToWindow(T entity, int position, int pageStatus) {
        super.onViewAttachedToWindow(entity, position, pageStatus);
        for (C child : childCardList) {
            child.onShow();
        }
    }
}
