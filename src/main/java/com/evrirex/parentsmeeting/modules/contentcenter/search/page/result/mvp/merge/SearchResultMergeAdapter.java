/*
 * Lays out creators and courses as one flat list: positions below the creator count are creator
 * rows, the rest are course rows, and both kinds share one row layout. The creator list is fixed
 * at construction, while addEntity appends the courses of later pages behind the existing ones.
 * Binding maps a position back to an index inside its own list and passes that index to the click
 * listener, so listeners never see the combined position. The key word, presenter and subject
 * header are only stored here and handed back to callers.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge;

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
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultCreatorEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The grouped search results: first the matching creators, then the courses (later pages append
 * courses). Clicks report the position inside the creator or course list.
 */
public class SearchResultMergeAdapter extends RecyclerView.Adapter<SearchResultMergeAdapter.RowHolder> {

    /**
     * Receives the clicked row view, its holder and the index within the creator or course list,
     * not the adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int pos);
    }

    private static final int TYPE_CREATOR = 1;
    private static final int TYPE_COURSE = 2;

    private final Context context;
    private final String keyWord;
    private final OnItemClickListener creatorClick;
    private final OnItemClickListener courseClick;
    private final OnItemClickListener otherClick;
    private final SearchResultContract.ISearchResultMergePresenter presenter;
    /**
     * Own copies of the rows: creators never change after construction, courses only grow.
     */
    private final List<SearchResultCreatorEntity.ItemEntity> creators = new ArrayList<>();
    private final List<CourseListItemEntity> courses = new ArrayList<>();
    private RecyclerView subjectHeader;

    public SearchResultMergeAdapter(Context context, SearchResultMergeEntity entity, String keyWord,
                                    OnItemClickListener creatorClick, OnItemClickListener courseClick,
                                    OnItemClickListener otherClick, SearchResultContract.ISearchResultMergePresenter presenter) {
        this.context = context;
        this.keyWord = keyWord;
        this.creatorClick = creatorClick;
        this.courseClick = courseClick;
        this.otherClick = otherClick;
        this.presenter = presenter;
        if (entity != null && entity.getSearchResultCreatorEntity() != null
                && entity.getSearchResultCreatorEntity().getList() != null) {
            creators.addAll(entity.getSearchResultCreatorEntity().getList());
        }
        // Applies the same null checks as addEntity, so a null entity or a missing course list
        // yields an adapter with only creators, or an empty one.
        addCourses(entity);
    }

    /** Appends the courses of a further page. */
    public void addEntity(SearchResultMergeEntity entity) {
        // No notify call is made here, so the caller must signal the inserted range for the new
        // rows to appear.
        addCourses(entity);
    }

    private void addCourses(SearchResultMergeEntity entity) {
        if (entity != null && entity.getCourseList() != null) {
            courses.addAll(entity.getCourseList());
        }
    }

    /** The channel list shown above the results (null for none). */
    public void setSubjectHeader(RecyclerView subjectHeader) {
        this.subjectHeader = subjectHeader;
    }

    public RecyclerView getSubjectHeader() {
        return subjectHeader;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 2 creators and 5 courses, positions 0 and 1 are creators and positions 2
        // to 6 are courses.
        return position < creators.size() ? TYPE_CREATOR : TYPE_COURSE;
    }

    @Override
    public int getItemCount() {
        return creators.size() + courses.size();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; the type only decides which fields
        // onBindViewHolder fills in.
        View view = LayoutInflater.from(context).inflate(R.layout.content_item_search_result_row, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RowHolder holder, int position) {
        final boolean creator = getItemViewType(position) == TYPE_CREATOR;
        // A course index is the position minus the creator count: with 2 creators, position 4
        // binds courses index 2.
        final int index = creator ? position : position - creators.size();
        if (creator) {
            SearchResultCreatorEntity.ItemEntity item = creators.get(index);
            holder.tvTitle.setText(highlight(item.getCreatorName()));
            holder.tvDesc.setText(item.getDesc());
            holder.ivIcon.setVisibility(View.VISIBLE);
            // Clearing the drawable when there is no avatar stops a recycled holder from keeping
            // the previous creator's image.
            if (!TextUtils.isEmpty(item.getAvatar())) {
                ImageLoader.with(context).load(item.getAvatar()).asCircle().into(holder.ivIcon);
            } else {
                holder.ivIcon.setImageDrawable(null);
            }
        } else {
            CourseListItemEntity item = courses.get(index);
            holder.tvTitle.setText(highlight(item.getCourseName()));
            String teachers = item.getTeacherNames();
            String time = item.getSchoolTimeName();
            // With teachers A and time B the text is "A · B"; if only one is present, only that
            // one is shown, and with empty teachers the time is shown even when it is empty too.
            holder.tvDesc.setText(TextUtils.isEmpty(teachers) ? time : (TextUtils.isEmpty(time) ? teachers : teachers + " · " + time));
            // Course rows hide the icon and creator rows make it visible again, because holders
            // are reused across both types.
            holder.ivIcon.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to otherClick only when the row type's own listener is null; when all
                // of them are null the click does nothing.
                OnItemClickListener listener = creator ? creatorClick : courseClick;
                if (listener == null) {
                    listener = otherClick;
                }
                if (listener != null) {
                    // index is captured when the row is bound, so the listener gets the index of
                    // the item this holder last showed.
                    listener.onItemClick(v, holder, index);
                }
            }
        });
    }

    /** The name as shown; the key word is the same text, so it is kept as is. */
    private CharSequence highlight(String text) {
        // Turns a null name into empty text so setText never receives null.
        return text == null ? "" : text;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public SearchResultContract.ISearchResultMergePresenter getPresenter() {
        return presenter;
    }

    /**
     * Looks up the three views once per inflated row so that binding does no view searches.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvTitle;
        final TextView tvDesc;

        RowHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_content_search_row_icon);
            tvTitle = itemView.findViewById(R.id.tv_content_search_row_title);
            tvDesc = itemView.findViewById(R.id.tv_content_search_row_desc);
        }
    }
}
