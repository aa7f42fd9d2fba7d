/*
 * Shows each mark type from a list as a row with a name and an icon. Binding prefers the bean's
 * icon URL and otherwise uses the built-in drawable that MarkV2Data.getIconByType picks for the
 * type; that drawable is also the placeholder and error image. A row click goes to the registered
 * OnItemClickListener with the bean and its position, then is reported to SensorsData click
 * tracking.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseMarkV2Bll.MarkTypeBean;

import java.util.List;

public class MarkV2Adapter extends RecyclerView.Adapter<MarkV2Adapter.MarkHolder> {

    private OnItemClickListener mListener;
    private List<MarkTypeBean> mList;

    public MarkV2Adapter(List<MarkTypeBean> data) {
        this.mList = data;
    }

    @NonNull
    @Override
    public MarkHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView add the row itself while still
        // applying the parent's layout params.
        return new MarkHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_livebusiness_yw_mark_popup_list_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MarkHolder holder, final int position) {
        final MarkTypeBean bean = mList.get(position);
        // An empty name clears the TextView, so a recycled holder does not keep the text it
        // showed before.
        if (!TextUtils.isEmpty(bean.name)) {
            holder.tvType.setText(bean.name);
        } else {
            holder.tvType.setText("");
        }
        // The drawable depends only on the type. For example, type 1 gives the not-understand icon
        // and type 7 falls back to the importance icon.
        int defaultResId = MarkV2Data.getIconByType(bean.type);
        // This is an Object because the loader takes either an Integer resource id or a String
        // URL.
        Object iconObject = defaultResId;
        if (!TextUtils.isEmpty(bean.icon)) {
            iconObject = bean.icon;
        }

        // Using defaultResId as placeholder and error means a slow or failed URL still shows the
        // type's built-in icon.
        ImageLoader.with(holder.itemView.getContext()).load(iconObject)
                .placeHolder(defaultResId)
                .error(defaultResId)
                .into(holder.ivType);

        // mListener is read at click time, so a listener set after binding still receives clicks.
        // The position is the one captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(bean, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so binding is never asked to read it.
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(MarkTypeBean bean, int position);
    }

    /**
     * The views are looked up once per holder and reused on every rebind.
     */
    public static class MarkHolder extends RecyclerView.ViewHolder {
        public TextView tvType;

        public ImageView ivType;

        public MarkHolder(@NonNull View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tv_item_ywmark_list);
            ivType = itemView.findViewById(R.id.iv_item_ywmark_list);
        }
    }
}
