/*
 * Runs a playback-mode one-on-one speaking panel: a looping Lottie background with a centered card
 * that bounces in, then shrinks into the bottom-right corner, with the student's own front-camera
 * preview inside it. The constructor wires the click toggles, loads the avatar and asynchronously
 * fetches the CameraX provider, while start() checks camera permission a second later and either
 * starts the preview or shows the no-camera placeholder. targetX and targetY computed by
 * showMoveView are reused by showRecoverView, so the move must happen before the recover.
 * CloseView restores the card, plays a cheer animation and, two seconds later, resets isShow and
 * calls the action's closeCallback unless removeCallbacks cancels it first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.TextDelegate;
import com.google.common.util.concurrent.ListenableFuture;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.StrokeTextView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LivePreviewView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * 3v3回放组件
 */

public class Group1v1Speech3v3BackPager extends Group1v1BasePager {

    private LottieAnimationView lavBg;
    private LottieAnimationView lavRibbon;
    private LottieAnimationView lavGreat;
    private LinearLayout llGroup3v31v1aCenter;
    private RelativeLayout rlGroup3v31v1RtcBg;
    private View rootView;
    private ProcessCameraProvider processCameraProvider;
    /**
     * Set true once the intro runs in showStartView, and false only when closeRunnable fires.
     */
    protected boolean isShow = false;
    /**
     * Parsed from the user info id, falling back to 0 when the id is not a valid integer.
     */
    public int myStuId;
    private ILiveRoomProvider liveRoomProvider;
    /**
     * Translation offsets chosen by showMoveView; showRecoverView animates from them back to 0, so
     * both stay 0 if the card was never moved.
     */
    private float targetX, targetY;
    private ViewGroup videoContainer;
    /**
     * Stays null until bindPreview runs in the camera-provider listener; startPreview only binds
     * once processCameraProvider is set, which happens just before that.
     */
    private CameraSelector cameraSelector;
    private View flNocamera;
    private TextView tvNoSee;
    private StrokeTextView tvName;
    private FrameLayout studentViewMask;
    private View clGroup3v3Inter;
    private PreviewView mPreviewView;
    private ImageView ivHead;

    public Group1v1Speech3v3BackPager(ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver baseLivePluginDriver,
                                      boolean is1v6Class, Group1v1Action mAction) {
        super(liveRoomProvider, baseLivePluginDriver, is1v6Class, mAction);
        this.liveRoomProvider = liveRoomProvider;
        // Both calls dereference view fields such as studentViewMask and videoContainer, so the
        // views must already be bound through initViews when this constructor body runs.
        init1v1Data();
        initCameraView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_group3v3_back_1v1_new;
    }

    @Override
    public void initViews() {
        rootView = findViewById(R.id.group3v3_group_1v1);
        lavBg = (LottieAnimationView) findViewById(R.id.live_business_1v1_lottie_bg);
        lavRibbon = (LottieAnimationView) findViewById(R.id.live_business_1v1_lottie_ribbon);
        llGroup3v31v1aCenter = (LinearLayout) findViewById(R.id.ll_group3v3_1v1_center);
        lavGreat = (LottieAnimationView) findViewById(R.id.live_business_1v1_lottie_great);
        rlGroup3v31v1RtcBg = (RelativeLayout) findViewById(R.id.rl_group3v3_1v1_rtc_bg);
        videoContainer = (ViewGroup) findViewById(R.id.fl_3v3_playback_video_container);
        tvName = (StrokeTextView) findViewById(R.id.tv_livevideo_primary_team_people_name);
        flNocamera = findViewById(R.id.fl_livevideo_course_item_video_nocamera);
        studentViewMask = (FrameLayout) findViewById(R.id.fl_3v3_playback_video_mask);
        clGroup3v3Inter = findViewById(R.id.cl_group3v3_inter);
        tvNoSee = (TextView) clGroup3v3Inter.findViewById(R.id.tv_group3v3_inter_left);
        ivHead = (ImageView) findViewById(R.id.iv_group3v3_item_video_head);
    }

    /**
     * Installs two click handlers that together form a small menu: tapping the video mask shows or
     * hides the overlay, and tapping the overlay flips between live preview and the no-camera
     * placeholder.
     */
    public void init1v1Data() {
        myStuId = XesConvertUtils.tryParseInt(mILiveRoomProvider.getDataStorage().getUserInfo().getId(), 0);
        studentViewMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clGroup3v3Inter.getVisibility() == View.VISIBLE) {
                    clGroup3v3Inter.setVisibility(View.GONE);
                } else {
                    clGroup3v3Inter.setVisibility(View.VISIBLE);
                    // The label is chosen from the current placeholder state: when the placeholder
                    // is visible the action offered is to open video, otherwise to close it.
                    tvNoSee.setText(flNocamera.getVisibility() == View.VISIBLE ? "打开视频" : "关闭视频");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        clGroup3v3Inter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clGroup3v3Inter.setVisibility(View.GONE);
                // Exactly one of videoContainer and flNocamera is visible after this, so the next
                // mask tap reads a consistent label.
                if (flNocamera.getVisibility() == View.VISIBLE) {
                    videoContainer.setVisibility(View.VISIBLE);
                    flNocamera.setVisibility(View.GONE);
                } else {
                    videoContainer.setVisibility(View.GONE);
                    flNocamera.setVisibility(View.VISIBLE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The avatar load is wrapped so that a missing user info or loader failure does not abort
        // construction.
        try {
            ImageLoader.with(ContextManager.getContext()).asCircle().load(liveRoomProvider.getDataStorage().getUserInfo().getAvatar()).placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CameraX returns the provider as a future; the listener runs on the main executor, so
     * bindPreview can touch the view hierarchy directly.
     */
    private void initCameraView() {
        Executor executor = ContextCompat.getMainExecutor(mContext);
        mPreviewView = new LivePreviewView(mContext);
        final ListenableFuture<ProcessCameraProvider> cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
        cameraProviderProvider.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // get() does not block here because the listener only runs after the future
                    // completes; failures are only printed and leave processCameraProvider null,
                    // which makes startPreview skip binding.
                    processCameraProvider = cameraProviderProvider.get();
                    bindPreview();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, executor);
    }

    /**
     * Only prepares the front-lens selector and attaches the preview view; nothing is bound to the
     * camera until startPreview.
     */
    void bindPreview() {
        cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();
        videoContainer.addView(mPreviewView);
    }

    @Override
    public void showStartView() {
        // lavBg is nulled in onDestroy, so this guard keeps a late permission callback or delayed
        // runnable from animating a destroyed pager.
        if (lavBg == null) {
            return;
        }
        showStartAnim();
        playLavBg();
        isShow = true;
        // After 2000 ms the centered card is shrunk into the corner by showMoveView.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showMoveView();
            }
        }, 2000);
    }

    @Override
    public void start() {
        // The permission check is deferred by 1000 ms after start.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                onCheckPermission();
            }
        }, 1000);
    }

    /**
     * If the permission is already granted, startPreview also triggers the intro animation;
     * otherwise the placeholder is shown and the permission callback decides what follows.
     */
    private void onCheckPermission() {
        tvName.setText(mILiveRoomProvider.getDataStorage().getUserInfo().getShowName());
        if (applyPermission()) {
            startPreview();
            videoContainer.setVisibility(View.VISIBLE);
            flNocamera.setVisibility(View.GONE);
        } else {
            videoContainer.setVisibility(View.GONE);
            flNocamera.setVisibility(View.VISIBLE);
        }
    }

    private boolean applyPermission() {
        // Returns whether the permission is already held; onDeny and onGuarantee may fire later
        // and repeat the show/hide work of onCheckPermission, with onDeny also starting the intro.
        return XesPermission.checkPermission(mContext, new PermissionCallback() {
            @Override
            public void onDeny(String s, int i) {
                showStartView();
                videoContainer.setVisibility(View.GONE);
                if (flNocamera != null) {
                    flNocamera.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onGuarantee(String s, int i) {
                startPreview();
                videoContainer.setVisibility(View.VISIBLE);
                if (flNocamera != null) {
                    flNocamera.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {

            }
        }, new int[]{201});
    }

    private void startPreview() {
        // Binding needs both the provider (set asynchronously) and a live pager (lavBg non-null);
        // when either is missing only the intro animation runs.
        if (processCameraProvider != null && lavBg != null) {
            Preview preview = new Preview.Builder().build();
            preview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
            // Unbinding first leaves this preview as the only use case bound, so repeated calls
            // from the permission path do not stack bindings.
            processCameraProvider.unbindAll();
            try {
                // The context must be an Activity that is also a LifecycleOwner or this cast
                // throws ClassCastException; CameraX throws IllegalArgumentException when no
                // camera matches the front-lens selector, which is caught and printed.
                processCameraProvider.bindToLifecycle((LifecycleOwner) ((Activity) mContext), cameraSelector, preview);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not binding happened, so the intro animation does not depend on the
        // camera.
        showStartView();
    }

    private void playLavBg() {
        lavBg.useHardwareAcceleration();
        final String images = "live_business_group_1v1/bg/" + "images";
        final String dataJson = "live_business_group_1v1/bg/" + "data.json";
        TextDelegate textDelegate = new TextDelegate(lavBg);
        // Fills the ${text1} text layer of the background animation with strSpeakVideo;
        // playLavComeOn later swaps this text.
        textDelegate.setText("${text1}", strSpeakVideo);
        lavBg.setTextDelegate(textDelegate);
        // These four image names are passed to the effect info as its target filter, and the
        // override below loads their bitmaps straight from assets.
        String[] filter = new String[]{"img_1.png", "img_3.png", "img_4.png", "img_5.png"};
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(images, dataJson) {
            //重写此函数，可以方便获取加载到的图片
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView view, String filepath, String bitmapKey, int w, int h) {
                return getBitMapFromAssets(filepath, mContext);
            }
        };
        bubbleEffectInfo.setTargetFileFilter(filter);
        String jsonContent = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lavBg.setAnimationFromJson(jsonContent, null);
        //主要用来通知开始读取图片
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                Bitmap bitmap = bubbleEffectInfo.fetchBitmapFromAssets(lavBg, fileName, asset.getId(), asset.getWidth(),
                        asset.getHeight(), mContext);
                return bitmap;
            }
        };
        lavBg.setImageAssetDelegate(assetDelegate);
        lavBg.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                // Every font family requested by the animation gets the default bold-italic
                // typeface.
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
        });
        lavBg.playAnimation();
        // The background loops until faded out by showMoveView or replaced in updateLavBg.
        lavBg.loop(true);
    }

    private void showStartAnim() {
        playAcc(0);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorLavBg = ObjectAnimator.ofFloat(lavBg, "alpha", 0, 1);
        animatorLavBg.setDuration(200);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "alpha", 0, 1);
        animatorAlpha.setDuration(200);
        // Scale keyframes 0, 1.2, 1, 1.2, 1 over 300 ms give a double bounce while alpha fades in
        // over 200 ms.
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0, 1.2f, 1, 1.2f, 1);
        animatorScaleX.setDuration(300);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0, 1.2f, 1, 1.2f, 1);
        animatorScaleY.setDuration(300);

        animatorSet.playTogether(animatorLavBg, animatorAlpha, animatorScaleX, animatorScaleY);
        animatorSet.start();
    }

    @Override
    public void showMoveView() {
        playSound(R.raw.live_business_group_1v1_move);
        // The card's edges and size are read before any translation or scale is applied, so this
        // must run after layout and before the card has moved.
        int right = llGroup3v31v1aCenter.getRight();
        int bottom = llGroup3v31v1aCenter.getBottom();
        int width = llGroup3v31v1aCenter.getWidth();
        int height = llGroup3v31v1aCenter.getHeight();
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorLavBg = ObjectAnimator.ofFloat(lavBg, "alpha", 1, 0);
        animatorLavBg.setInterpolator(getMoveInterpolator());
        animatorLavBg.setDuration(200);
        ObjectAnimator animatorScalX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 1, 0.5f);
        animatorScalX.setInterpolator(getMoveInterpolator());
        animatorScalX.setDuration(500);
        ObjectAnimator animatorScalY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 1, 0.5f);
        animatorScalY.setInterpolator(getMoveInterpolator());
        animatorScalY.setDuration(500);
        // Scaling to 0.5 about the default center pivot pulls each edge in by a quarter of the
        // size, so adding 0.25 times the width puts the shrunk right edge 10 dp from the root's
        // right edge; for example root right 1000, card right 800, width 400 and 10 dp = 30 px
        // give targetX = 1000 - 800 + 100 - 30 = 270.
        targetX = rootView.getRight() - right + 0.25f * width - XesDensityUtils.dp2px(10);
        targetY = rootView.getBottom() - bottom + 0.25f * height - XesDensityUtils.dp2px(10);
        ObjectAnimator animatorTranslationX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", 0, targetX);
        animatorTranslationX.setInterpolator(getMoveInterpolator());
        animatorTranslationX.setDuration(500);
        ObjectAnimator animatorTranslationY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", 0, targetY);
        animatorTranslationY.setInterpolator(getMoveInterpolator());
        animatorTranslationY.setDuration(500);
        animatorSet.playTogether(animatorLavBg, animatorScalX, animatorScalY, animatorTranslationX, animatorTranslationY);
        animatorSet.start();
    }

    //展示加油
    private void playLavComeOn() {
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", getStandLiveName() + "宝贝，我们一起进步！");
        lavBg.setTextDelegate(textDelegate);
        playAcc(2);
        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();
        final String images = "live_business_group_1v1/comeon/" + "images";
        final String dataJson = "live_business_group_1v1/comeon/" + "data.json";
        // Unlike playLavBg, no file filter or bitmap override is set here, so the effect info's
        // own asset loading is used.
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(images, dataJson);
        String jsonContent = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lavGreat.setAnimationFromJson(jsonContent, null);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                Bitmap bitmap = bubbleEffectInfo.fetchBitmapFromAssets(lavGreat, fileName, asset.getId(), asset.getWidth(),
                        asset.getHeight(), mContext);
                return bitmap;
            }
        };
        lavGreat.setImageAssetDelegate(assetDelegate);
        lavGreat.playAnimation();

    }

    /**
     * Exact reverse of showMoveView: fades the background back in and returns the card to scale 1
     * and zero translation from the saved targets.
     */
    public void showRecoverView() {
        playSound(R.raw.live_business_group_1v1_move);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorLavBg = ObjectAnimator.ofFloat(lavBg, "alpha", 0, 1);
        animatorLavBg.setInterpolator(getMoveInterpolator());
        animatorLavBg.setDuration(200);

        ObjectAnimator animatorScalX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0.5f, 1);
        animatorScalX.setInterpolator(getMoveInterpolator());
        animatorScalX.setDuration(500);
        ObjectAnimator animatorScalY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0.5f, 1);
        animatorScalY.setInterpolator(getMoveInterpolator());
        animatorScalY.setDuration(500);
        ObjectAnimator animatorTranslationX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", targetX, 0);
        animatorTranslationX.setInterpolator(getMoveInterpolator());
        animatorTranslationX.setDuration(500);
        ObjectAnimator animatorTranslationY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", targetY, 0);
        animatorTranslationY.setInterpolator(getMoveInterpolator());
        animatorTranslationY.setDuration(500);
        animatorSet.playTogether(animatorLavBg, animatorScalX, animatorScalY, animatorTranslationX, animatorTranslationY);
        animatorSet.start();
    }

    @Override
    public void CloseView() {
        // The order matters: the background images are blanked and the card re-anchored before it
        // animates back, the cheer plays over it, and the close callback is posted last.
        updateLavBg();
        showRecoverView();
        playLavComeOn();
        postDelayed(closeRunnable, 2000);
    }

    @Override
    public void removeCallbacks() {
        // Cancelling the pending closeRunnable means isShow stays true and closeCallback is not
        // called.
        removeCallbacks(closeRunnable);
    }

    /**
     * Posted by CloseView with a 2000 ms delay; a null action only skips the callback, isShow is
     * still cleared.
     */
    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            isShow = false;
            if (mGroup1v1Action != null) {
                mGroup1v1Action.closeCallback();
            }
        }
    };

    private void updateLavBg() {
        // Four image slots of the background animation get blank 1x1 bitmaps, so that animation
        // shows no images behind the cheer.
        Bitmap bitmap = createAlphaBitmap();
        lavBg.updateBitmap("image_1", bitmap);
        lavBg.updateBitmap("image_3", createAlphaBitmap());
        lavBg.updateBitmap("image_4", createAlphaBitmap());
        lavBg.updateBitmap("image_5", createAlphaBitmap());
        // New params replace the card's previous ones entirely, dropping any earlier margins or
        // rules in favour of a full-size box with only a top margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Top margin is 45/375 of the live_video anchor height; a 750 px tall anchor gives 750 *
        // 45 / 375 = 90 px.
        layoutParams.topMargin = mILiveRoomProvider.getAnchorPointViewRect("live_video").height() * 45 / 375;
        llGroup3v31v1aCenter.setLayoutParams(layoutParams);
    }

    /**
     * Each call returns a fresh 1x1 bitmap with alpha enabled, so every slot in updateLavBg gets
     * its own instance.
     */
    private Bitmap createAlphaBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        bitmap.setHasAlpha(true);
        return bitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lavBg != null) {
            // Clearing lavBg makes the null guards in showStartView and startPreview skip any work
            // that arrives after destruction.
            lavBg.destroyDrawingCache();
            lavBg = null;
        }
        if (processCameraProvider != null) {
            // Unbinding releases the camera held by the preview; when the provider never arrived
            // there is nothing to unbind.
            processCameraProvider.unbindAll();
        }
    }
}
