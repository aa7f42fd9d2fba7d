/*
 * Lays out a classroom as rows of desks, each row holding a pair of students for the left and
 * right seats. The row layout depends on global state in SpaceFlightSkinUtils. A non-default skin
 * with the SD activity type uses a layout with an alternating desk background and margin.
 * Otherwise the default layout is used, with its desk images taken from bundled drawables or from
 * webp files in the skin directory. Both holder types pass their views to onBindData, which fills
 * each seat and reports taps through onPai and binds through onFly. Until setDatas is called the
 * list is null and no rows are shown.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.parentsmeeting.modules.personals.utils.PersonalsUtil;
import com.evrirex.ui.widget.AvatarImageView;

import java.io.File;
import java.util.List;

public class RvClassRoomStuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Null until setDatas is called; each pair, and either side of a pair, may be null.
     */
    private List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>> mPairList;
    private OnPaiStuListener onPaiStuListener;
    private final int ITEM_TYPE_Default = 0;
    private final int ITEM_TYPE_ScientificDeparture = 1;
    private String classId = "";

    public RvClassRoomStuAdapter(Context context, String classId) {
        this.context = context;
        this.classId = classId;
    }


    /**
     * Replaces the whole list and rebinds every row. The caller's list is used directly rather
     * than copied here.
     */
    public void setDatas(List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>> pairList) {
        this.mPairList = pairList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes only from the global skin state and not from the position, so every row
        // gets the same type at any given moment.
        if (!SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())) {
            if (SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(SpaceFlightSkinUtils.getmActivityType())) {
                return ITEM_TYPE_ScientificDeparture;
            }
        }
        return ITEM_TYPE_Default;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (ITEM_TYPE_ScientificDeparture == viewType) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_classgroup_room_stu, parent, false);
            RvScientificDepartureViewHolder rvScientificDepartureViewHolder = new RvScientificDepartureViewHolder(inflate);
            return rvScientificDepartureViewHolder;
        } else {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_classgroup_room_stu2, parent, false);
            RvClassRoomViewHolder rvClassRoomViewHolder = new RvClassRoomViewHolder(inflate);
            return rvClassRoomViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null pair is allowed and that row is bound as a desk with both seats empty.
        Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity> pairItem = mPairList.get(position);
        if (pairItem == null) {
            pairItem = new Pair<>(null, null);
        }
        if (holder instanceof RvClassRoomViewHolder) {
            RvClassRoomViewHolder rvClassRoomViewHolder = (RvClassRoomViewHolder) holder;
            // The default skin uses packaged desk drawables, and any other skin loads the desk
            // images from files in its directory.
            if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())) {
                rvClassRoomViewHolder.ivCgDeskLeft.setImageResource(R.drawable.personals_icon_cg_desk_left);
                rvClassRoomViewHolder.ivCgDeskRight.setImageResource(R.drawable.personals_icon_cg_desk_right);
            } else {
                String spaceFlightWareSkin = SpaceFlightSkinUtils.getSpaceFlightWareSkin();
                File wareRoomBgFile = new File(spaceFlightWareSkin, "skin_room_left_desk_img.webp");
                // DiskCacheStrategy.NONE writes no disk-cache copy, so the image is decoded from
                // the skin file whenever it isn't in memory.
                ImageLoader.with(context)
                        .load(wareRoomBgFile)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(rvClassRoomViewHolder.ivCgDeskLeft);
                File wareRoomFenceFile = new File(spaceFlightWareSkin, "skin_room_right_desk_img.webp");
                ImageLoader.with(context)
                        .load(wareRoomFenceFile)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(rvClassRoomViewHolder.ivCgDeskRight);
            }
            onBindData(pairItem, position, rvClassRoomViewHolder.ivStuHead, rvClassRoomViewHolder.ivStuHead2, rvClassRoomViewHolder.tvStuName, rvClassRoomViewHolder.tvStuName2);
        } else if (holder instanceof RvScientificDepartureViewHolder) {
            RvScientificDepartureViewHolder rvScientificDepartureViewHolder = (RvScientificDepartureViewHolder) holder;
            String spaceFlightWareSkin = SpaceFlightSkinUtils.getSpaceFlightWareSkin();
            // Even rows get the left-desk image and odd rows the right-desk image, so positions 0,
            // 1, 2 show left, right, left.
            if (position % 2 == 0) {
                File wareRoomBgFile = new File(spaceFlightWareSkin, "skin_room_left_desk_img.webp");
                ImageLoader.with(context)
                        .load(wareRoomBgFile)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(rvScientificDepartureViewHolder.llStuBg);
            } else {
                File wareRoomFenceFile = new File(spaceFlightWareSkin, "skin_room_right_desk_img.webp");
                ImageLoader.with(context)
                        .load(wareRoomFenceFile)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(rvScientificDepartureViewHolder.llStuBg);
            }
            // The cast assumes the seat container's parent is a LinearLayout. Its left margin
            // alternates between 35dp on even rows and 9dp on odd rows, matching the alternating
            // desk image.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvScientificDepartureViewHolder.llLeftStu.getLayoutParams();
            if (layoutParams!=null){
                if (position % 2 == 0){
                    layoutParams.leftMargin = XesDensityUtils.dp2px(35);
                }else{
                    layoutParams.leftMargin = XesDensityUtils.dp2px(9);
                }
                // Setting the params again is what makes the view lay out with the changed margin.
                rvScientificDepartureViewHolder.llLeftStu.setLayoutParams(layoutParams);
            }
            onBindData(pairItem, position, rvScientificDepartureViewHolder.ivStuHead, rvScientificDepartureViewHolder.ivStuHead2, rvScientificDepartureViewHolder.tvStuName, rvScientificDepartureViewHolder.tvStuName2);
        }
    }


    /**
     * Both seats get the same treatment: a placeholder avatar, the loaded image on success, and
     * the text PersonalsUtil.getHeadName returns for the name on failure. Each seat also gets a
     * truncated name label and a border coloured COLOR_FFA61C for the current student and
     * COLOR_FFFFFF otherwise. An empty seat is hidden.
     */
    public void onBindData(Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity> pairItem, final int position, AvatarImageView viewRvStuHead1,
                           AvatarImageView viewRvStuHead2, TextView tvStuName1, TextView tvStuName2) {
        final ClassGroupRoomEntity.StuInfoEntity stuInfoEntity = pairItem.first;
        final ClassGroupRoomEntity.StuInfoEntity stuInfoEntity2 = pairItem.second;
        if (stuInfoEntity != null) {
            ImageLoader.with(context).load(stuInfoEntity.getAvatar()).placeHolder(R.drawable.ic_personal_cg_stu_default).into(viewRvStuHead1, new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    viewRvStuHead1.setImageDrawable(drawable);
                }

                @Override
                public void onFail() {
                    // The name is read again here when the load fails, not when the bind happens.
                    viewRvStuHead1.setTextAndColor(PersonalsUtil.getHeadName(stuInfoEntity.getName()), ContextCompat.getColor(context, R.color.COLOR_99B1EC));
                }
            });
            // An empty or null name hides the label with INVISIBLE, which keeps its space so the
            // seat layout doesn't shift.
            if (TextUtils.isEmpty(stuInfoEntity.getName())) {
                tvStuName1.setVisibility(View.INVISIBLE);
            } else {
                tvStuName1.setText(subName(stuInfoEntity.getName()));
                tvStuName1.setVisibility(View.VISIBLE);
            }
            viewRvStuHead1.setVisibility(View.VISIBLE);
            boolean isme = stuInfoEntity.isMe();
            viewRvStuHead1.setBoarderColor(ContextCompat.getColor(context, isme ? R.color.COLOR_FFA61C : R.color.COLOR_FFFFFF));
        } else {
            // A missing student hides both views but keeps their space, so the other seat stays in
            // place.
            viewRvStuHead1.setVisibility(View.INVISIBLE);
            tvStuName1.setVisibility(View.INVISIBLE);
        }
        if (stuInfoEntity2 != null) {
            ImageLoader.with(context).load(stuInfoEntity2.getAvatar()).placeHolder(R.drawable.ic_personal_cg_stu_default).into(viewRvStuHead2, new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    viewRvStuHead2.setImageDrawable(drawable);
                }

                @Override
                public void onFail() {
                    viewRvStuHead2.setTextAndColor(PersonalsUtil.getHeadName(stuInfoEntity2.getName()), ContextCompat.getColor(context, R.color.COLOR_99B1EC));
                }
            });
            if (TextUtils.isEmpty(stuInfoEntity2.getName())) {
                tvStuName2.setVisibility(View.INVISIBLE);
            } else {
                tvStuName2.setText(subName(stuInfoEntity2.getName()));
                tvStuName2.setVisibility(View.VISIBLE);
            }
            viewRvStuHead2.setBoarderColor(ContextCompat.getColor(context, stuInfoEntity2.isMe() ? R.color.COLOR_FFA61C : R.color.COLOR_FFFFFF));
            viewRvStuHead2.setVisibility(View.VISIBLE);
        } else {
            viewRvStuHead2.setVisibility(View.INVISIBLE);
            tvStuName2.setVisibility(View.INVISIBLE);
        }
        // The listener is set on every bind, even for an empty seat. It passes seat index 0 and
        // the entity captured here, which is null when the seat is empty.
        viewRvStuHead1.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (onPaiStuListener != null) {
                    onPaiStuListener.onPai(v, 0, position, stuInfoEntity);
                }
            }
        });
        viewRvStuHead2.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (onPaiStuListener != null) {
                    onPaiStuListener.onPai(v, 1, position, stuInfoEntity2);
                }
            }
        });

        // onFly fires on every bind for both seats, empty ones included, and reports isMe as false
        // when a seat has no student.
        if (onPaiStuListener != null) {
            onPaiStuListener.onFly(viewRvStuHead1, 0, position, stuInfoEntity != null ? stuInfoEntity.isMe() : false);
            onPaiStuListener.onFly(viewRvStuHead2, 1, position, stuInfoEntity2 != null ? stuInfoEntity2.isMe() : false);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, which covers the time before setDatas.
        return mPairList == null ? 0 : mPairList.size();
    }


    /**
     * Holder for the default layout, which has separate left and right desk images.
     */
    static class RvClassRoomViewHolder extends RecyclerView.ViewHolder {
        public TextView tvStuName;
        public TextView tvStuName2;
        public ImageView ivCgDeskLeft;
        public ImageView ivCgDeskRight;
        public AvatarImageView ivStuHead;
        public AvatarImageView ivStuHead2;

        public RvClassRoomViewHolder(View view) {
            super(view);
            tvStuName = view.findViewById(R.id.tv_cg_room_stu_name);
            tvStuName2 = view.findViewById(R.id.tv_cg_room_stu_name2);
            ivCgDeskLeft = view.findViewById(R.id.iv_cg_desk_left);
            ivCgDeskRight = view.findViewById(R.id.iv_cg_desk_right);
            ivStuHead = view.findViewById(R.id.iv_cg_room_stu_head);
            ivStuHead2 = view.findViewById(R.id.iv_cg_room_stu_head2);
        }
    }

    /**
     * Holder for the SD layout, which has one desk background image and a left-seat container
     * whose margin alternates by row.
     */
    static class RvScientificDepartureViewHolder extends RecyclerView.ViewHolder {
        public TextView tvStuName;
        public TextView tvStuName2;
        public AvatarImageView ivStuHead;
        public AvatarImageView ivStuHead2;
        public ImageView llStuBg;
        public LinearLayout llLeftStu;

        public RvScientificDepartureViewHolder(View view) {
            super(view);
            tvStuName = view.findViewById(R.id.tv_cg_room_stu_name);
            tvStuName2 = view.findViewById(R.id.tv_cg_room_stu_name2);
            ivStuHead = view.findViewById(R.id.iv_cg_room_stu_head);
            ivStuHead2 = view.findViewById(R.id.iv_cg_room_stu_head2);
            llStuBg = view.findViewById(R.id.ll_cg_room_stu_bg);
            llLeftStu = view.findViewById(R.id.ll_cg_room_left_stu);
        }
    }

    public void setOnPaiStuListener(OnPaiStuListener onPaiStuListener) {
        this.onPaiStuListener = onPaiStuListener;
    }

    public interface OnPaiStuListener {
        /**
         * 拍学生头像点击事件
         *
         * @param view            item视图
         * @param leftOrRighStu   0：左边学生   1：右边学生
         * @param postion         index
         * @param stuInfoEntity   学生信息
         */
        void onPai(View view, int leftOrRighStu, int postion, ClassGroupRoomEntity.StuInfoEntity stuInfoEntity);

        /**
         * 绑定学生头像时回调
         *
         * @param view          学生头像视图
         * @param leftOrRighStu 0：左边学生   1：右边学生
         * @param postion       index
         * @param isme          是否是自己
         */
        void onFly(View view, int leftOrRighStu, int postion, boolean isme);
    }

    /**
     * Keeps at most three characters and adds "..." when there are more. For example "Alexander"
     * becomes "Ale..." while "Amy" is unchanged, and null or empty input gives "".
     */
    public String subName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        } else if (name.length() <= 3) {
            return name;
        } else {
            return name.substring(0, 3) + "...";
        }
    }
}
