/*
 * Shows a study-result poster card over the live room and lets the user close it, shrink it into a
 * small thumbnail, restore it, or capture it as an image to save or share. showPoster fills the
 * card and sets whether the close button collapses or removes the view. collapsePage animates the
 * card onto the thumbnail's spot, and expandPage snaps it back; both are gated by the state field,
 * which also blocks them after closePage. Each share icon captures the card on the main thread,
 * writes the image on the io scheduler, then returns to the main thread to share or toast and
 * collapse the card.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.poster;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.PosterEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ViewCornerUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.share.XesLiveBusinessShare;
import com.evrirex.ui.widget.RoundedImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Full-screen plugin view; while expanded it dims the screen and takes touches, and while
 * collapsed only the thumbnail in the corner stays visible.
 */
public class PosterView extends BaseLivePluginView {
    /**
     * State values: collapsePage runs only from EXPAND, expandPage only from COLLAPSE, and CLOSE
     * matches neither, so a closed view ignores both.
     */
    private static final int STATE_EXPAND = 1;
    private static final int STATE_COLLAPSE = 2;
    private static final int STATE_ANIMATING = 3;
    private static final int STATE_CLOSE = 4;

    /**
     * Starts as EXPAND, so the first showPoster's call to expandPage does nothing and the card is
     * shown as laid out.
     */
    private int mCurrentState = STATE_EXPAND;
    private final ILiveRoomProvider mLiveRoomProvider;
    private final DataStorage mDataStorage;
    private final DLLogger mDLLogger;
    private ImageView mCloseBtn;

    private TextView mLiveName;
    private TextView mStuName;
    private TextView mStudyDuration;
    private TextView mPartnerCount;
    private TextView mPosterMessage;
    private TextView mFocusContent;
    private RoundedImageView mStuAvatar;

    private ImageView mQRCode;
    private ImageView mPosterMini;

    private ImageView mShareWeChat;
    private ImageView mShareMoment;
    private ImageView mShareQQ;
    private ImageView mShareZone;
    private ImageView mShareDownload;

    private View mBottomOverlay;

    private TextView mShareTip;

    private ViewGroup mShareContainer;

    private View mPosterCardContainer;

    private XesLiveBusinessShare mBusinessShare;

    /**
     * Sent with every share log event; it stays null until setInteractId is called.
     */
    private String mInteractId;

    /**
     * setupViews and setListeners read the views bound in initViews, so those views must already
     * be bound when the super constructor returns.
     */
    public PosterView(Context context, ILiveRoomProvider liveRoomProvider) {
        super(context);
        mLiveRoomProvider = liveRoomProvider;
        mDataStorage = liveRoomProvider.getDataStorage();
        mDLLogger = liveRoomProvider.getDLLogger();
        setupViews();
        setListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_video_many_people_poster;
    }

    @Override
    public void initViews() {
        super.initViews();
        mCloseBtn = findViewById(R.id.video_many_people_poster_close);
        mBottomOverlay = findViewById(R.id.video_many_people_poster_bottom_overlay);
        mShareTip = findViewById(R.id.video_many_people_share_tip);
        mPosterCardContainer = findViewById(R.id.video_many_people_poster_card);
        mShareContainer = findViewById(R.id.video_many_people_share_container);

        mShareWeChat = findViewById(R.id.video_many_people_share_wechat_icon);
        mShareMoment = findViewById(R.id.video_many_people_share_moment_icon);
        mShareQQ = findViewById(R.id.video_many_people_share_qq_icon);
        mShareZone = findViewById(R.id.video_many_people_share_zone_icon);
        mShareDownload = findViewById(R.id.video_many_people_share_download_icon);

        mLiveName = findViewById(R.id.video_many_people_poster_live_name);
        mStuName = findViewById(R.id.video_many_people_poster_stu_name);
        mStudyDuration = findViewById(R.id.video_many_people_poster_duration);
        mPartnerCount = findViewById(R.id.video_many_people_poster_partner);

        mPosterMessage = findViewById(R.id.video_many_people_poster_message);
        mFocusContent = findViewById(R.id.video_many_people_poster_focus_header);

        mStuAvatar = findViewById(R.id.video_many_people_poster_avatar);
        mQRCode = findViewById(R.id.video_many_people_poster_qrcode);
        mPosterMini = findViewById(R.id.video_many_people_poster_mini);
    }

    /**
     * Clicks on the root view are consumed so taps on the dim layer don't reach the room
     * underneath. The thumbnail is placed 88dp from the top, and its right margin is the
     * SmallRightPointUtil margin plus 8dp.
     */
    private void setupViews() {
        setClickable(true);
        ViewCornerUtil.clipViewCornerByDp(mPosterCardContainer, XesDensityUtils.dp2px(4));
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mPosterMini.getLayoutParams();
        lp.topMargin = XesDensityUtils.dp2px(88);
        lp.rightMargin = SmallRightPointUtil.getRightMargin(mLiveRoomProvider) + XesDensityUtils.dp2px(8);
        mPosterMini.setLayoutParams(lp);
        // INVISIBLE rather than GONE keeps the thumbnail laid out, so collapsePage can read its
        // measured size and screen position as the animation target.
        mPosterMini.setVisibility(View.INVISIBLE);
    }

    private void setListeners() {
        mCloseBtn.setOnClickListener(v -> {
            // The tag is the supportCollapse Boolean stored by showPoster: true shrinks the poster
            // into the thumbnail, false removes the whole view.
            if ((boolean) mCloseBtn.getTag()) {
                collapsePage();
            } else {
                closePage();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mPosterMini.setOnClickListener(v -> {
            expandPage();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mShareWeChat.setOnClickListener(v -> {
            // The numbers 1, 2, 4, 5 and 6 are passed to screenShotAndShare as the share channel.
            // The matching log codes are "wxhy", "pyq", "qqhy", "qqkj" and "save".
            screenShotAndShare(1);
            LightLiveSnoLog.snoSharePoster(mDLLogger, mInteractId, "wxhy");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mShareMoment.setOnClickListener(v -> {
            screenShotAndShare(2);
            LightLiveSnoLog.snoSharePoster(mDLLogger, mInteractId, "pyq");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mShareQQ.setOnClickListener(v -> {
            screenShotAndShare(4);
            LightLiveSnoLog.snoSharePoster(mDLLogger, mInteractId, "qqhy");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mShareZone.setOnClickListener(v -> {
            screenShotAndShare(5);
            LightLiveSnoLog.snoSharePoster(mDLLogger, mInteractId, "qqkj");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mShareDownload.setOnClickListener(v -> {
            screenShotAndShare(6);
            LightLiveSnoLog.snoSharePoster(mDLLogger, mInteractId, "save");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setInteractId(String interactId) {
        mInteractId = interactId;
    }

    /**
     * 缩小并滑落到右上角，蒙层消失
     */
    public void collapsePage() {
        // Only an expanded poster collapses, so repeated taps during the animation or after the
        // poster is closed do nothing.
        if (mCurrentState != STATE_EXPAND) {
            return;
        }
        // Once it is no longer clickable and its background is transparent, the full-screen layer
        // stops taking taps and stops dimming the room. The tip, close button, overlay and share
        // row are hidden at once, before the card moves.
        setClickable(false);
        setBackgroundResource(R.color.transparent);
        mShareTip.setVisibility(View.INVISIBLE);
        mCloseBtn.setVisibility(View.INVISIBLE);
        mBottomOverlay.setVisibility(View.INVISIBLE);
        mShareContainer.setVisibility(View.INVISIBLE);

        // Each scale is the thumbnail's size divided by the card's size, so the card ends up
        // exactly as big as the thumbnail. For example, an 80px thumbnail and a 400px card give
        // 0.2.
        float scaleXValue = mPosterMini.getMeasuredWidth() * 1.f / mPosterCardContainer.getMeasuredWidth();
        float scaleYValue = mPosterMini.getMeasuredHeight() * 1.f / mPosterCardContainer.getMeasuredHeight();

        int[] fromPosition = new int[2];
        int[] toPosition = new int[2];
        mPosterCardContainer.getLocationOnScreen(fromPosition);
        mPosterMini.getLocationOnScreen(toPosition);

        int fromCardWidth = mPosterCardContainer.getMeasuredWidth();
        int fromCardHeight = mPosterCardContainer.getMeasuredHeight();
        int toCardWidth = mPosterMini.getMeasuredWidth();
        int toCardHeight = mPosterMini.getMeasuredHeight();

        // The default pivot is the view's centre, so the translation moves the card's centre onto
        // the thumbnail's centre. For example, a card at x=100 and 400 wide has its centre at 300,
        // a thumbnail at x=900 and 80 wide has its centre at 940, and translationX is 640.
        int translationX = toPosition[0] + toCardWidth / 2 - (fromPosition[0] + fromCardWidth / 2);
        int translationY = toPosition[1] + toCardHeight / 2 - (fromPosition[1] + fromCardHeight / 2);

        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(mPosterCardContainer, "scaleX", 1.f, scaleXValue);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(mPosterCardContainer, "scaleY", 1.f, scaleYValue);

        ObjectAnimator animatorTranslationX = ObjectAnimator.ofFloat(mPosterCardContainer, "translationX", 0, translationX);
        ObjectAnimator animatorTranslationY = ObjectAnimator.ofFloat(mPosterCardContainer, "translationY", 0, translationY);
        AnimatorSet animatorSet = new AnimatorSet();
        // All four animators run together for 500ms.
        animatorSet.playTogether(animatorScaleX, animatorScaleY);
        animatorSet.playTogether(animatorTranslationX, animatorTranslationY);
        animatorSet.setDuration(500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The state turns ANIMATING only when the set starts, and it is COLLAPSE only once
                // the set ends. expandPage needs COLLAPSE, so it can't cut into the animation.
                mCurrentState = STATE_ANIMATING;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the scaled card is swapped for the real thumbnail, which then handles
                // the tap that restores the poster.
                mCurrentState = STATE_COLLAPSE;
                mPosterMini.setVisibility(View.VISIBLE);
                mPosterCardContainer.setVisibility(View.INVISIBLE);
                setBackgroundResource(R.color.transparent);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

    }

    /**
     * 复原
     */
    public void expandPage() {
        // Only a collapsed poster expands. This makes the call inside showPoster harmless when the
        // poster is already expanded.
        if (mCurrentState != STATE_COLLAPSE) {
            return;
        }
        mCurrentState = STATE_EXPAND;
        setClickable(true);
        // Restores the 30% dim background and the hidden controls, then clears the scale and
        // translation left by the collapse animation, so the card is back at full size in its
        // laid-out place.
        setBackgroundResource(R.color.transparent_30);
        mShareTip.setVisibility(View.VISIBLE);
        mCloseBtn.setVisibility(View.VISIBLE);
        mBottomOverlay.setVisibility(View.VISIBLE);
        mShareContainer.setVisibility(View.VISIBLE);

        mPosterMini.setVisibility(View.INVISIBLE);
        mPosterCardContainer.setVisibility(View.VISIBLE);

        mPosterCardContainer.setScaleX(1.f);
        mPosterCardContainer.setScaleY(1.f);
        mPosterCardContainer.setTranslationX(0);
        mPosterCardContainer.setTranslationY(0);
    }

    /**
     * 直接关闭海报
     */
    public void closePage() {
        mCurrentState = STATE_CLOSE;
        mLiveRoomProvider.removeView(this);
    }

    /**
     * 加载海报
     */
    public void showPoster(PosterEntity entity, boolean supportCollapse) {
        // Restores a collapsed poster before new data is written into it.
        expandPage();
        mLiveName.setText(entity.liveName);
        mStuName.setText(entity.reportName);
        // Integer division by 60 turns the value into whole minutes, so 185 shows as 3. Zero or
        // negative values show 0.
        long studyDuration = entity.duration > 0 ? entity.duration / 60 : 0;//单位：min
        mStudyDuration.setText(String.valueOf(studyDuration));
        mPartnerCount.setText(String.valueOf(entity.count));
        mPosterMessage.setText(entity.teacherEncouragement);
        mFocusContent.setText(entity.focusHeader + "\n" + entity.focusContent);

        // The bundled QR and avatar drawables show while loading and on error, so the card is
        // never captured with empty image slots.
        ImageLoader.with(mContext).load(entity.qrCode).error(R.drawable.live_business_download_app_qrcode).placeHolder(R.drawable.live_business_download_app_qrcode).into(mQRCode);
        ImageLoader.with(mContext).load(entity.stuAvatar).rectRoundCorner(XesDensityUtils.dp2px(2)).error(R.drawable.live_business_poster_default_monkey).placeHolder(R.drawable.live_business_poster_default_monkey).into(mStuAvatar);
        // The close listener reads this tag as a boolean.
        mCloseBtn.setTag(supportCollapse);
    }

    // 区分不同的分享渠道启动不同的分享 start
    private void screenShotAndShare(final int shareType) {
        // Capture runs on the main thread and disk writes on the io scheduler. Every view change
        // is posted back to the main thread.
        StringBuilder stringBuilder = new StringBuilder();
        // The capture happens on the main thread before any background work, so it records the
        // card as it looks at the moment of the tap.
        Bitmap bitmap = getViewBitmap2(mPosterCardContainer, stringBuilder, new AtomicBoolean(true));
        Schedulers.io().scheduleDirect(() -> {
            //下载
            if (shareType == 6) {
                downloadPic(bitmap);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    collapsePage();
                    XesToastUtils.showToast("保存成功");
                });
                return;
            }
            //分享
            final String fileName = getScreenShotFileName();
            final String filePath = getScreenshotSaveDir();
            XesImageUtils.saveBitmapToDisk(bitmap, filePath, fileName);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // The share path is built by appending .png to the same directory and name passed to
            // the save step. The raw share channel number is passed through, and the share helper
            // is created once and then reused.
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                ShareEntity shareEntity = new ShareEntity();
                shareEntity.setShareType(2);
                shareEntity.setShareScene(47);
                String imagePath = filePath + File.separator + fileName + ".png";
                shareEntity.setImageLocalPath(imagePath);
                if (mBusinessShare == null) {
                    mBusinessShare = new XesLiveBusinessShare();
                }
                // mContext must be an Activity, or this cast fails.
                mBusinessShare.share((Activity) mContext, shareEntity, shareType);
                collapsePage();
            });

        });

    }

    /**
     * 截图下载保存
     */
    private void downloadPic(Bitmap bitmap) {
        // insertImage returns null when it fails, and in that case no media scan broadcast is
        // sent.
        String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, getScreenShotFileName(), "");
        if (url != null) {
            // 最后通知图库更新
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
        }
    }

    /**
     * 分享的临时图片
     */
    private String getScreenshotSaveDir() {
        // Uses the app's external cache directory, or the internal cache when external storage
        // isn't available, and creates an "images" subfolder if it doesn't exist yet.
        File file = mContext.getExternalCacheDir();
        if (file == null) {
            file = mContext.getCacheDir();
        }
        File screenShot = new File(file, "images");
        if (!screenShot.exists()) {
            screenShot.mkdir();
        }
        return screenShot.getAbsolutePath();
    }

    private String getScreenShotFileName() {
        // Reads the plan and user ids from DataStorage each time it is called.
        return "IMAGE_SCREENSHOT_" + mDataStorage.getPlanInfo().getId() + "_" + mDataStorage.getUserInfo().getId();
    }

    /**
     * 获取截图bitmap
     */
    private Bitmap getViewBitmap2(View view, StringBuilder stringBuilder, AtomicBoolean creatBitmap) {
        // Uses the drawing cache first. If there is no cache, the view is drawn onto a new
        // ARGB_8888 bitmap of its own size. If the width or height is zero, nothing is drawn and
        // null is returned.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap == null) {
            int width = view.getWidth();
            int height = view.getHeight();
            stringBuilder.append(",width=" + width + ",height=" + height);
            if ((width > 0) && (height > 0)) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
                creatBitmap.set(true);
            }
        } else {
            // The cache bitmap belongs to the view and is destroyed just below, so its pixels are
            // copied into a new bitmap that the caller can keep and recycle.
            Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            creatBitmap.set(true);
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(false);
            return newBitmap;
        }
        // Turns the drawing cache off again on the fallback path, so the view isn't left caching.
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }
// 区分不同的分享渠道启动不同的分享 end

}
