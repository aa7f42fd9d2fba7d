/*
 * Plays the class PK ceremony and round-start Lottie animations in a single view, filling its text
 * and image slots with both classes' names and avatars. Each play method loads JSON from its
 * assets folder. It then installs delegates that supply the names and draw avatars (and, for
 * rounds, the round number) into bitmaps sized like the original assets. Finally it starts the
 * animation and its sound. When the animation ends, closePager removes the listeners, clears the
 * view field and releases the sounds, and the close listener is then notified. initViews must have
 * found the view before either play method runs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager;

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
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.PkResultResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

public class EntityClassPkLottiePager extends ClassPkBasePage {
    private static final String TAG = "EntityClassPkLottiePager";
    private static final String LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY = "entityclasspk/ceremony/";
    private static final String LOTTIE_RES_ASSETS_ROOTDIR_ROUND = "entityclasspk/round/";
    private LottieAnimationView lavPkCeremonyAnimView;
    private Drawable myClassBitmap;//我班级头像
    private Drawable otherClassBitMap;//其他班级头像
    /**
     * Kept and reused by playRoundAnim across calls, while playWelcomeAnim builds a new delegate
     * each time.
     */
    private TextDelegate textDelegate;
    private String myClassName;//我的班级名称
    private String otherClassName;//其他班级名称
    private DLLoggerToDebug mLogtf;
    private OnCloseListener onCloseListener;
    private ILiveRoomProvider mRoomProvider;
    private PkResultResponse mPkResultResponse;
    private BaseLayoutLivePluginView mPkBaseView;
    /**
     * Digit drawables indexed by value 0 to 9. createRoundBitmap looks up each digit of the round
     * number here.
     */
    private int[] numRes = {R.drawable.live_business_entityclasspk_pk_round_primary_0, R.drawable.live_business_entityclasspk_pk_round_primary_1, R.drawable.live_business_entityclasspk_pk_round_primary_2, R.drawable.live_business_entityclasspk_pk_round_primary_3, R.drawable.live_business_entityclasspk_pk_round_primary_4, R.drawable.live_business_entityclasspk_pk_round_primary_5, R.drawable.live_business_entityclasspk_pk_round_primary_6, R.drawable.live_business_entityclasspk_pk_round_primary_7, R.drawable.live_business_entityclasspk_pk_round_primary_8, R.drawable.live_business_entityclasspk_pk_round_primary_9};

    private static final int DELAY_CLOSE_TIME_CEREMONY = 4000;//结束后关闭延迟
    private static final int DELAY_CLOSE_TIME_END = 4000;//结束后关闭延迟

    public EntityClassPkLottiePager(Context context, ILiveRoomProvider provider, DLLoggerToDebug logToFile,
                                    String otherClassName, String myClassName, Drawable myClassBitmap,
                                    Drawable otherClassBitmap, OnCloseListener onCloseListener) {
        super(context);
        this.mLogtf = logToFile;
        this.mRoomProvider = provider;
        this.myClassBitmap = myClassBitmap;
        this.otherClassBitMap = otherClassBitmap;
        this.onCloseListener = onCloseListener;
        this.myClassName = myClassName;
        this.otherClassName = otherClassName;
        // Index 0 is the ceremony sound and index 1 the round-start sound, matching the playMusic
        // and stopMusic indexes used by the two play methods.
        this.soundResArray = new int[]{R.raw.live_business_entityclasspk_ceremony, R.raw.live_business_entityclasspk_round_start};
    }

    @Override
    public void initViews() {
        // This is the only assignment of the animation view, and the play methods use it without a
        // null check.
        lavPkCeremonyAnimView = (LottieAnimationView) findViewById(R.id.lav_pk_ceremony);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_team_pk_ceremony_view;
    }

    @Override
    public void initData() {

    }

    public void setPkResult(PkResultResponse pkResultResponse) {
        mPkResultResponse = pkResultResponse;
    }

    public void playWelcomeAnim() {
        // Sound 0 starts before the animation is loaded and is stopped in the end callback.
        playMusic(0);
        final LottieEffectInfo effectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY + "images", LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY + "data.json");
        // Text and font delegates are installed only when at least one class name is present.
        // "${text1}" takes the other class and "${text2}" this class, each shortened by
        // getClassName.
        if (!TextUtils.isEmpty(otherClassName) || !TextUtils.isEmpty(myClassName)) {
            TextDelegate delegate = new TextDelegate(lavPkCeremonyAnimView);
            if (!TextUtils.isEmpty(otherClassName)) {
                delegate.setText("${text1}", getClassName(otherClassName));
            }
            if (!TextUtils.isEmpty(myClassName)) {
                delegate.setText("${text2}", getClassName(myClassName));
            }
            lavPkCeremonyAnimView.setTextDelegate(delegate);
            // Every font the animation asks for resolves to the default bold italic typeface.
            lavPkCeremonyAnimView.setFontAssetDelegate(new FontAssetDelegate() {
                @Override
                public Typeface fetchFont(String s) {
                    return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                }
            });
        }
        String animJson = effectInfo.getJsonStrFromAssets(mContext);
        lavPkCeremonyAnimView.setAnimationFromJson(animJson);
        lavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                // Asset ids image_2 and image_5 are the other class's and this class's avatar
                // slots. When an avatar is null, the asset's own image loads instead.
                if (lottieImageAsset.getId().equals("image_2") && otherClassBitMap != null) {
                    return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY, lottieImageAsset.getFileName(), otherClassBitMap);
                } else if (lottieImageAsset.getId().equals("image_5") && myClassBitmap != null) {
                    return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY, lottieImageAsset.getFileName(), myClassBitmap);
                }
                return effectInfo.fetchBitmapFromAssets(
                        lavPkCeremonyAnimView,
                        lottieImageAsset.getFileName(),
                        lottieImageAsset.getId(),
                        lottieImageAsset.getWidth(),
                        lottieImageAsset.getHeight(),
                        mContext
                );
            }
        });
        lavPkCeremonyAnimView.useHardwareAcceleration(true);
        lavPkCeremonyAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                stopMusic(0);
                // closePager releases all sounds and clears the view, so the listener is notified
                // only after that cleanup.
                closePager();
                if (onCloseListener != null) {
                    onCloseListener.onCloseListener();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lavPkCeremonyAnimView.playAnimation();
    }

    /**
     * 比赛轮次
     *
     * @param roundNum
     */
    public void playRoundAnim(final int roundNum) {
        // Sound 1 plays for the round animation and is stopped in its end callback.
        playMusic(1);
        final LottieEffectInfo effectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR_ROUND + "images", LOTTIE_RES_ASSETS_ROOTDIR_ROUND + "data.json");
        if (!TextUtils.isEmpty(otherClassName) || !TextUtils.isEmpty(myClassName)) {
            // Created on the first round call and kept, so later round calls update the texts on
            // the same delegate.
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
                public Typeface fetchFont(String s) {
                    return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                }
            });
        }
        lavPkCeremonyAnimView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));

        lavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                // image_0 always receives the rendered round number, whether or not avatars are
                // set.
                if (lottieImageAsset.getId().equals("image_0")) {
                    return createRoundBitmap(LOTTIE_RES_ASSETS_ROOTDIR_ROUND, roundNum, lottieImageAsset.getFileName());
                } else if (lottieImageAsset.getId().equals("image_2") && otherClassBitMap != null) {
                    return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_ROUND, lottieImageAsset.getFileName(), otherClassBitMap);
                } else if (lottieImageAsset.getId().equals("image_5") && myClassBitmap != null) {
                    return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_ROUND, lottieImageAsset.getFileName(), myClassBitmap);
                }
                return effectInfo.fetchBitmapFromAssets(
                        lavPkCeremonyAnimView,
                        lottieImageAsset.getFileName(),
                        lottieImageAsset.getId(),
                        lottieImageAsset.getWidth(),
                        lottieImageAsset.getHeight(),
                        mContext
                );
            }
        });
        lavPkCeremonyAnimView.useHardwareAcceleration(true);
        lavPkCeremonyAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                stopMusic(1);
                closePager();
                if (onCloseListener != null) {
                    onCloseListener.onCloseListener();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lavPkCeremonyAnimView.playAnimation();
    }

    /**
     * 生成头像图片
     *
     * @param dir
     * @param lottieName
     * @return
     */
    public Bitmap creatImageBitmap(String dir, String lottieName, Drawable drawable) {
        try {
            // The asset image is decoded only to get its width and height. It is recycled
            // afterwards and is not drawn into the result.
            InputStream in = AssertUtil.open(dir + "images/" + lottieName);
            Bitmap bg = BitmapFactory.decodeStream(in);
            in.close();
            int width = bg.getWidth();
            int height = bg.getHeight();
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            View bgView = LayoutInflater.from(mContext).inflate(R.layout.live_business_class_pk_ceremony_lottie_bg_layout, null);
            ImageView ivCeremony = bgView.findViewById(R.id.iv_ceremong);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivCeremony.getLayoutParams();
            // Margins are zeroed so nothing offsets the avatar inside the layout. The layout is
            // then measured exactly to the asset size, so a 120x120 asset yields a 120x120 bitmap.
            params.leftMargin = 0;
            params.topMargin = 0;
            params.bottomMargin = 0;
            params.rightMargin = 0;
            ivCeremony.setLayoutParams(params);
            ivCeremony.setVisibility(View.VISIBLE);
            ivCeremony.setImageDrawable(drawable);
            bgView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            bgView.layout(0, 0, width, height);
            // A detached view has to be measured and laid out as above before drawing. Otherwise
            // it has zero size and draws nothing.
            bgView.draw(canvas);
            bg.recycle();
            return bmp;
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return null;
    }

    /**
     * 关闭资源
     */
    private void closePager() {
        // Removing the listeners stops this view from calling back into the pager later. The
        // reference is then dropped, so the view field is null after closing.
        if (lavPkCeremonyAnimView != null) {

            lavPkCeremonyAnimView.removeAllAnimatorListeners();
            lavPkCeremonyAnimView.removeAllUpdateListeners();
            lavPkCeremonyAnimView = null;
        }
        releaseSoundRes();
    }


    /**
     * 延时关闭
     *
     * @param delayTime
     */
    private void delayClose(int delayTime) {
        // Runs on the main thread after delayTime milliseconds, then closes and notifies the same
        // way an animation end does.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closePager();
                if (onCloseListener != null) {
                    onCloseListener.onCloseListener();
                }
            }
        }, delayTime);
    }

    /**
     * 轮次信息拼接
     *
     * @param dir
     * @param lottieId
     * @return
     */
    public Bitmap createRoundBitmap(String dir, int roundNum, String lottieId) {
        try {
            // Same asset lookup as creatImageBitmap: the background is read only for its size and
            // then recycled.
            InputStream in = AssertUtil.open(dir + "images/" + lottieId);
            Bitmap bg = BitmapFactory.decodeStream(in);
            in.close();
            int width = bg.getWidth();
            int height = bg.getHeight();
            Bitmap bmp = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            LinearLayout roundNumLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.live_business_entityclasspk_roundnum, null);
            ImageView ivNum1 = roundNumLayout.findViewById(R.id.iv_num1);
            ImageView ivNum2 = roundNumLayout.findViewById(R.id.iv_num2);
            // Rounds above 9 split into tens and units, so 12 shows 1 and 2. The tens digit is
            // capped at 9, so 105 shows 9 and 5. Rounds 0 to 9 show one digit and hide the second
            // view.
            if (roundNum > 9) {
                ivNum2.setVisibility(View.VISIBLE);
                int num1 = roundNum / 10;
                int num2 = roundNum % 10;
                if (num1 > 9) {
                    num1 = 9;
                }
                ivNum1.setImageResource(numRes[num1]);
                ivNum2.setImageResource(numRes[num2]);
            } else {
                ivNum2.setVisibility(View.GONE);
                // A negative roundNum fails this array lookup inside the try. Because the catch is
                // empty, the method returns null without a report.
                ivNum1.setImageResource(numRes[roundNum]);
            }
            roundNumLayout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            roundNumLayout.layout(0, 0, width, height);
            roundNumLayout.draw(canvas);
            bg.recycle();
            return bmp;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取班级name
     *
     * @param className
     * @return
     */
    private String getClassName(String className) {
        String newClassName = className;
        // Names longer than six characters keep the first six followed by "...", so "ABCDEFGH"
        // becomes "ABCDEF...". Callers pass only non-empty names.
        if (className.length() > 6) {
            newClassName = className.substring(0, 6) + "...";
        }
        return newClassName;
    }

    /**
     * Releases the view listeners and the sounds when the host is destroyed, whether or not an
     * animation has finished.
     */
    public void onDestroy() {
        closePager();
        releaseSoundRes();
    }


    /**
     * Called after the pager has released its view and sounds, from either play method's animation
     * end or from delayClose.
     */
    public interface OnCloseListener {
        void onCloseListener();
    }
}
