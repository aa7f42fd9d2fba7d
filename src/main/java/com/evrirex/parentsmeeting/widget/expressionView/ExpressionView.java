package com.evrirex.parentsmeeting.widget.expressionView;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrirex.parentsmeeting.widget.expressionView.adapter.ExpressionListAdapter;
import com.evrirex.parentsmeeting.widget.expressionView.entity.ExpressionAllInfoEntity;
import com.evrirex.parentsmeeting.widget.expressionView.manager.ExPressionEditDataInter;

import java.util.ArrayList;
import java.util.List;

/**
 * The expression (emoji) panel below a chat input: a pager with one grid per category, put into
 * the given container. A tap on an expression calls {@link #clickGridItem}, which by default
 * inserts the expression's text at the cursor; subclasses override it to insert a picture.
 */
public class ExpressionView {
    protected final Context mContext;
    protected final View mContainer;
    protected final EditText mEditText;
    protected final ExPressionEditDataInter mEditData;
    private final ViewPager mViewPager;
    private ExpressionListAdapter mListAdapter;

    private final PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mListAdapter == null ? 0 : mListAdapter.getCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = mListAdapter.getPageView(position, container);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    };

    /**
     * @param container the view that holds the panel; a ViewGroup gets the pager added to it
     * @param editText  the input that expressions go into
     * @param editData  the expression categories
     */
    public ExpressionView(Context context, View container, EditText editText, ExPressionEditDataInter editData) {
        mContext = context;
        mContainer = container;
        mEditText = editText;
        mEditData = editData;
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(mViewPager, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mViewPager.setAdapter(mPagerAdapter);
    }

    /** The categories of the panel (empty if there is no data). */
    public List<ExpressionAllInfoEntity> getExpressionAllInfoList() {
        List<ExpressionAllInfoEntity> list = mEditData != null ? mEditData.getExpressionAllList() : null;
        return list != null ? list : new ArrayList<ExpressionAllInfoEntity>();
    }

    /** Shows the categories of the given adapter as the pager's pages. */
    public void loadPagerData(ExpressionListAdapter adapter) {
        mListAdapter = adapter;
        mPagerAdapter.notifyDataSetChanged();
    }

    public PagerAdapter getExpressionViewPagerAdapter() {
        return mPagerAdapter;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void show() {
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }

    public boolean isShow() {
        return mContainer != null && mContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * An expression was tapped. The default inserts its text at the cursor.
     *
     * @param position         index in its category
     * @param catogaryId       the category's id
     * @param expressionId     the expression's id
     * @param exPressionUrl    drawable of its still picture, 0 if it comes from a file
     * @param exPressionName   the text of the expression
     * @param exPressionGifUrl drawable of its animated picture, 0 if none
     * @param bottomId         the category tab's id
     */
    public void clickGridItem(int position, int catogaryId, String expressionId, int exPressionUrl,
                              String exPressionName, int exPressionGifUrl, int bottomId) {
        if (mEditText == null || exPressionName == null) {
            return;
        }
        Editable text = mEditText.getEditableText();
        int start = Math.max(0, mEditText.getSelectionStart());
        text.insert(Math.min(start, text.length()), exPressionName);
    }
}
