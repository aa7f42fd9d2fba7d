/*
 * Builds the decorative scene of a class group room and sets the hint bubbles shown over students'
 * avatars. controlInnerView empties three RelativeLayout containers and refills them with
 * absolutely positioned ImageViews and a Lottie door light. Their images are either bundled
 * drawables or webp files from the skin directory that SpaceFlightSkinUtils reports, and the
 * current skin and activity type are read from that class, so they must be set before the call.
 * Two tap targets, the transparent town entrance and the door light, both log the same click event
 * with the class id and open jumpUrl. The bubble methods either pop up a short-lived PopupWindow
 * near an anchor view, or only set bubble flags and text on StuInfoEntity objects for whatever
 * renders them, with randomBubbleIndex making every random choice.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.utils.TextUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.os.XesDeviceYearClass;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassRoomBlackBoardEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static methods and constants, so no state survives between calls; each call rebuilds
 * its views or flags from its arguments and from SpaceFlightSkinUtils.
 */
public class SpaceFlightSkinHelper {

    /**
     * 需要显示门上的灯光
     */
    private static final int NEED_LIGHTS = 1;

    /**
     * Rebuilds the decoration from scratch on each call: emptying all three containers first means
     * a second call does not stack duplicate views. The entrance and door light are added on every
     * device, while the per-window art below is added only on newer devices. Every position is a
     * top margin in pixels from a container's top, and the floor row and the side rows use the
     * same margins in different containers, so they line up only when the three containers share a
     * vertical origin.
     */
    public static void controlInnerView(final Context context, int windowNum, RelativeLayout rlLeftWindow, RelativeLayout rlRightWindow, RelativeLayout rlFloorWindow, int needLights, final String jumpUrl, final String classId) {
        rlLeftWindow.removeAllViews();
        rlRightWindow.removeAllViews();
        rlFloorWindow.removeAllViews();
        // The SD activity type is drawn with the default-skin layout even if another skin is
        // current, but it leaves out the sun, the pen and the ball, and its first row of flowers
        // comes from skin files.
        boolean isSd = SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(SpaceFlightSkinUtils.getmActivityType());
        addTownEnter(context, rlLeftWindow, jumpUrl, classId);
        // The door size is passed to setLightAnim as the light's width and height, and in the
        // default layout the door width is also the left flower's left margin.
        int doorWay = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_60);
        int doorHight = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_118);
        // With the default skin or SD, the door light is indented 15dp from the left edge; every
        // other skin puts it flush at the left edge.
        if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin()) || isSd) {
            //默认皮肤
            int leftMarin = XesDensityUtils.dp2px(15f);
            setLightAnim(context, rlLeftWindow, needLights, doorWay, doorHight, leftMarin, jumpUrl, classId);
        } else {
            setLightAnim(context, rlLeftWindow, needLights, doorWay, doorHight, 0, jumpUrl, classId);
        }
        int deviceYears = XesDeviceYearClass.getYear(context);
        // Devices with a year class before 2017, or any device that BlackDeviceUtil flags, stop
        // here with only the entrance and the door light.
        if (deviceYears >= 2017 && !BlackDeviceUtil.isBlackDevice()) {
            //针对2017年以后的手机
            int width55 = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_28);
            int height190 = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_314);
            int margin10 = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_110);

            int margin1 = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_79);
            int leftMarginSpace = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_30);
            int topMarginSpace = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_55);
            int windowSpace = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_214);
            int topMarinFirst = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_307);
            int flowerHeight = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_80);
            int flowerWidth = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_88);
            int sunSize = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_170);
            int lightWidth = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_85);
            int lightHight = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_118);
            int topMarginDoor = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_621);


            if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin()) || isSd) {
                // Runs windowNum + 1 times, one row per window: with windowNum 2, rows i = 0, 1
                // and 2 are each placed windowSpace lower than the one before.
                for (int i = 0; i < windowNum + 1; i++) {
                    //左右窗帘
                    RelativeLayout.LayoutParams leftSpaceLayoutParam = new RelativeLayout.LayoutParams(lightWidth, lightHight);
                    leftSpaceLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    RelativeLayout.LayoutParams rightSpaceLayoutParam = new RelativeLayout.LayoutParams(lightWidth, lightHight);
                    rightSpaceLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    ImageView spaceLeft = new ImageView(context);
                    ImageView spaceRight = new ImageView(context);
                    spaceRight.setImageResource(R.drawable.ic_class_room_window_curtains_right);
                    spaceLeft.setImageResource(R.drawable.ic_class_room_window_curtains_left);
                    int windowTop = topMarginDoor + leftMarginSpace;
                    int windowOffset = i * windowSpace;
                    // Because each curtain is lightHight tall, this margin puts its bottom edge
                    // exactly at windowTop + windowOffset, so curtain rows share a baseline that
                    // moves down by windowSpace per row.
                    leftSpaceLayoutParam.topMargin = rightSpaceLayoutParam.topMargin = windowTop - lightHight + windowOffset;
                    rlLeftWindow.addView(spaceLeft, leftSpaceLayoutParam);
                    rlRightWindow.addView(spaceRight, rightSpaceLayoutParam);
                    if (!isSd) {
                        RelativeLayout.LayoutParams sunParam = new RelativeLayout.LayoutParams(sunSize, sunSize);
                        sunParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        ImageView sunLeftView = new ImageView(context);
                        sunLeftView.setImageResource(R.drawable.ic_class_sun_left);
                        // The (i - 1) factor places each sun one row above its curtains: row 0's
                        // sun starts windowSpace above windowTop, and row 2's starts at windowTop
                        // + windowSpace.
                        sunParam.topMargin = windowTop + (i - 1) * windowSpace;
                        rlLeftWindow.addView(sunLeftView, sunParam);
                    }

                    RelativeLayout.LayoutParams sunLeftParam = new RelativeLayout.LayoutParams(flowerWidth, flowerHeight);
                    sunLeftParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    RelativeLayout.LayoutParams sunRightParam = new RelativeLayout.LayoutParams(flowerWidth, flowerHeight);
                    sunRightParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    ImageView sunLeft = new ImageView(context);
                    ImageView sunRight = new ImageView(context);

                    // Flowers sit a fixed resource distance above topMarginDoor plus the row
                    // offset; the left one is indented by the door width and the right one by
                    // topMarginSpace from its edge.
                    sunLeftParam.topMargin = sunRightParam.topMargin = topMarginDoor - context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_120) + windowOffset;
                    sunLeftParam.leftMargin = doorWay;
                    sunRightParam.rightMargin = topMarginSpace;
                    rlLeftWindow.addView(sunLeft, sunLeftParam);
                    rlRightWindow.addView(sunRight, sunRightParam);
                    // Only the first SD row swaps the flowers for the telescope and hexagon files
                    // from the skin directory, with Glide's disk cache turned off so the local
                    // file is read directly; later rows and non-SD skins use the bundled flower
                    // drawables.
                    if (isSd && i == 0) {
                        String skinWareDir = SpaceFlightSkinUtils.getSpaceFlightWareSkin();
                        File skinRoomTelescope = new File(skinWareDir, "skin_room_telescope.webp");
                        ImageLoader.with(context).load(skinRoomTelescope).diskCacheStrategy(DiskCacheStrategy.NONE).scaleType(ImageView.ScaleType.FIT_XY).into(sunLeft);
                        File skinRoomHexagon = new File(skinWareDir, "skin_room_hexagon.webp");
                        ImageLoader.with(context).load(skinRoomHexagon).diskCacheStrategy(DiskCacheStrategy.NONE).scaleType(ImageView.ScaleType.FIT_XY).into(sunRight);
                    } else {
                        sunLeft.setImageResource(R.drawable.ic_class_room_left_flower);
                        sunRight.setImageResource(R.drawable.ic_class_room_right_flower);
                    }
                }
                //墙上面贴的笔及圆球
                if (!isSd) {
                    RelativeLayout.LayoutParams layoutParamsPen = new RelativeLayout.LayoutParams(width55, width55);
                    layoutParamsPen.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParamsPen.topMargin = topMarginDoor;
                    layoutParamsPen.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_125);
                    ImageView pen = new ImageView(context);
                    pen.setImageResource(R.drawable.ic_class_room_pen);
                    rlLeftWindow.addView(pen, layoutParamsPen);
                    RelativeLayout.LayoutParams layoutParamsBall = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_44), context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_36));
                    layoutParamsBall.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParamsBall.topMargin = topMarginDoor + doorWay;
                    layoutParamsBall.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_90);
                    ImageView ball = new ImageView(context);
                    ball.setImageResource(R.drawable.ic_class_room_ball);
                    rlRightWindow.addView(ball, layoutParamsBall);
                }
            } else {
                // Every other skin draws all of its art from files in the skin directory: one
                // first row height190 tall, then windowNum rows each windowSpace tall, repeated
                // across the left, right and floor containers.
                String skinDir = SpaceFlightSkinUtils.getSpaceFlightWareSkin();
                File lampOneLeft = new File(skinDir, "skin_left_lamp_one_img.webp");
                File lampLeft = new File(skinDir, "skin_left_lamp_img.webp");
                File lampOneRight = new File(skinDir, "skin_right_lamp_one_img.webp");
                File lampRight = new File(skinDir, "skin_right_lamp_img.webp");
                File firstPitFloor = new File(skinDir, "skin_floor_pit_first_left.webp");
                File firstPitFloorRight = new File(skinDir, "skin_floor_pit_first_right.webp");
                File firstFloor = new File(skinDir, "skin_floor_pit_first.webp");
                File otherPitFloor = new File(skinDir, "skin_floor_pit_other_left.webp");
                File otherPitFloorRight = new File(skinDir, "skin_floor_pit_other_right.webp");
                File otherFloor = new File(skinDir, "skin_floor_pit_other.webp");
                // Activity types 2 and 3 lift the first row by topMarginSpace; since every later
                // row is computed from topMarinFirst, the whole column moves up with it.
                if (SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(SpaceFlightSkinUtils.getmActivityType()) || SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(SpaceFlightSkinUtils.getmActivityType())) {
                    topMarinFirst -= topMarginSpace;
                }
                // In the left container the pit image is pinned to the container's right edge and
                // the lamp to its left edge with margin1; the right container below mirrors this.
                // Each view is added before its image is requested, so its size comes from these
                // layout params.
                RelativeLayout.LayoutParams firstLeft = new RelativeLayout.LayoutParams(margin10, height190);
                firstLeft.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                firstLeft.topMargin = topMarinFirst;

                ImageView vFirstLeft = new ImageView(context);
                vFirstLeft.setScaleType(ImageView.ScaleType.FIT_XY);
                rlLeftWindow.addView(vFirstLeft, firstLeft);
                ImageLoader.with(context).load(firstPitFloor).diskCacheStrategy(DiskCacheStrategy.NONE).into(vFirstLeft);

                firstLeft = new RelativeLayout.LayoutParams(width55, height190);
                firstLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                firstLeft.topMargin = topMarinFirst;
                firstLeft.leftMargin = margin1;
                vFirstLeft = new ImageView(context);
                vFirstLeft.setScaleType(ImageView.ScaleType.FIT_XY);
                rlLeftWindow.addView(vFirstLeft, firstLeft);
                ImageLoader.with(context).load(lampOneLeft).diskCacheStrategy(DiskCacheStrategy.NONE).scaleType(ImageView
                        .ScaleType.FIT_XY).into(vFirstLeft);

                RelativeLayout.LayoutParams firstRight = new RelativeLayout.LayoutParams(margin10, height190);
                firstRight.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                firstRight.topMargin = topMarinFirst;
                ImageView vFirstRight = new ImageView(context);
                vFirstRight.setScaleType(ImageView.ScaleType.FIT_XY);
                rlRightWindow.addView(vFirstRight, firstRight);
                ImageLoader.with(context).load(firstPitFloorRight).diskCacheStrategy(DiskCacheStrategy
                        .NONE).into(vFirstRight);
                firstRight = new RelativeLayout.LayoutParams(width55, height190);
                firstRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                firstRight.topMargin = topMarinFirst;

                firstRight.rightMargin = margin1;
                vFirstRight = new ImageView(context);
                vFirstRight.setScaleType(ImageView.ScaleType.FIT_XY);
                rlRightWindow.addView(vFirstRight, firstRight);
                ImageLoader.with(context).load(lampOneRight).diskCacheStrategy(DiskCacheStrategy.NONE).into(vFirstRight);

                // The floor image spans the full width of the floor container at the same top
                // margin and height as the side pieces, so the three containers form one
                // continuous row.
                RelativeLayout.LayoutParams firstFloorLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                        .FILL_PARENT, height190);
                firstFloorLp.topMargin = topMarinFirst;
                ImageView vFirstFloor = new ImageView(context);
                vFirstFloor.setScaleType(ImageView.ScaleType.FIT_XY);
                rlFloorWindow.addView(vFirstFloor, firstFloorLp);
                ImageLoader.with(context).load(firstFloor).diskCacheStrategy(DiskCacheStrategy.NONE).into(vFirstFloor);
                // Runs windowNum times after the first row: with windowNum 2, rows start at
                // topMarinFirst + height190 and at topMarinFirst + height190 + windowSpace, and
                // windowNum 0 leaves only the first row. Each row is exactly windowSpace tall, so
                // rows touch with no gap.
                for (int i = 0; i < windowNum; i++) {
                    //从第二个窗口开始，往后是其他的
                    int topMarginOther = topMarinFirst + height190 + i * windowSpace;
                    RelativeLayout.LayoutParams otherLeft = new RelativeLayout.LayoutParams(margin10, windowSpace);
                    otherLeft.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    otherLeft.topMargin = topMarginOther;
                    ImageView vOtherLeft = new ImageView(context);
                    vOtherLeft.setScaleType(ImageView.ScaleType.FIT_XY);
                    rlLeftWindow.addView(vOtherLeft, otherLeft);
                    ImageLoader.with(context).load(otherPitFloor).diskCacheStrategy(DiskCacheStrategy.NONE).into(vOtherLeft);

                    otherLeft = new RelativeLayout.LayoutParams(width55, windowSpace);
                    otherLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    otherLeft.topMargin = topMarginOther;
                    otherLeft.leftMargin = margin1;
                    vOtherLeft = new ImageView(context);
                    vOtherLeft.setScaleType(ImageView.ScaleType.FIT_XY);
                    rlLeftWindow.addView(vOtherLeft, otherLeft);
                    ImageLoader.with(context).load(lampLeft).diskCacheStrategy(DiskCacheStrategy.NONE).scaleType(ImageView
                            .ScaleType.FIT_XY).into(vOtherLeft);

                    RelativeLayout.LayoutParams otherRight = new RelativeLayout.LayoutParams(margin10, windowSpace);
                    otherRight.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    otherRight.topMargin = topMarginOther;

                    ImageView vOtherRight = new ImageView(context);
                    vOtherRight.setScaleType(ImageView.ScaleType.FIT_XY);
                    rlRightWindow.addView(vOtherRight, otherRight);
                    ImageLoader.with(context).load(otherPitFloorRight).diskCacheStrategy(DiskCacheStrategy
                            .NONE).into(vOtherRight);

                    otherRight = new RelativeLayout.LayoutParams(width55, windowSpace);
                    otherRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    otherRight.topMargin = topMarginOther;

                    otherRight.rightMargin = margin1;
                    vOtherRight = new ImageView(context);
                    vOtherRight.setScaleType(ImageView.ScaleType.FIT_XY);
                    rlRightWindow.addView(vOtherRight, otherRight);
                    ImageLoader.with(context).load(lampRight).diskCacheStrategy(DiskCacheStrategy.NONE).into(vOtherRight);

                    RelativeLayout.LayoutParams otherFloorLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                            .FILL_PARENT, windowSpace);
                    otherFloorLp.topMargin = topMarginOther;
                    ImageView vOtherFloor = new ImageView(context);
                    vOtherFloor.setScaleType(ImageView.ScaleType.FIT_XY);
                    rlFloorWindow.addView(vOtherFloor, otherFloorLp);
                    ImageLoader.with(context).load(otherFloor).diskCacheStrategy(DiskCacheStrategy.NONE).into(vOtherFloor);

                }
            }
        }

    }

    /**
     * Adds an 80dp by 170dp view pinned to the left edge of the left container; no image is set on
     * it, so it draws nothing and only catches taps.
     */
    private static void addTownEnter(final Context context, RelativeLayout rlLeftWindow, final String jumpUrl, final String classId) {
        ImageView townEnter = new ImageView(context);
        townEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> entity = new HashMap<String, String>();
                // The event id and the class_id key are shared with the door light's click
                // handler, so both taps are recorded as the same event.
                entity.put("class_id", classId);
                XrsBury.clickBury4id("click_05_125_042", entity);
                // The context is cast to Activity here, so this handler and the door light's
                // require an Activity context; any other Context throws ClassCastException when
                // tapped.
                StartPath.start((Activity) context, jumpUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        RelativeLayout.LayoutParams townEnterParams = new RelativeLayout.LayoutParams(XesDensityUtils.dp2px(80f), XesDensityUtils.dp2px(170f));
        townEnterParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        townEnterParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_230);
        townEnterParams.leftMargin = 0;
        rlLeftWindow.addView(townEnter, townEnterParams);
    }

    /**
     * 给班级门加入灯光动画，点击进入班级
     */
    private static void setLightAnim(final Context context, RelativeLayout rlLeftWindow, int needLights, int doorWay, int
            doorHight, int leftMargin, final String jumpUrl, final String classId) {
        // Adds a LottieAnimationView of exactly the door's size at a fixed top margin, offset by
        // leftMargin from the left edge, and starts light.json from the skin's class_door_light
        // folder; nothing is added unless needLights equals NEED_LIGHTS.
        if (needLights == NEED_LIGHTS) {
            final LottieAnimationView lightView = new LottieAnimationView(context);
            lightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> entity = new HashMap<String, String>();
                    entity.put("class_id", classId);
                    XrsBury.clickBury4id("click_05_125_042", entity);
                    StartPath.start((Activity) context, jumpUrl);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            RelativeLayout.LayoutParams townEnterParams = new RelativeLayout.LayoutParams(doorWay, doorHight);
            townEnterParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            townEnterParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_280);
            townEnterParams.leftMargin = leftMargin;
            rlLeftWindow.addView(lightView, townEnterParams);
            SpaceFlightSkinUtils.playLottie(lightView, SpaceFlightSkinUtils.getSpaceFlightParLottieDir("class_door_light"), "light.json");
        }
    }

    /**
     * Gives the bubble's scale-in a drop and recovery instead of BounceInterpolator's curve.
     * Traced values: 0.5 maps to 0.75, just below 0.57335 to about 0.986, just above it to about
     * 0.999, 0.788674 to the low point 0.86, and 1 to about 0.994, so the bubble grows, shrinks
     * slightly and grows again.
     */
    public static class PaiBounceInterpolator extends BounceInterpolator {
        @Override
        public float getInterpolation(float t) {
            // Below the split the curve is 3t²; above it the same parabola is shifted right to its
            // minimum at 0.788674 and raised by 0.86.
            if (t < 0.57335f) {
                return bounce2(t);
            } else {
                return bounce2(t - 0.788674f) + 0.86f;
            }
        }

        private float bounce2(float t) {
            return t * t * 3f;
        }
    }

    /**
     * Builds a new PopupWindow on every call, shows the inflated bubble layout near meView and
     * dismisses it after time milliseconds; a null anchor does nothing.
     */
    public static void structureShowBubble(Context context, View meView, String content, long time) {
        if (meView == null) {
            return;
        }
        // A null or empty content falls back to the built-in default text.
        String showText = "保证完成任务";
        if (!TextUtils.isEmpty(content)) {
            showText = content;
        }
        final PopupWindow finalPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        finalPopupWindow.setOutsideTouchable(true);
        final View rootView = View.inflate(context, R.layout.include_classgroup_room_stu_show, null);
        finalPopupWindow.setContentView(rootView);
        finalPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        if (!finalPopupWindow.isShowing()) {

            TextView tv = (TextView) rootView.findViewById(R.id.tv_cg_room_stu_tip);
            tv.clearAnimation();
            rootView.clearAnimation();
            // randomBubbleIndex(4, 1) yields only 1, 2 or 3, so exactly one of the three colour
            // schemes below is picked on each call.
            int randomIndex = randomBubbleIndex(4, 1);
            switch (randomIndex) {
                case 1:
                    tv.setTextColor(Color.parseColor("#0C9A5F"));
                    rootView.setBackgroundResource(R.drawable.personals_cg_stu_bubble_green);
                    break;
                case 2:
                    tv.setTextColor(Color.parseColor("#8C45C9"));
                    rootView.setBackgroundResource(R.drawable.personals_cg_stu_bubble_violet);
                    break;
                case 3:
                    tv.setTextColor(Color.parseColor("#0089C9"));
                    rootView.setBackgroundResource(R.drawable.personals_cg_stu_bubble_blue);
                    break;
            }

            tv.setText(showText);
            // The text fades in over 600ms while the whole bubble scales in over 300ms, so the
            // text is still fading after the bubble reaches full size.
            Animation animationFadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            animationFadeIn.setDuration(600);
            tv.startAnimation(animationFadeIn);

            // Scales both axes from 0 to 1 around the view's own centre, so the bubble grows
            // outward from its middle.
            ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(300);
            PaiBounceInterpolator interpolator = new PaiBounceInterpolator();
            animation.setInterpolator(interpolator);
            rootView.startAnimation(animation);

            int deviates = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_2);
            int deviateY = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_21);
            // A measure spec of 0 means UNSPECIFIED with size 0, so the root view is measured at
            // its content size before the popup is shown.
            rootView.measure(0, 0);
            // Shows the popup offset left by the dp_2 resource and up by three times the dp_21
            // resource relative to meView, aligned with Gravity.TOP.
            finalPopupWindow.showAsDropDown(meView, -deviates, -deviateY * 3, Gravity.TOP);

            // The dismissal runs on the main handler after time milliseconds and holds a reference
            // to the popup until then.
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finalPopupWindow.dismiss();
                }
            }, time);
        } else {
            finalPopupWindow.update();
        }
    }

    /**
     * 结队同学头像随机出现黑板提示气泡
     */
    public static void structureShowBubble(ClassGroupRoomEntity roomEntity) {
        // Marks bubbles on the pair list only while the blackboard is unread; a null entity,
        // missing blackboard info, or a null or empty pair list leaves every flag untouched.
        if (roomEntity == null) {
            return;
        }
        List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>> items = roomEntity.getStuPairList();
        ClassRoomBlackBoardEntity blackboardInfo = roomEntity.getBlackboardInfo();
        if (blackboardInfo == null || items == null || items.size() <= 0) {
            return;
        }
        int isRead = blackboardInfo.getIsRead();
        if (isRead != 0) {
            /**
             * 为0表示未查看，则需要提示
             */
            return;
        }
        // A read count of zero or less gives no bubbles at all.
        int readNum = blackboardInfo.getReadNum();
        if (readNum <= 0) {
            return;
        }
        // Rounding odd counts up makes the number of bubbles readNum / 2 rounded up: readNum 5
        // becomes 6 and gives 3 bubbles, readNum 4 gives 2, and readNum 1 becomes 2 and gives 1.
        if (readNum % 2 == 1) {
            readNum = readNum + 1;
        }
        List<String> noticeTexts = blackboardInfo.getNoticeText();
        // A null or empty list from the blackboard info is replaced by three built-in texts, so
        // noticeTexts is never empty below.
        if (noticeTexts == null || noticeTexts.size() == 0) {
            noticeTexts = new ArrayList<>(3);
            noticeTexts.add("黑板我看过了");
            noticeTexts.add("今天作业好多");
            noticeTexts.add("黑板上作业做完啦");
        }
        // The loop stops at maxToken or at the end of the pair list, whichever comes first; pairs
        // after that keep whatever bubble flags they already had.
        int maxToken = readNum / 2;
        //纯随机吧
        for (int i = 0; i < maxToken && i < items.size(); i++) {
            Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity> pair = items.get(i);
            if (pair == null) {
                continue;
            }
            ClassGroupRoomEntity.StuInfoEntity stuInfoEntityLeft = pair.first;
            ClassGroupRoomEntity.StuInfoEntity stuInfoEntityRight = pair.second;
            //先随机文字
            int noticeRandom = randomBubbleIndex(noticeTexts.size(), 0);
            int selectIndex;
            //左边是自己，则右边同学显示气泡
            if (stuInfoEntityLeft != null && stuInfoEntityLeft.isMe()) {
                // When the current user sits on the left, the partner on the right shows the
                // bubble, and the user's own flag is cleared below.
                selectIndex = RIGHT;
            } else if (stuInfoEntityRight == null || !stuInfoEntityRight.isMe()) {
                //左右随机数
                int leftRight = randomBubbleIndex(2, 0);
                // getNoticeLength counts bytes, and with Android's default UTF-8 each CJK
                // character takes three bytes, so five such characters (15 bytes) already exceed
                // 12. All three built-in texts do, so on even rows using them the bubble always
                // goes left.
                if (i % 2 == 0 && getNoticeLength(noticeTexts.get(noticeRandom)) > 12) {
                    //文案较长时固定显示在左边
                    leftRight = LEFT;
                }
                selectIndex = leftRight;
            } else {
                //右边是自己，则左边同学显示气泡
                selectIndex = LEFT;
            }
            // The chosen side is shown with bubble type 1 and the picked text, and the other side
            // is cleared; if the chosen side is null, that pair ends up with no bubble.
            if (selectIndex == LEFT) {
                if (stuInfoEntityLeft != null) {
                    stuInfoEntityLeft.setShowBubble(true);
                    stuInfoEntityLeft.setBubbleType(1);
                    stuInfoEntityLeft.setBubbleText(noticeTexts.get(noticeRandom));
                }
                if (stuInfoEntityRight != null) {
                    stuInfoEntityRight.setShowBubble(false);
                }
            } else {
                if (stuInfoEntityLeft != null) {
                    stuInfoEntityLeft.setShowBubble(false);
                }
                if (stuInfoEntityRight != null) {
                    stuInfoEntityRight.setShowBubble(true);
                    stuInfoEntityRight.setBubbleType(1);
                    stuInfoEntityRight.setBubbleText(noticeTexts.get(noticeRandom));
                }
            }
        }
    }

    /**
     * 给自己的头像显示个人名片提示气泡
     */
    public static void structureShowBubbleMe(ClassGroupRoomEntity roomEntity) {
        // Scans pairs in order and gives the personal-card hint to the first pair entry that is
        // the current user, checking left before right; the break limits this to one bubble. Other
        // students' flags are not touched, so calling it after the blackboard version re-shows the
        // user's bubble with this text even where that version cleared it.
        if (roomEntity == null) {
            return;
        }
        List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>> items = roomEntity.getStuPairList();
        if (items == null || items.size() == 0) {
            return;
        }
        //最多提示自己，且只有一次
        for (int i = 0; i < items.size(); i++) {
            Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity> pair = items.get(i);
            if (pair == null) {
                continue;
            }
            ClassGroupRoomEntity.StuInfoEntity stuInfoEntityLeft = pair.first;
            ClassGroupRoomEntity.StuInfoEntity stuInfoEntityRight = pair.second;
            //左边是自己
            if (stuInfoEntityLeft != null && stuInfoEntityLeft.isMe()) {
                stuInfoEntityLeft.setShowBubble(true);
                stuInfoEntityLeft.setBubbleType(1);
                stuInfoEntityLeft.setBubbleText("点我看看个人名片吧～");
                break;
            } else if (stuInfoEntityRight != null && stuInfoEntityRight.isMe()) {
                stuInfoEntityRight.setShowBubble(true);
                stuInfoEntityRight.setBubbleType(1);
                stuInfoEntityRight.setBubbleText("点我看看个人名片吧～");
                break;
            }
        }
    }

    public static int randomBubbleIndex(int max, int min) {
        // Math.random() lies in [0, 1), so the result runs from min to max - 1: (4, 1) gives 1 to
        // 3 and (2, 0) gives 0 or 1. Equal bounds always return min.
        int i = (int) (Math.random() * (max - min) + min);
        return i;
    }

    /**
     * These match the two values randomBubbleIndex(2, 0) can return, so the random left/right pick
     * can be compared to them directly.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    /**
     * 获取文案的字节长度
     */
    private static int getNoticeLength(String noticeStr) {
        // Null or empty text counts as length 0; otherwise the length is in bytes of the platform
        // default charset, not in characters.
        if (TextUtils.isEmpty(noticeStr)) {
            return 0;
        }
        byte[] by = noticeStr.getBytes();
        return by.length;
    }
}
