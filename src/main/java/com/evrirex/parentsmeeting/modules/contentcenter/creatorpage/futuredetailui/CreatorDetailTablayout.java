/*
 * Draws a row of equal-weight tab items, one for each CreatorDetailTabEntity. Each item's tag
 * holds its entity, and mViewCache maps each item to its label and indicator views. A tap, or
 * setCurrentTab, goes through setCurrentUi, which restyles the old and the new item and can notify
 * the TabLayoutCallback. setTypeInfos must run before any tab can be selected. Each rebuild clears
 * the selection, so getCurrentTabType returns 0 until a tab is selected again.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorDetailTabEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师详情tablyout控件
 */

public class CreatorDetailTablayout extends LinearLayout implements View.OnClickListener {
    /**
     * Replaced on each rebuild, so items from the previous tab list are dropped.
     */
    private Map<LinearLayout, ItemViewRoom> mViewCache = new HashMap<LinearLayout, ItemViewRoom>();
    private LinearLayout mContentLayout;
    private Context mContext;
    /**
     * The selected item, null until a selection and after every rebuild.
     */
    private View mCurrentView;
    private List<CreatorDetailTabEntity> mTypeInfos;
    private TabLayoutCallback mTabCallback;
    private int curIndex;

    public CreatorDetailTablayout(Context context) {
        super(context);
        init(context);
    }

    public CreatorDetailTablayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CreatorDetailTablayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_future_detail_tab, this, true);
        mContentLayout = (LinearLayout) findViewById(R.id.teacher_detail_tab_content_ll);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * A null or empty list is ignored, and the existing tabs stay.
     */
    public void setTypeInfos(List<CreatorDetailTabEntity> typeInfoEntity) {
        if (XesEmptyUtils.isEmpty(typeInfoEntity)) {
            return;
        }
        mTypeInfos = typeInfoEntity;
        addTabViews();
    }

    private void addTabViews() {
        mContentLayout.removeAllViews();
        mCurrentView = null;
        mViewCache = new HashMap<LinearLayout, ItemViewRoom>();
        int width = XesScreenUtils.getSuggestWidth(mContext, true);
        // One fifth of the suggested width is padded on each side, and the weight-1 items share
        // the middle three fifths. Example: width 1000 gives 200 on each side, and two tabs get
        // 300 each.
        mContentLayout.setPadding(width / 5, 0, width / 5, 0);
        for (int i = 0, size = mTypeInfos.size(); i < size; i++) {
            CreatorDetailTabEntity typeEntity = mTypeInfos.get(i);
            LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_future_detail_tab, null);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1.0f;
            TextView tv = (TextView) itemLayout.findViewById(R.id.teacher_detail_tab_tv);
            tv.setText(typeEntity.getName());
            itemLayout.setLayoutParams(layoutParams);
            ImageView iv = (ImageView) itemLayout.findViewById(R.id.teacher_detail_tab_iv);
            // Indicators stay hidden until an item is selected.
            iv.setVisibility(View.INVISIBLE);
            itemLayout.setTag(typeEntity);
            ItemViewRoom room = new ItemViewRoom(tv, iv);
            mViewCache.put(itemLayout, room);
            itemLayout.setOnClickListener(this);
            mContentLayout.addView(itemLayout);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps always notify the callback.
        setCurrentUi(v, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public int getCurrentTabType() {
        if (mCurrentView != null) {
            return ((CreatorDetailTabEntity) mCurrentView.getTag()).getType();
        }
        return 0;
    }

    public void setCurrentTab(CreatorDetailTabEntity typeInfo) {
        setCurrentTab(typeInfo, true);
    }

    /**
     * Matches by the entity's equals against each item's tag. If nothing matches, nothing changes.
     * Passing doCallBack false updates only the look, without notifying.
     */
    public void setCurrentTab(CreatorDetailTabEntity type, boolean doCallBack) {
        if (mViewCache == null || type == null) {
            return;
        }
        for (LinearLayout view : mViewCache.keySet()) {
            CreatorDetailTabEntity entity = (CreatorDetailTabEntity) view.getTag();
            if (type.equals(entity)) {
                setCurrentUi(view, doCallBack);
                return;
            }
        }
    }

    /**
     * Reselecting the current item is not skipped; it is restyled and the callback fires again.
     * The old item goes to #666666 normal text with a hidden indicator, and the new one to #333333
     * bold with a visible indicator.
     */
    private void setCurrentUi(View v, boolean useCallBack) {
        Object obj = v.getTag();
        if (obj != null) {
            CreatorDetailTabEntity typeInfoEntity = (CreatorDetailTabEntity) obj;
            if (mCurrentView != null) {
                ItemViewRoom room = mViewCache.get(mCurrentView);
                if (room != null) {
                    room.iv.setVisibility(View.INVISIBLE);
                    room.tv.setTextColor(Color.parseColor("#666666"));
                    room.tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
            mCurrentView = v;
            ItemViewRoom room = mViewCache.get(mCurrentView);
            room.iv.setVisibility(View.VISIBLE);
            room.tv.setTextColor(Color.parseColor("#333333"));
            room.tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            if (mTabCallback != null && useCallBack) {
                mTabCallback.onSelected(typeInfoEntity);
            }
        }
    }

    public void setTabCallback(TabLayoutCallback callback) {
        mTabCallback = callback;
    }

    public interface TabLayoutCallback {
        public void onSelected(CreatorDetailTabEntity typeInfoEntity);
    }

    /**
     * Holds each item's label and indicator so they can be restyled without looking them up again.
     */
    public class ItemViewRoom {
        public TextView tv;
        public ImageView iv;

        public ItemViewRoom(TextView tv, ImageView iv) {
            this.tv = tv;
            this.iv = iv;
        }
    }
}
