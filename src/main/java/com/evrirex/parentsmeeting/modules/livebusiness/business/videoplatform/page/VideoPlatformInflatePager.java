/*
 * Shows up to three students called onto a stage in a live lesson, each slot with a name, a round
 * avatar, a live video tile, a praise button and Lottie effects. showPlatformTypeIcon checks the
 * token and student list and maps each student id to its slot's views in several hash maps. It
 * then staggers each slot's crown, scale-in and slide animations and finally joins an RTC room.
 * RTC callbacks create SurfaceViews and place them in the FrameLayout found under the same id,
 * while hide and show changes go through surfaceViewVisibility, which also updates the slot's
 * camera icon. A shared animator list and a countdown let closeView cancel running animations and
 * let a listener learn when every slot's entry has finished.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.eaydu.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.IVideoPlatformContract;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.RtcDefaultListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.PlatformEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.PraiseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.UserEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.widget.VideoPlatformPraiseView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VideoPlatformAnimUtils;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频上台界面
 */
public class VideoPlatformInflatePager extends LiveBasePager implements View.OnClickListener {
    /**
     * Milliseconds for each slot's scale-in and for the praise shadow's slide; DURATION_PRAISE is
     * the length of the bounce played when a praise row is tapped.
     */
    private static final int DURATION = 500;
    private static final int DURATION_PRAISE = 400;
    /**
     * Slide distance in pixels for the praise shadow. It is static but not final because every
     * constructor recomputes it from 95 dp, so all instances share the value computed last.
     */
    private static int TRANSLATION_VALUE;
    /**
     * Asset folders that each hold an images folder and a data.json; the title folder also holds
     * data_loop.json for its repeating phase.
     */
    private static final String LOTTIE_LIGHT_ASSETS_PATH = "livebusiness_video_platform/light/";
    private static final String LOTTIE_STAR_ASSETS_PATH = "livebusiness_video_platform/star/";
    private static final String LOTTIE_CONTRIBUTION_TITLE_ASSETS_PATH = "livebusiness_video_platform/title/";
    private static final String LOTTIE_CROWN_ASSETS_PATH = "livebusiness_video_platform/crown/";

    //平台类型bg,header
    private LottieAnimationView mPlatformTypeIv;
    //整个root
    private ConstraintLayout mRoot;
    //每组学生的root
    private LinearLayout mLLRoot;
    //第一组学生信息
    private LottieAnimationView mHeaderLavFirst;
    private RelativeLayout mPlatformRlFirst;
    private RelativeLayout mVideoRlRootFirst;
    private ImageView mUserPhotoFirst;
    private FrameLayout mVideoRootFirst;
    private ImageView mVideoIconFirst;
    private TextView mNameFirst;
    private VideoPlatformPraiseView mPraiseViewFirst;
    private TextView mPraiseCountFirst;
    private RelativeLayout mPraiseShadowFirst;
    private LinearLayout mPraiseFirst;
    private LinearLayout mPraiseFirstShadow;
    /**
     * Stubs for the light and star effects of slot one; they are inflated only when that slot
     * holds the local student, and a ViewStub can be inflated just once.
     */
    private ViewStub mLightFirst;
    private ViewStub mStarFirst;

    private LottieAnimationView mHeaderLavSecond;
    private RelativeLayout mPlatformRlSecond;
    private RelativeLayout mVideoRlRootSecond;
    private ImageView mUserPhotoSecond;
    private FrameLayout mVideoRootSecond;
    private ImageView mVideoIconSecond;
    private TextView mNameSecond;
    private VideoPlatformPraiseView mPraiseViewSecond;
    private TextView mPraiseCountSecond;
    private RelativeLayout mPraiseShadowSecond;
    private LinearLayout mPraiseSecond;
    private LinearLayout mPraiseSecondShadow;
    private ViewStub mLightSecond;
    private ViewStub mStarSecond;

    private LottieAnimationView mHeaderLavThird;
    private RelativeLayout mPlatformRlThird;
    private RelativeLayout mVideoRlRootThird;
    private ImageView mUserPhotoThird;
    private FrameLayout mVideoRootThird;
    private ImageView mVideoIconThird;
    private TextView mNameThird;
    private VideoPlatformPraiseView mPraiseViewThird;
    private TextView mPraiseCountThird;
    private RelativeLayout mPraiseShadowThird;
    private LinearLayout mPraiseThird;
    private LinearLayout mPraiseThirdShadow;
    private ViewStub mLightThird;
    private ViewStub mStarThird;

    /**
     * Per-student lookups keyed by student id as a string. RTC uids become keys through uid + "",
     * so a uid reaches a slot only when its text equals that student's stuId. The maps are created
     * in showPlatformTypeIcon, which is why the methods that read them check for null first.
     */
    private HashMap<String, SurfaceView> mSurfaceViewHashMap;
    private HashMap<String, FrameLayout> mFrameLayoutHashMap;
    private HashMap<String, VideoPlatformPraiseView> mPraiseViewHashMap;
    private HashMap<String, TextView> mPraiseCountViewHashMap;
    private HashMap<String, ImageView> mCloseCameraIconHashMap;
    /**
     * Ids of remote students whose video was switched off here with the camera icon. Rebuilds,
     * rejoins and unmute events consult it, so the tile stays hidden and shows the closed-camera
     * icon.
     */
    private List<String> mCloseCameraIds = new ArrayList<>();

    /**
     * Students on stage in slot order: index 0 fills the first slot, 1 the second and 2 the third.
     */
    private List<UserEntity> mUserEntityList;
    //是否是半身直播
    private boolean isHalfBodyLive;

    /**
     * Each scale, slide and praise animation started through VideoPlatformAnimUtils receives this
     * list, so closeView can strip listeners from and cancel what is collected here.
     */
    private List<Animator> mAnimatorList = new ArrayList<>();
    private IVideoPlatformContract.IPraiseClick mPraiseClick;
    private IVideoPlatformContract.ICloseView mICloseView;
    private IVideoPlatformContract.IAnimEnd mIAnimEnd;

    private ConfirmAlertDialog mAlertDialog;
    /**
     * Pixel sizes computed from dp in the constructor: the width and height used to encode
     * outgoing video and the corner radius of the video tiles.
     */
    private int previewWidth, previewHeight, headCornerSize;
    private String mToken;
    private RTCEngine mRTCEngine;
    private RtcCallback mRtcCallback = new RtcCallback();

    /**
     * 上台学生中包含自己
     */
    protected boolean isContainSelf;
    /**
     * Whether the local student may publish camera video. Together with isContainSelf it decides,
     * in initRtc and in localUserJoindWithUid, whether a local preview is created; resumeVideo
     * sets it to true.
     */
    protected boolean hasPermission;
    /**
     * When set, an empty token does not close the view and initRtc returns without creating an
     * engine, so only the animations and praise parts run.
     */
    private boolean ywPlan;

    /**
     * Keeps the callbacks and converts fixed dp sizes to pixels. On a screen with density 3, for
     * example, 115 by 80 dp gives an encoder size of 345 by 240 px and the slide becomes 285 px.
     */
    public VideoPlatformInflatePager(boolean isHalfBodyLive, Context context, IVideoPlatformContract.IPraiseClick praiseClick,
                                     IVideoPlatformContract.ICloseView closeView, boolean ywPlan) {
        super(context);
        this.isHalfBodyLive = isHalfBodyLive;
        this.mPraiseClick = praiseClick;
        this.mICloseView = closeView;
        previewWidth = getDimension(115);
        previewHeight = getDimension(80);
        TRANSLATION_VALUE = getDimension(95);
        headCornerSize = getDimension(8);
        this.ywPlan = ywPlan;
    }

    /**
     * Converts a dp value to pixels through the density helper.
     */
    private int getDimension(int demen) {
        return XesDensityUtils.dp2px(demen);
    }


    /**
     * Registers the listener that is told when every slot's entry animation has ended. It must be
     * set before the last slot finishes, because noticeAnimEnd checks it only at the moment the
     * count reaches zero.
     */
    public void setIAnimEnd(IVideoPlatformContract.IAnimEnd iAnimEnd) {
        this.mIAnimEnd = iAnimEnd;
    }

    /**
     * Inflates the stage layout and binds three identical groups of slot views, then wires their
     * click handlers. It must run before showPlatformTypeIcon, which reads all these fields.
     */
    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_livebusiness_video_platform, null);
        mPlatformTypeIv = view.findViewById(R.id.iv_platform_type);
        mRoot = view.findViewById(R.id.cl_root);
        mLLRoot = view.findViewById(R.id.ll_platform_user_root);
        //第一组
        mHeaderLavFirst = view.findViewById(R.id.lav_first_header);
        mPlatformRlFirst = view.findViewById(R.id.rl_item_first_root);
        mVideoRlRootFirst = view.findViewById(R.id.rl_video_root_first);
        mUserPhotoFirst = view.findViewById(R.id.iv_user_first);
        mVideoRootFirst = view.findViewById(R.id.fl_video_first_root);
        mVideoIconFirst = view.findViewById(R.id.iv_video_icon_first);
        mNameFirst = view.findViewById(R.id.tv_name_first);
        mPraiseViewFirst = view.findViewById(R.id.first_praise_view);
        mPraiseCountFirst = view.findViewById(R.id.tv_praise_count_first);
        mPraiseShadowFirst = view.findViewById(R.id.rl_first_praise_shadow);
        mPraiseFirst = view.findViewById(R.id.ll_first_praise);
        mPraiseFirstShadow = view.findViewById(R.id.ll_first_praise_shadow);
        mLightFirst = view.findViewById(R.id.vs_light_first);
        mStarFirst = view.findViewById(R.id.vs_star_first);
        //第二组
        mHeaderLavSecond = view.findViewById(R.id.lav_second_header);
        mPlatformRlSecond = view.findViewById(R.id.rl_item_second_root);
        mVideoRlRootSecond = view.findViewById(R.id.rl_video_root_second);
        mUserPhotoSecond = view.findViewById(R.id.iv_user_second);
        mVideoRootSecond = view.findViewById(R.id.fl_video_second_root);
        mVideoIconSecond = view.findViewById(R.id.iv_video_icon_second);
        mNameSecond = view.findViewById(R.id.tv_name_second);
        mPraiseViewSecond = view.findViewById(R.id.second_praise_view);
        mPraiseCountSecond = view.findViewById(R.id.tv_praise_count_second);
        mPraiseShadowSecond = view.findViewById(R.id.rl_second_praise_shadow);
        mPraiseSecond = view.findViewById(R.id.ll_second_praise);
        mPraiseSecondShadow = view.findViewById(R.id.ll_second_praise_shadow);
        mLightSecond = view.findViewById(R.id.vs_light_second);
        mStarSecond = view.findViewById(R.id.vs_star_second);
        //第三组
        mHeaderLavThird = view.findViewById(R.id.lav_third_header);
        mPlatformRlThird = view.findViewById(R.id.rl_item_third_root);
        mVideoRlRootThird = view.findViewById(R.id.rl_video_root_third);
        mUserPhotoThird = view.findViewById(R.id.iv_user_third);
        mVideoRootThird = view.findViewById(R.id.fl_video_third_root);
        mVideoIconThird = view.findViewById(R.id.iv_video_icon_third);
        mNameThird = view.findViewById(R.id.tv_name_third);
        mPraiseViewThird = view.findViewById(R.id.third_praise_view);
        mPraiseCountThird = view.findViewById(R.id.tv_praise_count_third);
        mPraiseShadowThird = view.findViewById(R.id.rl_third_praise_shadow);
        mPraiseThird = view.findViewById(R.id.ll_third_praise);
        mPraiseThirdShadow = view.findViewById(R.id.ll_third_praise_shadow);
        mLightThird = view.findViewById(R.id.vs_light_third);
        mStarThird = view.findViewById(R.id.vs_star_third);
        initListener();
        return view;
    }

    @Override
    public void initListener() {
        // The praise rows and camera icons of all three slots share one onClick, which tells them
        // apart by view id.
        mPraiseFirst.setOnClickListener(this);
        mPraiseSecond.setOnClickListener(this);
        mPraiseThird.setOnClickListener(this);
        mVideoIconFirst.setOnClickListener(this);
        mVideoIconSecond.setOnClickListener(this);
        mVideoIconThird.setOnClickListener(this);
    }

    /**
     * 显示入场动画
     *
     * @param rankType 5:贡献之星  6:进步之星
     */
    public void showPlatformTypeIcon(int rankType, boolean containSelf, PlatformEntity platformEntity, boolean hasPermission) {
        // Both flags are stored first because initRtc and later RTC callbacks read them.
        this.isContainSelf = containSelf;
        this.hasPermission = hasPermission;
        // The title animation starts before any check, so it plays even when the view is closed
        // right after for lack of a token or of students.
        showTitleLottie(LOTTIE_CONTRIBUTION_TITLE_ASSETS_PATH, rankType, false);
        mToken = platformEntity.getToken();
        // An empty token ends setup unless ywPlan is on, since no room can be joined without it;
        // performClose(false) leaves the closing to the owner.
        if (TextUtils.isEmpty(mToken) && !ywPlan) {
            mLogtf.d("token == null");
            if (mICloseView != null) {
                mICloseView.performClose(false);
            }
            return;
        }
        // The half-body layout puts the background on the student row and pins the title's top to
        // that row with 10 dp of padding. The full layout puts the background on the whole root,
        // clears the row's padding and gives the title 15 dp.
        if (isHalfBodyLive) {
            mLLRoot.setBackgroundResource(R.drawable.bg_livebusiness_video_platform_halfbody);
            ((ConstraintLayout.LayoutParams) mPlatformTypeIv.getLayoutParams()).topToTop = R.id.ll_platform_user_root;
            int paddingValue = XesDensityUtils.dp2px(10);
            mPlatformTypeIv.setPadding(0, paddingValue, 0, 0);
        } else {
            mRoot.setBackgroundResource(R.drawable.bg_livebusiness_video_platform);
            int paddingValue = XesDensityUtils.dp2px(15);
            mLLRoot.setPadding(0, 0, 0, 0);
            mPlatformTypeIv.setPadding(0, paddingValue, 0, 0);
        }

        mUserEntityList = platformEntity.getStuList();
        // An absent or empty list closes the view the same way. The maps below are then never
        // created, so later calls return early on their null checks.
        if (mUserEntityList == null || mUserEntityList.size() == 0) {
            mLogtf.d("mUserEntityList无数据，没有用户信息");
            if (mICloseView != null) {
                mICloseView.performClose(false);
            }
            return;
        }
        // The counter starts at the number of students and drops by one as each slot's entry
        // sequence ends; the maps are also sized to this number.
        counter = mUserEntityList.size();
        mSurfaceViewHashMap = new HashMap<>(counter);
        mFrameLayoutHashMap = new HashMap<>(counter);
        mPraiseViewHashMap = new HashMap<>(counter);
        mPraiseCountViewHashMap = new HashMap<>(counter);
        mCloseCameraIconHashMap = new HashMap<>(counter);

        // Order matters here. Slots are hidden and their icons mapped, then filled and animated,
        // and only then does the RTC join start, so surfaces arriving from callbacks find their
        // FrameLayouts already registered in mFrameLayoutHashMap.
        initPlatformRlStatus(counter);
        startAnim(counter);
        initRtc(mToken);
    }

    /**
     * 初始三个platformRl状态
     *
     * @param size
     */
    private void initPlatformRlStatus(int size) {
        // The cases fall through on purpose: size 3 maps and hides slots three, two and one, size
        // 2 handles the first two, and size 1 only the first. Any other size changes nothing.
        switch (size) {
            case 3:
                mCloseCameraIconHashMap.put(mUserEntityList.get(2).getStuId(), mVideoIconThird);
                mPlatformRlThird.setVisibility(View.INVISIBLE);
            case 2:
                mCloseCameraIconHashMap.put(mUserEntityList.get(1).getStuId(), mVideoIconSecond);
                mPlatformRlSecond.setVisibility(View.INVISIBLE);
            case 1:
                mCloseCameraIconHashMap.put(mUserEntityList.get(0).getStuId(), mVideoIconFirst);
                mPlatformRlFirst.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 开始动画
     *
     * @param size
     */
    private void startAnim(int size) {
        // Falls through in the same way and fills slot three first. Slots still appear from first
        // to third, because delayShowAnim delays each slot by its position, not by the order of
        // these calls.
        switch (size) {
            case 3:
                inflateView(size, mPlatformRlThird, 2, mNameThird, mUserPhotoThird, mVideoRootThird, mPraiseViewThird,
                        mPraiseCountThird, mHeaderLavThird, mLightThird, mStarThird);
            case 2:
                inflateView(size, mPlatformRlSecond, 1, mNameSecond, mUserPhotoSecond, mVideoRootSecond, mPraiseViewSecond,
                        mPraiseCountSecond, mHeaderLavSecond, mLightSecond, mStarSecond);
            case 1:
                inflateView(size, mPlatformRlFirst, 0, mNameFirst, mUserPhotoFirst, mVideoRootFirst, mPraiseViewFirst,
                        mPraiseCountFirst, mHeaderLavFirst, mLightFirst, mStarFirst);
                break;
            default:
                break;
        }
    }

    /**
     * Makes a slot visible, shows the display name, loads the round avatar and registers the
     * slot's video container, heart view and count text under the student's id. The name falls
     * back from real name to nickname to name, and the local student's name gets its own colour.
     * Although the parameters carry Second in their names, this method serves every slot.
     */
    private void inflateView(int size, RelativeLayout platformRlSecond, int position, TextView nameSecond,
                             ImageView userPhotoSecond, FrameLayout videoRootSecond, VideoPlatformPraiseView praiseViewSecond,
                             TextView praiseCountSecond, LottieAnimationView lotLavSecond, ViewStub lightSecond, ViewStub starSecond) {
        platformRlSecond.setVisibility(View.VISIBLE);
        UserEntity userEntity = mUserEntityList.get(position);
        nameSecond.setTextColor(mView.getContext().getResources().getColor(
                userEntity.isSelf() ? R.color.COLOR_FBB14E : R.color.COLOR_202020));
        nameSecond.setText(TextUtils.isEmpty(userEntity.getRealName()) ?
                (TextUtils.isEmpty(userEntity.getNickname()) ? userEntity.getName() : userEntity.getNickname()) : userEntity.getRealName());
        ImageLoader.with(mContext)
                .load(userEntity.getAvatarPath())
                .asCircle().scaleType(ImageView.ScaleType.CENTER_INSIDE)
                .error(R.drawable.personal_default_head_img)
                .into(userPhotoSecond);

        // A duplicate student id would overwrite the entries of an earlier slot, leaving that slot
        // unreachable by id.
        String stuId = userEntity.getStuId();
        mFrameLayoutHashMap.put(stuId, videoRootSecond);
        mPraiseViewHashMap.put(stuId, praiseViewSecond);
        mPraiseCountViewHashMap.put(stuId, praiseCountSecond);

        delayShowAnim(size, lotLavSecond, position, userEntity.isSelf(), lightSecond, starSecond);
    }

    private void delayShowAnim(int size, final LottieAnimationView lotLav, int position, final boolean isSelf,
                               final ViewStub lightSecond, final ViewStub starSecond) {
        // Crowns start 700 ms apart by slot: position 0 at 700 ms, position 1 at 1400 ms and
        // position 2 at 2100 ms after the call.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLottie(lotLav, isSelf, lightSecond, starSecond);
            }
        }, (position + 1) * 700);
    }

    /**
     * 展开ViewStub并播放其中的lottie动画
     *
     * @param path
     * @param viewStub
     * @param layoutId
     * @param type
     * @param loopAnim
     */
    private void showLottie(String path, ViewStub viewStub, int layoutId, String type, boolean loopAnim) {
        // Nothing is inflated when there is no root view in which to look up the inflated Lottie
        // view.
        if (mView == null) {
            return;
        }
        // Inflating replaces the stub with its layout. The Lottie view is then looked up by
        // layoutId across the whole root rather than inside the inflated layout.
        viewStub.inflate();
        final LottieAnimationView lottieView = (LottieAnimationView) mView.findViewById(layoutId);
        String imagePath = path + "images";
        String jsonPath = path + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagePath, jsonPath);
        // The JSON is read from the assets and cached under a key built from the type, for example
        // video_platform_light.
        lottieView.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "video_platform_" + type);
        lottieView.useHardwareAcceleration(true);
        // Images are loaded from the same asset folder, using the file name and size that each
        // Lottie asset declares.
        lottieView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lottieView,
                        asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        });
        lottieView.setVisibility(View.VISIBLE);
        // Light and star are started with loopAnim set to true, so they repeat without end.
        if (loopAnim) {
            lottieView.setRepeatCount(LottieDrawable.INFINITE);
        }
        lottieView.playAnimation();
    }

    /**
     * 播放标题动画，播放完后循环播放loop部分
     *
     * @param type
     * @param endLoop
     */
    private void showTitleLottie(String path, final int type, boolean endLoop) {
        // An empty path shows no title at all.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String imagePath = path + "images";
        // The first call plays data.json once. Its end listener calls this method again with
        // endLoop set to true, which loads data_loop.json and repeats it without end.
        String jsonPath = path + (endLoop ? "data_loop.json" : "data.json");
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagePath, jsonPath);
        // A null cache key keeps the title JSON out of Lottie's cache, so it is parsed again on
        // each call.
        mPlatformTypeIv.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        mPlatformTypeIv.useHardwareAcceleration(true);
        if (endLoop) {
            mPlatformTypeIv.setRepeatCount(LottieDrawable.INFINITE);
        }
        ImageAssetDelegate delegate = null;
        // Type 6 uses the same asset folder but loads img_14 in place of img_4 and img_15 in place
        // of img_5; type 5 loads each file under its own name. Any other rankType leaves the
        // delegate null, so the title is never played.
        switch (type) {
            case 6://进步之星
                delegate = new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        String filePath = asset.getFileName();
                        if (filePath.equals("img_4.png")) {
                            filePath = "img_14.png";
                        } else if (filePath.equals("img_5.png")) {
                            filePath = "img_15.png";
                        }
                        return bubbleEffectInfo.fetchBitmapFromAssets(mPlatformTypeIv,
                                filePath, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                    }
                };
                break;
            case 5://贡献之星
                delegate = new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        String filePath = asset.getFileName();
                        return bubbleEffectInfo.fetchBitmapFromAssets(mPlatformTypeIv,
                                filePath, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                    }
                };
                break;
            default:
                break;
        }
        if (delegate == null) {
            logger.i("不支持的rankType，非贡献之星或进步之星");
            return;
        }
        // When this run ends, the title restarts in its looping form with the same rankType.
        mPlatformTypeIv.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showTitleLottie(LOTTIE_CONTRIBUTION_TITLE_ASSETS_PATH, type, true);
            }
        });

        mPlatformTypeIv.setImageAssetDelegate(delegate);
        mPlatformTypeIv.playAnimation();
    }

    /**
     * Plays the crown over a slot's header and, once the crown reaches 5 percent of its progress,
     * starts that slot's video entry sequence.
     */
    private void showLottie(final LottieAnimationView lottieView, final boolean isSelf,
                            final ViewStub lightSecond, final ViewStub starSecond) {
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(LOTTIE_CROWN_ASSETS_PATH + "images",
                LOTTIE_CROWN_ASSETS_PATH + "data.json");
        lottieView.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "video_platform_crown");
        lottieView.useHardwareAcceleration(true);
        ImageAssetDelegate delegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lottieView,
                        asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };

        // Update callbacks arrive on every frame while progress stays above 0.05. The view's tag
        // marks the trigger as used, so playGoOnVideoAnim runs once per header; each frame's value
        // is also logged.
        lottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value here is the animation's progress, from 0 to 1.
                Float f = (Float) animation.getAnimatedValue();
                logger.i(String.valueOf(f));
                if (f >= 0.05 && lottieView.getTag() == null) {
                    lottieView.setTag(true);
                    playGoOnVideoAnim(lottieView, isSelf, lightSecond, starSecond);
                }
            }
        });
        lottieView.setImageAssetDelegate(delegate);
        lottieView.setVisibility(View.VISIBLE);
        lottieView.playAnimation();
    }

    /**
     * 播放视频入场动画
     *
     * @param lottieView
     */
    private void playGoOnVideoAnim(LottieAnimationView lottieView, final boolean isSelf,
                                   final ViewStub lightSecond, final ViewStub starSecond) {
        // The header that called this method picks the slot. Each branch scales in the video
        // panel. When that ends, it slides the praise shadow by TRANSLATION_VALUE; when the slide
        // ends, it shows the real praise row, hides the shadow copy and counts the slot as done.
        if (lottieView == mHeaderLavFirst) {
            mVideoRlRootFirst.setVisibility(View.VISIBLE);
            VideoPlatformAnimUtils.startScaleAnim(mAnimatorList, mVideoRlRootFirst, DURATION, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mPraiseShadowFirst.setVisibility(View.VISIBLE);
                    VideoPlatformAnimUtils.startTranslationAnim(mAnimatorList, mPraiseShadowFirst, DURATION, TRANSLATION_VALUE,
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mPraiseFirst.setVisibility(View.VISIBLE);
                                    mPraiseFirstShadow.setVisibility(View.INVISIBLE);
                                    noticeAnimEnd();
                                }
                            });
                }
            });
        } else if (lottieView == mHeaderLavSecond) {
            mVideoRlRootSecond.setVisibility(View.VISIBLE);
            VideoPlatformAnimUtils.startScaleAnim(mAnimatorList, mVideoRlRootSecond, DURATION, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mPraiseShadowSecond.setVisibility(View.VISIBLE);
                    VideoPlatformAnimUtils.startTranslationAnim(mAnimatorList, mPraiseShadowSecond, DURATION, TRANSLATION_VALUE,
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mPraiseSecond.setVisibility(View.VISIBLE);
                                    mPraiseSecondShadow.setVisibility(View.INVISIBLE);
                                    noticeAnimEnd();
                                }
                            });
                }
            });
        } else if (lottieView == mHeaderLavThird) {
            mVideoRlRootThird.setVisibility(View.VISIBLE);
            VideoPlatformAnimUtils.startScaleAnim(mAnimatorList, mVideoRlRootThird, DURATION, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mPraiseShadowThird.setVisibility(View.VISIBLE);
                    VideoPlatformAnimUtils.startTranslationAnim(mAnimatorList, mPraiseShadowThird, DURATION, TRANSLATION_VALUE,
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mPraiseThird.setVisibility(View.VISIBLE);
                                    mPraiseThirdShadow.setVisibility(View.INVISIBLE);
                                    noticeAnimEnd();
                                }
                            });
                }
            });
        }
        // Only the local student's slot gets light and star effects. They start 500 ms later, the
        // same length as the scale-in.
        if (!isSelf) {
            return;
        }
        /**
         * 播放自己的灯光特效和星星图标特效
         */
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLottie(LOTTIE_LIGHT_ASSETS_PATH, lightSecond, R.id.lav_light, "light", true);
                showLottie(LOTTIE_STAR_ASSETS_PATH, starSecond, R.id.lav_star, "star", true);
            }
        }, 500);
    }

    /**
     * 每个学生的入场动画结束时减一，全部结束后通知
     */
    private int counter;

    /**
     * With three students the listener fires on the third completion, as counter goes 3, 2, 1, 0.
     * Only showPlatformTypeIcon resets counter, so the listener fires once per call to that
     * method.
     */
    private void noticeAnimEnd() {
        logger.i("counter==" + counter);
        --counter;
        if (counter == 0 && mIAnimEnd != null) {
            logger.i("onAnimEnd" + counter);
            mIAnimEnd.onAnimEnd();
        }
    }

    private void initRtc(String token) {
        if (ywPlan){
            return;//ywPlan下不使用RTC
        }
        // A new engine is created for each join; resumeVideo releases the old one before calling
        // here again.
        mRTCEngine = new RTCEngine(mContext, mRtcCallback);

        mRTCEngine.initWithToken(token);

        // Outgoing video is encoded at previewWidth by previewHeight, in fixed landscape, with the
        // 200 bitrate preset.
        mRTCEngine.setVideoEncoderConfiguration(previewWidth, previewHeight,
                RTCEngine.RTCEngineVideoBitrate.VIDEO_BITRATE_200,
                RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_FIXED_LANDSCAPE);
        // The camera goes out only when the local student is on stage and has permission;
        // otherwise the preview stops and local video is muted. Audio is never sent, and remote
        // audio is never received.
        if (isContainSelf && hasPermission) {
            mRTCEngine.muteLocalVideo(false);
        } else {
            mRTCEngine.stopPreview();
            mRTCEngine.muteLocalVideo(true);//本地视频不传
        }
        mRTCEngine.muteLocalAudio(true);//本地音频不传
        mRTCEngine.enableLocalAudio(false);
        mRTCEngine.muteAllRemoteAudio(true);//远端音频不接收

        // Joining is the last step, so the engine's callbacks meet a fully configured engine.
        mRTCEngine.joinRoom();
    }

    /**
     * 对方禁止音视频
     *
     * @param from //禁止方
     */
    public void cameraForbid(String from) {
        // Type 1 hides the sender's tile and removes its camera icon from the layout.
        resetViewStatus(from, 1);
    }

    private void resetViewStatus(final String uid, final int type) {
        // post defers the view change through the pager, because RTC callbacks call into this path
        // from the engine's side.
        post(new Runnable() {
            @Override
            public void run() {
                surfaceViewVisibility(uid, type);
            }
        });
    }

    /**
     * Creates a render view for a remote uid, stores it under the uid as a string, places it in
     * the matching slot and binds it to the stream. A uid without a slot still has its view stored
     * and bound, but nothing is shown.
     */
    private void buildRemoteVideo(long uid) {
        if (mRTCEngine == null) {
            return;
        }
        SurfaceView remoteView = mRTCEngine.createRendererView();
        // Media overlay z-order lets this surface draw above ordinary video surfaces.
        remoteView.setZOrderMediaOverlay(true);
        //将uid与SurfaceView一一对应
        mSurfaceViewHashMap.put(uid + "", remoteView);
        fillUserView(remoteView, uid + "");
        mRTCEngine.setupRemoteVideo(remoteView, uid);
    }

    /**
     * 相机状态改变，显示隐藏图标
     *
     * @param uid  学生id
     * @param type 0 显示 1 隐藏 2 close Camera
     */
    private void showCameraIcon(String uid, int type) {
        // Finds the student's slot by index in mUserEntityList and ignores indexes above 2. The
        // loop keeps scanning after a match, so a duplicate id updates every matching slot.
        for (int i = 0; i < mUserEntityList.size(); i++) {
            if (mUserEntityList.get(i).getStuId().equals(uid)) {
                switch (i) {
                    case 0:
                        videoIconVisibility(type, mVideoIconFirst);
                        break;
                    case 1:
                        videoIconVisibility(type, mVideoIconSecond);
                        break;
                    case 2:
                        videoIconVisibility(type, mVideoIconThird);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Type 0 shows the open-camera icon, 1 removes the icon from the layout and 2 shows the
     * closed-camera icon; any other value does nothing.
     */
    private void videoIconVisibility(int type, ImageView videoIconFirst) {
        if (videoIconFirst == null) {
            return;
        }
        switch (type) {
            case 0:
                videoIconFirst.setVisibility(View.VISIBLE);
                videoIconFirst.setImageResource(R.drawable.ic_livebusiness_video_platform_camera);
                break;
            case 1:
                videoIconFirst.setVisibility(View.GONE);
                break;
            case 2:
                videoIconFirst.setVisibility(View.VISIBLE);
                videoIconFirst.setImageResource(R.drawable.ic_livebusiness_video_platform_camera_close);
                break;
            default:
                break;
        }
    }

    private void fillUserView(SurfaceView remoteView, String uid) {
        if (mFrameLayoutHashMap == null) {
            return;
        }
        FrameLayout flLayout = mFrameLayoutHashMap.get(uid);
        if (flLayout == null) {
            return;
        }
        // Any earlier surface is removed first, so a rebuilt stream does not stack a second one in
        // the slot.
        flLayout.removeAllViews();
        //兼容版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //视频圆角
            remoteView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            // Outline clipping needs API 21, so older devices show the tiles with square corners.
            remoteView.setClipToOutline(true);
        }
        flLayout.addView(remoteView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A student whose video was closed here keeps a hidden tile and the closed-camera icon
        // even after new video arrives.
        if (!mCloseCameraIds.contains(uid)) {
            surfaceViewVisibility(uid, 0);
        } else {
            //当前人禁用了摄像头的状态
            surfaceViewVisibility(uid, 2);
        }
    }

    /**
     * 收到违规学生名单，隐藏其视频
     *
     * @param stuIds
     */
    public void receiveIllegalMsg(List<String> stuIds) {
        // Hides each listed student's tile and camera icon at once, without post; ids that have no
        // slot are skipped by the lookup.
        for (String userId : stuIds) {
            surfaceViewVisibility(userId, 1);
        }
    }

    /**
     * 0 显示
     * 2 close Camera
     * 1 隐藏
     *
     * @param userId
     * @param type
     */
    private void surfaceViewVisibility(String userId, int type) {
        if (mFrameLayoutHashMap == null) {
            return;
        }
        FrameLayout surfaceViewFrameLayout = mFrameLayoutHashMap.get(userId);
        if (surfaceViewFrameLayout == null) {
            return;
        }
        // Both hiding and closing the camera make the tile INVISIBLE, so it keeps its space in the
        // layout; only 0 shows it. Type 2, for example, gives an invisible tile with the
        // closed-camera icon.
        surfaceViewFrameLayout.setVisibility(type == 1 || type == 2 ? View.INVISIBLE : View.VISIBLE);
        showCameraIcon(userId, type);
    }

    public void closeView() {
        // The engine is released first, so a later first-frame callback finds no engine and builds
        // no new tile during the cleanup.
        RTCEngineRelease();
        if (mAnimatorList.size() > 0) {
            for (Animator animator : mAnimatorList) {
                if (animator == null) {
                    continue;
                }
                // Listeners are removed before cancel, because cancel fires onAnimationEnd, which
                // would otherwise start the next stage and count the slot down.
                animator.removeAllListeners();
                animator.cancel();
            }
        }
        if (mPlatformTypeIv != null) {
            mPlatformTypeIv.clearAnimation();
        }

        // Tiles are emptied before the surface map is cleared; the slot mappings stay in place.
        clearFrameLayout();
        clearSurfaceView();

        if (mPraiseViewHashMap != null) {
            mPraiseViewHashMap.clear();
        }
    }

    protected void RTCEngineRelease() {
        if (mRTCEngine != null) {
            // Muting local audio and stopping the preview happen only when the local student was
            // on stage, before leaving the room and destroying the engine. Setting the field to
            // null lets later calls see that no engine exists.
            if (isContainSelf) {
                mRTCEngine.muteLocalAudio(true);
                mRTCEngine.stopPreview();
            }
            mRTCEngine.leaveRoom();
            mRTCEngine.destory();
            mRTCEngine = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Without a praise callback, a click is only tracked, so the camera icons do not toggle
        // either.
        if (mPraiseClick == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        // The view id gives the slot: first maps to list item 0, second to 1 and third to 2.
        if (id == R.id.ll_first_praise) {
            VideoPlatformAnimUtils.praiseScaleAnim(mAnimatorList, mPraiseFirst, DURATION_PRAISE, null);
            mPraiseClick.onPraiseClick(mUserEntityList.get(0));
        } else if (id == R.id.ll_second_praise) {
            VideoPlatformAnimUtils.praiseScaleAnim(mAnimatorList, mPraiseSecond, DURATION_PRAISE, null);
            mPraiseClick.onPraiseClick(mUserEntityList.get(1));
        } else if (id == R.id.ll_third_praise) {
            VideoPlatformAnimUtils.praiseScaleAnim(mAnimatorList, mPraiseThird, DURATION_PRAISE, null);
            mPraiseClick.onPraiseClick(mUserEntityList.get(2));
        } else if (id == R.id.iv_video_icon_first) {
            toggleVideo(mUserEntityList.get(0), mVideoIconFirst);
        } else if (id == R.id.iv_video_icon_second) {
            toggleVideo(mUserEntityList.get(1), mVideoIconSecond);
        } else if (id == R.id.iv_video_icon_third) {
            toggleVideo(mUserEntityList.get(2), mVideoIconThird);
        }
        // Each click handled past the check above is reported to the click-tracking helper after
        // its action.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 开关学生视频图像
     *
     * @param userEntity
     * @param icon
     */
    private void toggleVideo(UserEntity userEntity, ImageView icon) {
        if (mFrameLayoutHashMap == null) {
            return;
        }
        FrameLayout flLayout = mFrameLayoutHashMap.get(userEntity.getStuId());
        if (flLayout == null) {
            return;
        }
        // isShown is true only when the container and all its ancestors are visible, so a tile
        // under a hidden parent counts as off, and a tap turns it on.
        boolean isShowing = flLayout.isShown();
        flLayout.setVisibility(isShowing ? View.INVISIBLE : View.VISIBLE);
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(isShowing ?
                R.drawable.ic_livebusiness_video_platform_camera_close : R.drawable.ic_livebusiness_video_platform_camera);

        // For the local student, the preview and outgoing video follow the tile. For other
        // students, the remote stream is muted or unmuted by parsing the student id as the RTC
        // uid, which needs a numeric id, and the id stays in mCloseCameraIds while the tile is
        // off.
        if (userEntity.isSelf()) {
            if (mRTCEngine != null) {
                if (isShowing) {
                    mRTCEngine.stopPreview();
                } else {
                    mRTCEngine.startPreview();
                }
                mRTCEngine.muteLocalVideo(isShowing);//本地视频不传
            }
        } else {
            if (isShowing) {
                if (mRTCEngine != null) {
                    mRTCEngine.muteRemoteVideo(Integer.parseInt(userEntity.getStuId()), true);
                }
                // The check keeps the list free of duplicates, so one remove reopens the student.
                if (!mCloseCameraIds.contains(userEntity.getStuId())) {
                    mCloseCameraIds.add(userEntity.getStuId());
                }
            } else {
                if (mRTCEngine != null) {
                    mRTCEngine.muteRemoteVideo(Integer.parseInt(userEntity.getStuId()), false);
                }
                mCloseCameraIds.remove(userEntity.getStuId());
            }
        }


    }

    void sendPraise(PraiseEntity entity, boolean isSelfAdd) {
        // Adds hearts to the student's praise view. A null entity, maps not yet created, an empty
        // id or an id not on stage all return without effect; isSelfAdd is passed on to the view.
        if (entity == null || mPraiseViewHashMap == null) {
            return;
        }
        String userId = entity.getStudId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        VideoPlatformPraiseView praiseView = mPraiseViewHashMap.get(userId);
        if (praiseView == null) {
            return;
        }
        praiseView.addHearts(entity.getCount(), isSelfAdd);
    }

    void setPraiseCount(String userId, int count) {
        if (mPraiseCountViewHashMap == null) {
            return;
        }
        TextView praiseCount = mPraiseCountViewHashMap.get(userId);
        if (praiseCount == null) {
            return;
        }
        // Counts above 999 are capped in the text: 1000 shows 999+, while 999 shows 999.
        praiseCount.setText(count > 999 ? "999+" : String.valueOf(count));
    }

    void resumeVideo(String uid) {
        // Grants camera permission and rebuilds the whole RTC session: the old engine is released,
        // the tiles are emptied, the surface map is cleared and a fresh join publishes local video
        // when the local student is on stage. The uid argument is not read.
        hasPermission = true;
        // Without a token only the permission flag changes and no rejoin happens.
        if (TextUtils.isEmpty(mToken)) {
            return;
        }
        RTCEngineRelease();
        clearFrameLayout();
        clearSurfaceView();
        initRtc(mToken);
    }

    private void clearFrameLayout() {
        // Empties every slot's video container but keeps the id mapping, so new surfaces can be
        // placed again.
        if (mFrameLayoutHashMap != null && mFrameLayoutHashMap.size() > 0) {
            for (Map.Entry<String, FrameLayout> entry : mFrameLayoutHashMap.entrySet()) {
                 FrameLayout fl = entry.getValue();
                 if(fl != null){
                     fl.removeAllViews();
                 }
            }
        }
    }

    private void clearSurfaceView() {
        // Drops all stored render views; both callers run clearFrameLayout just before this, so
        // the views are already detached.
        if (mSurfaceViewHashMap != null && mSurfaceViewHashMap.size() > 0) {
            for (Map.Entry<String, SurfaceView> entry : mSurfaceViewHashMap.entrySet()) {
                SurfaceView surfaceView = entry.getValue();
            }
            mSurfaceViewHashMap.clear();
        }
    }

    /**
     * Receives engine events. Those that change the view go through post or resetViewStatus,
     * except localUserJoindWithUid, which places the local view directly.
     */
    private class RtcCallback extends RtcDefaultListener {

        @Override
        public void localUserJoindWithUid(long uid) {
            logger.i("RtcCallback/localUserJoindWithUid");
            if (mRTCEngine == null) {
                return;
            }
            // The local view is stored under the uid reported by the engine, so it lands in a slot
            // only when that uid's text equals the local student's stuId.
            if (isContainSelf && hasPermission) {
                SurfaceView localView = mRTCEngine.createRendererView();
                if (localView != null && mSurfaceViewHashMap != null) {
                    localView.setZOrderMediaOverlay(true);
                    mSurfaceViewHashMap.put(uid + "", localView);
                    fillUserView(localView, uid + "");
                    mRTCEngine.setupLocalVideo(localView);
                    mRTCEngine.startPreview();
                }
            }
        }

        @Override
        public void remotefirstVideoRecvWithUid(final long uid) {
            logger.i("RtcCallback/remotefirstVideoRecvWithUid");
            // Building a remote view is posted rather than done inside the callback, in the same
            // way resetViewStatus defers its changes.
            Runnable buildTask = new Runnable() {
                @Override
                public void run() {
                    buildRemoteVideo(uid);
                }
            };
            post(buildTask);
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            logger.i("RtcCallback/remotefirstAudioRecvWithUid");
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            logger.i("RtcCallback/remoteUserJoinWitnUid");
            //此人的视频已被关闭，保持关闭状态
            if (mCloseCameraIds.contains(String.valueOf(uid))) {
                resetViewStatus(String.valueOf(uid), 2);
            }
        }

        @Override
        public void didOfflineOfUid(final long uid) {
            logger.i("RtcCallback/didOfflineOfUid");
            // A student who goes offline has the tile hidden and the camera icon removed.
            resetViewStatus(String.valueOf(uid), 1);
        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats stats) {

        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
            logger.i("RtcCallback/didAudioMuted");
        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode code) {
            logger.i("RtcCallback/didOccurError");
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
            logger.i("RtcCallback/didVideoMuted_uid==" + uid + "_muted==" + muted);
            // A mute hides the tile; an unmute shows it again, unless the student was closed here,
            // in which case the closed-camera icon remains.
            if (muted) {
                resetViewStatus(String.valueOf(uid), 1);
            } else {
                resetViewStatus(String.valueOf(uid), (mCloseCameraIds.contains(String.valueOf(uid)) ? 2 : 0));
            }
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
            logger.i("RtcCallback/onRemoteVideoStateChanged_uid==" + uid + "_state==" + state);
        }
    }
}
