/*
 * Feeds a ViewPager2 an endless carousel of teacher and course cards. When the list has more than
 * one entry, getItemCount reports Integer.MAX_VALUE and getRealPosition wraps each virtual
 * position back onto the list with modulo. onBindViewHolder fills the teacher name, description,
 * comment and tags, the course title with a subject tag, a struck-through original price and the
 * sale price. It also loads the avatar and gives each card a click handler that opens the item's
 * jump target and logs the click. TextViewHolder inflates the card layout and styles the title tag
 * once per holder.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.widget.textView.TagTextView;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.PriceUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.SingleLineFlowLayout;

import java.util.List;

public class LooperRecyclerAdapter extends RecyclerView.Adapter<LooperRecyclerAdapter.TextViewHolder> {

    /**
     * Avatar backgrounds cycle through these three drawables by adapter position.
     */
    private final int[] AVATAR_BG = new int[]{
            R.drawable.shape_corners_8dp_f1e7e7,
            R.drawable.shape_corners_8dp_d9e1ea,
            R.drawable.shape_corners_8dp_e9dfd8
    };
    private List<BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg>> list;
    private int currentPos = 0;
    private Context mContext;
    /**
     * Real number of list entries, the divisor for every position mapping; taken from the list,
     * which must be non-null.
     */
    protected int mCount;

    public LooperRecyclerAdapter(List<BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg>> list, int realSize, Context context) {
        this.list = list;
        mCount = list.size();
        mContext = context;
    }

    /**
     * Replaces the data and redraws every page; mCount is refreshed from the new list.
     */
    public void setDataList(List<BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg>> list, int realSize) {
        this.list = list;
        mCount = list.size();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return TextViewHolder.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull TextViewHolder holder, int position) {
        // The virtual pager position is mapped to a list index; with 3 items, position 5 binds
        // item 2.
        BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg> itemListBean = list.get(getRealPosition(position));
        holder.tvTeacherName.setText(itemListBean.getItemMsg().getTeacherName());
        holder.tvTeacherDesc.setText(itemListBean.getItemMsg().getTeacherDesc());
        holder.tvTeacherComment.setText(itemListBean.getItemMsg().getTeacherComment());
        holder.tvActionText.setText(itemListBean.getItemMsg().getActionText());
        holder.tvTitle.setSingleTagAndContent(itemListBean.getItemMsg().getSubject(), itemListBean.getItemMsg().getTitle());
        holder.tvOriPrice.setText(itemListBean.getItemMsg().getOriPrice());
        // The strike-through flag is OR-ed into the existing paint flags, so other flags survive
        // and repeated binds leave it set.
        holder.tvOriPrice.getPaint().setFlags(holder.tvOriPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        PriceUtil.setPrice(holder.tvCurPrice, itemListBean.getItemMsg().getPricePrefix(), itemListBean.getItemMsg().getSalePrice());
        // Indexed by the virtual position, not the real one; position 4 picks the second drawable.
        holder.ivTeacherImg.setBackgroundResource(AVATAR_BG[position % 3]);
        ImageLoader.with(mContext)
                .load(itemListBean.getItemMsg().getTeacherAvatar())
                .scaleType(ImageView.ScaleType.FIT_CENTER)
                .placeHolder(R.drawable.shape_corners_8dp_dcdee2)
                .error(R.drawable.shape_corners_8dp_dcdee2)
                .rectRoundCorner(8)
                .into(holder.ivTeacherImg);
        holder.flowLayout.setData(itemListBean.getItemMsg().getTeacherTag());
        // Captured per bind so each card's listener opens the target of its own item.
        JumpMsgBean jumpMsg = itemListBean.getJumpMsg();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing jump target skips navigation, but the click is still logged.
                if (jumpMsg != null) {
                    // mContext must be an Activity for this cast to succeed.
                    TemplateUtil.jumpScheme((Activity) mContext, jumpMsg);
                }
                SectionBuryHelper.click(itemListBean);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list and 1 for one item. Any larger size returns
        // Integer.MAX_VALUE.
        return list == null ? 0 : list.size() <= 1 ? list.size() : Integer.MAX_VALUE;
    }

    /**
     * Counts list entries, unlike getItemCount, which reports the virtual page count.
     */
    public int getRealItemCount() {
        return mCount;
    }

    public int getRealPosition(int position) {
        // With 0 or 1 items every position maps to 0. Otherwise the index wraps, e.g. mCount 3 and
        // position 7 give 1.
        return mCount <= 1 ? 0 : position % mCount;
    }

    public int getLoopPosition(int position) {
        // Maps real index 0 to mCount and leaves other indexes as they are; with mCount 3,
        // position 3 gives 3 and position 5 gives 2.
        position = getRealPosition(position);
        return position == 0 ? mCount : position;
    }

    /**
     * Holds the card's views, looked up once so binding does not search the layout again.
     */
    static class TextViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView ivTeacherImg;
        private AppCompatTextView tvTeacherName;
        private AppCompatTextView tvTeacherDesc;
        private AppCompatTextView tvTeacherComment;
        private AppCompatTextView tvOriPrice;
        private AppCompatTextView tvCurPrice;
        private AppCompatTextView tvActionText;
        private SingleLineFlowLayout flowLayout;
        private TagTextView tvTitle;

        static TextViewHolder createViewHolder(ViewGroup parent) {
            // Inflated without attaching; RecyclerView adds the card to the pager itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_center_template_teacher_course_item, parent, false);
            return new TextViewHolder(itemView);
        }

        TextViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTeacherName = (AppCompatTextView) itemView.findViewById(R.id.tv_teacher_name);
            tvTeacherDesc = (AppCompatTextView) itemView.findViewById(R.id.tv_teacher_desc);
            tvTeacherComment = (AppCompatTextView) itemView.findViewById(R.id.tv_teacher_comment);
            tvOriPrice = (AppCompatTextView) itemView.findViewById(R.id.tv_ori_price);
            tvCurPrice = (AppCompatTextView) itemView.findViewById(R.id.tv_cur_price);
            tvActionText = (AppCompatTextView) itemView.findViewById(R.id.tv_action_text);
            ivTeacherImg = (AppCompatImageView) itemView.findViewById(R.id.iv_teacher_avatar);
            flowLayout = (SingleLineFlowLayout) itemView.findViewById(R.id.single_flow_layout);
            tvTitle = (TagTextView) itemView.findViewById(R.id.tv_course_title);
            // Tag styling is applied once per holder: a 12dp text size converted to pixels, white
            // text, a rounded background and no gravity.
            tvTitle.setTagTextSizePX((int) itemView.getResources().getDimension(R.dimen.xes_dp_value_12));
            tvTitle.setTagTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
            tvTitle.setTagsBackgroundStyle(R.drawable.shape_corners_2dp_dcaf80);
            tvTitle.setGravity(Gravity.NO_GRAVITY);
        }
    }
}
