/*
 * Turns a list of expression categories into pager pages. Each page is a grid view built on
 * demand, whose inner adapter serves one square image per expression. Its click listener passes
 * the tapped expression's fields and its category's ids back to the owning ExpressionView. The
 * category list is held as given, so later changes to it show up the next time a page is built.
 */
package com.evrirex.parentsmeeting.widget.expressionView.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evrirex.parentsmeeting.widget.expressionView.ExpressionView;
import com.evrirex.parentsmeeting.widget.expressionView.entity.ExpressionAllInfoEntity;
import com.evrirex.parentsmeeting.widget.expressionView.entity.ExpressionInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the pages of an {@link ExpressionView}: one grid of expression pictures per category.
 * Tapping a picture calls {@link ExpressionView#clickGridItem}.
 */
public class ExpressionListAdapter {
    /** Columns of the expression grid. */
    public static final int COLUMNS = 7;

    private final Context mContext;
    private final List<ExpressionAllInfoEntity> mCategories;
    private final ExpressionView mExpressionView;

    public ExpressionListAdapter(Context context, List<ExpressionAllInfoEntity> categories, ExpressionView expressionView) {
        mContext = context;
        // A null list becomes empty, so getCount and getPageView need no null checks.
        mCategories = categories != null ? categories : new ArrayList<ExpressionAllInfoEntity>();
        mExpressionView = expressionView;
    }

    public int getCount() {
        return mCategories.size();
    }

    public ExpressionAllInfoEntity getItem(int position) {
        // Throws for an out-of-range position, as List.get does.
        return mCategories.get(position);
    }

    /** The page of the category at position: a grid of its expressions. */
    public View getPageView(final int position, ViewGroup parent) {
        final ExpressionAllInfoEntity category = mCategories.get(position);
        // A category without an expression list gets an empty grid instead of failing.
        final List<ExpressionInfoEntity> items = category.getExpressionInfoList() != null
                ? category.getExpressionInfoList() : new ArrayList<ExpressionInfoEntity>();
        GridView grid = new GridView(mContext);
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setSelector(android.R.color.transparent);
        // Each cell is 36 dp square, for example 108 px on a screen with density 3.
        final int size = (int) (36 * mContext.getResources().getDisplayMetrics().density);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int i) {
                return items.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup p) {
                // Reuses a recycled cell when the grid hands one back.
                ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
                iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ExpressionInfoEntity info = items.get(i);
                String uri = info.getImageUri();
                // Clearing any earlier Glide request first keeps a recycled cell from later
                // showing the picture of the expression it held before.
                Glide.with(mContext).clear(iv);
                // A picture URI takes precedence over a drawable id; with neither, the cell is
                // left blank.
                if (uri != null) {
                    Glide.with(mContext).load(uri).into(iv);
                } else if (info.getExpressionImageRes() != 0) {
                    iv.setImageResource(info.getExpressionImageRes());
                } else {
                    iv.setImageDrawable(null);
                }
                return iv;
            }
        });
        grid.setOnItemClickListener((adapterView, view, i, id) -> {
            // The grid position indexes the same list the inner adapter serves, so it picks out
            // the tapped expression.
            ExpressionInfoEntity info = items.get(i);
            if (mExpressionView != null) {
                mExpressionView.clickGridItem(i, category.getCatogaryId(), info.getExpressionId(),
                        info.getExpressionImageRes(), info.getExpressionName(), info.getExpressionGifRes(),
                        category.getBottomImageId());
            }
        });
        return grid;
    }
}
