/*
 * Binds a RecyclerView of two-column rows from a list of sort beans, each row showing a left and a
 * right student with avatar and name. onBindViewHolder hands each bean to
 * StudentListHolder.bindData. It then keeps the holder whose left student is the current user in
 * targetAnimationHolder, and onViewRecycled drops that reference when the holder is recycled. The
 * two getTargetAnimation getters give other code that holder's left avatar and name views, or null
 * when no such row is bound. Each holder records the layout's default left name colors and avatar
 * background so a row can be restyled back after showing the current user.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassEntity;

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
     * Holder now bound to the row whose left student is the current user, or null; only
     * onBindViewHolder and onViewRecycled change it.
     */
    private StudentListHolder targetAnimationHolder;

    /**
     * Returns the highlighted row's left avatar view, or null when that row is not bound to a
     * holder at the moment, so callers must handle null.
     */
    public ImageView getTargetAnimationImage(){
        if(targetAnimationHolder!=null){
            return targetAnimationHolder.ivEntityclassLeftHead;
        }else {
            return null;
        }
    }
    public TextView getTargetAnimationName(){
        if(targetAnimationHolder!=null){
            return targetAnimationHolder.tvEntityclassLeftName;
        }else {
            return null;
        }
    }

    public StudentListAdapter(Context context, List<EntityClassEntity.StuListSortBean> stuList) {
        this.context = context;
        this.stuList = stuList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudentListHolder(LayoutInflater.from(context).inflate(R.layout.item_livebusiness_entityclass_studentlist, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Throws IndexOutOfBoundsException for a position past the list end; a null entry is
        // allowed, and bindData then skips it so the row keeps whatever it showed before.
        EntityClassEntity.StuListSortBean stuListSortBean = stuList.get(position);
        ((StudentListHolder) holder).bindData(stuListSortBean);
        // A holder rebound to a bean that is not the current user must stop being the target, or
        // the getters would return views now showing another student.
        if (stuListSortBean != null && stuListSortBean.isLeftIsMine()) {
            targetAnimationHolder = (StudentListHolder) holder;
        }else {
            if(holder == targetAnimationHolder){
                targetAnimationHolder = null;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return stuList != null ? stuList.size() : 0;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled holder may be rebound to any row, so keeping it here would point the
        // animation at an unrelated student.
        if(holder == targetAnimationHolder){
            targetAnimationHolder = null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder created for one
        // position is only reused for that same position.
        return position;
    }

    class StudentListHolder extends RecyclerView.ViewHolder {
        private ImageView ivEntityclassLeftHead;
        private TextView tvEntityclassLeftName;
        private ImageView ivEntityclassRightHead;
        private TextView tvEntityclassRightName;
        private RelativeLayout rvEntityclassLeftHead;
        private RelativeLayout rvEntityclassRightHead;
        private ImageView ivEntityclassLeftHeadBg;
        /**
         * Captured from the freshly inflated layout before any binding; the non-self branch of
         * bindData restores these after a self highlight changed the color and background.
         */
        private ColorStateList leftNameDefaultColors;
        private Drawable leftHeadBgDefault;

        public StudentListHolder(View itemView) {
            super(itemView);
            ivEntityclassLeftHead = itemView.findViewById(R.id.iv_entityclass_left_head);
            tvEntityclassLeftName = itemView.findViewById(R.id.tv_entityclass_left_name);
            ivEntityclassRightHead = itemView.findViewById(R.id.iv_entityclass_right_head);
            tvEntityclassRightName = itemView.findViewById(R.id.tv_entityclass_right_name);
            rvEntityclassLeftHead = itemView.findViewById(R.id.rv_entityclass_left_head);
            rvEntityclassRightHead = itemView.findViewById(R.id.rv_entityclass_right_head);
            ivEntityclassLeftHeadBg = itemView.findViewById(R.id.iv_entityclass_left_head_bg);
            leftNameDefaultColors = tvEntityclassLeftName.getTextColors();
            leftHeadBgDefault = ivEntityclassLeftHeadBg.getBackground();

        }

        public void bindData(EntityClassEntity.StuListSortBean stuListSortBean) {
            if (stuListSortBean != null) {
                //判断左侧数据是否填充
                if (stuListSortBean.isLeftIsFill()) {
                    // INVISIBLE rather than GONE keeps the empty half's space, so the student on
                    // the other side stays in its column.
                    ivEntityclassLeftHead.setVisibility(View.INVISIBLE);
                    tvEntityclassLeftName.setVisibility(View.INVISIBLE);
                    rvEntityclassLeftHead.setVisibility(View.INVISIBLE);
                } else {
                    ivEntityclassLeftHead.setVisibility(View.VISIBLE);
                    tvEntityclassLeftName.setVisibility(View.VISIBLE);
                    rvEntityclassLeftHead.setVisibility(View.VISIBLE);
                    //判断左侧学生是否为本人
                    if (stuListSortBean.isLeftIsMine()) {
                        // Self style is an orange name and an orange circle behind the avatar; a
                        // null avatar URL falls back to a fixed image instead of a network load.
                        tvEntityclassLeftName.setTextColor(context.getResources().getColor(R.color.COLOR_FFA61C));
                        ivEntityclassLeftHeadBg.setBackgroundResource(R.drawable.shape_circle_ffa61c_bg);
                        //判断本人头像是否为空
                        if (stuListSortBean.getLeftStuAvatar() != null) {
                            ImageLoader.with(ContextManager.getContext())
                                    .asCircle()
                                    .load(stuListSortBean.getLeftStuAvatar())
                                    .placeHolder(R.drawable.personal_default_head_img)
                                    .into(ivEntityclassLeftHead);
                        } else {
                            ivEntityclassLeftHead.setImageResource(R.drawable.live_business_entityclass_my_bg);
                        }
                    } else {
                        // Restores the defaults saved in the constructor; without this a holder
                        // that once showed the current user would keep the orange style.
                        tvEntityclassLeftName.setTextColor(leftNameDefaultColors);
                        ivEntityclassLeftHeadBg.setBackground(leftHeadBgDefault);
                        ImageLoader.with(ContextManager.getContext())
                                .asCircle()
                                .load(stuListSortBean.getLeftStuAvatar())
                                .placeHolder(R.drawable.personal_default_head_img)
                                .into(ivEntityclassLeftHead);
                    }
                    tvEntityclassLeftName.setText(stuListSortBean.getLeftStuName());
                }
                //判断右侧数据是否填充
                if (stuListSortBean.isRightIsFill()) {
                    ivEntityclassRightHead.setVisibility(View.INVISIBLE);
                    tvEntityclassRightName.setVisibility(View.INVISIBLE);
                    rvEntityclassRightHead.setVisibility(View.INVISIBLE);
                } else {
                    ivEntityclassRightHead.setVisibility(View.VISIBLE);
                    tvEntityclassRightName.setVisibility(View.VISIBLE);
                    rvEntityclassRightHead.setVisibility(View.VISIBLE);

                    // The right side has no self check, so its name color and avatar background
                    // always stay as the layout defines them.
                    ImageLoader.with(ContextManager.getContext())
                            .asCircle()
                            .load(stuListSortBean.getRightStuAvatar())
                            .placeHolder(R.drawable.personal_default_head_img)
                            .into(ivEntityclassRightHead);
                    tvEntityclassRightName.setText(stuListSortBean.getRightStuName());

                }

            }

        }

    }
}
