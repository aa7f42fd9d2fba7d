/*
 * Binds one class group to a grid cell: class and teacher text, the teacher avatar, an enter
 * button that opens the class's jump URL, and a live badge. The same delegate is used for every
 * row because isShowView always accepts. initView looks up the cell's views into fields and
 * convert fills them, so convert works on whichever views initView set last.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.activity.list;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupListEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class RvClassGroupListItem implements RItemViewInterface<ClassGroupListEntity.ClassGroupEntity> {
    private TextView tvClassName;
    private TextView tvClassDesc;
    private TextView tvTeacherName;
    private TextView tvTeacherDesc;
    private ImageView ivTeacherHead;
    private TextView tvEnterRoom;
    private ImageView ivCgLiveOn;

    @Override
    public int getItemLayoutId() {
        return R.layout.item_classgroup_list;
    }

    @Override
    public boolean isShowView(ClassGroupListEntity.ClassGroupEntity item, int position) {
        return true;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        tvClassName = holder.getView(R.id.tv_cg_class_name);
        tvClassDesc = holder.getView(R.id.tv_cg_class_desc);
        tvTeacherName = holder.getView(R.id.tv_cg_teacher_name);
        tvTeacherDesc = holder.getView(R.id.tv_cg_teacher_desc);
        ivTeacherHead = holder.getView(R.id.iv_cg_teacher_head);
        tvEnterRoom = holder.getView(R.id.tv_cg_enter_room);
        ivCgLiveOn = holder.getView(R.id.iv_cg_live_on);
    }

    @Override
    public void convert(ViewHolder holder, final ClassGroupListEntity.ClassGroupEntity classGroupEntity, int position) {
        tvClassName.setText(classGroupEntity.getClassName());
        tvClassDesc.setText(classGroupEntity.getClassDesc());
        tvTeacherDesc.setText(classGroupEntity.getTeacherInfo());
        tvTeacherName.setText(classGroupEntity.getTeacherName());
        View convertView = holder.getConvertView();
        // This context is later cast to Activity, so the list must be hosted in an activity.
        final Context context = convertView.getContext();
        ImageLoader.with(context)
                .load(classGroupEntity.getTeacherAvatar())
                .placeHolder(R.drawable.ic_personal_cg_teacher_default)
                .into(ivTeacherHead);

        // Each tap handled by this listener records a click event through BuryUtil, then opens the
        // class's jump URL.
        tvEnterRoom.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                BuryUtil.click(R.string.click_05_124_001);
                StartPath.start((Activity) context, classGroupEntity.getJumpUrl());
            }
        });
        // Marking the LiveEntity shown here lets the list activity's timer skip a redundant
        // notifyItemChanged for this row. The else branch hides the badge, which matters because a
        // recycled cell keeps the previous row's visibility.
        if (classGroupEntity.isLiveOn()) {
            classGroupEntity.getLiveEntity().setLiveShowed();
            ivCgLiveOn.setVisibility(View.VISIBLE);
            ImageLoader.with(context).load(R.drawable.ic_personal_cg_live_g).into(ivCgLiveOn);
        } else {
            ivCgLiveOn.setVisibility(View.GONE);
        }
    }
}
