/*
 * Binds one student's row in a 3v3 ranking list. initView stores the avatar, name, score and
 * head-background views taken from the holder, and convert then writes through those fields, so
 * initView must run before convert. Placeholder rows are hidden, and the current user's row is
 * marked with a bold orange name and a visible head background. Names are cut to three characters,
 * and the avatar is either a text avatar or an image loaded by URL.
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

public class RvClassGroupRoomRank3V3StuItem implements RItemViewInterface<ClassGroupRoomEntity.RankStuEnergyEntity> {

    private AvatarImageView ivStuImage;
    private TextView tvStuName;
    private TextView tvStuScore;
    private View vStuImageBg;

    @Override
    public int getItemLayoutId() {
        return R.layout.item_classgroup_room_3v3_stu_rank;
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

        // an id of "-1" marks a placeholder slot that keeps its space but is not shown
        String id = item.getId();
        int visibility = "-1".equals(id) ? View.INVISIBLE : View.VISIBLE;
        holder.itemView.setVisibility(visibility);

        String name = item.getName();
        String realName = item.getRealName();
        boolean me = item.isMe();

        tvStuName.setText(subName(name));
        tvStuName.setTypeface(me ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // The head background is shown only for the current user; INVISIBLE rather than GONE keeps
        // every row's layout the same size.
        int visibility2 = me ? View.VISIBLE : View.INVISIBLE;
        vStuImageBg.setVisibility(visibility2);
        String score = item.getScore();
        tvStuScore.setText(score);

        Context context = holder.getConvertView().getContext();
        // Both branches set a color, so a recycled row that was highlighted goes back to the plain
        // color.
        tvStuName.setTextColor(ContextCompat.getColor(context, me ? R.color.color_FFA61C : R.color.COLOR_333333));

        String avatar = item.getAvatar();
        // A text avatar from the real name is used only when all three hold: the row is the
        // current user, the avatar URL is empty and the real name is not empty. Any other case,
        // including another student with no avatar, goes to the image loader, with the default
        // student drawable as both placeholder and error image.
        if (me && TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(realName)) {
            ivStuImage.setTextAndColor(PersonalsUtil.getHeadName(realName), ContextCompat.getColor(context, R.color.COLOR_99B1EC));
        } else {
            ImageLoader.with(context).load(avatar).placeHolder(R.drawable.ic_personal_cg_stu_default).error(R.drawable.ic_personal_cg_stu_default).into(ivStuImage);
        }
    }

    /**
     * Null or empty gives "", up to three characters are returned unchanged, and longer names keep
     * their first three characters plus "...", so "Alexander" becomes "Ale...". Length counts
     * UTF-16 chars, not visible glyphs.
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
