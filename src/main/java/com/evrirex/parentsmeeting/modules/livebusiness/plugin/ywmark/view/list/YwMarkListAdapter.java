/*
 * Adapter for a RecyclerView of mark entries. getItemViewType returns each entry's showType, and
 * onCreateViewHolder maps it to a holder: 112 gives a teacher row (new or old layout, chosen by
 * isNew), 113 a knowledge row, 114 a big-class row, and any other value a "my" row.
 * onBindViewHolder dispatches on the holder class to the matching bind method. Every item click
 * goes through onItemClickInternal, which informs the listener, redraws the old and new selected
 * rows and stores mSelectPos. bindTeacherItem reads mSelectPos to highlight the selected row.
 * Delete and modify clicks go straight to OnItemClickListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.view.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.MarkV2Data;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.widget.ALignBottomEndTextView;
import com.evrirex.ui.widget.RatingBar;

import java.util.List;
import java.util.Locale;

public class YwMarkListAdapter extends RecyclerView.Adapter {
    /**
     * Used to load images and to resolve colors while binding.
     */
    private Context mContext;
    /**
     * Shared with the caller, not copied here. Positions in it are the adapter positions, and a
     * null list is treated as empty.
     */
    private List<MarkItemEntityV2> mLists;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Position of the selected row, or -1 before any item has been clicked.
     */
    private int mSelectPos = -1;
    /**
     * Passed to YwMarkUtils.getTitle when building teacher row titles.
     */
    private boolean mShowLabel;
    /**
     * Chooses the new teacher layout and new-UI binding. It is true only when the isNew string
     * equals "1", so null or any other value gives false.
     */
    private boolean mIsNew;

    public YwMarkListAdapter(Context context, List<MarkItemEntityV2> lists, boolean showLabel, String isNew) {
        this.mContext = context;
        this.mLists = lists;
        this.mShowLabel = showLabel;
        this.mIsNew = TextUtils.equals("1", isNew);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 112 is also what getItemViewType falls back to, so rows without a valid entry inflate
        // the teacher layout.
        if (viewType == 112) {
            View view = mIsNew ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_business_yw_mark_list_new
                    , parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_business_yw_mark_list
                    , parent, false);
            return new TeacherViewHolder(view);
        } else if (viewType == 113) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_business_mark_list2
                    , parent, false);
            return new KnowLedgeViewHolder(view);
        } else if (viewType == 114) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_business_mark_list_my_new
                    , parent, false);
            return new BigClassTeacherViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_business_mark_list_my_new
                    , parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class, not the view type number, decides which bind method runs.
        MarkItemEntityV2 markItemEntityV2 = mLists.get(position);
        if (holder instanceof TeacherViewHolder) {
            bindTeacherItem((TeacherViewHolder) holder, markItemEntityV2, position, getItemCount());
        } else if (holder instanceof MyViewHolder) {
            bindMyItem((MyViewHolder) holder, markItemEntityV2, position);
        } else if (holder instanceof KnowLedgeViewHolder) {
            bindKnowledgeItem((KnowLedgeViewHolder) holder, markItemEntityV2, position);
        } else if (holder instanceof BigClassTeacherViewHolder) {
            bindBigClassItem((BigClassTeacherViewHolder) holder, markItemEntityV2, position);
        }
    }

    public void setSelectPos(int pos) {
        this.mSelectPos = pos;
    }

    /**
     * Fills a big-class row read-only: delete, modify and the label are hidden, and ivSymbol is
     * left as it is. The tap target is the cover image, which reports type 114.
     */
    private void bindBigClassItem(final BigClassTeacherViewHolder holder, final MarkItemEntityV2 markItemEntityV2, final int pos) {

        holder.tvIndex.setText(String.valueOf(pos + 1));
        ImageLoader.with(mContext)
                .load(markItemEntityV2.getImage())
                .placeHolder(R.drawable.bg_image_default)
                .error(R.drawable.bg_image_default)
                .into(holder.ivCover);
        holder.tvTime.setText(markItemEntityV2.getFormatTimeOffset());

        holder.deleteView.setVisibility(View.GONE);
        holder.modifyView.setVisibility(View.GONE);

        holder.aLignBottomEndTextView.setVisibility(View.GONE);

        // pos is the position at bind time, captured in the closure.
        holder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickInternal(markItemEntityV2, pos, 114);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Knowledge row. The cover loads with no placeholder or error image, unlike the other rows. A
     * cover tap reports type 113.
     */
    private void bindKnowledgeItem(final KnowLedgeViewHolder holder, final MarkItemEntityV2 markItemEntityV2, final int pos) {

        holder.tvIndex.setText(String.valueOf(pos + 1));
        holder.deleteView.setVisibility(View.GONE);

        ImageLoader.with(mContext)
                .load(markItemEntityV2.getImage())
                .into(holder.ivCover);
        holder.tvTime.setText(markItemEntityV2.getFormatTimeOffset());

        holder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickInternal(markItemEntityV2, pos, 113);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Fills a "my" row. Delete is offered only for showType 111, and modify only when MarkV2Data
     * is also not empty. A cover tap always reports type 111, whatever the entry's showType is.
     */
    private void bindMyItem(final MyViewHolder holder, final MarkItemEntityV2 markItemEntityV2, final int pos) {
        holder.tvIndex.setText(String.valueOf(pos + 1));
        ImageLoader.with(mContext)
                .load(markItemEntityV2.getImage())
                .placeHolder(R.drawable.bg_image_default)
                .error(R.drawable.bg_image_default)
                .into(holder.ivCover);
        holder.tvTime.setText(markItemEntityV2.getFormatTimeOffset());

        int showType = markItemEntityV2.getShowType();
        if (showType == 111) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemDelete(markItemEntityV2, pos);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            if (!MarkV2Data.isEmpty()) {
                holder.modifyView.setVisibility(View.VISIBLE);
                holder.modifyView.setOnClickListener(view -> {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemModify(markItemEntityV2, pos, holder.modifyView);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            } else {
                // Both branches set visibility explicitly, so a recycled row does not keep the
                // buttons of its previous item.
                holder.modifyView.setVisibility(View.GONE);
            }
        } else {
            holder.deleteView.setVisibility(View.GONE);
            holder.modifyView.setVisibility(View.GONE);
        }

        // Type 2 shows the entry's own content. Other types show the name registered for the type,
        // or the default "重点标记" label when none exists.
        if (markItemEntityV2.getType() != 2) {
            String labelName = MarkV2Data.getNameByType(markItemEntityV2.getType());
            if (TextUtils.isEmpty(labelName)) {
                labelName = "重点标记";
            }
            postSetTextView(holder.aLignBottomEndTextView, labelName);
        } else {
            postSetTextView(holder.aLignBottomEndTextView, markItemEntityV2.getContent());
        }
        // Prefers the remote icon URL. When the URL is empty it loads the local resource id
        // instead, and that id also serves as the placeholder and error image.
        String url = MarkV2Data.getIconUrlByType(markItemEntityV2.getType());
        int defaultImage = MarkV2Data.getIconByType(markItemEntityV2.getType());
        Object drawable;
        if (TextUtils.isEmpty(url)) {
            drawable = defaultImage;
        } else {
            drawable = url;
        }
        ImageLoader.with(holder.itemView.getContext())
                .load(drawable)
                .placeHolder(defaultImage)
                .error(defaultImage)
                .into(holder.ivSymbol);
        holder.ivCover.setOnClickListener(view -> {
            onItemClickInternal(markItemEntityV2, pos, 111);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Shared click path for all row kinds. notifyItemChanged only schedules a rebind, so
     * mSelectPos already holds the new position by the time both rows are redrawn. Example: with
     * row 2 selected, a tap on row 5 rebinds 2 as unselected and 5 as selected.
     */
    private void onItemClickInternal(MarkItemEntityV2 markItemEntityV2, int pos, int type) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(markItemEntityV2, pos, type);
        }
        notifyItemChanged(mSelectPos);
        notifyItemChanged(pos);
        mSelectPos = pos;
    }

    /**
     * 填充 teacher 的 item 布局
     *
     * @param holder         ViewHolder
     * @param markItemEntity 数据
     * @param pos            位置
     * @param itemCount      item 项的数量
     */
    private void bindTeacherItem(TeacherViewHolder holder, MarkItemEntityV2 markItemEntity, int pos, int itemCount) {
        // Teacher row. Duration is endOffset minus startOffset, and the selection style depends on
        // mIsNew.
        long startOffset = markItemEntity.getStartOffset();
        long endOffset = markItemEntity.getEndOffset();
        holder.titleTV.setText(YwMarkUtils.getTitle(markItemEntity.getLabel(), markItemEntity.getTitle(), mShowLabel));

        // A score of 0 or less hides the stars and their caption with INVISIBLE, which keeps the
        // row height unchanged.
        if (markItemEntity.getScore() > 0) {
            holder.recommendTV.setVisibility(View.VISIBLE);
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setStar(markItemEntity.getScore());
        } else {
            holder.recommendTV.setVisibility(View.INVISIBLE);
            holder.ratingBar.setVisibility(View.INVISIBLE);
        }

        long durationTime = endOffset - startOffset;

        int watchTimes = markItemEntity.getWatchTimes();
        // A positive count shows "学习%d次" with the number; zero or less shows "未学习".
        if (watchTimes > 0) {
            holder.countTV.setText(String.format(Locale.getDefault(), "学习%d次", watchTimes));
        } else {
            holder.countTV.setText("未学习");
        }
        // The whole row is the tap target here, reported as type 112.
        holder.itemView.setOnClickListener(view -> {
            onItemClickInternal(markItemEntity, pos, 112);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // New layout: duration text comes from YwMarkUtils.getTimeText, and the selection is shown
        // by the container background.
        if (mIsNew) {
            holder.durationTV.setText(YwMarkUtils.getTimeText(durationTime));
            if (mSelectPos == pos) {
                holder.mContainerLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COLOR_33DDE2EE));
                holder.mContainerLayout.setBackgroundResource(R.drawable.playback_markpoint_item_bg_selected);
            } else {
                holder.mContainerLayout.setBackgroundResource(0);
            }
            // The plain-text title is set but hidden first. It becomes visible only if the preview
            // image fails to load, and then it stands in for the picture.
            if (holder.simpleTitleTV != null) {
                holder.simpleTitleTV.setText(markItemEntity.getTitle());
            }
            if (holder.simpleTitleTV != null) {
                holder.simpleTitleTV.setVisibility(View.GONE);
            }
            ImageLoader.with(mContext)
                    .load(markItemEntity.getPreviewPath())
                    .placeHolder(R.drawable.bg_default_knowledge_mark)
                    .error(R.drawable.bg_default_knowledge_mark)
                    .into(holder.pointIcon, new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable transition) {
                        }

                        @Override
                        public void onFail() {
                            if (holder.simpleTitleTV != null) {
                                holder.simpleTitleTV.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else {
            // Old layout rounds the duration up to whole units of 60. For example, durationTime 90
            // gives 1.5, which becomes 2 and is shown as "2min".
            int duration = (int) Math.ceil(durationTime / 60D);
            holder.durationTV.setText(String.format(Locale.getDefault(), "%dmin", duration));
            // The selected row shows its title in red. The reset branch matters because holders
            // are recycled.
            if (mSelectPos == pos) {
                holder.titleTV.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_E02727));
            } else {
                holder.titleTV.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_333333));
            }
            // Hides the divider only under the last row. With 5 items, pos 4 gets INVISIBLE.
            holder.dividerLine.setVisibility(pos != (itemCount - 1) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 设置标记内容
     *
     * @param aLignBottomEndTextView 布局
     * @param content                内容
     */
    private void postSetTextView(final ALignBottomEndTextView aLignBottomEndTextView, final String content) {
        // Does nothing when the layout has no such view.
        if (aLignBottomEndTextView == null) {
            return;
        }
        // A height of 0 means the view has not been laid out yet. The text is then set in a posted
        // runnable that runs after layout. Otherwise it is set at once.
        if (aLignBottomEndTextView.getHeight() == 0) {
            aLignBottomEndTextView.post(() -> {
                if (aLignBottomEndTextView != null) {
                    aLignBottomEndTextView.setText(content);
                }
            });
        } else {
            aLignBottomEndTextView.setText(content);
        }
    }

    @Override
    public int getItemCount() {
        return mLists == null ? 0 : mLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the entry's showType. A null list or an out-of-range position falls back to 112.
        if (mLists != null && mLists.size() > position) {
            MarkItemEntityV2 markItemEntityV2 = mLists.get(position);
            return markItemEntityV2.getShowType();
        }
        return 112;
    }

    /**
     * Replaces any earlier listener. With null, clicks still update the selection and tracking,
     * but nobody is told.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The fields for the new UI are looked up only when mIsNew is true and stay null otherwise.
     * bindTeacherItem touches pointIcon and mContainerLayout only in its mIsNew branch.
     */
    private class TeacherViewHolder extends RecyclerView.ViewHolder {
        //  增加新改版的 ui 元素
        public ImageView pointIcon;
        public RelativeLayout mContainerLayout;
        public TextView simpleTitleTV;
        public TextView titleTV;
        public TextView recommendTV;
        public TextView durationTV;
        public TextView countTV;
        public RatingBar ratingBar;
        public View dividerLine;

        public TeacherViewHolder(View itemView) {
            super(itemView);
            if (mIsNew) {
                pointIcon = itemView.findViewById(R.id.iv_mark_point_icon);
                mContainerLayout = itemView.findViewById(R.id.rl_container_layout);
                simpleTitleTV = itemView.findViewById(R.id.tv_simple_title);
            }
            titleTV = (TextView) itemView.findViewById(R.id.live_business_yw_mark_list_item_title);
            recommendTV = (TextView) itemView.findViewById(R.id.live_business_yw_mark_list_item_recommend);
            durationTV = (TextView) itemView.findViewById(R.id.live_business_yw_mark_list_item_duration);
            countTV = (TextView) itemView.findViewById(R.id.live_business_yw_mark_list_item_study_count);
            ratingBar = (RatingBar) itemView.findViewById(R.id.live_business_yw_mark_list_item_star);
            dividerLine = itemView.findViewById(R.id.live_business_yw_mark_list_item_divider);
        }
    }

    /**
     * Holds the views of the shared item layout, which also include the delete, modify and symbol
     * controls.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvIndex;
        public ImageView ivCover;
        public ImageView ivSymbol;
        public ALignBottomEndTextView aLignBottomEndTextView;
        public TextView tvTime;
        public View deleteView;
        public View modifyView;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvIndex = (TextView) itemView.findViewById(R.id.live_business_mark_list_item_index_tv);
            ivCover = (ImageView) itemView.findViewById(R.id.live_business_mark_list_item_cover_iv);
            ivSymbol = itemView.findViewById(R.id.iv_live_bussiness_ywmark_back_symbol);
            aLignBottomEndTextView = itemView.findViewById(R.id.live_business_ywmark_tv_align_bootom_end);
            tvTime = (TextView) itemView.findViewById(R.id.live_business_mark_list_item_time_tv);
            deleteView = itemView.findViewById(R.id.live_business_mark_list_item_delete);
            modifyView = itemView.findViewById(R.id.live_business_mark_list_item_modify);
        }
    }

    /**
     * Uses the simpler item_live_business_mark_list2 layout, which has no symbol, label or modify
     * view.
     */
    private class KnowLedgeViewHolder extends RecyclerView.ViewHolder {
        public TextView tvIndex;
        public ImageView ivCover;
        public TextView tvTime;
        public View deleteView;

        public KnowLedgeViewHolder(View itemView) {
            super(itemView);
            tvIndex = (TextView) itemView.findViewById(R.id.live_business_mark_list_item_index_tv);
            ivCover = (ImageView) itemView.findViewById(R.id.live_business_mark_list_item_cover_iv);
            tvTime = (TextView) itemView.findViewById(R.id.live_business_mark_list_item_time_tv);
            deleteView = itemView.findViewById(R.id.live_business_mark_list_item_delete);
        }
    }


    /**
     * Same view ids and layout as MyViewHolder. It differs only in how bindBigClassItem fills it.
     */
    private class BigClassTeacherViewHolder extends RecyclerView.ViewHolder {
        public TextView tvIndex;
        public ImageView ivCover;
        public ImageView ivSymbol;
        public ALignBottomEndTextView aLignBottomEndTextView;
        public TextView tvTime;
        public View deleteView;
        public View modifyView;

        public BigClassTeacherViewHolder(View itemView) {
            super(itemView);
            tvIndex = (TextView) itemView.findViewById(R.id.live_business_mark_list_item_index_tv);
            ivCover = (ImageView) itemView.findViewById(R.id.live_business_mark_list_item_cover_iv);
            ivSymbol = itemView.findViewById(R.id.iv_live_bussiness_ywmark_back_symbol);
            aLignBottomEndTextView = itemView.findViewById(R.id.live_business_ywmark_tv_align_bootom_end);
            tvTime = (TextView) itemView.findViewById(R.id.live_business_mark_list_item_time_tv);
            deleteView = itemView.findViewById(R.id.live_business_mark_list_item_delete);
            modifyView = itemView.findViewById(R.id.live_business_mark_list_item_modify);
        }
    }

    public interface OnItemClickListener {
        /**
         * showType receives the constant of the bind method that raised the click (111, 112, 113
         * or 114), not the entry's own showType.
         */
        void onItemClick(MarkItemEntityV2 markItemEntityV2, int position, int showType);

        void onItemDelete(MarkItemEntityV2 markItemEntityV2, int position);

        /**
         * Also receives the modify view itself, so the listener can anchor UI to it.
         */
        void onItemModify(MarkItemEntityV2 markItemEntityV2, int position, View modifyView);
    }
}
