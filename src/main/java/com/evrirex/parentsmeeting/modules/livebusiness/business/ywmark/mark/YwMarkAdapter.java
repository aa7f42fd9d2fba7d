/*
 * Shows the mark types in the popup list. Each row gets the type's name and an icon, either the
 * server-provided one or a local resource chosen by type. Tapping a row passes its bean and
 * position to the registered listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.mark;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.List;

public class YwMarkAdapter extends RecyclerView.Adapter<YwMarkAdapter.YwMarkHolder> {
    /**
     * Kept by reference; a null list shows no rows.
     */
    private List<BaseYwMarkBll.YwMarkTypeBean> mList;
    private OnItemClickListener mListener;

    public YwMarkAdapter(List<BaseYwMarkBll.YwMarkTypeBean> list) {
        this.mList = list;
    }

    @Override
    public YwMarkHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.item_livebusiness_yw_mark_popup_list, viewGroup, false);
        YwMarkHolder holder = new YwMarkHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(YwMarkHolder ywMarkHolder, final int position) {
        final BaseYwMarkBll.YwMarkTypeBean ywMarkTypeBean = mList.get(position);
        // An empty name clears whatever text the recycled holder already shows.
        if (!TextUtils.isEmpty(ywMarkTypeBean.name)) {
            ywMarkHolder.tvType.setText(ywMarkTypeBean.name);
        } else {
            ywMarkHolder.tvType.setText("");
        }

        int resId = YwMarkData.getIconByType(ywMarkTypeBean.type);
        // 判断服务器是否有返回icon图片
        Object icon = TextUtils.isEmpty(ywMarkTypeBean.icon) ? resId : ywMarkTypeBean.icon;
        // The local icon for the type also serves as placeholder and error image, so a failed
        // server icon falls back to it.
        ImageLoader.with(ywMarkHolder.itemView.getContext()).load(icon).placeHolder(resId).error(resId).into(ywMarkHolder.ivType);

        // The click listener is set on every bind, so a recycled holder reports the bean and
        // position it now shows.
        ywMarkHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(ywMarkTypeBean, position);
                }
                // Reports the click to the analytics SDK's auto tracking after the listener runs,
                // even when no listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public static class YwMarkHolder extends RecyclerView.ViewHolder {
        public TextView tvType;
        public ImageView ivType;

        public YwMarkHolder(View view) {
            super(view);
            // Views are looked up once per holder and reused across binds.
            tvType = (TextView) view.findViewById(R.id.tv_item_ywmark_list);
            ivType = (ImageView) view.findViewById(R.id.iv_item_ywmark_list);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(BaseYwMarkBll.YwMarkTypeBean entity, int position);
    }
}
