/*
 * Shows a full-screen image gallery built from a parcelable gallery entity, with a page counter,
 * an optional author block (avatar, name, collapsible comment), a save button and an optional
 * share bar. The static launch helpers put the entity and flags into the Intent, and onCreate
 * reads them before it picks a window mode and inflates the layout. initGallery then sets up the
 * pager adapter and the listeners. When the adapter reports a loaded drawable through the
 * listener, the drawable is stored and the save button appears. Saving writes a JPEG, copies it
 * into the app's external files folder, registers the copy with the media store and sends a
 * tracking event.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.config.FileConfig;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.lib.frameutils.file.AndroidFileUtils;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.share.ShareFragment;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.common.ImagePreviewAndSaveAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.common.ImagePreviewAndSaveListener;
import com.evrirex.parentsmeeting.modules.studycenter.entity.ImageGallerySaveEntity;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.BounceBackViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ImagePreviewAndSaveActivity extends XrsBaseFragmentActivity implements XesShareListener {

    /**
     * Intent extra keys that getIntentData reads and that the launch helpers below write.
     */
    public static final String KEY_ENTITY = "KEY_ENTITY";
    public static final String KEY_EXTRA = "KEY_EXTRA";
    public static final String KEY_SHOW_COUNT = "KEY_SHOW_COUNT";
    public static final String KEY_SHOW_SHARE = "KEY_SHOW_SHARE";

    /**
     * Label of the toggle while the comment is collapsed; the toggle's click handler compares its
     * current text with this label to decide which way to switch, so it must differ from
     * HIDE_TEXT.
     */
    private static final String EXPAND_TEXT = "展开";

    private static final String HIDE_TEXT = "收起";

    private Logger logger = LoggerFactory
            .getLogger(ImagePreviewAndSaveActivity.class.getSimpleName());

    /**
     * Keeps the "n/total" counter in step with the pager; only onPageSelected does any work, and
     * the listener is removed in onStop once the activity is finishing.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int i) {
        }

        public void onPageScrolled(int i, float v, int i1) {
        }

        public void onPageSelected(int position) {
            setTvCount(position);
        }
    };

    private ImageGalleryEntity entity;
    private ImageGallerySaveEntity extraEntity;
    private ConstraintLayout consSavePhote;
    private BounceBackViewPager vpContent;
    private TextView tvCount;
    /**
     * These defaults match the defaults passed to getBooleanExtra, so an Intent built by the
     * shortest launcher shows the counter and hides the share bar.
     */
    private boolean showCount = true;
    private boolean showShare = false;
    private ImageView ivClose;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvContent;
    private TextView tvExpandHide;
    private static File mPhotoDir;
    /**
     * Set only by the adapter callback, so it stays null until an image has loaded; the save
     * button is kept hidden until then.
     */
    private Drawable mPhotoDrawable;
    private View rootActionShareBar;
    private ImageView ivShare;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first, because showShare decides the window mode below.
        getIntentData();

        overridePendingTransition(R.anim.anim_image_preview_enter, R.anim.anim_image_preview_empty);

        // With the share bar on, the status bar stays visible in light style; otherwise the title
        // is dropped and the window goes full screen. Both happen before setContentView, since
        // requestWindowFeature has to be called before content is added.
        if (showShare) {
            XesBarUtils.setLightStatusBar(this, true);
        } else {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_common_save_image_preview);
        vpContent = findViewById(R.id.vp_image_gallery_content);
        consSavePhote = findViewById(R.id.cons_save_photo);
        tvCount = findViewById(R.id.tv_count);
        ivClose = findViewById(R.id.iv_image_gallery_close);
        ivAvatar = findViewById(R.id.iv_preview_user_avatar);
        tvName = findViewById(R.id.tv_preview_user_name);
        tvContent = findViewById(R.id.tv_preview_comment);
        tvExpandHide = findViewById(R.id.tv_preview_content_expand_hide);
        mTitleBar = new AppTitleBar(this);
        rootActionShareBar = findViewById(R.id.rl_materials_explore_share_title_root);
        ivShare = findViewById(R.id.materials_explore_share_iv_common);
        initGallery();
    }


    private void initGallery() {
        // A missing entity extra ends the activity.
        if (entity == null) {
            logger.w("ImageGalleryEntity is null!");
            finish();
            return;
        } else {
            if (showCount) {
                setTvCount(entity.getCurrentPosition());
            } else {
                tvCount.setVisibility(View.GONE);
            }
            // Keeps two pages on each side of the current one alive, so neighbouring images are
            // already loaded while swiping.
            vpContent.setOffscreenPageLimit(2);
            vpContent.setAdapter(new ImagePreviewAndSaveAdapter(entity, listener, this));
            vpContent.addOnPageChangeListener(onPageChangeListener);
            // Runs after the adapter is set, because the pager has no items to select before that.
            setImagePosition();
            ImageLoader.with(mContext)
                    .load(entity.getAvatarUrl())
                    .error(R.drawable.ic_default_head_square)
                    .placeHolder(R.drawable.ic_default_head_square)
                    .rectRoundCorner(18)
                    .into(ivAvatar);
            tvName.setText(entity.getNickName());
            tvContent.setText(entity.getCommentContent());
        }
        // Posted so the check runs after tvContent has been laid out; getLayout is null before the
        // first layout pass. Example: a comment that wraps past the capped line count lays out
        // more than one line, the last shown line reports an ellipsis count above 0, and the
        // expand toggle appears and gets its listener.
        tvContent.post(new Runnable() {
            @Override
            public void run() {
                if (tvContent != null && tvContent.getLayout() != null && tvContent.getLayout().getLineCount() > 1) {
                    if (tvContent.getLayout().getEllipsisCount(tvContent.getLayout().getLineCount() - 1) > 0) {
                        tvExpandHide.setText(EXPAND_TEXT);
                        tvExpandHide.setVisibility(View.VISIBLE);
                        initListener();
                    }
                }
            }
        });
        // Saves whichever drawable the adapter reported last through onFinishView.
        consSavePhote.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                saveImageToGallery(mPhotoDrawable);
            }
        });
        ivClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                finish();
            }
        });
        // Plain image entries hide the close button and the whole author block; the counter and
        // the save button stay as configured.
        if (entity.getType() == ImageGalleryEntity.TYPE_IMAGE) {
            ivClose.setVisibility(View.GONE);
            ivAvatar.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
            tvExpandHide.setVisibility(View.GONE);
        }

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mTitleBar.setTitle(entity.getTitleName());
        // The share bar follows the launch flag only; the share icon listener above is attached
        // either way.
        if (!showShare) {
            rootActionShareBar.setVisibility(View.GONE);
        } else {
            rootActionShareBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Absent extras yield null entities and the default flags; a null extraEntity is allowed, and
     * the save tracking code falls back to empty strings.
     */
    private void getIntentData() {
        entity = (ImageGalleryEntity) getIntent().getParcelableExtra(KEY_ENTITY);
        extraEntity = (ImageGallerySaveEntity) getIntent().getParcelableExtra(KEY_EXTRA);
        showCount = getIntent().getBooleanExtra(KEY_SHOW_COUNT, true);
        showShare = getIntent().getBooleanExtra(KEY_SHOW_SHARE, false);
    }

    private void initListener() {
        tvExpandHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The direction comes from the current label: the expand label lifts the line cap,
                // and any other label restores a two-line cap and the down arrow.
                if (EXPAND_TEXT.equals(tvExpandHide.getText())) {
                    tvContent.setMaxLines(Integer.MAX_VALUE);
                    tvExpandHide.setText(HIDE_TEXT);
                    tvExpandHide.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_image_preview_content_up,
                            0);
                } else {
                    tvContent.setMaxLines(2);
                    tvExpandHide.setText(EXPAND_TEXT);
                    tvExpandHide.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_image_preview_content_down,
                            0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


    /**
     * Writes the drawable as a JPEG at quality 100, named by the current time in milliseconds,
     * into the configured SD-card image folder. It then copies that file into the
     * "belritec/screenshot" folder under the app's external files directory, and only the copy is
     * published to the gallery.
     */
    public void saveImageToGallery(Drawable drawable) {
        mPhotoDir = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.savePathImageDir);
        // If the target folder can't be created, the user gets a toast and nothing is written.
        if (mPhotoDir == null) {
            XesToastUtils.showToast(this, "存储卡不存在");
            return;
        }

        File photo = new File(mPhotoDir, System.currentTimeMillis() + ".jpg");
        FileOutputStream outputStream = null;

        // Any exception, including a drawable that is null or not a BitmapDrawable, ends in the
        // failure toast; the stream is closed in finally on every path.
        try {
            outputStream = new FileOutputStream(photo);
            ((BitmapDrawable) drawable).getBitmap().
                    compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            File appDir = new File(getExternalFilesDir("belritec/screenshot").getAbsolutePath());
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            File file = new File(appDir, System.currentTimeMillis() + ".jpg");
            // The tracking event is sent only when the copy succeeds; a failed copy shows the
            // failure toast instead.
            if (XesFileUtils.copyFile(photo.getPath(), file.getPath())) {
                // 通知图片扫描
                scanImage(file.getPath());
                Map<String, String> map = new HashMap<>();
                // Empty strings stand in for missing ids, so the tracking map never holds a null
                // value.
                map.put("gradeId", extraEntity == null ? "" : extraEntity.getGradeId());
                map.put("subjectId", extraEntity == null ? "" : extraEntity.getSubjectId());
                map.put("courseId", extraEntity == null ? "" : extraEntity.getCourseId());
                XrsBury.clickBury4id("study_click_03_19_004", map);
            } else {
                XesToastUtils.showToast("保存到相册失败.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            XesToastUtils.showToast("保存到相册失败.");
        } finally {
            CloseUtils.closeIO(outputStream);
        }
    }


    /**
     * Inserts the file into the image media store and then also broadcasts a scan request for the
     * same path. Errors from the insert, including OutOfMemoryError, are only printed, so the
     * broadcast and the success toast still happen.
     */
    private void scanImage(String path) {
        try {
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), path, new File(path).getName(), "");
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, AndroidFileUtils.fromFile(path)));
        XesToastUtils.showToast("已保存到相册！");
    }

    /**
     * A start position at or past the image count leaves the pager on page 0. Example: with 3
     * URLs, position 2 is selected but position 3 is ignored.
     */
    private void setImagePosition() {
        if (entity.getCurrentPosition() < getImgTotal()) {
            vpContent.setCurrentItem(entity.getCurrentPosition());
        }
    }

    /**
     * The adapter calls this; onFinishView stores the drawable to save and shows the save button,
     * while onFinishClick does nothing.
     */
    private ImagePreviewAndSaveListener listener = new ImagePreviewAndSaveListener() {
        @Override
        public void onFinishView(Drawable drawable) {
            mPhotoDrawable = drawable;
            consSavePhote.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinishClick() {

        }
    };

    /**
     * Shows a 1-based position: position 0 with 5 normal image URLs displays "1/5".
     */
    private void setTvCount(int position) {
        tvCount.setText(String.format("%d/%d", position + 1, getImgTotal()));
    }

    /**
     * Returns 0 when the entity or its URL list is null, so the counter and the position guard
     * never dereference a missing list.
     */
    private int getImgTotal() {
        return (entity != null && entity.getNormalImgUrls() != null) ? entity.getNormalImgUrls().size() : 0;
    }


    /**
     * Cleanup runs only when the activity is really finishing, not when it is merely moved to the
     * background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            listener = null;
            vpContent.removeOnPageChangeListener(onPageChangeListener);
        }
    }

    /**
     * Plays the exit animation that pairs with the enter animation set in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_image_preview_empty, R.anim.anim_image_preview_exit);
    }

    /**
     * The three overloads differ only in how many flags they put into the Intent; any flag left
     * out falls back to the defaults in getIntentData.
     */
    public static void startImagePreviewActivity(Context c, ImageGalleryEntity entity, ImageGallerySaveEntity extraEntity) {
        Intent intent = new Intent(c, ImagePreviewAndSaveActivity.class);
        intent.putExtra(KEY_ENTITY, entity);
        intent.putExtra(KEY_EXTRA, extraEntity);
        c.startActivity(intent);
    }

    public static void startImagePreviewActivity(Context c, ImageGalleryEntity entity,
                                                 ImageGallerySaveEntity extraEntity, boolean showCount) {
        Intent intent = new Intent(c, ImagePreviewAndSaveActivity.class);
        intent.putExtra(KEY_ENTITY, entity);
        intent.putExtra(KEY_EXTRA, extraEntity);
        intent.putExtra(KEY_SHOW_COUNT, showCount);
        c.startActivity(intent);
    }

    public static void startImagePreviewActivity(Context c, ImageGalleryEntity entity,
                                                 ImageGallerySaveEntity extraEntity, boolean showCount, boolean showShare) {
        Intent intent = new Intent(c, ImagePreviewAndSaveActivity.class);
        intent.putExtra(KEY_ENTITY, entity);
        intent.putExtra(KEY_EXTRA, extraEntity);
        intent.putExtra(KEY_SHOW_COUNT, showCount);
        intent.putExtra(KEY_SHOW_SHARE, showShare);
        c.startActivity(intent);
    }

    /**
     * Builds the share payload from the entity's title, share URL and local image path, with the
     * app name in the description and the tip. This activity is passed as the result listener.
     */
    private void share() {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(entity.getTitleName());
        shareEntity.setDescription("更多学习工具、精品课程尽在" + SDKInfo.appName + "！");
        shareEntity.setTip(SDKInfo.appName);
        shareEntity.setShareType(1);
        shareEntity.setAgentKey("datumDownload" + entity.getTitleName());
        shareEntity.setUrl(entity.getShareUrl());
        shareEntity.setImageLocalPath(entity.getLocalPath());


        shareEntity.setShareScene(287);
        shareEntity.setShareType(1);

        ShareFragment.openXesShare(this, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), this);
    }

    /**
     * Share results are received but not acted on.
     */
    @Override
    public void onSuccess(int channel) {

    }

    @Override
    public void onCancel(int channel) {

    }

    @Override
    public void onFailed(int channel) {

    }

    /**
     * The base class hooks return null or do nothing, because this activity builds its whole UI
     * directly in onCreate.
     */
    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    public void setPadOrientationIfNeed() {

    }
}
