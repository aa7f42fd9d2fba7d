/*
 * Plays the two full-screen Lottie sequences of a class PK award scene: one where the classes go
 * on stage for the trophy, and one showing the final result. Both play methods load their
 * animation JSON from a fixed asset folder and install an image delegate. The delegate swaps
 * chosen image ids for bitmaps built at run time from group data, class backgrounds and the
 * student's name. Other ids fall back to the bundled images. When either animation ends, a delayed
 * task on the main handler releases the animation view and then notifies the OnCloseListener;
 * onDestroy releases the view the same way.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.page;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.ClassEnergyInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.GroupItemInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.GroupPkInfoResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.PkResultResponse;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.io.InputStream;
import java.util.List;

/**
 * 气氛组颁奖
 */
public class ClassPkCeremonyPager extends ClassPkBasePage {

    /**
     * 结束动画路径
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR_END = "classpk/end/";
    /**
     * 开始动画路径
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY = "classpk/ceremony/";
    /**
     * 延时关闭时间（上台领取奖杯）
     */
    private static final int DELAY_CLOSE_TIME_CEREMONY = 4000;
    /**
     * 延时关闭时间(结束动画)
     */
    private static final int DELAY_CLOSE_TIME_END = 4000;

    /**
     * Root view inflated by initView and returned by getView; stays null until initView has run.
     */
    private View mView;
    /**
     * The single Lottie view that both sequences play in; closePager sets it to null, so neither
     * play method can run after the pager has closed.
     */
    private LottieAnimationView lavPkCeremonyAnimView;
    /**
     * Log sink supplied by the caller; each play method writes its name here before it starts.
     */
    private LogToFile mLogtf;
    /**
     * 动画关闭监听
     */
    private OnCloseListener onCloseListener;
    /**
     * pk结果
     */
    private PkResultResponse mPkResultResponse;
    /**
     * Group standings read by the stage animation's delegate for both classes' names and win
     * counts.
     */
    private GroupPkInfoResponse mGroupPkInfoResponse;
    /**
     * Session info; only the student's name is read, when building the end animation's message.
     */
    private LiveGetInfo mGetInfo;

    /** 我班班级背景 */
    private Drawable myClassBitmap;
    /** 对手班级背景 */
    private Drawable otherClassBitMap;

    /**
     * Stores the collaborators and both class backgrounds for the delegates to use later, and sets
     * the inherited soundPoolHelper to null; either background may be null, and only some delegate
     * branches check for that.
     */
    public ClassPkCeremonyPager(Context context, LogToFile logToFile, GroupPkInfoResponse groupPkInfoResponse, LiveGetInfo liveGetInfo, Drawable myClassBitmap, Drawable otherClassBitmap, OnCloseListener onCloseListener) {
        super(context);
        this.mLogtf = logToFile;
        soundPoolHelper = null;
        this.mGroupPkInfoResponse = groupPkInfoResponse;
        this.mGetInfo = liveGetInfo;
        this.myClassBitmap = myClassBitmap;
        this.otherClassBitMap = otherClassBitmap;
        this.onCloseListener = onCloseListener;

    }

    @Override
    public View initView() {
        // Inflated with a null parent, so the view gets no layout params here; the host that adds
        // it decides its size.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_team_pk_ceremony_view, null);
        lavPkCeremonyAnimView = view.findViewById(R.id.lav_pk_ceremony);
        mView = view;
        return view;
    }

    public View getView() {
        return mView;
    }

    @Override
    public void initData() {

    }

    /**
     * Must be called before playEndAnim, because every branch of that method's delegate reads the
     * win state and group info from this field.
     */
    public void setPkResult(PkResultResponse pkResult) {
        this.mPkResultResponse = pkResult;
    }

    /**
     * 播放 上台领取奖杯动画
     **/
    public void playWelcomeAnim() {
        // initView must have run first, because lavPkCeremonyAnimView is assigned only there.
        mLogtf.d("playWelcomeAnim");
        // Assets resolve under classpk/ceremony/, as images/ for bitmaps and data.json for the
        // composition.
        LottieEffectInfo effectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY + "images",
                LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY + "data.json");
        String jsonStrFromAssets = effectInfo.getJsonStrFromAssets(mContext);

        // The delegate is set after the JSON, so Lottie asks it for each image id of this
        // composition as the image layers need them.
        lavPkCeremonyAnimView.setAnimationFromJson(jsonStrFromAssets);
        lavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                /** 对手班级背景 image_29*/
                if (asset.getId().equals("image_29") && otherClassBitMap != null) {
                    return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY, asset.getFileName(), otherClassBitMap);
                } else if (asset.getId().equals("image_31")) {
                    // Win count defaults to 0 when the other group's list is null, empty or starts
                    // with a null entry; otherwise it is taken from the first item's extra data.
                    int winNum = 0;
                    List<GroupItemInfo> groupItemInfoList = mGroupPkInfoResponse.getOtherGroupInfo().getList();
                    if (groupItemInfoList != null && groupItemInfoList.size() > 0 && groupItemInfoList.get(0) != null) {
                        winNum = groupItemInfoList.get(0).getExtra().getWinNum();
                    }
                    // Text such as "胜3场" is drawn at 14sp in white with no width limit, on a
                    // bitmap the size of the bundled image_31.
                    return creatTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY, asset.getFileName(), "胜" + winNum + "场", R.color.white, 14, 0, false);
                } else if (asset.getId().equals("image_32")) {
                    // The group name is drawn bold at 16sp, and setMaxEms(6) limits it to six ems
                    // of width.
                    return creatTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY, asset.getFileName(), mGroupPkInfoResponse.getOtherGroupInfo().getGroupName(), R.color.white, 16, 6, true);
                } else if (asset.getId().equals("image_35")) {
                    // Same win-count rule as above, but read from this class's own group list.
                    int winNum = 0;
                    List<GroupItemInfo> groupItemInfoList = mGroupPkInfoResponse.getMyGroupInfo().getList();
                    if (groupItemInfoList != null && groupItemInfoList.size() > 0 && groupItemInfoList.get(0) != null) {
                        winNum = groupItemInfoList.get(0).getExtra().getWinNum();
                    }
                    return creatTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY, asset.getFileName(), "胜" + winNum + "场", R.color.white, 14, 0, false);
                } else if (asset.getId().equals("image_36")) {
                    return creatTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY, asset.getFileName(), mGroupPkInfoResponse.getMyGroupInfo().getGroupName(), R.color.white, 16, 6, true);
                } else if (asset.getId().equals("image_38") && myClassBitmap != null) {
                    return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY, asset.getFileName(), myClassBitmap);
                } else {
                    // Any id not matched above goes here, including image_29 and image_38 when
                    // their background drawable is null, so the stock asset image is shown
                    // instead.
                    return effectInfo.fetchBitmapFromAssets(lavPkCeremonyAnimView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            }
        });
        // Hardware acceleration is switched on before playing, for the several large bitmaps this
        // scene uses.
        lavPkCeremonyAnimView.useHardwareAcceleration(true);
        lavPkCeremonyAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Closes the scene 4000 ms after the last frame, so the final frame stays on
                // screen for that time first.
                delayClose(DELAY_CLOSE_TIME_CEREMONY);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        // Plays once; the composition's own settings decide any repeat.
        lavPkCeremonyAnimView.playAnimation();
    }


    /**
     * 播放 结束动画
     **/
    public void playEndAnim(final int totalEnergy) {
        mLogtf.d("playEndAnim");
        // Same loading steps as playWelcomeAnim, but from classpk/end/; totalEnergy is final so
        // the anonymous delegate can capture it.
        LottieEffectInfo effectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR_END + "images",
                LOTTIE_RES_ASSETS_ROOTDIR_END + "data.json");
        String jsonStrFromAssets = effectInfo.getJsonStrFromAssets(mContext);

        lavPkCeremonyAnimView.setAnimationFromJson(jsonStrFromAssets);
        lavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // image_1 is handled before the win-state check, so the personal message appears
                // whatever the result.
                if (asset.getId().equals("image_1")) {
                    String text;
                    // With positive interactive energy the caller's totalEnergy is shown, e.g. 120
                    // gives "我为班级贡献了120能量"; with zero or negative energy an encouragement line is
                    // shown instead.
                    if (mPkResultResponse.getStuInteractiveEnergy() > 0) {
                        text = "我为班级贡献了" + totalEnergy + "能量";
                    } else {
                        // Names longer than four characters keep only the first four plus "…"; for
                        // example a six-character name becomes its first four characters followed
                        // by "…同学要…".
                        if (mGetInfo.getStuName() != null
                                && mGetInfo.getStuName().length() > 4) {
                            text = mGetInfo.getStuName().substring(0, 4)
                                    + "…同学要勇于尝试，老师期待你下次的表现";
                        } else {
                            text = mGetInfo.getStuName() + "同学要勇于尝试，老师期待你下次的表现";
                        }
                    }
                    // Bold 15sp text in COLOR_946997, with no em limit, since numLine is 0.
                    return creatTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), text, R.color.COLOR_946997, 15, 0, true);
                } else if (mPkResultResponse.getWinStat() == 1) {
                    // A null bitmap from the delegate leaves that image layer undrawn, which is
                    // how the other results' headline images are hidden.
                    if (asset.getId().equals("image_2")) {
                        return null;
                    } else if (asset.getId().equals("image_4")) {
                        return null;
                    } else if (asset.getId().equals("image_5")) {
                        return creatResurTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), true, mPkResultResponse.getGroupInfo());
                    } else if (asset.getId().equals("image_6")) {
                        return creatResurTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), false, mPkResultResponse.getRivalGroupInfo());
                    } else if (asset.getId().equals("image_7")) {
                        // If the opponent background is null, no return runs here and control
                        // drops to the stock asset at the end; image_9 works the same way.
                        if (otherClassBitMap != null) {
                            return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), otherClassBitMap);
                        }
                    } else if (asset.getId().equals("image_9")) {
                        if (myClassBitmap != null) {
                            return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), myClassBitmap);
                        }
                    } else {
                        // 隐藏其他结果场景的图片
                        for (int i = 13; i < 29; i++) {
                            // For this result, ids image_13 through image_28 (the loop stops below
                            // 29) belong to the other layouts and are hidden.
                            if (asset.getId().equals("image_" + i)) {
                                return null;
                            }
                        }
                    }
                } else if (mPkResultResponse.getWinStat() == 2) {
                    //image_13 我班
                    //image_14 对手
                    //image_15 对手背景
                    //image_17 我班背景
                    if (asset.getId().equals("image_3")) {
                        // For this result, the cards are image_13 and image_14 and the backgrounds
                        // are image_15 and image_17. The background branches pass the drawables
                        // without a null check.
                        return null;
                    } else if (asset.getId().equals("image_4")) {
                        return null;
                    } else if (asset.getId().equals("image_13")) {
                        return creatResurTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), true, mPkResultResponse.getGroupInfo());
                    } else if (asset.getId().equals("image_14")) {
                        return creatResurTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), false, mPkResultResponse.getRivalGroupInfo());
                    } else if (asset.getId().equals("image_15")) {
                        return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), otherClassBitMap);
                    } else if (asset.getId().equals("image_17")) {
                        return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), myClassBitmap);
                    } else {
                        // 隐藏其他结果场景的图片
                        for (int i = 5; i < 13; i++) {
                            // Hides image_5 to image_12 here, and image_21 to image_28 in the next
                            // loop; image_16 and image_18 to image_20 are in neither range and
                            // fall through to the bundled assets.
                            if (asset.getId().equals("image_" + i)) {
                                return null;
                            }
                        }
                        for (int i = 21; i < 29; i++) {
                            if (asset.getId().equals("image_" + i)) {
                                return null;
                            }
                        }
                    }
                } else {
                    //image_21 我班
                    //image_22 对手
                    //image_23 对手背景
                    //image_25 我班背景
                    if (asset.getId().equals("image_2")) {
                        // For any other winStat, the cards are image_21 and image_22 and the
                        // backgrounds are image_23 and image_25; image_5 to image_20 are hidden
                        // below.
                        return null;
                    } else if (asset.getId().equals("image_3")) {
                        return null;
                    } else if (asset.getId().equals("image_21")) {
                        return creatResurTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), true, mPkResultResponse.getGroupInfo());
                    } else if (asset.getId().equals("image_22")) {
                        return creatResurTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), false, mPkResultResponse.getRivalGroupInfo());
                    } else if (asset.getId().equals("image_23")) {
                        return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), otherClassBitMap);
                    } else if (asset.getId().equals("image_25")) {
                        return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), myClassBitmap);
                    } else {
                        // 隐藏其他结果场景的图片
                        for (int i = 5; i < 21; i++) {
                            if (asset.getId().equals("image_" + i)) {
                                return null;
                            }
                        }
                    }
                }
                // Reached by ids that no branch claimed, and by branches that return nothing, such
                // as image_7 with no background; it loads the stock image from the asset folder.
                return effectInfo.fetchBitmapFromAssets(lavPkCeremonyAnimView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        });
        lavPkCeremonyAnimView.useHardwareAcceleration(true);
        lavPkCeremonyAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Same 4000 ms hold as the stage animation before the scene is closed.
                delayClose(DELAY_CLOSE_TIME_END);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        lavPkCeremonyAnimView.playAnimation();
    }

    /**
     * 按底图尺寸绘制班级背景图
     *
     * @param path
     * @param fileName
     * @param drawable
     */
    public Bitmap creatImageBitmap(String path, String fileName, Drawable drawable) {
        // The bundled asset is decoded only to learn its size, so the new bitmap fits the image
        // slot exactly. If the asset can't be opened or decoded, the exception or the null
        // bitmap's getWidth call lands in the catch, which reports it and returns null.
        Bitmap bitmap = null;
        try {
            try (InputStream in = AssertUtil.open(path + "images/" + fileName)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // ARGB_8888 keeps transparency, so areas the layout leaves empty stay see-through in
            // the animation.
            Bitmap bg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bg);

            View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_class_pk_ceremony_lottie_bg_layout, null);
            ImageView iv_ceremong = view.findViewById(R.id.iv_ceremong);
            iv_ceremong.setVisibility(View.VISIBLE);
            iv_ceremong.setImageDrawable(drawable);
            // 按底图尺寸测量、布局，再画到新位图上
            int w = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int h = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            view.measure(w, h);
            view.layout(0, 0, width, height);
            view.draw(canvas);
            // The decoded asset is recycled once it has served as a size template; only bg is
            // returned.
            bitmap.recycle();
            return bg;
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
    }

    /**
     * Works the same way as creatImageBitmap but shows text. color is a resource id resolved with
     * getColor, and size is passed to setTextSize, so it is in sp. When numLine is above 0 it caps
     * the width in ems, and isBlod switches to the default bold typeface.
     */
    public Bitmap creatTextBitmap(String path, String fileName, String text, int color,int size,int numLine,boolean isBlod) {
        Bitmap bitmap = null;
        try {
            try (InputStream in = AssertUtil.open(path + "images/" + fileName)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap bg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bg);

            View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_class_pk_ceremony_lottie_bg_layout, null);
            TextView tv_ceremong = view.findViewById(R.id.tv_ceremong);
            tv_ceremong.setVisibility(View.VISIBLE);
            // A color value passed by mistake instead of a resource id fails lookup here, and the
            // exception goes to the catch, which returns null.
            tv_ceremong.setTextColor(mContext.getResources().getColor(color,null));
            tv_ceremong.setText(text);
            tv_ceremong.setTextSize(size);
            if(isBlod){
                tv_ceremong.setTypeface(Typeface.DEFAULT_BOLD);
            }
            // numLine 0 leaves the TextView's em limit unchanged; the name labels pass 6.
            if(numLine>0){
                tv_ceremong.setMaxEms(numLine);
            }
            // 按底图尺寸测量、布局，再画到新位图上
            int w = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int h = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            view.measure(w, h);
            view.layout(0, 0, width, height);
            view.draw(canvas);
            bitmap.recycle();
            return bg;
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
    }
    /**
     * Builds a result card the size of the template asset. It shows the class name, a side label,
     * the win count such as "胜2场", and the energy total. myClass true shows "我班" in COLOR_FF5973;
     * false shows "对手" in COLOR_686EFE. A null classEnergyInfo throws inside the try, so the card
     * comes back as null.
     */
    public Bitmap creatResurTextBitmap(String path, String fileName,boolean myClass, ClassEnergyInfo classEnergyInfo) {
        Bitmap bitmap = null;
        try {
            try (InputStream in = AssertUtil.open(path + "images/" + fileName)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap bg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bg);

            // This card uses its own layout, not the shared background layout of the two helpers
            // above.
            View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_class_pkend_loti_info_layout, null);
            TextView tv_class_name = view.findViewById(R.id.tv_class_name);
            tv_class_name.setText(classEnergyInfo.getName());
            TextView tv_class = view.findViewById(R.id.tv_class);
            if(myClass){
                tv_class.setText("我班");
                tv_class.setTextColor(mContext.getResources().getColor(R.color.COLOR_FF5973,null));
            }else {
                tv_class.setText("对手");
                tv_class.setTextColor(mContext.getResources().getColor(R.color.COLOR_686EFE,null));
            }
            TextView tv_winNum = view.findViewById(R.id.tv_winNum);
            tv_winNum.setText("胜"+classEnergyInfo.getWinNum()+"场");
            TextView tv_energy = view.findViewById(R.id.tv_energy);
            // Energy is set through String.valueOf so that a number is never taken as a string
            // resource id by setText.
            tv_energy.setText(String.valueOf(classEnergyInfo.getEnergy()));
            // 按底图尺寸测量、布局，再画到新位图上
            int w = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int h = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            view.measure(w, h);
            view.layout(0, 0, width, height);
            view.draw(canvas);
            bitmap.recycle();
            return bg;
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
    }
    /**
     * 关闭动画界面
     */
    private void closePager() {
        // Safe to call more than once: the null check skips the teardown after the first call,
        // whether delayClose or onDestroy makes it.
        if (lavPkCeremonyAnimView != null) {
            // Listeners are removed before the reference is dropped, so a later end callback can't
            // schedule a second close.
            lavPkCeremonyAnimView.removeAllAnimatorListeners();
            lavPkCeremonyAnimView.removeAllUpdateListeners();
            lavPkCeremonyAnimView.clearAnimation();
            lavPkCeremonyAnimView = null;
        }
    }

    /**
     * 延时关闭动画等
     */
    private void delayClose(int delayTime) {
        // Runs on the main thread after delayTime ms. The view is always released before the
        // listener is notified, so the listener sees the pager already closed. Because the task
        // holds the pager, it stays alive until the delay has passed.
        LiveMainHandler.getMainHandler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        closePager();
                        if (ClassPkCeremonyPager.this.onCloseListener != null) {
                            ClassPkCeremonyPager.this.onCloseListener.onCloseListener();
                        }
                    }
                }, delayTime);

    }

    @Override
    public void onDestroy() {
        // Releases the animation view even if no animation ended; it does not cancel a close
        // already posted by delayClose.
        super.onDestroy();
        closePager();
    }

    /**
     * Callback for when a scene has finished its hold time and released its view.
     */
    public interface OnCloseListener {
        void onCloseListener();
    }
}
