/*
 * Binds one student's row in the general ranking list. initView stores the avatar, name, score and
 * head-background views from the holder, and convert writes through those fields, so it depends on
 * initView having run first. The current user gets a bold name and a visible head background.
 * Every item is shown, and the name color is left as the layout defines it.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.activity.room;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.parentsmeeting.modules.personals.utils.PersonalsUtil;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.widget.AvatarImageView;

public class RvClassGroupRoomRankStuItem implements RItemViewInterface<ClassGroupRoomEntity.RankStuEnergyEntity> {

    private AvatarImageView ivStuImage;
    private TextView tvStuName;
    private TextView tvStuScore;
    private View vStuImageBg;

    @Override
    public int getItemLayoutId() {
        return R.layout.item_classgroup_room_stu_rank;
    }

    @Override
    public boolean isShowView(ClassGroupRoomEntity.RankStuEnergyEntity item, int position) {
        return true;
    }

    @Override
    public void initView(ViewHolder holder, int layoutResId) {

        ivStuImage = (AvatarImageView) holder.getView(R.id.iv_cg_rank_head);
        tvStuName = (TextView) holder.getView(R.id.tv_cg_rank_name);
        tvStuScore = (TextView) holder.getView(R.id.tv_cg_rank_score);
        vStuImageBg = holder.getView(R.id.v_cg_rank_head_bg);
    }

    @Override
    public void convert(ViewHolder holder, ClassGroupRoomEntity.RankStuEnergyEntity item, int position) {

        String name = item.getName();
        String realName = item.getRealName();
        boolean me = item.isMe();

        tvStuName.setText(subName(name));
        tvStuName.setTypeface(me ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // INVISIBLE keeps the background's space, so the current user's row lines up with every
        // other row.
        int visibility = me ? View.VISIBLE : View.INVISIBLE;
        vStuImageBg.setVisibility(visibility);
        String score = item.getScore();
        tvStuScore.setText(score);

        Context context = holder.getConvertView().getContext();

        String avatar = item.getAvatar();
        // Only the current user with an empty avatar URL and a non-empty real name gets a text
        // avatar. Everyone else is loaded by URL, with the default student drawable used as
        // placeholder and error image.
        if (me && TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(realName)) {
            ivStuImage.setTextAndColor(PersonalsUtil.getHeadName(realName), ContextCompat.getColor(context, R.color.COLOR_99B1EC));
        } else {
            ImageLoader.with(context).load(avatar).placeHolder(R.drawable.ic_personal_cg_stu_default).error(R.drawable.ic_personal_cg_stu_default).into(ivStuImage);
        }
    }

    /**
     * Empty or null gives "", three or fewer characters are returned as is, and longer names
     * become their first three characters plus "...", for example "Benjamin" becomes "Ben...".
     */
    public String subName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (name.length() <= 3) {
            return name;
        }
        return name.substring(0, 3) + "...";
    }
}
