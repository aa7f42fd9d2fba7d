/*
 * Binds a class-group room's blackboard notice into a supplied view and keeps that view's
 * analytics and animations in step with it. initView caches the subviews and wires the read-button
 * and content click handlers. setBindData sizes the board for the current skin and fills in the
 * title, content, read count, image and the scrolling hint. bannerEntity and mClassGroupRoomEntity
 * are set by setBindData and read later by the click handlers. initView must run before
 * setBindData, showLottieOk, onPause and onResume, because all of them use the view fields it
 * assigns.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.banner;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.XesDeviceYearClass;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.ClassGroupBll;
import com.evrirex.parentsmeeting.modules.personals.classgroup.dialog.BlackBoardDialog;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.BlackDeviceUtil;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassRoomBlackBoardEntity;
import com.evrirex.parentsmeeting.modules.personals.widget.classroom.MarqueeTextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Until initView runs, every view field is null, so any other public method called first throws a
 * NullPointerException.
 */
public class ClassBlackBoardController {
    /**
     * Class id passed to initView; setBindData copies it onto each bound entry, and the read
     * request is skipped while it is empty.
     */
    private String mClassId;
    private Context mContext;
    private ImageView ivBlackboard;
    private LottieAnimationView lavBlackBoardStar;
    private LottieAnimationView lavBlackBoardOk;
    private View llBlackBoardContent;
    private TextView tvTitle;
    private ImageView ivBlackboardImg;
    private TextView tvContent;
    private OnBlackBrandListener blackBrandListener;
    /**
     * Currently bound blackboard entry; setBindData sets it, the read button refreshes it from the
     * room, and the content click does nothing while it is null.
     */
    private ClassRoomBlackBoardEntity bannerEntity;
    private View mRlBlackboardOkRead;
    private TextView mTvReadNumber;
    private View mLlReadBtn;
    /**
     * Last room given to setBindData, kept even when it is null; setNoticeEncourageData reads the
     * hint from it without a null check.
     */
    private ClassGroupRoomEntity mClassGroupRoomEntity;
    /**
     * Root view whose layout params setBindData replaces for each skin.
     */
    private View mView;
    MarqueeTextView tv_notice_encourage;

    public ClassBlackBoardController(Context context) {
        this.mContext = context;
    }

    /**
     * Each call re-wires both click handlers and logs one show event with position "0" for the
     * given class id.
     */
    public void initView(View view, String classId) {
        this.mClassId = classId;
        mView = view;
        ivBlackboard = view.findViewById(R.id.iv_cg_blackboard);
        lavBlackBoardStar = view.findViewById(R.id.lav_black_board_star);
        lavBlackBoardOk = view.findViewById(R.id.lav_black_board_ok);
        llBlackBoardContent = view.findViewById(R.id.ll_black_board_content);
        tvTitle = view.findViewById(R.id.tv_title);
        tv_notice_encourage = view.findViewById(R.id.tv_notice_encourage);
        ivBlackboardImg = view.findViewById(R.id.iv_black_board_img);
        tvContent = view.findViewById(R.id.tv_black_board_content);
        mRlBlackboardOkRead = view.findViewById(R.id.rl_blackboard_ok_read);
        mTvReadNumber = view.findViewById(R.id.tv_blackboard_read_number);
        mLlReadBtn = view.findViewById(R.id.ll_blackboard_read_btn);
        mLlReadBtn.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClassGroupRoomEntity == null || mClassGroupRoomEntity.getBlackboardInfo() == null) {
                    return;
                }
                // The entry is re-read from the bound room on each tap, so the handler acts on the
                // latest setBindData data rather than on an older bannerEntity.
                bannerEntity = mClassGroupRoomEntity.getBlackboardInfo();
                // An entry whose isRead is 1 stops here, so no listener call, no click event and
                // no request follow.
                if (bannerEntity.getIsRead() == 1) {
                    return;
                }
                // The listener is told before the id checks below, so it is called even when the
                // request is later skipped.
                if (blackBrandListener != null) {
                    blackBrandListener.onClickBlackOk(bannerEntity);
                }

                HashMap<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put("class_id", bannerEntity.getClassId());
                stringStringHashMap.put("blackboardid", bannerEntity.getBlackboardId());
                stringStringHashMap.put("blackboard_status", "1");
                XrsBury.clickBury4id("click_05_125_024", stringStringHashMap);

                // The request needs both ids; if either is empty the tap has still notified the
                // listener and logged the click.
                if (TextUtils.isEmpty(mClassId)) {
                    return;
                }
                String blackboardId = bannerEntity.getBlackboardId();
                if (TextUtils.isEmpty(blackboardId)) {
                    return;
                }
                new ClassGroupBll(mContext).getReadBlackboard(mClassId, blackboardId);
            }
        });
        llBlackBoardContent.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (bannerEntity == null) {
                    return;
                }
                if (bannerEntity != null) {
                    // The dialog gets whatever listener is set at tap time; a listener set later
                    // is not passed to an already open dialog.
                    BlackBoardDialog blackBoardDialog = new BlackBoardDialog(mContext, null, bannerEntity);
                    blackBoardDialog.setOnBlackBrandListener(blackBrandListener);
                    blackBoardDialog.showDialog();

                    HashMap<String, String> stringStringHashMap = new HashMap<>();
                    stringStringHashMap.put("class_id", bannerEntity.getClassId());
                    stringStringHashMap.put("blackboardid", bannerEntity.getBlackboardId());
                    // The picture flag is "1" when the entry has an image URL and "0" when the URL
                    // is null or empty.
                    stringStringHashMap.put("picture", TextUtils.isEmpty(bannerEntity.getImageUrl()) ? "0" : "1");
                    XrsBury.clickBury4id("click_05_125_025", stringStringHashMap);
                }
            }
        });

        Map<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("class_id", classId);
        stringStringHashMap.put("position", "0");
        XrsBury.showBury4id("show_05_125_009", stringStringHashMap);
    }

    /**
     * With a null room or a room without blackboard info, only the room is stored; the views keep
     * their earlier content and the read button does nothing.
     */
    public void setBindData(final ClassGroupRoomEntity classGroupRoomEntity) {
        mClassGroupRoomEntity = classGroupRoomEntity;
        if (classGroupRoomEntity == null || classGroupRoomEntity.getBlackboardInfo() == null) {
            return;
        }
        bannerEntity = classGroupRoomEntity.getBlackboardInfo();
        // Overwrites the entry's own class id, so the click events always carry this controller's
        // id.
        bannerEntity.setClassId(mClassId);

        // The casts need RelativeLayout params or null; for a null value, a centred
        // match-parent/wrap-content default is built instead.
        RelativeLayout.LayoutParams blackboardLayoutParams = (RelativeLayout.LayoutParams) mView.getLayoutParams();
        if(blackboardLayoutParams == null){
            blackboardLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            blackboardLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }
        // The default margins for this view and the next two apply only when a view has no params
        // yet; the skin branches then override most of them.
        RelativeLayout.LayoutParams markLayoutParams = (RelativeLayout.LayoutParams) mRlBlackboardOkRead.getLayoutParams();
        if(markLayoutParams == null){
            markLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int left_margin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_22);
            int right_margin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_22);
            markLayoutParams.leftMargin = left_margin;
            markLayoutParams.rightMargin = right_margin;
        }
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) llBlackBoardContent.getLayoutParams();
        if(contentLayoutParams == null){
            contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int top_margin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_16);
            contentLayoutParams.topMargin = top_margin;
        }
        RelativeLayout.LayoutParams okLayoutParams = (RelativeLayout.LayoutParams) lavBlackBoardOk.getLayoutParams();
        if(okLayoutParams == null){
            int okDimen = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_160);
            okLayoutParams = new RelativeLayout.LayoutParams(okDimen, okDimen);
        }
        // Reset on every bind, because only the activity-type-1 skin sets a 20dp top margin;
        // without the reset, a switch of skin would keep the old offset.
        okLayoutParams.topMargin = 0;

        // Changed in place and not null-guarded, so the hint view must already carry
        // RelativeLayout params.
        RelativeLayout.LayoutParams noticeLayoutParams = (RelativeLayout.LayoutParams) tv_notice_encourage.getLayoutParams();
        //默认皮肤
        if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())){
            // Default skin: a 269×156dp board placed 90dp down, with a bundled background and no
            // star animation.
            blackboardLayoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_269);
            blackboardLayoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_156);
            blackboardLayoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_90);

            contentLayoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_20);
            contentLayoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_20);

            markLayoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_115);
            markLayoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_22);
            markLayoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_22);
            llBlackBoardContent.setPadding(0,0,0,0);

            // DiskCacheStrategy.NONE stores nothing in Glide's disk cache for this load.
            ImageLoader.with(mContext).load(R.drawable.ic_personal_cg_msg_notify2).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivBlackboard);

            // The star is cancelled before it is hidden, so it stops running once it is no longer
            // shown.
            if (lavBlackBoardStar.isAnimating()) {
                lavBlackBoardStar.cancelAnimation();
            }
            lavBlackBoardStar.setVisibility(View.GONE);
            tv_notice_encourage.setVisibility(View.VISIBLE);
            Map<String, String> map = new HashMap<>();
            map.put("classId", mClassId);
            map.put("type", SpaceFlightSkinUtils.getmCurrentSkin());
            // Logged on every bind in this branch, even if setNoticeEncourageData then hides the
            // hint because it has no text.
            BuryUtil.show4("show_05_125_043", map);
            noticeLayoutParams.topMargin = XesDensityUtils.dp2px(5);
            noticeLayoutParams.leftMargin = XesDensityUtils.dp2px(5);
            noticeLayoutParams.rightMargin = XesDensityUtils.dp2px(5);
            // #80000000 is black at about half opacity; the alpha byte 0x80 is 128 of 255.
            tv_notice_encourage.setBackgroundColor(Color.parseColor("#80000000"));

        }else{
            //皮肤
            if (SpaceFlightSkinUtils.ACTIVITY_TYPE_1.equals(SpaceFlightSkinUtils.getmActivityType())){
                // Activity type 1 uses a square 261dp board with wider insets and keeps the hint
                // hidden; setNoticeEncourageData never makes it visible again.
                blackboardLayoutParams.width =  mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_261);
                blackboardLayoutParams.height =  mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_261);
                blackboardLayoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_74);

                markLayoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_160);
                markLayoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_32);
                markLayoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_32);

                contentLayoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_36);
                contentLayoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_36);

                okLayoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_20);

                int blackboardPaddingTop = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_20);
                llBlackBoardContent.setPadding(0,blackboardPaddingTop,0,0);
                tv_notice_encourage.setVisibility(View.GONE);

            }else{
                //皮肤
                blackboardLayoutParams.width =  mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_281);
                blackboardLayoutParams.height =  mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_167);
                blackboardLayoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_90);

                contentLayoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_26);
                contentLayoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_26);

                markLayoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_120);
                markLayoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_28);
                markLayoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_28);

                int blackboardPaddingTop2 = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_9);
                llBlackBoardContent.setPadding(0,blackboardPaddingTop2,0,0);
                tv_notice_encourage.setVisibility(View.VISIBLE);
                Map<String, String> map = new HashMap<>();
                map.put("classId", mClassId);
                map.put("type", SpaceFlightSkinUtils.getmCurrentSkin());
                BuryUtil.show4("show_05_125_043", map);
                noticeLayoutParams.topMargin = XesDensityUtils.dp2px(15);
                noticeLayoutParams.leftMargin = XesDensityUtils.dp2px(12);
                noticeLayoutParams.rightMargin = XesDensityUtils.dp2px(12);
                tv_notice_encourage.setBackgroundResource(R.drawable.bg_coners_5_50000000);
            }
            // Every non-default skin loads its board background as a webp file from the skin
            // directory.
            String skinBlackBoardPath = SpaceFlightSkinUtils.getSpaceFlightWareSkin();
            //背景
            File file = new File(skinBlackBoardPath, "skin_black_board_background.webp");
            ImageLoader.with(mContext).load(file).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivBlackboard);
            // The star animation shows only when the device year class is 2017 or later and
            // BlackDeviceUtil does not flag the device; otherwise it stays hidden.
            if (XesDeviceYearClass.getYear(mContext) >= 2017 && !BlackDeviceUtil.isBlackDevice()) {
                lavBlackBoardStar.setVisibility(View.VISIBLE);
                // A star that is already running is resumed; otherwise its composition is loaded
                // from the skin's lottie directory and played.
                if (lavBlackBoardStar.isAnimating()) {
                    lavBlackBoardStar.resumeAnimation();
                } else {
                    String skinBlackBoardStarPath = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("black_board_star");
                    SpaceFlightSkinUtils.playLottie(lavBlackBoardStar, skinBlackBoardStarPath, "BlackBoardStar.json");
                }
            } else {
                lavBlackBoardStar.setVisibility(View.GONE);
            }
        }


        // Only the root's params are assigned back here; the mark, content, ok and hint params
        // were changed in place on objects the views already hold.
        mView.setLayoutParams(blackboardLayoutParams);

        int readNum = bannerEntity.getReadNum();
        // For example, a readNum of 12 shows "12人已读".
        mTvReadNumber.setText(readNum + "人已读");
        // A read entry dims the button to half alpha; the tap handler ignores it in that state as
        // well.
        if (1 == bannerEntity.getIsRead()) {
            mLlReadBtn.setAlpha(0.5f);
        } else {
            mLlReadBtn.setAlpha(1f);
        }
        tvContent.setText(bannerEntity.getContent());
        tvTitle.setText(bannerEntity.getTitle());
        // Runs after the skin has set the hint's visibility, so a missing hint text can still hide
        // it.
        setNoticeEncourageData();
        if (TextUtils.isEmpty(bannerEntity.getImageUrl())) {
            ivBlackboardImg.setVisibility(View.GONE);
        } else {
            ivBlackboardImg.setVisibility(View.VISIBLE);
            ImageLoader.with(mContext).load(bannerEntity.getImageUrl()).scaleType(ImageView.ScaleType.FIT_XY).into(ivBlackboardImg);
        }
    }

    /**
     * Callers from outside must have bound a non-null room first. Glide loads the icon
     * asynchronously, and both the success and the failure callback build the marquee, so the text
     * is shown either way.
     */
    public void setNoticeEncourageData() {
        final ClassGroupRoomEntity.BlackboardHint blackboardHint = mClassGroupRoomEntity.getBlackboardHint();
        if (blackboardHint == null || TextUtils.isEmpty(blackboardHint.getText())) {
            tv_notice_encourage.setVisibility(View.GONE);
            return;
        }
        Glide.with(mContext).load(blackboardHint.getIcon()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                setMarqueeNotice(resource, blackboardHint);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // When the remote icon fails to load, the bundled default icon stands in so the
                // hint is still displayed.
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_personal_cg_notice_default);
                setMarqueeNotice(drawable, blackboardHint);
            }
        });
    }

    private void setMarqueeNotice(Drawable resource, ClassGroupRoomEntity.BlackboardHint blackboardHint) {
        // The first character is a placeholder that the ImageSpan over the range 0 to 1 replaces;
        // the space after it leaves a gap. For "abc", the string "占 abc" renders as the icon, a
        // space, then abc.
        SpannableString htmlSpanned = new SpannableString("占 " + blackboardHint.getText());
        // The bounds are fixed pixels: 72 wide and from -30 to 27 high (57 px), raised above the
        // baseline; they are not scaled by screen density.
        resource.setBounds(0, -30, 72, 27);
        htmlSpanned.setSpan(new ImageSpan(resource), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The scroll is armed for 3 runs, and selection, which a TextView marquee needs, is held
        // back by 2000 ms so the text first sits still.
        tv_notice_encourage.startScroll();
        tv_notice_encourage.setScrollCount(3);
        tv_notice_encourage.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_notice_encourage.setSelected(true);
            }
        }, 2000);
        //设置文字
        tv_notice_encourage.setText(htmlSpanned);
        // Only onFinish does anything: it hides the hint, which then stays hidden until a bind in
        // a skin that sets it visible.
        tv_notice_encourage.setOnMarqueeListener(new MarqueeTextView.OnMarqueeListener() {
            @Override
            public void onRepeat(int repeatCount) {
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                tv_notice_encourage.setVisibility(View.GONE);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {

            }
        });
    }


    /**
     * A call made while the OK animation is running is ignored. Otherwise the asset composition
     * loads asynchronously and is then shown and played once.
     */
    public void showLottieOk() {
        if (lavBlackBoardOk.isAnimating()) {
            return;
        }
        // A repeat count of 0 means a single playthrough, so the end callback below does fire.
        lavBlackBoardOk.setRepeatCount(0);
        LottieCompositionFactory.fromAsset(mContext, "class_black_board_ok/data.json")
                .addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition result) {
                        lavBlackBoardOk.setComposition(result);
                        lavBlackBoardOk.setVisibility(View.VISIBLE);
                        lavBlackBoardOk.playAnimation();
                    }
                });
        // The listener is attached at once, before the composition arrives; it removes itself at
        // the end and hides the view so that listeners from repeated calls do not pile up.
        lavBlackBoardOk.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lavBlackBoardOk.removeAnimatorListener(this);
                lavBlackBoardOk.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Only a visible star that is currently running is cancelled; a hidden star is left alone.
     */
    public void onPause() {
        if (lavBlackBoardStar.getVisibility() == View.VISIBLE && lavBlackBoardStar.isAnimating()) {
            lavBlackBoardStar.cancelAnimation();
        }
    }

    public void onResume() {
        // Restarts a visible star that is not running, for instance one cancelled by onPause.
        if (lavBlackBoardStar.getVisibility() == View.VISIBLE && !lavBlackBoardStar.isAnimating()) {
            lavBlackBoardStar.resumeAnimation();
        }
    }


    /**
     * Receives the entry when the unread read button is tapped, and it is also handed to the
     * content dialog.
     */
    public interface OnBlackBrandListener {
        void onClickBlackOk(ClassRoomBlackBoardEntity bannerEntity);
    }

    /**
     * Set this before the content is tapped, because each dialog captures the listener at the
     * moment it is created.
     */
    public void setOnBlackBrandListener(OnBlackBrandListener blackBrandListener) {
        this.blackBrandListener = blackBrandListener;
    }
}
