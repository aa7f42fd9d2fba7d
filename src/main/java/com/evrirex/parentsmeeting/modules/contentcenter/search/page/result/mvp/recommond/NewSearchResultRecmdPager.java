/*
 * Builds the empty-result page from a layout: a tip naming the key word from
 * SearchResultRecmdPresenter, a search-again button that hands back to the presenter, and a list
 * of recommended course names. The constructor inflates the view and fills the tip once, so the
 * key word shown is fixed for the pager's life, while addData can be called again to replace the
 * list.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.recommond;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;

/**
 * The page shown when a search found nothing: a hint with the key word, a button to search
 * again, and the recommended courses that came with the answer.
 */
public class NewSearchResultRecmdPager extends BasePager<SearchResultMergeEntity> {

    private final SearchResultRecmdPresenter presenter;
    private TextView tvTip;
    private LinearLayout llRecommend;

    public NewSearchResultRecmdPager(Context context, SearchResultRecmdPresenter presenter) {
        super(context, false);
        this.presenter = presenter;
        // The root view is set before initData runs, because initData writes to tvTip, which
        // initView looks up.
        setRootView(initView());
        initData();
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.content_page_search_no_result, null);
        tvTip = view.findViewById(R.id.tv_content_search_no_result_tip);
        llRecommend = view.findViewById(R.id.ll_content_search_recommend);
        view.findViewById(R.id.tv_content_search_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.searchAgain();
                }
            }
        });
        return view;
    }

    @Override
    public void initData() {
        String keyWord = presenter == null ? null : presenter.getKeyWord();
        // With no key word the plain message is shown, otherwise the one that takes the word as
        // its format argument.
        tvTip.setText(TextUtils.isEmpty(keyWord) ? mContext.getString(R.string.content_search_no_result)
                : mContext.getString(R.string.content_search_no_result_for, keyWord));
    }

    /** Shows the recommended courses of the answer. */
    public void addData(SearchResultMergeEntity entity) {
        setEntity(entity);
        // Old rows are removed first, so a repeated call replaces rather than appends, and a null
        // entity or list leaves the list empty.
        llRecommend.removeAllViews();
        if (entity == null || entity.getCourseList() == null) {
            return;
        }
        for (CourseListItemEntity course : entity.getCourseList()) {
            if (course == null) {
                // Null entries in the course list are skipped rather than shown as empty rows.
                continue;
            }
            TextView item = new TextView(mContext);
            item.setText(course.getCourseName());
            // setTextSize with a bare number uses scaled pixels, so this is 15 sp.
            item.setTextSize(15);
            // Converts 12 dp to pixels: on a screen of density 3 the padding is 36 px on each
            // side.
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            item.setPadding(pad, pad, pad, pad);
            llRecommend.addView(item);
        }
    }
}
