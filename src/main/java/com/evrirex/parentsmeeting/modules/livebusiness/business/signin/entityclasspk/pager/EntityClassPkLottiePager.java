/*
 * Plays the full-screen Lottie animations of a class-versus-class PK: a welcome ceremony and a
 * per-round start animation, each with its own sound. Both play methods load the animation JSON
 * and images from an assets folder. They fill the text placeholders with shortened class names and
 * swap chosen image slots for bitmaps drawn at runtime from the class logos or the round number.
 * When an animation ends, its sound stops, the view's listeners and the sounds are released, and
 * the close listener is told. initView must run before either play method, because it looks up the
 * animation view they draw into.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.pager;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.InputStream;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.TextDelegate;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.PkResultResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.page.ClassPkBasePage;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

public class EntityClassPkLottiePager extends ClassPkBasePage {
    private static final int DELAY_CLOSE_TIME_CEREMONY = 1000 * 4;
    private static final int DELAY_CLOSE_TIME_END = 1000 * 4;
    private LottieAnimationView lavPkCeremonyAnimView;
    private View mView;
    private LogToFile mLogtf;
    private LiveGetInfo mGetInfo;
    private Drawable myClassBitmap;
    private Drawable otherClassBitMap;
    private PkResultResponse mPkResultResponse;

    private String otherClassName;
    private String myClassName;
    private OnCloseListener onCloseListener;
    private TextDelegate textDelegate;
    /**
     * Digit images indexed by their value 0 to 9; createRoundBitmap picks entries by decimal
     * digit, so a round passed in must be 0 or more.
     */
    private int[] numRes = {R.drawable.live_business_entityclasspk_pk_round_primary_0,
            R.drawable.live_business_entityclasspk_pk_round_primary_1,
            R.drawable.live_business_entityclasspk_pk_round_primary_2,
            R.drawable.live_business_entityclasspk_pk_round_primary_3,
            R.drawable.live_business_entityclasspk_pk_round_primary_4,
            R.drawable.live_business_entityclasspk_pk_round_primary_5,
            R.drawable.live_business_entityclasspk_pk_round_primary_6,
            R.drawable.live_business_entityclasspk_pk_round_primary_7,
            R.drawable.live_business_entityclasspk_pk_round_primary_8,
            R.drawable.live_business_entityclasspk_pk_round_primary_9
    };
    /**
     * Asset folders for the two animations; each holds data.json and an images/ subfolder, which
     * creatImageBitmap and createRoundBitmap also read base images from.
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY = "entityclasspk/ceremony/";
    private static final String LOTTIE_RES_ASSETS_ROOTDIR_ROUND = "entityclasspk/round/";

    public EntityClassPkLottiePager(Context context, LogToFile logToFile, String otherClassName, String myClassName, LiveGetInfo getInfo,
            Drawable myClassBitmap, Drawable otherClassBitMap, OnCloseListener onCloseListener) {
        super(context);
        this.mLogtf = logToFile;
        this.mGetInfo = getInfo;
        this.myClassBitmap = myClassBitmap;
        this.otherClassBitMap = otherClassBitMap;
        this.onCloseListener = onCloseListener;
        this.myClassName = myClassName;
        this.otherClassName = otherClassName;
        // Sound slots used by playMusic and stopMusic: index 0 is the ceremony sound, index 1 the
        // round-start sound.
        soundResArray = new int[]{
                R.raw.live_business_entityclasspk_ceremony,
                R.raw.live_business_entityclasspk_round_start
        };
    }

    @Override
    public void initData() {

    }

    @Override
    public View initView() {
        // Keeps both the root and the animation view; the play methods and closePager act on
        // lavPkCeremonyAnimView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_team_pk_ceremony_view, null);
        lavPkCeremonyAnimView = view.findViewById(R.id.lav_pk_ceremony);
        mView = view;
        return view;
    }


    /**
     * 展示的view
     */
    public View getView() {
        return mView;
    }

    public void setPkResult(PkResultResponse pkResult) {
        this.mPkResultResponse = pkResult;
    }

    /**
     * 欢迎视图
     */
    public void playWelcomeAnim() {
        mLogtf.d("playWelcomeAnim");
        playMusic(0);
        final LottieEffectInfo effectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY + "images", LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY + "data.json");
        // Text placeholders are set up only when at least one class name is present; ${text1} gets
        // the other class and ${text2} this class, both shortened by getClassName.
        if (!TextUtils.isEmpty(otherClassName) || !TextUtils.isEmpty(myClassName)) {
            TextDelegate delegate = new TextDelegate(lavPkCeremonyAnimView);
            if (!TextUtils.isEmpty(otherClassName)) {
                delegate.setText("${text1}", getClassName(otherClassName));
            }
            if (!TextUtils.isEmpty(myClassName)) {
                delegate.setText("${text2}", getClassName(myClassName));
            }

            lavPkCeremonyAnimView.setTextDelegate(delegate);
            // Every font request from the animation gets the default bold italic typeface,
            // whatever family it asks for.
            lavPkCeremonyAnimView.setFontAssetDelegate(new FontAssetDelegate() {
                @Override
                public Typeface fetchFont(String fontFamily) {
                    return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                }
            });

        }
        lavPkCeremonyAnimView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));
        lavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                // Slot image_2 shows the other class's logo and image_5 this class's logo; when
                // that logo is null, or for any other slot, the image comes from the assets folder
                // instead.
                if (lottieImageAsset.getId().equals("image_2") && otherClassBitMap != null) {
                    return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY, lottieImageAsset.getFileName(), otherClassBitMap);
                } else if (lottieImageAsset.getId().equals("image_5") && myClassBitmap != null) {
                    return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY, lottieImageAsset.getFileName(), myClassBitmap);
                } else {
                    return effectInfo.fetchBitmapFromAssets(lavPkCeremonyAnimView, lottieImageAsset.getFileName(), lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
                }
            }
        });
        lavPkCeremonyAnimView.useHardwareAcceleration(true);
        lavPkCeremonyAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Stops the ceremony sound, then closePager removes this listener and drops the
                // view reference, so this end callback fires once per play before the close
                // listener is told.
                stopMusic(0);
                closePager();
                if (onCloseListener != null) {
                    onCloseListener.onCloseListener();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        lavPkCeremonyAnimView.playAnimation();
    }

    /**
     * 每轮开始
     *
     * @param round 那轮
     */
    public void playRoundAnim(final int round) {
        mLogtf.d("playEndAnim");
        playMusic(1);
        final LottieEffectInfo effectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR_ROUND + "images", LOTTIE_RES_ASSETS_ROOTDIR_ROUND + "data.json");
        if (!TextUtils.isEmpty(otherClassName) || !TextUtils.isEmpty(myClassName)) {
            // Unlike the welcome animation, the round animation reuses one TextDelegate across
            // calls, created on the first call.
            if (textDelegate == null) {
                textDelegate = new TextDelegate(lavPkCeremonyAnimView);
            }
            if (!TextUtils.isEmpty(otherClassName)) {
                textDelegate.setText("${text1}", getClassName(otherClassName));
            }
            if (!TextUtils.isEmpty(myClassName)) {
                textDelegate.setText("${text2}", getClassName(myClassName));
            }
            lavPkCeremonyAnimView.setTextDelegate(textDelegate);
            lavPkCeremonyAnimView.setFontAssetDelegate(new FontAssetDelegate() {
                @Override
                public Typeface fetchFont(String fontFamily) {
                    return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                }
            });
        }
        lavPkCeremonyAnimView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));
        lavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                // Slot image_0 is the round number. The logo slots read their base image from the
                // round folder.
                if (lottieImageAsset.getId().equals("image_0")) {
                    // Example: round 3 fills image_0 with digit image 3, drawn at the size of the
                    // slot's base image.
                    return createRoundBitmap(LOTTIE_RES_ASSETS_ROOTDIR_ROUND, round, lottieImageAsset.getFileName());
                } else if (lottieImageAsset.getId().equals("image_2") && otherClassBitMap != null) {
                    return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_ROUND, lottieImageAsset.getFileName(), otherClassBitMap);
                } else if (lottieImageAsset.getId().equals("image_5") && myClassBitmap != null) {
                    return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_ROUND, lottieImageAsset.getFileName(), myClassBitmap);
                } else {
                    return effectInfo.fetchBitmapFromAssets(lavPkCeremonyAnimView, lottieImageAsset.getFileName(), lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
                }
            }
        });
        lavPkCeremonyAnimView.useHardwareAcceleration(true);
        lavPkCeremonyAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Stops the round-start sound (slot 1) before releasing the view and telling the
                // close listener.
                stopMusic(1);
                closePager();
                if (onCloseListener != null) {
                    onCloseListener.onCloseListener();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        lavPkCeremonyAnimView.playAnimation();
    }

    /**
     * Builds a bitmap the size of the slot's base image in Dir/images/, with the given logo drawn
     * into it through an inflated layout. The base image supplies only the width and height; its
     * pixels are not copied into the result. Any exception, such as a missing asset, is reported
     * to crash logging and null is returned.
     */
    public Bitmap creatImageBitmap(String Dir, String lottieName, Drawable drawable) {
        Bitmap bitmap = null;
        try {
            InputStream in = AssertUtil.open(Dir + "images/" + lottieName);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap bg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bg);
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.live_business_class_pk_ceremony_lottie_bg_layout, null);
            ImageView ivLogo = rootView.findViewById(R.id.iv_ceremong);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivLogo.getLayoutParams();
            // Margins are zeroed so the logo view can fill the whole bitmap area.
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.rightMargin = 0;
            ivLogo.setLayoutParams(layoutParams);
            ivLogo.setVisibility(View.VISIBLE);
            ivLogo.setImageDrawable(drawable);
            // The inflated view is never attached to a window, so it must be measured and laid out
            // at exactly the base size before draw can render it.
            rootView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            rootView.layout(0, 0, width, height);
            rootView.draw(canvas);
            // The decoded base image is needed only for its size, so it is recycled once the logo
            // has been drawn.
            bitmap.recycle();
            return bg;
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return null;
    }

    private void closePager() {
        // Removing all animator and update listeners stops further end callbacks from this view.
        // The null check lets closePager run again after an earlier close, as onDestroy may do.
        if (lavPkCeremonyAnimView != null) {
            lavPkCeremonyAnimView.removeAllAnimatorListeners();
            lavPkCeremonyAnimView.removeAllUpdateListeners();
            lavPkCeremonyAnimView = null;
        }
        // Frees the sounds loaded into soundResArray.
        releaseSoundRes();
    }

    private void delayClose(int delay) {
        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closePager();
                if (onCloseListener != null) {
                    onCloseListener.onCloseListener();
                }
            }
        }, delay);
    }

    /**
     * 创建轮数的bitmap
     *
     * @param round    第几轮
     * @param lottieId 数字图片id
     */
    public Bitmap createRoundBitmap(String Dir, int round, String lottieId) {
        Bitmap bitmap = null;
        try {
            InputStream in = AssertUtil.open(Dir + "images/" + lottieId);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap bg = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bg);
            LinearLayout rootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.live_business_entityclasspk_roundnum, null);
            ImageView num1 = rootView.findViewById(R.id.iv_num1);
            ImageView num2 = rootView.findViewById(R.id.iv_num2);
            // Two digits for rounds above 9: round 12 gives tens digit 1 and units digit 2. The
            // tens digit is capped at 9, so round 123 shows 9 then 3.
            if (round > 9) {
                num2.setVisibility(View.VISIBLE);
                int n1 = round / 10;
                int n2 = round % 10;
                int n3;
                if (n1 > 9) {
                    n3 = 9;
                } else {
                    n3 = n1;
                }
                num1.setImageResource(numRes[n3]);
                num2.setImageResource(numRes[n2]);
            } else {
                // A single digit hides the second ImageView, so the LinearLayout shows one image.
                num2.setVisibility(View.GONE);
                num1.setImageResource(numRes[round]);
            }
            // As with the logo bitmap, the detached layout is measured and laid out at the base
            // image's exact size before drawing.
            rootView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            rootView.layout(0, 0, width, height);
            rootView.draw(canvas);
            bitmap.recycle();
            return bg;
        } catch (Exception e) {
            // On any exception the error is logged and null is returned for the round slot.
            logger.e("creatRoundNumBitmap", e);
        }
        return null;
    }

    private String getClassName(String className) {
        // Keeps names to six characters plus an ellipsis: "Class Seven A" becomes "Class ...";
        // names of six characters or fewer stay as they are. Callers pass only non-empty names.
        if (className.length() > 6) {
            className = className.substring(0, 6) + "...";
        }
        return className;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the animation view and sounds when the page is destroyed, even if no animation
        // has ended.
        closePager();
        releaseSoundRes();
    }

    /**
     * Told when an animation finishes, after the pager has released its view and sounds.
     */
    public interface OnCloseListener {
        void onCloseListener();
    }

}
