/*
 * Shows a poster card with share buttons over the live view, and lets it shrink into a small icon
 * at the top right and grow back. One state field guards the moves between forms: expand runs only
 * from collapsed, collapse runs only from expanded, and close ends both. showPoster fills the card
 * and records whether the close button should collapse or close the page. Each share button
 * snapshots the card, writes it out on an io thread, then returns to the main thread to share or
 * confirm and collapse. setGetInfo must be called before any share or save, because the file name
 * and the click statistics read mGetInfo's ids.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.frameutils.view.XesViewUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.PosterEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.share.XesLiveBusinessShare;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCutImage;
import com.evrirex.ui.widget.RoundedImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoManyPeoplePosterPager extends LiveBasePager {


    private static final int STATE_EXPAND = 1; // 展开
    private static final int STATE_COLLAPSE = 2; // 缩小
    private static final int STATE_ANIMATING = 3; // 动画中
    private static final int STATE_CLOSE = 4; // 关闭
    /**
     * Starts expanded. collapsePage moves it from EXPAND through ANIMATING to COLLAPSE, expandPage
     * moves it back to EXPAND, and closePage sets CLOSE from any state, after which neither
     * collapse nor expand acts.
     */
    private int mCurrentState = STATE_EXPAND;
    private LiveViewAction mLiveViewAction;
    private ImageView mCloseBtn; // 关闭按钮
    private View mBottomOverlay;
    private TextView mShareTip;
    private View mPosterCardContainer;
    /**
     * 分享按钮容器
     */
    private ViewGroup mShareContainer;
    /**
     * 微信
     */
    private ImageView mShareWeChat;
    /**
     * 朋友圈
     */
    private ImageView mShareMoment;
    /**
     * qq
     */
    private ImageView mShareQQ;
    /**
     * qq空间
     */
    private ImageView mShareZone;
    /**
     * 下载图片
     */
    private ImageView mShareDownload;
    //海报内容
    private TextView mLiveName;
    private TextView mStuName;
    private TextView mStudyDuration;
    private TextView mPartnerCount;
    private TextView mPosterMessage;
    private TextView mFocusContent;
    private RoundedImageView mStuAvatar; // 学生头像
    private ImageView mQRCode; // 二维码
    private ImageView mPosterMini;
    private XesLiveBusinessShare mBusinessShare;
    private LiveGetInfo mGetInfo;
    private String mInteractId;

    /**
     * The view is inflated, looked up, laid out and wired in this order; findViews and every later
     * step read mView, so initView must run first.
     */
    public VideoManyPeoplePosterPager(Context context, LiveViewAction liveViewAction) {
        super(context, false);
        mLiveViewAction = liveViewAction;
        mView = initView();
        findViews(mView);
        setupViews();
        setListeners();
    }

    @Override
    public View initView() {
        return mLiveViewAction.inflateView(R.layout.page_video_many_people_poster);
    }

    private void findViews(View view) {
        mCloseBtn = (ImageView) view.findViewById(R.id.video_many_people_poster_close);
        mBottomOverlay = view.findViewById(R.id.video_many_people_poster_bottom_overlay);
        mShareTip = (TextView) view.findViewById(R.id.video_many_people_share_tip);
        mPosterCardContainer = view.findViewById(R.id.video_many_people_poster_card);
        mShareContainer = (ViewGroup) view.findViewById(R.id.video_many_people_share_container);
        mShareWeChat = (ImageView) view.findViewById(R.id.video_many_people_share_wechat_icon);
        mShareMoment = (ImageView) view.findViewById(R.id.video_many_people_share_moment_icon);
        mShareQQ = (ImageView) view.findViewById(R.id.video_many_people_share_qq_icon);
        mShareZone = (ImageView) view.findViewById(R.id.video_many_people_share_zone_icon);
        mShareDownload = (ImageView) view.findViewById(R.id.video_many_people_share_download_icon);
        mLiveName = (TextView) view.findViewById(R.id.video_many_people_poster_live_name);
        mStuName = (TextView) view.findViewById(R.id.video_many_people_poster_stu_name);
        mStudyDuration = (TextView) view.findViewById(R.id.video_many_people_poster_duration);
        mPartnerCount = (TextView) view.findViewById(R.id.video_many_people_poster_partner);
        mPosterMessage = (TextView) view.findViewById(R.id.video_many_people_poster_message);
        mFocusContent = (TextView) view.findViewById(R.id.video_many_people_poster_focus_header);
        mStuAvatar = (RoundedImageView) view.findViewById(R.id.video_many_people_poster_avatar);
        mQRCode = (ImageView) view.findViewById(R.id.video_many_people_poster_qrcode);
        mPosterMini = (ImageView) view.findViewById(R.id.video_many_people_poster_mini);
    }

    private void setupViews() {

        // Clickable while expanded, so taps on the dimmed backdrop are consumed here instead of
        // reaching the views below; collapsePage turns this off.
        mView.setClickable(true);
        XesViewUtils.clipViewCornerByDp(mPosterCardContainer, XesDensityUtils.dp2px(4));

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mPosterMini.getLayoutParams();
        LiveVideoPoint mLiveVideoPoint = LiveVideoPoint.getInstance();
        // Places the mini icon 88dp from the top and 8dp inside the video's right margin, which is
        // the spot the card shrinks to.
        lp.topMargin = XesDensityUtils.dp2px(88);
        lp.rightMargin = mLiveVideoPoint.getRightMargin() + XesDensityUtils.dp2px(8);
        mPosterMini.setLayoutParams(lp);
        // INVISIBLE rather than GONE keeps the icon laid out, so collapsePage can read its
        // measured size and screen position before the icon is ever shown.
        mPosterMini.setVisibility(View.INVISIBLE);
    }

    private void setListeners() {
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only showPoster sets this tag, so it must run before this button is tapped; true
                // returns to the shrunk icon, false removes the whole page.
                boolean collapseWhenClose = (boolean) mCloseBtn.getTag();
                if (collapseWhenClose) {
                    //如果是从小图标直接跳过来的，就返回到缩小的海报态
                    collapsePage();
                } else {
                    closePage();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mPosterMini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandPage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mShareWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share button passes its own channel code to screenShotAndShare (1, 2, 4, 5,
                // 6) but a separate 1 to 5 code to the statistics log, so the two numbers differ
                // for every button after the second.
                screenShotAndShare(1);
                LightLiveSnoLog.snoSharePoster(getLiveAndBackDebug(), mInteractId, "wxhy");
                VideoManyPeopleStatisticsLog.click_15_16_022(mGetInfo.getId(), 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mShareMoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenShotAndShare(2);
                LightLiveSnoLog.snoSharePoster(getLiveAndBackDebug(), mInteractId, "pyq");
                VideoManyPeopleStatisticsLog.click_15_16_022(mGetInfo.getId(), 2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mShareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenShotAndShare(4);
                LightLiveSnoLog.snoSharePoster(getLiveAndBackDebug(), mInteractId, "qqhy");
                VideoManyPeopleStatisticsLog.click_15_16_022(mGetInfo.getId(), 3);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mShareZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenShotAndShare(5);
                LightLiveSnoLog.snoSharePoster(getLiveAndBackDebug(), mInteractId, "qqkj");
                VideoManyPeopleStatisticsLog.click_15_16_022(mGetInfo.getId(), 4);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mShareDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 6 makes screenShotAndShare save the snapshot to the gallery instead of
                // opening a share sheet.
                screenShotAndShare(6);
                LightLiveSnoLog.snoSharePoster(getLiveAndBackDebug(), mInteractId, "save");
                VideoManyPeopleStatisticsLog.click_15_16_022(mGetInfo.getId(), 5);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setGetInfo(LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;
    }

    public void setInteractId(String interactId) {
        this.mInteractId = interactId;
    }

    /**
     * 收起海报，显示右侧icon
     */
    public void collapsePage() {
        // Ignored unless fully expanded, so a repeat call during the animation or after closing
        // does nothing.
        if (mCurrentState != STATE_EXPAND) {
            return;
        }

        // Once the poster is small, touches pass through to the live view, and the dim backdrop is
        // cleared.
        mView.setClickable(false);
        mView.setBackgroundResource(R.color.transparent);
        // 收起顶部去除蒙层和骨架
        mShareTip.setVisibility(View.INVISIBLE);
        mCloseBtn.setVisibility(View.INVISIBLE);
        mBottomOverlay.setVisibility(View.INVISIBLE);
        mShareContainer.setVisibility(View.INVISIBLE);

        // Scale factors that shrink the card to the icon's size; for example, a 60px icon over a
        // 600px card gives 0.1.
        float ratioW = (float) mPosterMini.getMeasuredWidth() / (float) mPosterCardContainer.getMeasuredWidth();
        float ratioH = (float) mPosterMini.getMeasuredHeight() / (float) mPosterCardContainer.getMeasuredHeight();
        int[] dstLocations = new int[2];
        int[] srcLocations = new int[2];
        mPosterCardContainer.getLocationOnScreen(dstLocations);
        mPosterMini.getLocationOnScreen(srcLocations);
        int dstWidth = mPosterCardContainer.getMeasuredWidth();
        int dstHeight = mPosterCardContainer.getMeasuredHeight();
        int srcWidth = mPosterMini.getMeasuredWidth();
        int srcHeight = mPosterMini.getMeasuredHeight();
        // Pixel offset from the card's center to the icon's center. For example, a card at x=100
        // with width 600 has its center at 400, and an icon at x=900 with width 60 has its center
        // at 930, which gives 530. Scaling pivots on the view's center by default, so scaling plus
        // this translation lands the card on the icon.
        int xTranslateRatio = srcLocations[0] + srcWidth / 2 - (dstLocations[0] + dstWidth / 2);
        int yTranslateRatio = srcLocations[1] + srcHeight / 2 - (dstLocations[1] + dstHeight / 2);

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mPosterCardContainer, "scaleX", 1.0f, ratioW);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mPosterCardContainer, "scaleY", 1.0f, ratioH);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mPosterCardContainer, "translationX", 0, xTranslateRatio);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(mPosterCardContainer, "translationY", 0, yTranslateRatio);

        AnimatorSet animSet = new AnimatorSet();
        // Neither pair is ordered after the other, so all four animators start together and run
        // for 500 ms.
        animSet.playTogether(animator1, animator2);
        animSet.playTogether(animator3, animator4);
        animSet.setDuration(500);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mCurrentState = STATE_ANIMATING;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The icon is shown and the card hidden only at the end; the card keeps its scale
                // and translation until expandPage resets them.
                mCurrentState = STATE_COLLAPSE;
                mPosterMini.setVisibility(View.VISIBLE);
                mPosterCardContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSet.start();
    }

    /**
     * 展开海报，显示海报
     */
    public void expandPage() {
        // Ignored unless collapsed, so on the first showPoster call, while the state is still
        // expanded, this does nothing.
        if (mCurrentState != STATE_COLLAPSE) {
            return;
        }

        // Restores the card without animation by resetting the scale and translation the collapse
        // left behind, then brings back the translucent backdrop and the share controls.
        mCurrentState = STATE_EXPAND;
        mView.setClickable(true);
        mView.setBackgroundResource(R.color.transparent_30);
        mShareTip.setVisibility(View.VISIBLE);
        mCloseBtn.setVisibility(View.VISIBLE);
        mBottomOverlay.setVisibility(View.VISIBLE);
        mShareContainer.setVisibility(View.VISIBLE);

        mPosterMini.setVisibility(View.INVISIBLE);
        mPosterCardContainer.setVisibility(View.VISIBLE);
        mPosterCardContainer.setScaleX(1.0f);
        mPosterCardContainer.setScaleY(1.0f);
        mPosterCardContainer.setTranslationX(0.0f);
        mPosterCardContainer.setTranslationY(0.0f);
    }


    public void closePage() {
        // The state is marked closed before the root view is detached, so later collapse or expand
        // calls stop at their guards.
        mCurrentState = STATE_CLOSE;
        mLiveViewAction.removeView(getRootView());
    }

    /**
     * 展示海报
     *
     * @param posterEntity
     */
    public void showPoster(PosterEntity posterEntity, boolean collapseWhenClose) {
        // A collapsed poster is brought back to full size before it is refilled; an expanded page
        // is left as it is.
        expandPage();
        mLiveName.setText(posterEntity.liveName);
        mStuName.setText(posterEntity.reportName);
        // Integer division by 60, and any value of 0 or below is shown as 0; for example, 150
        // becomes 2.
        long duration = posterEntity.duration > 0 ? posterEntity.duration / 60 : 0;
        mStudyDuration.setText(String.valueOf(duration));
        mPartnerCount.setText(String.valueOf(posterEntity.count));
        mPosterMessage.setText(posterEntity.teacherEncouragement);
        // Header and body share one TextView, split by a newline.
        mFocusContent.setText(posterEntity.focusHeader + "\n" + posterEntity.focusContent);
        // Both images show bundled drawables while loading and on failure.
        ImageLoader.with(mContext)
                .load(posterEntity.qrCode)
                .error(R.drawable.live_business_download_app_qrcode)
                .placeHolder(R.drawable.live_business_download_app_qrcode)
                .into(mQRCode);
        ImageLoader.with(mContext)
                .load(posterEntity.stuAvatar)
                .rectRoundCorner(XesDensityUtils.dp2px(2))
                .error(R.drawable.live_business_poster_default_monkey)
                .placeHolder(R.drawable.live_business_poster_default_monkey)
                .into(mStuAvatar);
        // Read by the close button's listener to choose between collapsing and closing.
        mCloseBtn.setTag(collapseWhenClose);
    }

    /**
     * Captures the card on the main thread, writes it out off the main thread, then goes back to
     * the main thread for the toast, the share sheet and the collapse.
     */
    private void screenShotAndShare(final int shareType) {
        StringBuilder strErr = new StringBuilder();
        // The card is drawn into a bitmap on the main thread that delivered the click, before the
        // io hop, so the capture matches the views as they are now.
        final Bitmap bitmap = LiveCutImage.getViewBitmap2(mPosterCardContainer, strErr, new AtomicBoolean(true));
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // On both branches the bitmap is recycled on this io thread once it has been
                // written, so nothing may use it afterwards.
                if (shareType == 6) {
                    // Saving goes to the gallery through downloadPic; the collapse and the toast
                    // then run on the main thread.
                    downloadPic(bitmap);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            collapsePage();
                            XesToastUtils.showToast("保存成功");
                        }
                    });
                } else {
                    // The name depends only on the live id and the student id, so every share in
                    // the same live overwrites the same file.
                    final String screenShotFileName = getScreenShotFileName();
                    final String saveDir = getScreenshotSaveDir();
                    // A failed capture stops here: no file is written, no share sheet opens and
                    // the page does not collapse.
                    if (bitmap == null) {
                        return;
                    }
                    XesImageUtils.saveBitmapToDisk(bitmap, saveDir, screenShotFileName);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            ShareEntity shareEntity = new ShareEntity();
                            shareEntity.setShareType(2);
                            shareEntity.setShareScene(47);
                            // The path repeats the directory and name used for the save, with .png
                            // appended.
                            shareEntity.setImageLocalPath(saveDir + File.separator + screenShotFileName + ".png");
                            // The share helper is created on first use and reused for later
                            // shares.
                            if (mBusinessShare == null) {
                                mBusinessShare = new XesLiveBusinessShare();
                            }
                            // The context must be an Activity, or this cast throws.
                            mBusinessShare.share((Activity) mContext, shareEntity, shareType);
                            collapsePage();
                        }
                    });
                }
            }
        });
    }

    /**
     * 下载图片
     */
    private void downloadPic(Bitmap bitmap) {
        if (bitmap != null && mContext != null && mContext.getContentResolver() != null) {
            // insertImage stores the bitmap in the shared image store and returns its content URI
            // as a string, or null on failure; the media scan broadcast is sent only on success.
            String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap,
                    getScreenShotFileName(), "");
            if (url != null) {
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
            }
        }
    }

    private String getScreenshotSaveDir() {
        File imageFileDir;
        // Uses the app's external cache and falls back to the internal cache when the external one
        // is unavailable.
        File file = mContext.getExternalCacheDir();
        if (file == null) {
            file = mContext.getCacheDir();
        }
        imageFileDir = new File(file, "images");
        if (!imageFileDir.exists()) {
            imageFileDir.mkdir();
        }
        return imageFileDir.getAbsolutePath();
    }

    private String getScreenShotFileName() {
        // Reads mGetInfo, so setGetInfo must have been called; for example, id 123 and student 456
        // give IMAGE_SCREENSHOT_123_456.
        String iconName = "IMAGE_SCREENSHOT_" + mGetInfo.getId() + "_" + mGetInfo.getStuId();
        return iconName;
    }
}
