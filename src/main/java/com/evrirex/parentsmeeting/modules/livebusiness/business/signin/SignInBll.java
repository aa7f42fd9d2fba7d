/*
 * Runs the sign-in popup shown on entering a live class. showSigngin adds a full-screen layout,
 * plays a looping Lottie intro with the student's avatar swapped in, and starts a miss timer. A
 * tap on the sign button posts a JSON request; a status-1 reply cancels the timer and plays either
 * a success animation or a title animation, and each ends by calling SignInBack to close the
 * module and seat the student. The close button and the timer instead hide the layout and report a
 * not-signed or missed outcome. The status field is shared by the click handler, the HTTP
 * callbacks and the timer, so a late reply does nothing once the popup has been closed or has
 * timed out.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.SignInBack;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 进入教室的签到
 */
public class SignInBll extends BusinessBaseBll implements ISiginIn, View.OnClickListener {

    /**
     * 签到成功
     */
    private final static int SIGN_IN_SUCESS = 0;
    /**
     * 错过签到时间
     */
    final static int SIGN_IN_MISS = 1;
    /**
     * 未签到
     */
    private final static int SIGN_IN_NOT = 2;
    public final static String TAG = "SignInBll";
    /**
     * Ordered like the SIGN_IN_* codes (0 success, 1 miss, 2 not). changeToastTypeAndShow returns
     * early only when both arrays are null, which freebitmap causes during onDestroy.
     */
    private int[] drawables = {R.drawable.live_business_signin_star, R.drawable.live_business_signin_miss, R.drawable
            .live_business_signin_not};
    private int[] drawablesPrimary = {R.drawable.live_business_signin_primary_star, R.drawable
            .live_business_signin_primary_miss, R.drawable.live_business_signin_primary_not};
    /**
     * Also ordered by the SIGN_IN_* codes, so index 1 is the missed-time text.
     */
    private String[] resultText = {"签到成功", "错过签到时间", "未签到"};

    private TextView tv_name;
    private TextView tv_button;
    private ImageView iv_close;
    private LiveHttpAction mLiveHttpManager;
    SignInBack mSignInBack;
    /**
     * Used both as the preferences file name and as the key written inside it.
     */
    private String fileName = "live_business_sigin_in";
    private SharedPreferences sharedPreferences;
    private RelativeLayout mRelativeLayout;
    private LinearLayout llSignin;
    private LinearLayout liveBusinessSigninBackground;
    /**
     * -1 idle, 1 submit in progress, 2 closed by the user or by the miss timer.
     */
    private int status = -1;
    /**
     * Bound to the main looper, so the miss timer, the delayed close and the failure toasts all
     * run on the UI thread.
     */
    private Handler handler;
    /**
     * Miss timer scheduled by showSigngin. The close button, a successful reply and onDestroy each
     * remove it.
     */
    private Runnable runnable;
    /**
     * Delayed close after a missed sign-in. It is created once and then reposted by every
     * showToast call.
     */
    private Runnable runnable2;
    protected LiveAndBackDebug contextLiveAndBackDebug;
    private String mInteractionId;
    private LottieAnimationView lavSignIn;
    private TextView classSignInText;
    private LottieAnimationView titleSignIn;
    /**
     * While true, the intro's update listener keeps rewinding it into its loop section.
     * hideSignInView and the success animation clear it.
     */
    private boolean isLoopWrite = true;

    private boolean isSupportClassPk;//进直播间是否支持课堂pk
    private String signMessage;//	签到提示语
    /**
     * Set from the reply's "name". getStuName may later fill it from local data and overwrite it
     * with a truncated form.
     */
    private String stuName;//	人名

    /**
     * The handler must exist before showSigngin is called, since that is where the miss timer is
     * posted.
     */
    public SignInBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo,
                     LiveHttpAction liveHttpManager, LiveAndBackDebug contextLiveAndBackDebug, SignInBack signInBack) {
        super(context, liveViewAction, getInfo);
        this.mLiveHttpManager = liveHttpManager;
        this.contextLiveAndBackDebug = contextLiveAndBackDebug;
        // Inflates mRelativeLayout, which every findViewById call below depends on.
        setMRelativeLayout(LayoutInflater.from(context));
        tv_name = (TextView) mRelativeLayout.findViewById(R.id.tv_signin_name);
        // Shows the student name, falling back to the nickname and then to an empty string.
        tv_name.setText(getStandLiveName(getInfo));
        tv_button = (TextView) mRelativeLayout.findViewById(R.id.iv_signin_button);
        tv_button.setOnClickListener(this);
        iv_close = (ImageView) mRelativeLayout.findViewById(R.id.live_business_signin_close);
        iv_close.setOnClickListener(this);
        liveBusinessSigninBackground = (LinearLayout) mRelativeLayout.findViewById(R.id
                .live_business_signin_background);
        handler = new Handler(Looper.getMainLooper());
        this.mSignInBack = signInBack;
    }

    /**
     * Inflated with a null parent, so the layout params come from the addView call in showSigngin.
     * The cached animation and text views are reused by both the intro and the success animations.
     */
    private void setMRelativeLayout(LayoutInflater layoutInflater) {
        mRelativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout
                .live_business_sign_in_primary, null);
        lavSignIn = (LottieAnimationView) mRelativeLayout.findViewById(R.id.lav_sign_in);//签到动画
        titleSignIn = (LottieAnimationView) mRelativeLayout.findViewById(R.id.lottie_sign_in);//头衔动画
        llSignin = (LinearLayout) mRelativeLayout.findViewById(R.id.ll_signin);
        classSignInText = (TextView) mRelativeLayout.findViewById(R.id.class_sign_in_text);
        classSignInSuccess = (TextView) mRelativeLayout.findViewById(R.id.class_sign_in_success);
    }

    /**
     * 根据状态改变toast样式并显示
     *
     * @param status
     */
    @Override
    public void changeToastTypeAndShow(int status) {
        // Once onDestroy has run freebitmap, both arrays are null and every outcome is ignored.
        if (drawables == null && drawablesPrimary == null) {
            return;
        }
        if (status == SIGN_IN_MISS) {
            if (sharedPreferences == null) {
                sharedPreferences = mContext.getSharedPreferences(fileName, Context
                        .MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Ids are joined without a separator; for example, plan "123" and student "45" store
            // "12345".
            editor.putString(fileName, mGetInfo.getId() + mGetInfo.getStuId());
            editor.apply();
            liveLogShow("3.1", "1", "popup", "3", "Y");
            BigLiveToast.showToast("错过签到啦~", true);
            // The module is closed 3 s later, so the miss toast stays visible first.
            showToast();
        } else if (status == SIGN_IN_NOT) {
            liveLogShow("3.1", "1", "popup", "2", "Y");
            mSignInBack.CloseSignInBll();
            mSignInBack.signSitDown();
        } else {
            signSuccessLottieAnimationView();//签到成功动画
            liveLogShow("3.1", "1", "popup", "1", "Y");
        }
    }

    /**
     * Local fallback order: the student name if non-empty, then the nickname, then "".
     */
    public String getStandLiveName(LiveGetInfo liveGetInfo) {
        if (!XesStringUtils.isEmpty(liveGetInfo.getStuName())) {
            return liveGetInfo.getStuName();
        } else if (!XesStringUtils.isEmpty(liveGetInfo.getNickname())) {
            return liveGetInfo.getNickname();
        } else {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        if (tv_button.getId() == v.getId() && status != 1) {
            status = 1;
            signIn(mGetInfo.getId());
        } else if (iv_close.getId() == v.getId()) {
            // With status no longer 1, a successful reply that arrives later skips all of its
            // handling.
            this.status = SIGN_IN_NOT;
            if (this.handler != null && this.runnable != null) {
                // Without this the miss timer would still fire and report a missed sign-in after
                // the user closed the popup.
                this.handler.removeCallbacks(this.runnable);
            }
            hideSignInView();
            changeToastTypeAndShow(SIGN_IN_NOT);
            liveLoginteractive("2.1", "2", "submit", "2", "Y");
        }
        // Tracking runs for every click, including taps ignored by the checks above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Set the first time the intro passes FRACTION_TEXT_IN, so the sign-in views are revealed only
     * once.
     */
    private boolean textShowing = false;

    /**
     * Clears isLoopWrite before cancelling so the update listener stops rewinding. The visibility
     * checks make repeated calls harmless. The sign text and button are left to closeSignView.
     */
    private void hideSignInView() {//停掉动画，隐藏签到布局
        isLoopWrite = false;
        if (lavSignIn != null) {
            lavSignIn.cancelAnimation();
        }
        if (liveBusinessSigninBackground != null && liveBusinessSigninBackground.getVisibility() != View.GONE) {
            liveBusinessSigninBackground.setVisibility(View.GONE);
        }
        if (iv_close != null && iv_close.getVisibility() != View.GONE) {
            iv_close.setVisibility(View.GONE);
        }

    }

    /**
     * Each call posts another close 3000 ms ahead, reusing the one runnable built on the first
     * call.
     */
    private void showToast() {
        if (this.runnable2 == null) {
            runnable2 = new Runnable() {
                @Override
                public void run() {
                    if (mSignInBack != null) {
                        mSignInBack.CloseSignInBll();
                    }
                }
            };
            handler.postDelayed(runnable2, 3000);
        } else {
            handler.postDelayed(runnable2, 3000);
        }
    }

    /**
     * Nulls both arrays so that changeToastTypeAndShow becomes a no-op after destruction.
     */
    private void freebitmap() {

        if (drawables != null) {
            drawables = null;
        }
        if (drawablesPrimary != null) {
            drawablesPrimary = null;
        }

    }

    /**
     * Fraction of the intro after which the sign text, sign button and close button appear; 0.08
     * is 8% of its length.
     */
    private static final float FRACTION_TEXT_IN = 0.08f;

    @Override
    public void showSigngin(long maxDuration) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mViewManager.addView(LiveVideoLevel.LEVEL_SIGN_IN, mRelativeLayout, params);
        signInLottieAnimationView();
        liveLogShow("1.1,", "1", "start", null, "Y");
        if (handler != null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    EntityClassAction entityClassAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
                    if (entityClassAction != null) {
                        entityClassAction.hideIvHead();
                    }
                    // Blocks any later reply, whose success handler acts only while status is 1.
                    status = SIGN_IN_NOT;
                    hideSignInView();//停止动画隐藏签到布局
                    changeToastTypeAndShow(SIGN_IN_MISS);
                }
            };
            // maxDuration is a long, so the multiplication is done in long arithmetic.
            handler.postDelayed(runnable, (maxDuration * 1000));
        }
    }

    /**
     * Integer.valueOf throws NumberFormatException on a non-numeric plan or student id, before any
     * request is sent. The callbacks below run only for the request built here.
     */
    private void signIn(String mId) {
        if (mLiveHttpManager != null) {
            SignInEntity signInEntity = new SignInEntity();
            signInEntity.setPlanId(Integer.valueOf(mId));
            signInEntity.setStuId(Integer.valueOf(LiveAppUserInfo.getInstance().getStuId()));
            signInEntity.setBizId(mGetInfo.getBizId());
            signInEntity.setStuCouId(mGetInfo.getStuCouId());
            // The endpoint is read from the lesson properties under SIGN_IN_URL_KEY.
            String url = mGetInfo.getProperties(1, BusinessHttpConfig.SIGN_IN_URL_KEY);
            mLiveHttpManager.sendJsonPost(url,
                    signInEntity, new HttpCallBack() {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            // Only a reply with status 1 counts as signed in; other statuses take
                            // no action here.
                            if (responseEntity.getmStatus() == 1) {
                                // Status is still 1 only if neither the close button nor the miss
                                // timer has acted since the tap.
                                if (status == 1) {//早于定时器执行
                                    liveLoginteractive("2.1", "2", "submit", "1", "Y");
                                    if (handler != null && runnable != null) {
                                        // A confirmed sign-in stops the miss timer so it cannot
                                        // report MISS afterwards.
                                        handler.removeCallbacks(runnable);
                                    }
                                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                                    //获取课堂pk服务器数据
                                    isSupportClassPk = jsonObject.optBoolean("isSupportClassPk");//是否支持课堂Pk
                                    int titleAcquireStatus = jsonObject.optInt("titleAcquireStatus");//获取头衔标签
                                    stuName = jsonObject.optString("name");//获取学生姓名
                                    signMessage = jsonObject.optString("signMessage");//获取进入教室成功信息
                                    int type = 0;//头衔标签获取默认为0
                                    // The title type comes from the first array entry only; a
                                    // missing or empty array keeps 0.
                                    JSONArray titleArray = jsonObject.optJSONArray("title");
                                    if (titleArray != null && titleArray.length() > 0) {
                                        type = titleArray.optJSONObject(0).optInt("type");//头衔type
                                    }
                                    EntityClassAction entityClassAction = ProxUtil.getProxUtil().get(mContext,
                                            EntityClassAction.class);
                                    boolean isEntityClass = false;
                                    if (entityClassAction != null) {
                                        isEntityClass = entityClassAction.getEntityState();
                                    }
                                    //签到支持pk并获取了头衔标签后播动画
                                    if (!isSupportClassPk || titleAcquireStatus != 2 || type != 1 || isEntityClass) {
                                        changeToastTypeAndShow(SIGN_IN_SUCESS);//签到成功啦
                                    } else {//显示头衔
                                        showTitleLottieView();
                                    }
                                    // signStatus is 2 for an entity class and 1 otherwise;
                                    // titleStatus carries the title type.
                                    if (isEntityClass) {
                                        liveTitleLogShow("3.2", "1", "signtype", "2", String.valueOf(type));
                                    } else {
                                        liveTitleLogShow("3.2", "1", "signtype", "1", String.valueOf(type));
                                    }

                                }

                            }
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            if (status == 1) {//早于定时器执行
                                status = -1;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    BigLiveToast.showToast("签到失败，请重试", true);
                                }
                            });
                            liveLoginteractive("2.1", "2", "submit", "1", "N");
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            if (status == 1) {//早于定时器执行
                                status = -1;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    BigLiveToast.showToast("签到失败，请重试", true);
                                }
                            });
                            liveLoginteractive("2.1", "2", "submit", "1", "N");
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        // Removal is deferred through LiveMainHandler.post, and the null checks run when the task
        // executes.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mViewManager != null && mRelativeLayout != null) {
                    mViewManager.removeView(mRelativeLayout);
                }
            }
        });
        if (lavSignIn != null) {
            lavSignIn.destroyDrawingCache();
        }
        freebitmap();
    }

    @Override
    public void setInteractionId(String interactionId) {
        this.mInteractionId = interactionId;
    }

    /**
     * Sends a page-view event. extraData is added only when non-null; the other values are always
     * set.
     */
    private void liveLogShow(String sno, String stable, String type, String extraData, String ex) {
        if (contextLiveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap(type);
            stableLogHashMap.addSno(sno).addStable(stable);
            stableLogHashMap.addInteractionId(mInteractionId);
            stableLogHashMap.addEx(ex);
            if (extraData != null) {
                stableLogHashMap.addExtraData(extraData);
            }
            contextLiveAndBackDebug.umsAgentDebugPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
        }
    }

    /**
     * Like liveLogShow, but puts signStatus and titleStatus keys in place of ex and extraData.
     */
    private void liveTitleLogShow(String sno, String stable, String type, String signStatus, String titleStatus) {
        if (contextLiveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap(type);
            stableLogHashMap.addSno(sno).addStable(stable);
            stableLogHashMap.addInteractionId(mInteractionId);
            stableLogHashMap.put("signStatus", signStatus);
            stableLogHashMap.put("titleStatus", titleStatus);
            contextLiveAndBackDebug.umsAgentDebugPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
        }
    }


    /**
     * Same fields as liveLogShow, but sent as an interaction event through umsAgentDebugInter.
     */
    private void liveLoginteractive(String sno, String stable, String type, String extraData, String ex) {
        if (contextLiveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap(type);
            stableLogHashMap.addSno(sno).addStable(stable);
            stableLogHashMap.addInteractionId(mInteractionId);
            stableLogHashMap.addEx(ex);
            if (extraData != null) {
                stableLogHashMap.addExtraData(extraData);
            }
            contextLiveAndBackDebug.umsAgentDebugInter(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
        }
    }

    /**
     * 签到动画
     * 学生头像通过ImageLoader加载后替换到动画中的图片
     */
    private void signInLottieAnimationView() {
        if (lavSignIn != null) {

            String[] imageNames = new String[]{"img_0.png"};
            final LottieEffectInfo bubbleEffectInfo
                    = new LottieEffectInfo("livebusiness_sign/signnewstart/images",
                    "livebusiness_sign/signnewstart/data.json", imageNames) {

                @Override
                public Bitmap fetchTargetBitMap(LottieAnimationView animationView, String fileName,
                                                String bitmapId, int realWidth, int realHeight) {
                    // Returns null now; upDateLottieBitmap later pushes the circular avatar in
                    // with updateBitmap once it has loaded.
                    if ("img_0.png".equals(fileName)) {
                        upDateLottieBitmap(animationView, bitmapId, mGetInfo.getStuImg(), realWidth);
                        return null;
                    }
                    return getBitMapFromAssets(fileName, mContext);
                }
            };

            // The delegate set below resolves every image through bubbleEffectInfo, which routes
            // to fetchTargetBitMap above.
            lavSignIn.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext));
            lavSignIn.useHardwareAcceleration(true);


            final ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String fileName = asset.getFileName();
                    return bubbleEffectInfo.fetchBitmapFromAssets(lavSignIn, fileName, asset.getId(),
                            asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            lavSignIn.setImageAssetDelegate(assetDelegate);
            lavSignIn.playAnimation();
            lavSignIn.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation.getAnimatedFraction() >= FRACTION_TEXT_IN && !textShowing) {
                        llSignin.setVisibility(View.VISIBLE);
                        classSignInText.setVisibility(View.VISIBLE);
                        tv_button.setVisibility(View.VISIBLE);
                        iv_close.setVisibility(View.VISIBLE);
                        EntityClassAction entityClassAction = ProxUtil.getProxUtil().
                                get(mContext, EntityClassAction.class);
                        if (entityClassAction != null) {
                            entityClassAction.showIvHead();
                        }
                        textShowing = true;
                    }
                    if (isLoopWrite) {//点击后停止循环播放,防止最后时长重合状态
                        // For example, progress 0.985 is reset to 0.30, skipping the ending while
                        // the popup waits.
                        if (lavSignIn.getProgress() >= 0.98f) {
                            lavSignIn.setProgress(0.30f);
                        }
                    }

                }
            });
        }
    }

    private TextView classSignInSuccess;

    /**
     * 签到成功Lottie动画
     */
    private void signSuccessLottieAnimationView() {
        isLoopWrite = false;
        closeSignView();
        if (lavSignIn != null) {

            String[] imageNames = new String[]{"img_3.png", "img_5.png"};
            final LottieEffectInfo bubbleEffectInfo
                    = new LottieEffectInfo("livebusiness_sign/signsuccess/images",
                    "livebusiness_sign/signsuccess/data.json", imageNames) {

                @Override
                public Bitmap fetchTargetBitMap(LottieAnimationView animationView, String fileName,
                                                String bitmapId, int realWidth, int realHeight) {

                    // img_5 gets no bitmap, and img_3 receives the avatar asynchronously like the
                    // intro's img_0.
                    if ("img_5.png".equals(fileName)) {
                        return null;
                    } else if ("img_3.png".equals(fileName)) {
                        upDateLottieBitmap(animationView, bitmapId, mGetInfo.getStuImg(), realWidth);
                        return null;
                    }
                    return getBitMapFromAssets(fileName, mContext);
                }
            };

            lavSignIn.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext));
            lavSignIn.useHardwareAcceleration(true);


            final ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String fileName = asset.getFileName();
                    return bubbleEffectInfo.fetchBitmapFromAssets(lavSignIn, fileName, asset.getId(),
                            asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            lavSignIn.setImageAssetDelegate(assetDelegate);
            lavSignIn.playAnimation();
            lavSignIn.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    lavSignIn.cancelAnimation();
                    hideSignInView();//隐藏签到布局
                    mSignInBack.CloseSignInBll();
                    mSignInBack.signSitDown();
                }
            });
        }
    }

    /**
     * 关闭签到布局，显示签到成功文字
     */
    private void closeSignView() {
        EntityClassAction entityClassAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
        boolean isEntityClass = false;
        if (entityClassAction != null) {
            isEntityClass = entityClassAction.getEntityState();
        }

        // INVISIBLE rather than GONE keeps the layout's space, so the success label does not
        // shift.
        llSignin.setVisibility(View.INVISIBLE);
        classSignInText.setVisibility(View.INVISIBLE);
        classSignInSuccess.setVisibility(View.VISIBLE);
        // optString returns an empty string rather than null for a missing key, so an empty
        // message is skipped as well as a null one.
        if (isSupportClassPk && !isEntityClass && !TextUtils.isEmpty(signMessage)) {
            classSignInSuccess.setText(signMessage);
        }
        tv_button.setVisibility(View.INVISIBLE);
        lavSignIn.loop(false);
    }

    /**
     * An empty url skips loading, so the asset stays without a bitmap. On success the circular
     * image is scaled to the asset's width and swapped into the animation. Exceptions are printed,
     * and onFail does nothing.
     */
    private void upDateLottieBitmap(final LottieAnimationView animationView, final String bitmapId,
                                    final String url, final int width) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.with(animationView.getContext()).asCircle().load(url)
                .placeHolder(R.drawable.personal_default_head_img)
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        Bitmap bigbitmap = null;
                        try {
                            Bitmap bitmap = DrawableHelper.drawable2bitmap(drawable);
                            if (bitmap != null) {
                                // One ratio scales both axes; for example, asset width 200 and
                                // loaded width 100 give 2.0, so a 100×100 avatar becomes 200×200.
                                bigbitmap = scaleBitmap(bitmap, ((float) width / (float) bitmap.getWidth()));
                            }
                            if (animationView != null) {
                                animationView.updateBitmap(bitmapId, bigbitmap);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }

    /**
     * Returns a new bitmap scaled by scaleRatio on both axes, with filtering turned on for
     * smoother scaling.
     */
    public static Bitmap scaleBitmap(Bitmap input, float scaleRatio) {
        final Matrix m = new Matrix();
        m.postScale(scaleRatio, scaleRatio);

        return Bitmap.createBitmap(input, 0, 0, input.getWidth(),
                input.getHeight(),
                m, true);
    }

    /**
     * 显示Lottie头衔
     */
    private void showTitleLottieView() {
        hideSignInView();//隐藏签到布局
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo("livebusiness_sign/signtitle/images",
                "livebusiness_sign/signtitle/data.json");
        titleSignIn.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                Bitmap bitmap = lottieEffectInfo.fetchBitmapFromAssets(titleSignIn, fileName, asset.getId(),
                        asset.getWidth(), asset.getHeight(), mContext);
                if (fileName.equals("img_15.png")) {
                    // The name is resolved when Lottie requests img_15, after the reply has set
                    // stuName.
                    stuName = getStuName();
                    bitmap = drawTextToBitmap(stuName + "进入直播间", bitmap);
                }
                return bitmap;
            }
        };
        titleSignIn.setImageAssetDelegate(assetDelegate);
        titleSignIn.setVisibility(View.VISIBLE);
        titleSignIn.useHardwareAcceleration(true);
        titleSignIn.playAnimation();
        titleSignIn.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mSignInBack.CloseSignInBll();
                mSignInBack.signSitDown();
            }
        });
    }

    /**
     * A non-empty stuName from the reply is used as is. Otherwise the local name, then the
     * nickname, is tried. Names over 4 characters are cut to 4 plus "...", and the result is
     * stored back; "abcdefg" becomes "abcd...", which stays "abcd..." on later calls.
     */
    private String getStuName() {
        // A name from the sign-in response takes precedence. The local name and nickname are used
        // only when no response has set a non-empty stuName.
        if (TextUtils.isEmpty(stuName)) {
            if (!XesStringUtils.isEmpty(mGetInfo.getStuName())) {
                stuName = mGetInfo.getStuName();
            } else if (!XesStringUtils.isEmpty(mGetInfo.getNickname())) {
                stuName = mGetInfo.getNickname();
            }
        }

        //名字超过4个字时截断
        if (stuName != null && stuName.length() > 4) {
            stuName = stuName.substring(0, 4) + "...";
        }
        return stuName;
    }

    /**
     * 把文字画到Bitmap上
     *
     * @param gText  要画的文字
     * @param target 底图
     */
    public Bitmap drawTextToBitmap(String gText, Bitmap target) {

        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        Bitmap bitmap = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // new antialiased Paint
        Paint paint = new Paint();
        // text color - #D16B28
        paint.setColor(Color.parseColor("#ffD16B28"));
        // text size in pixels
        paint.setTextSize(35);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // draw text to the Canvas center

        canvas.drawBitmap(target, 0, 0, paint);
        Rect bounds = new Rect();
        // The measured bounds give the text width and height used to centre it below.
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        int x = (target.getWidth() - bounds.width()) / 2 + 45;
        int y = (target.getHeight() + bounds.height()) / 2 - 5;
        XesLog.e("起始的位置" + x);
        canvas.drawText(gText, x, y, paint);
        canvas.save();
        canvas.restore();
        return bitmap;
    }
}
