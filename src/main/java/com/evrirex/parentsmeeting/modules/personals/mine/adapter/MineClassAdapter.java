/*
 * Binds a list of class entries into cards for a RecyclerView. Each card is sized one way when
 * there is exactly one class, and given a fixed smaller size otherwise. setClassEntity replaces
 * the list, resets the per-position animation record and triggers a full rebind. onBindViewHolder
 * then sizes the card and fills in the title, the notice or creator line, the teacher avatar and a
 * row of student avatars built by setStudentsData and createAvatarImage. A click resolves a target
 * URL, from remote configuration or from the entry itself, opens it through the router and records
 * a click event.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.ActivityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.MineShowBuryTask;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineMeClassEntity;
import com.evrirex.ui.widget.AvatarImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineClassAdapter extends RecyclerView.Adapter<MineClassAdapter.ClassViewHolder> {

    /**
     * Used for inflation, resources and image loading, and, when it is an Activity, as the host
     * for navigation.
     */
    private Context context;
    /**
     * May be null before the first setClassEntity call, in which case getItemCount reports zero
     * items.
     */
    private List<MineMeClassEntity> classes;
    /** 老师Lottie是否显示过 */
    private Map<Integer,Boolean> showTeacherLottie;

    public MineClassAdapter(Context context){
        this.context = context;
        showTeacherLottie = new HashMap<>();
    }

    /**
     * The caller's list is kept by reference, not copied. Clearing the animation record means
     * every notice animation may play again for the new data.
     */
    public void setClassEntity(List<MineMeClassEntity> classes){
        this.classes = classes;
        if(showTeacherLottie == null){
            showTeacherLottie = new HashMap<>();
        }else {
            showTeacherLottie.clear();
        }
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ClassViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching gives the root view layout params that
        // fit the RecyclerView, which onBindViewHolder later adjusts.
        View view = LayoutInflater.from(context).inflate(R.layout.mine_item_my_class_view2,viewGroup,false);
        return new ClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassViewHolder viewHolder, int i) {
        ViewGroup.LayoutParams layoutParamsIn = viewHolder.rlItemView.getLayoutParams();
        ViewGroup.LayoutParams clsTeacherHeaderParams = viewHolder.clsTeacherHeader.getLayoutParams();
        ViewGroup.LayoutParams clsLottieParams = viewHolder.clsLottie.getLayoutParams();
        // The cast holds only if rlItemView is the view the RecyclerView holds directly; otherwise
        // it throws ClassCastException.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) layoutParamsIn;
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        }
        if(clsTeacherHeaderParams == null){
            clsTeacherHeaderParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if(clsLottieParams == null){
            clsLottieParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Sizes are read on every bind because which set applies depends on the current item
        // count.
        int dp12 = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_12);
        int dp4 = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_4);
        int dp28 = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_28);
        int dp23 = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_23);
        int dp40 = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_40);
        int dp35 = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_35);
        // Single-card case: the width is screen width minus four 12dp units. For example, a 1080px
        // screen at 3x density gives 1080 - 4*36 = 936px.
        if(getItemCount() == 1){
            //设置宽度
            layoutParams.width = XesScreenUtils.getScreenWidth() - dp12 * 4;
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_77);
            layoutParams.leftMargin = dp12;
            viewHolder.clsTitle.setMaxLines(1);
            clsTeacherHeaderParams.width = dp28;
            clsTeacherHeaderParams.height = dp28;
            clsLottieParams.width = dp40;
            clsLottieParams.height = dp40;
        }else {
            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_153);
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_93);
            // First and last cards get a 12dp outer margin and a 4dp inner one, and middle cards
            // get 4dp on both sides, so neighbouring cards end up 8dp apart.
            if(i == 0){
                layoutParams.leftMargin = dp12;
                layoutParams.rightMargin = dp4;
            }else if (i == getItemCount() -1){
                layoutParams.leftMargin = dp4;
                layoutParams.rightMargin = dp12;
            }else {
                layoutParams.leftMargin = dp4;
                layoutParams.rightMargin = dp4;
            }
            viewHolder.clsTitle.setMaxLines(2);
            clsTeacherHeaderParams.width = dp23;
            clsTeacherHeaderParams.height = dp23;
            clsLottieParams.width = dp35;
            clsLottieParams.height = dp35;
        }
        // Reapplying the params is needed because recycled holders keep the sizes set for whatever
        // item they showed last.
        viewHolder.rlItemView.setLayoutParams(layoutParams);
        viewHolder.clsTeacherHeader.setLayoutParams(clsTeacherHeaderParams);
        viewHolder.clsLottie.setLayoutParams(clsLottieParams);

        // 数据展示
        MineMeClassEntity mineMeClassEntity = classes.get(i);
        String className = mineMeClassEntity.getClassName();
        viewHolder.clsTitle.setText(className);

        //  老师备注信息
        MineMeClassEntity.EventNoticeEntity eventNoticeEntity = mineMeClassEntity.getEventNotice();
        // A non-empty notice takes priority over the creator name on the second line.
        if(eventNoticeEntity != null && !TextUtils.isEmpty(eventNoticeEntity.getNotice())){//有备注，备注展示优先
            viewHolder.clsTeacherName.setTextColor(Color.parseColor("#FFBE8243"));
            viewHolder.clsTeacherName.setText(eventNoticeEntity.getNotice());
            //需要显示lottie，且lottie显示过后就不在显示
            if(showTeacherLottie != null && (showTeacherLottie.get(i) == null || !showTeacherLottie.get(i))) {
                viewHolder.clsLottie.setVisibility(View.VISIBLE);
                viewHolder.clsLottie.playAnimation();
                showTeacherLottie.put(i,true);
            }else {
                viewHolder.clsLottie.setVisibility(View.GONE);
            }
        }else {
            viewHolder.clsTeacherName.setTextColor(Color.parseColor("#ff999999"));
            viewHolder.clsTeacherName.setText(mineMeClassEntity.getCreatorName());
            viewHolder.clsLottie.setVisibility(View.GONE);
        }

        //  只有一个班级或班级没有备注时，显示学生头像
        if(getItemCount() == 1 || eventNoticeEntity == null || TextUtils.isEmpty(eventNoticeEntity.getNotice())){
            viewHolder.clsStudent.setVisibility(View.VISIBLE);
            setStudentsData(viewHolder.clsStudent,mineMeClassEntity);
        }else {
            viewHolder.clsStudent.setVisibility(View.GONE);
        }


        // 老师头像展示
        String creatorAvatar = mineMeClassEntity.getCreatorAvatar();
        // Without an avatar URL, a text avatar shows at most the last two characters of the
        // creator name. For example, a four-character name shows its final two characters, and an
        // empty name falls back to the fixed label.
        if(!TextUtils.isEmpty(creatorAvatar)){
            ImageLoader.with(context).load(creatorAvatar).into(viewHolder.clsTeacherHeader);
        }else {
            String creatorName = mineMeClassEntity.getCreatorName();
            if (TextUtils.isEmpty(creatorName)) {
                creatorName = "老师";
            }
            if(creatorName.length() > 2){
                creatorName = creatorName.substring(creatorName.length() - 2);
            }
            viewHolder.clsTeacherHeader.setTextSizeRatio(0.35f);
            viewHolder.clsTeacherHeader.setTextAndColor(creatorName,
                    ContextCompat.getColor(context, R.color.COLOR_99B1EC));
        }

        mineMeClassEntity.getJumpUrl();
        viewHolder.itemView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The URL is resolved at click time, so configuration read by getJumpUrl reflects
                // its value when tapped, not when bound.
                String jumpUrl= getJumpUrl(mineMeClassEntity);
                if(TextUtils.isEmpty(jumpUrl)) {
                    return;
                }
                Activity activity;
                if(context instanceof Activity){ // 传入的上下文为 Activity 时，直接使用
                    activity = (Activity)context;
                }else {
                    activity = ActivityUtils.getTopActivity();
                }
                // If no Activity is available, navigation is skipped but the click is still
                // recorded below.
                if(activity != null){
                    StartPath.start(activity, jumpUrl);
                }
                //点击统计
                if(null != mineMeClassEntity) {
                    // Records the click with a string-resource event key, the stat value from
                    // MineShowBuryTask and the class id.
                    XrsBury.clickBury(context.getResources().
                            getString(R.string.click_05_01_034), MineShowBuryTask.getShowClsStat(mineMeClassEntity), mineMeClassEntity.getClassId());
                }
            }
        });
    }

    /** 默认url */
    private static final String DEFAULT_URL = "https://app.classroom.example/classroom-yk#/detail?requestType=2&client_type=android&screenType=3";

    /**
     * When the configuration flag equals "1", the URL is built by appending class_id and stu_id
     * with '&', so the base must already carry a query string. Only a null configured base falls
     * back to DEFAULT_URL. Otherwise the entry's own URL is returned, and an empty one makes the
     * click do nothing.
     */
    private String getJumpUrl(MineMeClassEntity mineMeClassEntity) {
        String jumpUrl = null;
        PzcenterBll pzcenterBll = PzcenterBll.getInstance();
        if("1".equals(pzcenterBll.getConfigure("isNewClassEntity"))){//新入口
            String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
            String classroomUrl = pzcenterBll.getConfigure("newClassEntityUrl");
            if(null == classroomUrl){
                classroomUrl = DEFAULT_URL;
            }
            jumpUrl = classroomUrl + "&class_id=" + mineMeClassEntity.getClassId() + "&stu_id=" + stuId;
        }else {
            jumpUrl = mineMeClassEntity.getJumpUrl();
        }
        return jumpUrl;
    }

    /**
     * Lays out up to three student avatars plus a "more" image as overlapping views in a
     * FrameLayout, positioned by left margin in steps of 16dp (single card) or 12dp. With step s
     * and one student, "more" sits at 3s, placeholders at 2s and s, and the student at 0. Views
     * added later draw on top, so the leftmost avatar overlaps the rest.
     */
    private void setStudentsData(FrameLayout clsStudentRoot,MineMeClassEntity mineMeClassEntity) {
        int RIGHT_AVATAR_SIZE;
        if(getItemCount() == 1){
            RIGHT_AVATAR_SIZE = 16;
        }else {
            RIGHT_AVATAR_SIZE = 12;
        }
        // Recycled holders still contain the avatars of the previous entry, so they are removed
        // first.
        clsStudentRoot.removeAllViews();
        List<MineMeClassEntity.StudentsEntity> studentsEntities = mineMeClassEntity.getStudents();
        int rightMargin = XesDensityUtils.dp2px(RIGHT_AVATAR_SIZE * 3);
        AvatarImageView bgAvatar = createAvatarImage(rightMargin);
        bgAvatar.setImageResource(R.drawable.personal_mine_me_class_more);
        clsStudentRoot.addView(bgAvatar);

        rightMargin = rightMargin - XesDensityUtils.dp2px(RIGHT_AVATAR_SIZE);
        int studentCount = studentsEntities == null?0:studentsEntities.size();
        // Placeholders fill the slots that students cannot, so the row always has three avatar
        // positions after the "more" image.
        int viewCount = Math.min(studentCount,3);
        // 展示屏幕站位学员
        for(int i = 0; i < (3 - viewCount); i++){
            AvatarImageView avatarImageView = createAvatarImage(rightMargin);
            avatarImageView.setTextSizeRatio(0.35f);
            avatarImageView.setTextAndColor("学员",ContextCompat.getColor(context, R.color.COLOR_99B1EC));
            clsStudentRoot.addView(avatarImageView);
            rightMargin = rightMargin - XesDensityUtils.dp2px(RIGHT_AVATAR_SIZE);
        }
        // 正常展示
        for(int i = viewCount - 1; i >= 0; i--){
            MineMeClassEntity.StudentsEntity studentsEntity = studentsEntities.get(i);
            // A null entry is skipped without moving the margin, so later students shift right by
            // one slot and the leftmost slot stays empty.
            if(studentsEntity == null){
                continue;
            }
            AvatarImageView avatarImageView = createAvatarImage(rightMargin);
            String avatar = studentsEntity.getAvatar();
            ImageLoader.with(context).load(avatar).into(avatarImageView);
            clsStudentRoot.addView(avatarImageView);
            rightMargin = rightMargin - XesDensityUtils.dp2px(RIGHT_AVATAR_SIZE);
        }
    }

    /**
     * The rightMargin argument is applied as the left margin, measured from the container's left
     * edge. Avatars are 28dp for a single card and 20dp otherwise. Against steps of 16dp and 12dp,
     * neighbours overlap by 12dp and 8dp respectively.
     */
    private AvatarImageView createAvatarImage(int rightMargin) {
        AvatarImageView avatarImageView = new AvatarImageView(context);
        avatarImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        avatarImageView.setBoarderColor(ContextCompat.getColor(context, R.color.white));
        avatarImageView.setBoarderWidth(context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_1));
        avatarImageView.setShowBoarder(true);
        avatarImageView.setShowViewBg(true);
        int widthHeight;
        if(getItemCount() == 1){
            widthHeight = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_28);
        }else {
            widthHeight = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_20);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(widthHeight,widthHeight);
        lp.setMargins(rightMargin,0,0,0);
        avatarImageView.setLayoutParams(lp);
        return avatarImageView;
    }

    @Override
    public int getItemCount() {
        // Besides the count, a result of 1 switches sizing throughout binding, so moving between
        // one and several items relies on the full rebind done in setClassEntity.
        return classes == null?0 : classes.size();
    }


    /**
     * Looks up the card's child views once per holder so binding can reuse them.
     */
    class ClassViewHolder extends RecyclerView.ViewHolder{

        public LottieAnimationView clsLottie;
        public RelativeLayout rlItemView;
        public  TextView clsTitle;
        public AvatarImageView clsTeacherHeader;
        public TextView clsTeacherName;
        public FrameLayout clsStudent;

        public ClassViewHolder(@NonNull View itemView) {
            super(itemView);
            this.clsLottie = itemView.findViewById(R.id.lav_mine_cls_lottie);
            this.rlItemView = itemView.findViewById(R.id.rl_mine_class_item);
            this.clsTitle = itemView.findViewById(R.id.tv_mine_cls_title);
            // Fake bold is applied on the paint here once, since the holder's title view is reused
            // across binds.
            this.clsTitle.getPaint().setFakeBoldText(true);
            this.clsTeacherHeader = itemView.findViewById(R.id.aiv_mine_cls_teacher_header);
            this.clsTeacherName = itemView.findViewById(R.id.aiv_mine_cls_teacher_name);
            this.clsStudent = itemView.findViewById(R.id.fl_mine_cls_student_right);
        }
    }

    /**
     * 清空动画map
     */
    public void clearLottieMap(){
        // Lets notice animations play again on their next bind without replacing the data; it does
        // not trigger a rebind itself.
        if(null != showTeacherLottie){
            showTeacherLottie.clear();
        }
    }
}
