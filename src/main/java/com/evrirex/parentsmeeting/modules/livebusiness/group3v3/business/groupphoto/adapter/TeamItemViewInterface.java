/*
 * Binds one seat in the group photo team row. An item whose extra is present shows a name and
 * avatar on an orange background. An item with a null extra is treated as an empty seat: it gets a
 * different background, and its name and head are hidden. English or Chinese names are chosen
 * through BusinessDataUtil.isEnglish.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupExtra;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class TeamItemViewInterface implements RItemViewInterface<GroupStudent> {

    private Context mContext;
    private LiveGetInfo mGetInfo;
    private View background;
    private ImageView ivHead;
    private TextView tvName;

    public TeamItemViewInterface(Context mContext,LiveGetInfo getInfo) {
        this.mContext = mContext;
        this.mGetInfo = getInfo;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_3v3_three_camera_student;
    }

    @Override
    public void initView(ViewHolder viewHolder, int position) {
        ivHead = viewHolder.getView(R.id.cv_item_group_photo_team_head);
        tvName = viewHolder.getView(R.id.tv_item_group_photo_team_name);
        background = viewHolder.getView(R.id.ll_item_group_photo_team_bg);
    }

    @Override
    public void convert(ViewHolder viewHolder, GroupStudent item, int position) {
        GroupExtra extra = item.getExtra();
        // A non-null extra is the only test for whether the seat has a student.
        boolean hasStudent = false;
        if(extra!=null){
            hasStudent = true;
        }
        if(hasStudent){
            String showName = "";
            if (BusinessDataUtil.isEnglish(mGetInfo)) {
                showName += extra.getEnglishName();
            } else {
                showName += extra.getChineseName();
            }
            // An empty name falls back to the fixed placeholder name.
            if (TextUtils.isEmpty(showName)) {
                showName = "网校学员";
            }
            tvName.setText(showName);
            ImageLoader.with(mContext)
                    .load(extra.getIconUrl())
                    .into(ivHead);
            background.setBackgroundResource(R.drawable.shape_rectangle_orange_3v3_three);
        } else {
            // The name and avatar are not cleared here, only hidden below.
            background.setBackgroundResource(R.drawable.bg_item_group_photo_team_no_student);
        }

        // Visibility is set after both branches, so a view that showed a student before is hidden
        // when bound to an empty seat.
        tvName.setVisibility(hasStudent?View.VISIBLE:View.GONE);
        ivHead.setVisibility(hasStudent?View.VISIBLE:View.GONE);

    }

    @Override
    public boolean isShowView(GroupStudent item, int position) {
        return true;
    }
}
