/*
 * Feeds a list-style view with one cell per role-play participant, showing nickname, role name and
 * a circular avatar. getView reuses recycled cells through a Holder stored in the view tag, then
 * setData paints the entity at that position. The participant flagged as the local user gets
 * opaque white text, and every other participant gets half-transparent white text.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;
import com.evrirex.ui.widget.CircleImageView;

import java.util.List;

public class RolePlayerHeadShowAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Held as passed in, so it must be non-null; getCount and getView read it directly each time
     * they run.
     */
    List<RolePlayerEntity.RolePlayerHead> lstRolePlayerHead;

    public RolePlayerHeadShowAdapter(Context context, List<RolePlayerEntity.RolePlayerHead> lstRolePlayerHead) {
        this.mContext = context;
        this.lstRolePlayerHead = lstRolePlayerHead;
    }

    @Override
    public int getCount() {
        return lstRolePlayerHead.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the participant entity, so a caller of getItem gets
        // back an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the four child views so that a recycled cell skips the findViewById lookups.
     */
    class Holder {
        private TextView tvNickName;
        private CircleImageView civHeadImg;
        private ImageView ivHeadShadow;
        private TextView tvRoleName;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A null convertView means there is no cell to recycle, so a new one is inflated and its
        // Holder is attached as the tag; otherwise the Holder from that earlier inflation is
        // reused.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_live_roleplayer_rolehead_new, null);
            holder.tvNickName = (TextView) convertView.findViewById(R.id.tv_live_roleplayer_item_rolehead_nickname);
            holder.civHeadImg = (CircleImageView) convertView.findViewById(R.id.civ_roleplayer_item_rolehead_img);
            holder.ivHeadShadow = (ImageView) convertView.findViewById(R.id.iv_roleplayer_item_shadow);
            holder.tvRoleName = (TextView) convertView.findViewById(R.id.tv_live_roleplayer_item_rolename);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        setData(lstRolePlayerHead.get(position), holder);
        return convertView;
    }

    /**
     * Both branches set every colour, border and shadow property, because a recycled cell still
     * carries the look of the participant it showed before. Leaving one out would carry that state
     * over into this row.
     */
    private void setData(RolePlayerEntity.RolePlayerHead item, Holder holder) {
        holder.tvNickName.setText(item.getNickName());
        holder.tvRoleName.setText(item.getRoleName());
        // The default head drawable is shown while the avatar loads and also when the load fails.
        ImageLoader.with(ContextManager.getApplication()).load(item.getHeadImg()).placeHolder(R.drawable.live_roleplay_default_head_img).error(R.drawable.live_roleplay_default_head_img).into(holder.civHeadImg);
        if (item.isSelfRole()) {
            holder.tvNickName.setTextColor(Color.parseColor("#ffffff"));
            holder.civHeadImg.setBorderColor(Color.parseColor("#36BC9B"));
            holder.civHeadImg.setBorderWidth(XesDensityUtils.dp2px(0));
            holder.tvRoleName.setTextColor(Color.parseColor("#ffffff"));
            holder.ivHeadShadow.setVisibility(View.INVISIBLE);
        } else {
            // An alpha byte of 0x80 (128 of 255) gives white at about half opacity for
            // participants other than the local user.
            holder.tvNickName.setTextColor(Color.parseColor("#80ffffff"));
            holder.tvRoleName.setTextColor(Color.parseColor("#80ffffff"));
            holder.civHeadImg.setBorderColor(Color.parseColor("#ffffff"));
            // The shadow is hidden and the border width is zero in both branches, so the two cases
            // differ only in text colour and border colour.
            holder.ivHeadShadow.setVisibility(View.INVISIBLE);
            holder.civHeadImg.setBorderWidth(XesDensityUtils.dp2px(0));
        }
    }
}
