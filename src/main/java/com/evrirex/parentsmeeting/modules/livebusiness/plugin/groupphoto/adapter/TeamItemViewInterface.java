/*
 * Binds one slot of a group's member list for a recycler adapter, showing either a student's name
 * and avatar or an empty-slot background. An entry counts as a student only when its GroupExtra is
 * non-null. initView caches the head, name and background views in fields that convert then fills,
 * so initView must come first for the holder.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupExtra;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupStudent;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class TeamItemViewInterface implements RItemViewInterface<GroupStudent> {
    private Context mContext;
    private ImageView ivHead;
    private TextView tvName;
    private DataStorage dataStorage;

    private View background;

    public TeamItemViewInterface(Context mContext, DataStorage data) {
        this.mContext = mContext;
        this.dataStorage = data;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_3v3_three_camera_student;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        ivHead = holder.getView(R.id.cv_item_group_photo_team_head);
        tvName = holder.getView(R.id.tv_item_group_photo_team_name);
        background = holder.getView(R.id.ll_item_group_photo_team_bg);
    }

    @Override
    public void convert(ViewHolder holder, GroupStudent groupStudent, int position) {
        GroupExtra extra = groupStudent.getExtra();
        boolean isStudent = extra != null;
        if (isStudent) {
            String nickName = extra.getChineseName();
            StringBuilder nickNameStr = new StringBuilder();

            // Appending only a non-null name keeps the builder empty rather than holding the text
            // "null", so the fallback below applies.
            if (nickName != null) {
                nickNameStr.append(nickName);
            }

            String showName;
            if (!TextUtils.isEmpty(nickNameStr)) {
                showName = nickNameStr.toString();
            } else {
                // A fixed default label stands in when the Chinese name is null or empty.
                showName = "网校学员";
            }
            tvName.setText(showName);
            ImageLoader.with(mContext).load(extra.getIconUrl()).into(ivHead);
            background.setBackgroundResource(R.drawable.shape_rectangle_orange_3v3_three);
        } else {
            // Empty slots get only the no-student background; the name text and avatar image are
            // not cleared, only hidden below.
            background.setBackgroundResource(R.drawable.bg_item_group_photo_team_no_student);
        }

        // Visibility is set on both paths, so a view that earlier showed a student is hidden again
        // when reused for an empty slot.
        tvName.setVisibility(isStudent ? View.VISIBLE : View.GONE);
        ivHead.setVisibility(isStudent ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isShowView(GroupStudent item, int position) {
        return true;
    }
}
