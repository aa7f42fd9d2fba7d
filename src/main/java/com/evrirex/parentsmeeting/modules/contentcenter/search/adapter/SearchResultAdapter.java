/*
 * Renders template entities through controllers looked up by template id, with an optional header
 * view at adapter position 0. getItem shifts positions by headerCount, so the data index is the
 * position minus 1 when a header is set. getItemViewType returns the template id when a factory is
 * registered for it, otherwise TYPE_HEADER or TYPE_UNKNOWN. onCreateViewHolder makes one
 * controller per holder, and the bind and attach calls pass it the entity and the adapter
 * position.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.contentcenter.template.banner.BannerController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.coursecard.CourseCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.knowledgebreak.KnowledgeBreakController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.operation.LiteracyOperationController;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the template sections of a search channel, each drawn by the controller of its template
 * id (the view type), with an optional header view on top. Unknown templates take no space.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Negative, so they cannot clash with the positive template ids used as view types.
     */
    public static final int TYPE_HEADER = -1;
    public static final int TYPE_UNKNOWN = -2;

    /**
     * Maps each template id to its controller factory; ids 20001 and 20003 share the course card
     * factory. Only ids listed here get their own view type.
     */
    private static final SparseArray<TemplateController.Factory> FACTORIES = new SparseArray<>();

    static {
        FACTORIES.put(20001, CourseCardController.FACTORY);
        FACTORIES.put(20002, BannerController.FACTORY);
        FACTORIES.put(20003, CourseCardController.FACTORY);
        FACTORIES.put(20004, KnowledgeBreakController.FACTORY);
        FACTORIES.put(20005, LiteracyOperationController.FACTORY);
    }

    /**
     * getData returns this same list, so callers that change it must notify the adapter
     * themselves.
     */
    private final List<TemplateEntity> data = new ArrayList<>();
    private View headerView;

    /**
     * Copies the entries, so later changes to the caller's list do not reach the adapter; null
     * just clears it.
     */
    public void setNewData(List<TemplateEntity> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<TemplateEntity> getData() {
        return data;
    }

    /**
     * Null removes the header. Either way every later position shifts by one, so the whole list is
     * redrawn.
     */
    public void addHeaderView(View header) {
        headerView = header;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    /**
     * Maps an adapter position to a data index and returns null for the header and for
     * out-of-range positions. With a header and 3 entries, position 1 gives index 0 and position 4
     * gives null.
     */
    public TemplateEntity getItem(int position) {
        int index = position - headerCount();
        return index >= 0 && index < data.size() ? data.get(index) : null;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        TemplateEntity entity = getItem(position);
        // Null entries and ids with no factory share TYPE_UNKNOWN, which onCreateViewHolder turns
        // into an empty Space.
        if (entity == null || FACTORIES.get(entity.getTemplateId()) == null) {
            return TYPE_UNKNOWN;
        }
        return entity.getTemplateId();
    }

    @Override
    public int getItemCount() {
        return data.size() + headerCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // A view can have only one parent. When a header holder is made again, the header is
            // detached from its old parent first; otherwise adding it would throw
            // IllegalStateException.
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            return new Holder(headerView, null);
        }
        TemplateController.Factory factory = FACTORIES.get(viewType);
        if (factory == null) {
            // The unknown section still gets a view, one that draws no content.
            return new Holder(new Space(parent.getContext()), null);
        }
        // A new controller for each holder, made with a null second argument. The holder keeps it,
        // so rebinding a recycled view reuses the same controller.
        TemplateController controller = factory.get(parent.getContext(), null);
        return new Holder(controller.onCreateView(parent.getContext(), parent), controller);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Holder h = (Holder) holder;
        TemplateEntity entity = getItem(position);
        // Header and unknown holders have no controller and skip binding.
        if (h.controller != null && entity != null) {
            h.controller.onBindData(h.itemView, entity, position);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        Holder h = (Holder) holder;
        // Read at attach time. NO_POSITION, as while the adapter is changing, means no attach call
        // is made.
        int position = holder.getAdapterPosition();
        TemplateEntity entity = position == RecyclerView.NO_POSITION ? null : getItem(position);
        if (h.controller != null && entity != null) {
            h.controller.onViewAttachedToWindow(entity, position, 0);
        }
    }

    /**
     * Pairs an item view with the controller that made it, or with null for header and unknown
     * rows.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TemplateController controller;

        Holder(View itemView, TemplateController controller) {
            super(itemView);
            this.controller = controller;
        }
    }
}
