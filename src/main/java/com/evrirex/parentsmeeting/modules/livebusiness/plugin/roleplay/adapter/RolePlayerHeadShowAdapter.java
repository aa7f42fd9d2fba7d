/*
 * A list adapter over the given list of role heads, one row per entry, with the position as the
 * item id. getView reuses a recycled row when it gets one and otherwise inflates a new one. It
 * then fills in the nickname and role name and loads the head picture, with one default image for
 * both loading and failure. Finally it hides the shadow view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;
import com.evrirex.ui.widget.CircleImageView;

import java.util.List;

/**
 * The roles shown after matching: each role's picture, reader's nickname and role name, the
 * student's own role in full white and the others dimmed.
 */
public class RolePlayerHeadShowAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<RolePlayerEntity.RolePlayerHead> lstRolePlayerHead;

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
        return lstRolePlayerHead.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; because every field below is set on each call, no old
        // values carry over.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_live_roleplayer_rolehead_new, null);
        }
        RolePlayerEntity.RolePlayerHead item = lstRolePlayerHead.get(position);
        TextView tvNickName = convertView.findViewById(R.id.tv_live_roleplayer_item_rolehead_nickname);
        TextView tvRoleName = convertView.findViewById(R.id.tv_live_roleplayer_item_rolename);
        CircleImageView civHeadImg = convertView.findViewById(R.id.civ_roleplayer_item_rolehead_img);
        // Set on every call, so a reused row never shows the shadow.
        convertView.findViewById(R.id.iv_roleplayer_item_shadow).setVisibility(View.INVISIBLE);
        tvNickName.setText(item.getNickName());
        tvRoleName.setText(item.getRoleName());
        // Loads the image with the application context rather than mContext.
        ImageLoader.with(ContextManager.getApplication()).load(item.getHeadImg()).placeHolder(R.drawable.live_roleplay_default_head_img)
                .error(R.drawable.live_roleplay_default_head_img).into(civHeadImg);
        // #80ffffff is white with alpha 0x80, which is 128 of 255, or about half opacity.
        int color = item.isSelfRole() ? Color.WHITE : Color.parseColor("#80ffffff");
        tvNickName.setTextColor(color);
        tvRoleName.setTextColor(color);
        return convertView;
    }
}
