/*
 * Binds a list of two-slot rows, each showing a left and a right student avatar with a name, into
 * a RecyclerView, and highlights the left slot that belongs to the current user. Each row comes
 * from one StuListSortBean. The holder records the layout's own default name color and avatar
 * background when it is created, so a row that was highlighted can be restored when it is bound
 * again. The adapter also tracks the holder that currently shows the user's own slot. The two
 * getters hand that holder's avatar and name views to callers, for example as the target of an
 * animation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.List;

public class StudentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<EntityClassEntity.StuListSortBean> stuList;

    /**
     * The holder bound to the row whose left slot is the user's own. It is set in onBindViewHolder
     * and cleared when that holder is bound to another row or recycled, so the getters return null
     * while the user's row has no bound holder.
     */
    private StudentListHolder targetAnimationHolder;

    /**
     * Returns null unless the user's row is currently bound, so callers must check for null before
     * using the view.
     */
    public ImageView getTargetAnimationImage() {
        if (targetAnimationHolder != null) {
            return targetAnimationHolder.ivEntityclassLeftHead;
        }
        return null;
    }

    public TextView getTargetAnimationName() {
        if (targetAnimationHolder != null) {
            return targetAnimationHolder.tvEntityclassLeftName;
        }
        return null;
    }

    /**
     * The list is kept by reference. The context is used for inflating rows and looking up colors.
     */
    public StudentListAdapter(Context context,
                              List<EntityClassEntity.StuListSortBean> stuList) {
        this.context = context;
        this.stuList = stuList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudentListHolder(LayoutInflater.from(context).inflate(
                R.layout.item_livebusiness_entityclass_studentlist, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null bean leaves the row's old content in place, because bindData does nothing for it,
        // and the holder cannot become the target.
        EntityClassEntity.StuListSortBean stuListSortBean = stuList.get(position);
        StudentListHolder studentListHolder = (StudentListHolder) holder;
        studentListHolder.bindData(stuListSortBean);
        if (stuListSortBean != null && stuListSortBean.isLeftIsMine()) {
            targetAnimationHolder = studentListHolder;
        } else {
            // This holder may still be the recorded target from an earlier bind. It is dropped
            // here so the getters never return views that now show another student.
            if (holder == targetAnimationHolder) {
                targetAnimationHolder = null;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called and stuList.get never
        // runs on null.
        int size = stuList != null ? stuList.size() : 0;
        return size;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled holder no longer shows the user's row, so keeping it would let the getters
        // return detached views.
        if (holder == targetAnimationHolder) {
            targetAnimationHolder = null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class StudentListHolder extends RecyclerView.ViewHolder {
        /**
         * 左边班头像
         */
        private ImageView ivEntityclassLeftHead;
        /**
         * 左边班昵称
         */
        private TextView tvEntityclassLeftName;
        /**
         * 右边班头像
         */
        private ImageView ivEntityclassRightHead;
        /**
         * 右边班昵称
         */
        private TextView tvEntityclassRightName;
        /**
         * 左边学生头像布局
         */
        private RelativeLayout rvEntityclassLeftHead;
        /**
         * 右边学生头像布局
         */
        private RelativeLayout rvEntityclassRightHead;
        /**
         * 左边学生头像背景
         */
        private ImageView ivEntityclassLeftHeadBg;
        /**
         * 左边昵称和头像背景的默认样式
         */
        private ColorStateList leftNameDefaultColors;
        private Drawable leftHeadBgDefault;


        public StudentListHolder(View itemView) {
            super(itemView);
            ivEntityclassLeftHead = (ImageView) itemView.findViewById(R.id.iv_entityclass_left_head);
            tvEntityclassLeftName = (TextView) itemView.findViewById(R.id.tv_entityclass_left_name);
            ivEntityclassRightHead = (ImageView) itemView.findViewById(R.id.iv_entityclass_right_head);
            tvEntityclassRightName = (TextView) itemView.findViewById(R.id.tv_entityclass_right_name);
            rvEntityclassLeftHead = (RelativeLayout) itemView.findViewById(R.id.rv_entityclass_left_head);
            rvEntityclassRightHead = (RelativeLayout) itemView.findViewById(R.id.rv_entityclass_right_head);
            ivEntityclassLeftHeadBg = (ImageView) itemView.findViewById(R.id.iv_entityclass_left_head_bg);
            // These defaults are read from the freshly inflated layout, before any bind changes
            // them. Non-own rows later reset to them, which undoes the orange highlight if this
            // holder showed the user before.
            leftNameDefaultColors = tvEntityclassLeftName.getTextColors();
            leftHeadBgDefault = ivEntityclassLeftHeadBg.getBackground();
        }

        public void bindData(EntityClassEntity.StuListSortBean stuListSortBean) {
            if (stuListSortBean != null) {
                // A filled slot is hidden with INVISIBLE rather than GONE, so it keeps its space
                // and the other slot stays in place.
                if (stuListSortBean.isLeftIsFill()) {
                    ivEntityclassLeftHead.setVisibility(View.INVISIBLE);
                    tvEntityclassLeftName.setVisibility(View.INVISIBLE);
                    rvEntityclassLeftHead.setVisibility(View.INVISIBLE);
                } else {
                    ivEntityclassLeftHead.setVisibility(View.VISIBLE);
                    tvEntityclassLeftName.setVisibility(View.VISIBLE);
                    rvEntityclassLeftHead.setVisibility(View.VISIBLE);
                    //自己的位置替换颜色和头像
                    if (stuListSortBean.isLeftIsMine()) {
                        tvEntityclassLeftName.setTextColor(context.getResources().getColor(R.color.COLOR_FFA61C));
                        ivEntityclassLeftHeadBg.setBackgroundResource(R.drawable.shape_circle_ffa61c_bg);
                        // The user's own slot with no avatar URL shows a fixed drawable instead of
                        // going through the image loader.
                        if (stuListSortBean.getLeftStuAvatar() != null) {
                            ImageLoader.with(ContextManager.getContext()).asCircle().load(stuListSortBean.getLeftStuAvatar())
                                    .placeHolder(R.drawable.personal_default_head_img).into(ivEntityclassLeftHead);
                        } else {
                            ivEntityclassLeftHead.setImageResource(R.drawable.live_business_entityclass_my_bg);
                        }
                    } else {
                        // The defaults are restored on every non-own bind, because the color and
                        // background set for the user's slot would otherwise stay on this reused
                        // holder.
                        tvEntityclassLeftName.setTextColor(leftNameDefaultColors);
                        ivEntityclassLeftHeadBg.setBackground(leftHeadBgDefault);
                        ImageLoader.with(ContextManager.getContext()).asCircle().load(stuListSortBean.getLeftStuAvatar())
                                .placeHolder(R.drawable.personal_default_head_img).into(ivEntityclassLeftHead);
                    }
                    tvEntityclassLeftName.setText(stuListSortBean.getLeftStuName());
                }

                // The right slot has no own-user highlight. Only its fill flag, avatar and name
                // are applied.
                if (stuListSortBean.isRightIsFill()) {
                    ivEntityclassRightHead.setVisibility(View.INVISIBLE);
                    tvEntityclassRightName.setVisibility(View.INVISIBLE);
                    rvEntityclassRightHead.setVisibility(View.INVISIBLE);
                } else {
                    ivEntityclassRightHead.setVisibility(View.VISIBLE);
                    tvEntityclassRightName.setVisibility(View.VISIBLE);
                    rvEntityclassRightHead.setVisibility(View.VISIBLE);
                    ImageLoader.with(ContextManager.getContext()).asCircle().load(stuListSortBean.getRightStuAvatar())
                            .placeHolder(R.drawable.personal_default_head_img).into(ivEntityclassRightHead);
                    tvEntityclassRightName.setText(stuListSortBean.getRightStuName());
                }

            }
        }
    }
}
