/*
 * Builds the page from a list of items whose template id picks the row type: ids 1 to 6 and 9 map
 * to dedicated holders, and any other id gets a transparent row 1 pixel high. Items come from the
 * entity passed to setMineV2Entity, and each holder binds its own item. Attach and detach
 * callbacks track which template ids are on screen, so a show event is sent once while a template
 * stays visible and again after it leaves and returns. The template-3 holder is held weakly so
 * iUpdateInfo can push refreshed info into it.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.MineShowBuryTask;
import com.evrirex.parentsmeeting.modules.personals.mine.MineV2Manager;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.AbsMineViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.HighFrequencyViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.MineAdvertViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.MineCardViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.MineClassViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.MineEmptyViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.MineOperationViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.MineOtherNodeViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.MineToolsViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2Entity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.listener.OnUpdateMineListener;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

/**
 * @name 个人中心adapter
 */
public class MineV2Adapter extends RecyclerView.Adapter<AbsMineViewHolder<MineV2ItemEntity>> {

    private final LayoutInflater mInflater;
    private final Context mContext;

    //个人中心数据实体
    private MineV2Entity mineV2Entity;

    private List<MineV2ItemEntity> mineV2ItemEntities;

    /**
     * Starts empty, so iUpdateInfo does nothing until a template-3 holder exists; being weak, this
     * reference alone does not keep a discarded holder alive.
     */
    private WeakReference<HighFrequencyViewHolder> weakHighFrequency = new WeakReference(null);
    /**
     * Template id 0 means no template: getItemViewType and getTemplateId return it for missing
     * items, and such rows are never tracked for show events.
     */
    private int defaultTemplateId = 0;

    /**
     * Template ids currently attached, stored with key equal to value; a missing key reads back as
     * defaultTemplateId.
     */
    private SparseIntArray buryMap = new SparseIntArray();

    //刷新个人中心各Card内容回调
    private OnUpdateMineListener onUpdateMineListener;

    /**
     * Forwards refreshed info to the template-3 holder if one is still reachable; otherwise the
     * update is dropped.
     */
    public MineV2Manager.IUpdateInfo iUpdateInfo = info -> {
        if (weakHighFrequency != null && weakHighFrequency.get() != null) {
            weakHighFrequency.get().setOnRefreshGoldInfo(info);
        }
    };

    public MineV2Adapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setMineV2Entity(MineV2Entity mineV2Entity) {
        this.mineV2Entity = mineV2Entity;
        // A null entity keeps the previous item list but still redraws.
        if (this.mineV2Entity != null) {
            mineV2ItemEntities = mineV2Entity.getData();
        }
        notifyDataSetChanged();
    }

    public void setOnUpdateMineListener(OnUpdateMineListener onUpdateMineListener) {
        this.onUpdateMineListener = onUpdateMineListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The template id doubles as the view type; a null list or item yields 0, which
        // onCreateViewHolder turns into the empty row.
        if (mineV2ItemEntities == null) {
            return 0;
        }
        MineV2ItemEntity mineV2ItemEntity = mineV2ItemEntities.get(position);
        if (mineV2ItemEntity == null) {
            return 0;
        }
        return mineV2ItemEntity.getTemplateId();
    }

    @NonNull
    @Override
    public AbsMineViewHolder<MineV2ItemEntity> onCreateViewHolder(@NonNull ViewGroup parent, int itemViewType) {
        AbsMineViewHolder viewHolder = null;
        View view;
        switch (itemViewType) {
            case 1:
                viewHolder = new MineClassViewHolder(mInflater.inflate(R.layout.mine_item_node_view, parent, false), mContext);
                break;
            case 9:
                viewHolder = new MineCardViewHolder(mInflater.inflate(R.layout.mine_item_card_view, parent, false), mContext);
                break;
            case 2:
                viewHolder = new MineOperationViewHolder(mInflater.inflate(R.layout.mine_item_old_new_operation_view, parent, false), mContext);
                break;
            case 3:
                viewHolder = new HighFrequencyViewHolder(mInflater.inflate(R.layout.mine_item_high_frequency_view, parent, false), mContext);
                // Each newly created template-3 holder replaces the reference, so only the latest
                // one receives iUpdateInfo updates.
                weakHighFrequency = new WeakReference(viewHolder);
                break;
            case 4:
                viewHolder = new MineOtherNodeViewHolder(mInflater.inflate(R.layout.mine_item_node_view, parent, false), mContext);
                break;
            case 5:
                viewHolder = new MineToolsViewHolder(mInflater.inflate(R.layout.mine_item_node_view, parent, false), mContext);
                break;
            case 6:
                viewHolder = new MineAdvertViewHolder(mInflater.inflate(R.layout.mine_item_advert_view, parent, false), mContext);
                break;
            default:
                // Unknown ids, 0 included, get a full-width transparent view 1 pixel high, so the
                // item takes almost no space.
                view = new View(mContext);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
                view.setLayoutParams(lp);
                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                viewHolder = new MineEmptyViewHolder(view, mContext);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AbsMineViewHolder<MineV2ItemEntity> holder, int position) {
        holder.onBindData(position, mineV2ItemEntities.get(position));
    }

    @Override
    public int getItemCount() {
        return mineV2ItemEntities == null ? 0 : mineV2ItemEntities.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull AbsMineViewHolder<MineV2ItemEntity> holder) {
        super.onViewAttachedToWindow(holder);
        // The adapter position can be RecyclerView.NO_POSITION (-1) during changes; getTemplateId
        // maps any out-of-range position to 0, which is ignored here.
        int templateId = getTemplateId(holder.getAdapterPosition());
        if (templateId != defaultTemplateId) {
            // Example: the first template-5 row to attach finds no key, reads 0, sends the show
            // event and stores 5; another template-5 row attaching while it is still shown reads 5
            // and sends nothing.
            int temId = this.buryMap.get(templateId, defaultTemplateId);
            if (temId == defaultTemplateId) {
                itemBuryShow(templateId);
            }
            this.buryMap.put(templateId, templateId);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull AbsMineViewHolder<MineV2ItemEntity> holder) {
        super.onViewDetachedFromWindow(holder);
        int templateId = this.getTemplateId(holder.getAdapterPosition());
        // Deleting the id re-arms the show event for that template; with two rows of one template,
        // detaching either one clears the id for both.
        buryMap.delete(templateId);
    }

    private int getTemplateId(int adapterPosition) {
        int templateId = this.defaultTemplateId;
        MineV2ItemEntity itemEntity;
        // Positions outside the list, including -1, fall back to the default id instead of failing
        // on the list lookup.
        if (adapterPosition >= 0 && adapterPosition < this.getItemCount()) {
            itemEntity = this.mineV2ItemEntities.get(adapterPosition);
            if (itemEntity != null) {
                templateId = itemEntity.getTemplateId();
            }
        }

        return templateId;
    }

    /**
     * Sends the show event for the first item in list order with the given template id; nothing is
     * sent when the list is empty or no item matches.
     */
    public void itemBuryShow(int templateId) {
        XesLog.d("MineItem", "Mine Item Show templateId = " + templateId);
        if (mineV2ItemEntities == null || mineV2ItemEntities.size() == 0) {
            return;
        }
        MineV2ItemEntity itemEntity = null;
        Iterator<MineV2ItemEntity> iterator = this.mineV2ItemEntities.iterator();

        while (iterator.hasNext()) {
            MineV2ItemEntity item = iterator.next();
            if (item != null && item.getTemplateId() == templateId) {
                itemEntity = item;
                break;
            }
        }

        if (itemEntity == null) {
            return;
        }
        MineShowBuryTask.mineShowBury(itemEntity);
    }


    /**
     * Forgets which templates were shown, so each template's next attach sends its show event
     * again; rows already on screen send nothing until they attach again.
     */
    public void clearBuryMap() {
        if (buryMap == null) {
            buryMap = new SparseIntArray();
        }
        buryMap.clear();
    }
}
