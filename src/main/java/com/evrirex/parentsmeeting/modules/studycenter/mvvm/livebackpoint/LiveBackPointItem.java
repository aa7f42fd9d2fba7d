/*
 * Binds one note entry to a list row in one of two layouts, fixed by the type string given to the
 * constructor. The adapter calls getItemLayoutId to choose the layout, initView to create the
 * matching data binding from the row view, and convert to fill it through bindData or bindDataNew.
 * Only the new layout sets its own margins, score badges, preview image with a text fallback, and
 * a click handler that forwards to the listener given through setOnItemClickListener. getTimeText
 * is static and turns a duration in seconds into clock text.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ItemLiveBackPointBinding;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ItemLiveBackPointNewBinding;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class LiveBackPointItem implements RItemViewInterface<LiveBackPointEntity.NoteDetailBean> {
    private ItemLiveBackPointBinding mBinding;
    private ItemLiveBackPointNewBinding mBindingNew;
    private boolean isNew;
    private Integer mDefaultLeftMargin;
    private Integer mDefaultTopMargin;

    /**
     * Only the exact string "1" selects the new layout; any other value, null included, selects
     * the old one, since equals is called on the literal.
     */
    public LiveBackPointItem(String type) {
        this.isNew = "1".equals(type);
    }

    @Override
    public int getItemLayoutId() {
        return isNew ? R.layout.item_live_back_point_new : R.layout.item_live_back_point;
    }

    @Override
    public void initView(ViewHolder holder, int itemPosition) {
        // Only the binding for the chosen layout is created, so the other binding field stays null
        // and convert must take the same branch.
        if (isNew)
            mBindingNew = DataBindingUtil.bind(holder.getConvertView());
        else
            mBinding = DataBindingUtil.bind(holder.getConvertView());
    }

    @Override
    public void convert(ViewHolder holder, LiveBackPointEntity.NoteDetailBean noteDetailBean, int position) {
        if (isNew)
            bindDataNew(holder, noteDetailBean, position);
        else
            bindData(noteDetailBean);
    }

    @Override
    public boolean isShowView(LiveBackPointEntity.NoteDetailBean item, int position) {
        return true;
    }

    private void bindData(LiveBackPointEntity.NoteDetailBean noteDetailBean) {
        mBinding.setData(noteDetailBean);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBinding.tvLiveBackPointName.getLayoutParams();
        // The layout's original left margin is read once, from the first row bound, and later rows
        // reuse it as the value to restore.
        if (mDefaultLeftMargin == null) {
            mDefaultLeftMargin = layoutParams.leftMargin;
        }
        // The params object is changed in place, so both branches set the margin; a title without
        // the leading bracket gets 10dp, and one with it gets back the captured default.
        if (!noteDetailBean.getShowTitle().startsWith("【")) {
            layoutParams.leftMargin = XesDensityUtils.dp2px(10);
        } else {
            layoutParams.leftMargin = mDefaultLeftMargin;
        }
        mBinding.tvLiveBackPointName.setLayoutParams(layoutParams);
    }

    private void bindDataNew(ViewHolder holder, LiveBackPointEntity.NoteDetailBean noteDetailBean, int position) {
        mBindingNew.setData(noteDetailBean);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mBindingNew.rlContainer.getLayoutParams();
        if (mDefaultTopMargin == null) {
            mDefaultTopMargin = layoutParams.topMargin;
        }
        // Only the first row gets a 12dp top margin; every other row is reset to the captured
        // default so a margin set earlier does not stay on the view.
        if (position == 0) {
            layoutParams.topMargin = XesDensityUtils.dp2px(12);
        } else {
            layoutParams.topMargin = mDefaultTopMargin;
        }
        mBindingNew.rlContainer.setLayoutParams(layoutParams);
        // INVISIBLE rather than GONE keeps the badge space, so rows with and without a score keep
        // the same layout.
        if (noteDetailBean.getScore() > 0) {
            mBindingNew.tvLiveBackPointRecommend.setVisibility(View.VISIBLE);
            mBindingNew.llLiveBackPointScore.setVisibility(View.VISIBLE);
        } else {
            mBindingNew.tvLiveBackPointRecommend.setVisibility(View.INVISIBLE);
            mBindingNew.llLiveBackPointScore.setVisibility(View.INVISIBLE);
        }
        mBindingNew.tvLiveBackPointTime.setText(getTimeText(noteDetailBean.getDurationTime()));
        TextView simpleTitleTV = mBindingNew.tvSimpleTitle;
        simpleTitleTV.setText(noteDetailBean.getTitle());;
        // The plain title stays hidden unless the preview image fails to load, in which case
        // onFail shows it in place of the image.
        simpleTitleTV.setVisibility(View.GONE);
        ImageLoader.with(mBindingNew.ivMarkPointIcon.getContext())
                .load(noteDetailBean.getPreviewPath())
                .placeHolder(R.drawable.bg_default_knowledge_mark_list)
                .error(R.drawable.bg_default_knowledge_mark_list)
                .into(mBindingNew.ivMarkPointIcon, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable res) {
                    }

                    @Override
                    public void onFail() {
                        simpleTitleTV.setVisibility(View.VISIBLE);
                    }
                });
        mBindingNew.btnLiveBackPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder and position are the ones captured at bind time; with no listener
                // set, the click is only tracked.
                if(mItemClickListener!=null) {
                    mItemClickListener.onItemClick(mBindingNew.getRoot(), holder, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Worked example: 3725 gives 62 minutes, so hour 1, minute 2, second 5, and returns "1:02:05".
     * With no hour, minutes are not padded, so 125 gives "2:05".
     */
    public static String getTimeText(long second) {
        int hour = 0;
        int min = (int) Math.floor(second / 60.0);
        hour = (int) Math.floor(min / 60.0);
        min = min % 60;
        second = second % 60;
        String timeStr = second >= 10 ? String.valueOf(second) : "0" + second;

        if (hour > 0) {
            String minStr = min >= 10 ? String.valueOf(min) : "0" + min;
            return hour + ":" + minStr + ":" + timeStr;
        }

        return min + ":" + timeStr;
    }

    RCommonAdapter.OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(RCommonAdapter.OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}
