/*
 * Lays out the decorative windows of a class room screen, one per item. Each item's height comes
 * from its item type and its side from its direction. Its picture is either a bundled drawable
 * under the default skin or a webp file from the current skin folder. Under a non-default skin,
 * item types 2 and 4 also play a star Lottie animation on devices that pass the year-class or
 * device-list check. Every other case stops the animation and hides it.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrirex.lib.frameutils.os.XesDeviceYearClass;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.BlackDeviceUtil;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupWindowEntity;

import java.io.File;
import java.util.List;

public class ClassRoomWindowItemAdapter extends RecyclerView.Adapter<ClassRoomWindowItemAdapter.ClassRoomWindowViewHolder>{

    private Context mContext;

    /**
     * The list is held by reference, and a null list gives zero items.
     */
    private List<ClassGroupWindowEntity> windowEntities;

    private String mJumpUrl;

    private String mClassId;

    public ClassRoomWindowItemAdapter(Context context, List<ClassGroupWindowEntity> classGroupWindowEntities, String jumpUrl, String classId) {
        this.mContext = context;
        this.windowEntities = classGroupWindowEntities;
        this.mJumpUrl = jumpUrl;
        this.mClassId = classId;
    }

    @Override
    public ClassRoomWindowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_classgroup_window, parent, false);
        ClassRoomWindowViewHolder superWindowViewHolder = new ClassRoomWindowViewHolder(view);

        return superWindowViewHolder;
    }

    @Override
    public void onBindViewHolder(ClassRoomWindowViewHolder holder, final int position) {
        ClassGroupWindowEntity windowEntity = windowEntities.get(position);
        convert(holder, windowEntity, position);
    }

    @Override
    public int getItemCount() {
        return windowEntities == null ? 0 : windowEntities.size();
    }

    private void convert(ClassRoomWindowViewHolder holder, ClassGroupWindowEntity classGroupWindowEntity, int position) {

        int direction = classGroupWindowEntity.getDirection();
        int itemType = classGroupWindowEntity.getItemType();
        // Height starts as the xes_dp_value_214 dimension, which covers types 5, 6 and any other
        // type. Types 1 and 3 use xes_dp_value_307, and types 2 and 4 use xes_dp_value_314.
        int windowHeight = mContext.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_214);

        switch (itemType) {

            case 1:
                windowHeight = mContext.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_307);
                break;

            case 3:
                windowHeight = mContext.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_307);
                break;

            case 2:
                windowHeight = mContext.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_314);
                break;

            case 4:
                windowHeight = mContext.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_314);
                break;
        }

        // Width always uses the xes_dp_value_80 dimension. Direction 1 aligns the window to the
        // parent's left, and any other value aligns it to the right. Fresh params on each bind
        // drop any rule left from an earlier bind.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_80), windowHeight);
        layoutParams.addRule(direction == 1 ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        holder.ivWindowBg.setLayoutParams(layoutParams);
        holder.ivWindowBg.setScaleType(ImageView.ScaleType.FIT_XY);

        String mCurrentSkin = SpaceFlightSkinUtils.getmCurrentSkin();
        String fileName = null;
        // Types 1, 2 and 5 use left-window art and types 3, 4 and 6 use right-window art. The
        // default skin sets a bundled drawable at once. Any other skin only picks a file name,
        // loaded below. Other types set no image.
        if (itemType == 1) {
            if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(mCurrentSkin)){
                holder.ivWindowBg.setImageResource(R.drawable.personal_icon_left_window_first_one);
            } else {
                fileName = "skin_left_window_one_img.webp";
            }
        } else if (itemType == 2){
            if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(mCurrentSkin)){
                holder.ivWindowBg.setImageResource(R.drawable.personal_icon_left_window_first_two);
            } else {
                fileName = "skin_left_window_two_img.webp";
            }
        } else if (itemType == 5){
            if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(mCurrentSkin)){
                holder.ivWindowBg.setImageResource(R.drawable.personal_icon_left_window);
            } else {
                fileName = "skin_left_window_other_img.webp";
            }
        } else if (itemType == 3){
            if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(mCurrentSkin)){
                holder.ivWindowBg.setImageResource(R.drawable.person_icon_right_window_first_one);
            } else {
                fileName = "skin_right_window_one_img.webp";
            }
        } else if (itemType == 4){
            if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(mCurrentSkin)){
                holder.ivWindowBg.setImageResource(R.drawable.person_icon_right_window_first_two);
            } else {
                fileName = "skin_right_window_two_img.webp";
            }
        } else if (itemType == 6){
            if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(mCurrentSkin)){
                holder.ivWindowBg.setImageResource(R.drawable.person_icon_right_window);
            } else {
                fileName = "skin_right_window_other_img.webp";
            }
        }

        String mCurrentSpaceFlightWareSkin = SpaceFlightSkinUtils.getSpaceFlightWareSkin();
        // The skin file is loaded only when it exists in the skin folder. Disk caching is turned
        // off, so Glide reads the file each time instead of serving a cached copy.
        if (!SpaceFlightSkinUtils.DEFAULT_SKIN.equals(mCurrentSkin) && fileName != null) {
            File imgFile = new File(mCurrentSpaceFlightWareSkin, fileName);
            if (imgFile.exists()) {
                ImageLoader.with(mContext).load(imgFile).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.ivWindowBg);
            }
        }

        if (!SpaceFlightSkinUtils.DEFAULT_SKIN.equals(mCurrentSkin)
                && (itemType == 2 || itemType == 4)) {

            // the star animation only runs on newer devices or on listed devices
            if (XesDeviceYearClass.getYear(mContext) >= 2017 || BlackDeviceUtil.isBlackDevice()) {

                // Type 2 plays the star unrotated and type 4 plays it rotated by 60 degrees.
                if (itemType == 2) {
                    holder.lottieAnimationView.setRotation(0);
                } else {
                    holder.lottieAnimationView.setRotation(60);
                }

                holder.lottieAnimationView.setVisibility(View.VISIBLE);
                // The animation is read from the skin's window_star folder, using WindowStar.json.
                String windowFolderPath = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("window_star");
                SpaceFlightSkinUtils.playLottie(holder.lottieAnimationView, windowFolderPath, "WindowStar.json");
            } else {
                holder.lottieAnimationView.setVisibility(View.GONE);
            }
        } else {

            // A recycled holder may still be playing the star, so a running animation is cancelled
            // before the view is hidden.
            if (holder.lottieAnimationView.isAnimating()) {
                holder.lottieAnimationView.cancelAnimation();
            }
            holder.lottieAnimationView.setVisibility(View.GONE);
        }
    }

    static class ClassRoomWindowViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivWindowBg;

        public LottieAnimationView lottieAnimationView;

        public ClassRoomWindowViewHolder(View itemView) {
            super(itemView);
            ivWindowBg = (ImageView) itemView.findViewById(R.id.iv_window_bg);
            lottieAnimationView = (LottieAnimationView) itemView.findViewById(R.id.lav_window_star);
        }
    }

}
