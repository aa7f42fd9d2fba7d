/*
 * Binds course card items to RecyclerView cells inflated from one layout. setPayload copies the
 * list and refreshes the whole adapter. onBindViewHolder clears the cell's previous image, loads
 * the item's picture, and shows or hides each text through apply. The stored entity and template
 * id only feed their getters; binding does not read them. A tap records a click bury event, then
 * opens the item's jump target when the context is an Activity.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.coursecard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TextBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a course card template: picture, title, description and price of each item; a
 * tap opens the item.
 */
public class CourseToolAdapter extends RecyclerView.Adapter<CourseToolAdapter.Holder> {

    private final Context context;
    private final int templateId;
    /**
     * The adapter's own copy of the list passed to setPayload, so later changes to the caller's
     * list show only after setPayload is called again.
     */
    private final List<CourseCardEntity.ItemListBean> items = new ArrayList<>();
    private CourseCardEntity courseCardEntity;

    public CourseToolAdapter(Context context, int templateId) {
        this.context = context;
        this.templateId = templateId;
    }

    public void setPayload(List<CourseCardEntity.ItemListBean> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // A full refresh with no diffing; every visible cell binds again.
        notifyDataSetChanged();
    }

    public void setCourseCardEntity(CourseCardEntity entity) {
        this.courseCardEntity = entity;
    }

    public CourseCardEntity getCourseCardEntity() {
        return courseCardEntity;
    }

    public int getTemplateId() {
        return templateId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.content_item_course_tool, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final CourseCardEntity.ItemListBean item = items.get(position);
        CourseCardEntity.ItemMsgBean msg = item.getItemMsg();
        // Cells are recycled, so the old picture is cleared first; otherwise a cell whose item has
        // no image would keep the previous item's picture.
        holder.ivImage.setImageDrawable(null);
        if (msg != null) {
            if (!TextUtils.isEmpty(msg.getImage())) {
                ImageLoader.with(context).load(msg.getImage()).into(holder.ivImage);
            }
            apply(msg.getTitle(), holder.tvTitle);
            apply(msg.getDescription(), holder.tvDesc);
            apply(msg.getPrice(), holder.tvPrice);
        } else {
            apply(null, holder.tvTitle);
            apply(null, holder.tvDesc);
            apply(null, holder.tvPrice);
        }
        // Each bind sets a new listener that captures this position's item and replaces the
        // listener left on the recycled cell.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SectionBuryHelper.click(item);
                if (context instanceof Activity) {
                    TemplateUtil.jumpScheme((Activity) context, item.getJumpMsg());
                }
            }
        });
    }

    /**
     * Hides the view when the bean is null or its text is empty, and otherwise sets it visible
     * again, because a recycled view may have been hidden for an earlier item. Text and colour are
     * then applied by TextBean.applyTo.
     */
    private static void apply(TextBean bean, TextView view) {
        if (bean == null || TextUtils.isEmpty(bean.getText())) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        bean.applyTo(view);
    }

    /**
     * Looks up the four views once per inflated cell so that binding does not repeat findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView ivImage;
        final TextView tvTitle;
        final TextView tvDesc;
        final TextView tvPrice;

        Holder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_content_course_tool_image);
            tvTitle = itemView.findViewById(R.id.tv_content_course_tool_title);
            tvDesc = itemView.findViewById(R.id.tv_content_course_tool_desc);
            tvPrice = itemView.findViewById(R.id.tv_content_course_tool_price);
        }
    }
}
