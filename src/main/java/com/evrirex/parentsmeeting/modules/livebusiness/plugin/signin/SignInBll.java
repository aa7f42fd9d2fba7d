/*
 * Runs a live-class sign-in popup: it adds a layout to the video region, plays an intro Lottie
 * animation showing the user's avatar, and schedules a timeout that treats the sign-in as missed.
 * Tapping the button posts a sign-in request to a URL read from the init-module JSON. A successful
 * response cancels the timeout and plays either a success animation or, when the response grants a
 * title and no interactive game is active, a title animation with the student's name drawn into
 * one frame. Closing, the missed path and both animations finish through SignInBack, and the
 * status field stops late responses and repeated taps from acting once the popup has moved on.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin;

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
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.LogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInBll implements View.OnClickListener, ISiginIn {

    protected DLLogger dlLogger;
    /**
     * 签到0成功，1失败, 2未签到
     */
    static final int SIGN_IN_MISS = 1;
    private static final int SIGN_IN_NOT = 2;
    private static final int SIGN_IN_SUCESS = 0;
    /**
     * Fraction of the intro animation after which the name, button, close icon and head image are
     * made visible.
     */
    private static final float FRACTION_TEXT_IN = 0.08f;
    public final static String TAG = "SignInBll";
    SignInBack mSignInBack;
    private TextView tv_name;
    private TextView tv_button;
    private ImageView iv_close;
    private Context mContext;
    private String mInteractionId;
    /**
     * Click state, separate from the result codes: -1 idle or retry allowed, 1 request sent and
     * awaited, 2 closed by the user or timed out. onPmSuccess acts only while it is 1, so a
     * response arriving after close or timeout is dropped.
     */
    private int status = -1;
    private Handler handler;
    /**
     * Timeout task from showSigngin; it is removed on sign-in success, on close and in onDestroy,
     * so the missed path cannot run after those.
     */
    private Runnable runnable;
    /**
     * Created on first use by showToast; closes the popup three seconds after the missed toast.
     */
    private Runnable runnable2;
    private LiveHttpManager mLiveHttpManager;
    private LinearLayout liveBusinessSigninBackground;
    private String mInitModuleJsonStr;
    private BaseLivePluginDriver baseLivePluginDriver;
    private BaseLivePluginView baseLivePluginView;
    private ILiveRoomProvider mLiveRoomProvider;
    private DataStorage dataStorage;
    private LottieAnimationView lavSignIn;
    /**
     * Ordered to match result codes 0, 1 and 2, like resultText; freebitmap nulls this array and
     * drawablesPrimary, and changeToastTypeAndShow uses that as its stop signal.
     */
    private int[] drawables = new int[]{R.drawable.live_business_signin_star, R.drawable.live_business_signin_miss
            , R.drawable.live_business_signin_not};
    private int[] drawablesPrimary = new int[]{R.drawable.live_business_signin_primary_star, R.drawable.live_business_signin_primary_miss
            , R.drawable.live_business_signin_primary_not};
    private String[] resultText = new String[]{"签到成功", "错过签到时间", "未签到"};

    private LottieAnimationView titleSignIn;
    /**
     * Used both as the SharedPreferences file name and as the key written inside that file.
     */
    private String fileName = "live_business_sigin_in";
    private SharedPreferences sharedPreferences;
    private LinearLayout llSignin;
    private TextView classSignInText;
    /**
     * Set the first time the intro passes FRACTION_TEXT_IN, so the views are revealed once per
     * intro.
     */
    private boolean textShowing = false;
    /**
     * While true, the intro's update listener rewinds lavSignIn from 0.98 to 0.3. hideSignInView
     * and the success animation set it false so playback can reach its end.
     */
    private boolean isLoopWrite = true;
    private TextView classSignInSuccess;
    private boolean isSupportClassPk;
    private String stuName;
    private String signMessage;
    private EntityClassAction entityClassAction;

    /**
     * Only builds and wires views; nothing is shown until showSigngin adds baseLivePluginView, and
     * onDestroy removes it again.
     */
    public SignInBll(ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver baseLivePluginDriver
            , String initModuleJsonStr, SignInBack signInBack) {
        this.mLiveRoomProvider = liveRoomProvider;
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.mInitModuleJsonStr = initModuleJsonStr;
        mContext = liveRoomProvider.getWeakRefContext().get();
        mLiveHttpManager = liveRoomProvider.getHttpManager();
        dlLogger = liveRoomProvider.getDLLogger();
        dataStorage = liveRoomProvider.getDataStorage();
        LayoutInflater inflater = LayoutInflater.from(liveRoomProvider.getWeakRefContext().get());
        // Must run before the lookups below, because it creates baseLivePluginView, which every
        // findViewById reads.
        setMRelativeLayout(inflater);
        tv_name = (TextView) baseLivePluginView.findViewById(R.id.tv_signin_name);
        tv_name.setText(getStandLiveName());
        tv_button = (TextView) baseLivePluginView.findViewById(R.id.iv_signin_button);
        tv_button.setOnClickListener(this);
        iv_close = (ImageView) baseLivePluginView.findViewById(R.id.live_business_signin_close);
        iv_close.setOnClickListener(this);
        liveBusinessSigninBackground = (LinearLayout) baseLivePluginView.findViewById(R.id.live_business_signin_background);
        // Main-looper handler: the timeout, the delayed close and the failure toasts all run on
        // the UI thread through it.
        handler = new Handler(Looper.getMainLooper());
        mSignInBack = signInBack;
    }

    public void setEntityClassAction(EntityClassAction entityClassAction) {
        this.entityClassAction = entityClassAction;
    }


    private void setMRelativeLayout(LayoutInflater inflater) {
        int layoutId = R.layout.live_business_sign_in_primary;
        baseLivePluginView = new BaseLayoutLivePluginView(mContext, layoutId);
        lavSignIn = (LottieAnimationView) baseLivePluginView.findViewById(R.id.lav_sign_in);
        titleSignIn = (LottieAnimationView) baseLivePluginView.findViewById(R.id.lottie_sign_in);
        llSignin = baseLivePluginView.findViewById(R.id.ll_signin);
        classSignInText = baseLivePluginView.findViewById(R.id.class_sign_in_text);
        classSignInSuccess = baseLivePluginView.findViewById(R.id.class_sign_in_success);
    }


    /**
     * Maps a result code to its ending. 1 stores a record, shows a toast and closes after three
     * seconds; 2 closes at once; any other value (0 from onPmSuccess) plays the success animation.
     * After onDestroy both arrays are null, so the method returns at once.
     */
    public void changeToastTypeAndShow(int status) {
        if (drawables == null && drawablesPrimary == null) {
            return;
        }

        if (status == SIGN_IN_MISS) {
            if (sharedPreferences == null) {
                sharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // The value is the plan id and user id concatenated as text; plan "123" and user 45
            // give "12345".
            edit.putString(fileName, dataStorage.getPlanInfo().getId() + dataStorage.getUserInfo().getId());
            edit.apply();
            liveLogShow("3.1", "1", "popup", "3", "Y");
            BigLiveToast.showToast("错过签到啦~", true);
            showToast();
        } else if (status == SIGN_IN_NOT) {
            liveLogShow("3.1", "1", "popup", "2", "Y");
            mSignInBack.CloseSignInBll();
            mSignInBack.signSitDown();
        } else {
            signSuccessLottieAnimationView();
            liveLogShow("3.1", "1", "popup", "1", "Y");
        }
    }

    public String getStandLiveName() {
        return dataStorage.getUserInfo().getShowName();
    }

    @Override
    public void onClick(View v) {
        // The status != 1 guard ignores taps while a request is pending; a failure resets status
        // to -1 so the user can tap again.
        if (tv_button.getId() == v.getId() && status != 1) {
            status = 1;
            signIn(dataStorage.getPlanInfo().getId());
        } else if (iv_close.getId() == v.getId()) {
            // Status is set before hiding, so a request still in flight is ignored by onPmSuccess.
            status = 2;
            if (handler != null && null != runnable) {
                handler.removeCallbacks(runnable);
            }
            hideSignInView();
            changeToastTypeAndShow(SIGN_IN_NOT);
            liveLoginteractive("2.1", "2", "submit", "2", "Y");
        }
        // Reports every click to the analytics SDK, including taps the guard above ignored.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Stops the intro loop and hides the background and close icon; baseLivePluginView itself
     * stays attached until onDestroy removes it.
     */
    private void hideSignInView() {
        isLoopWrite = false;

        if (lavSignIn != null) {
            lavSignIn.cancelAnimation();
        }
        if (liveBusinessSigninBackground != null) {
            if (liveBusinessSigninBackground.getVisibility() != View.GONE) {
                liveBusinessSigninBackground.setVisibility(View.GONE);
            }
        }

        if (iv_close != null) {
            if (iv_close.getVisibility() != View.GONE) {
                iv_close.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the close task once and posts it three seconds out on every call.
     */
    private void showToast() {
        if (runnable2 == null) {
            runnable2 = new Runnable() {
                @Override
                public void run() {
                    if (null != mSignInBack) {
                        mSignInBack.CloseSignInBll();
                    }
                }
            };
            handler.postDelayed(runnable2, 3 * 1000);
        } else {
            handler.postDelayed(runnable2, 3 * 1000);
        }
    }

    /**
     * Nulling both arrays is the flag that makes changeToastTypeAndShow skip its work after
     * onDestroy.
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
     * mAfter is in seconds: 30 posts the timeout 30,000 ms out. When it fires, status becomes 2 so
     * a late response is dropped, the head image and popup are hidden, and the missed path runs.
     * Each call replaces runnable, so only the latest timeout can be removed later.
     */
    @Override
    public void showSigngin(long mAfter) {
        // Attached in the "live_video" region under the tag "signview".
        mLiveRoomProvider.addView(baseLivePluginDriver, baseLivePluginView, "signview", new LiveViewRegion("live_video"));
        signInLottieAnimationView();
        liveLogShow("1.1,", "1", "start", null, "Y");
        if (handler != null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    //签到消失隐藏头像
                    if (entityClassAction != null) {
                        entityClassAction.hideIvHead();
                    }
                    status = SIGN_IN_NOT;
                    hideSignInView();
                    changeToastTypeAndShow(SIGN_IN_MISS);
                }
            };
            handler.postDelayed(runnable, mAfter * 1000);
        }
    }


    @Override
    public void onDestroy() {
        // Removes only the timeout task.
        if (null != handler && null != runnable) {
            handler.removeCallbacks(runnable);
        }
        mLiveRoomProvider.removeView(baseLivePluginView);
        if (lavSignIn != null) {
            lavSignIn.destroyDrawingCache();
        }
        // From here on changeToastTypeAndShow returns without doing anything.
        freebitmap();
    }

    @Override
    public void setInteractionId(String interactionId) {
        mInteractionId = interactionId;
    }


    private void signIn(String planId) {
        if (mLiveHttpManager != null) {
            SignInEntity signInEntity = new SignInEntity();
            // Integer.valueOf throws NumberFormatException on a non-numeric plan or user id,
            // before any request is sent.
            signInEntity.setPlanId(Integer.valueOf(planId));
            signInEntity.setStuId(Integer.valueOf(dataStorage.getUserInfo().getId()));
            signInEntity.setBizId(dataStorage.getPlanInfo().getBizId());
            signInEntity.setStuCouId(dataStorage.getPlanInfo().getStuCouId());
            String signExecuteURL;
            try {
                // If the init JSON is invalid or lacks signExecuteURL, the method returns with no
                // request and status still 1, so later button taps are ignored by onClick.
                JSONObject jsonObject = new JSONObject(mInitModuleJsonStr);
                signExecuteURL = jsonObject.getString("signExecuteURL");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            mLiveHttpManager.sendJsonPost(signExecuteURL, signInEntity, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // Acts only when the server reports status 1 and the popup is still waiting
                    // for this request.
                    if (responseEntity.getmStatus() == 1) {
                        if (status == 1) {
                            liveLoginteractive("2.1", "2", "submit", "1", "Y");
                            if (handler != null && null != runnable) {
                                // Cancels the timeout so the missed path cannot run over the
                                // success animation.
                                handler.removeCallbacks(runnable);
                            }
                            JSONObject json = (JSONObject) responseEntity.getJsonObject();
                            isSupportClassPk = json.optBoolean("isSupportClassPk");
                            //课程得花的开关
                            int titleAcquireStatus = json.optInt("titleAcquireStatus");
                            stuName = json.optString("name");
                            signMessage = json.optString("signMessage");

                            // Only the first title entry's type is read; a missing or empty array
                            // leaves type 0, which rules out the title animation.
                            JSONArray jsonArray = json.optJSONArray("title");

                            int type = 0;
                            if (jsonArray != null && jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.optJSONObject(0);
                                type = jsonObject.optInt("type");
                            }

                            boolean entityState = false;
                            if (entityClassAction != null) {
                                entityState = entityClassAction.getEntityState();
                            }
                            // For example, isSupportClassPk true, titleAcquireStatus 2 and title
                            // [{"type":1}] with no game running plays the title animation. A
                            // titleAcquireStatus of 1, or an active game, plays the plain success
                            // animation instead.
                            if (isSupportClassPk && titleAcquireStatus == 2 && type == 1 && !entityState) {
                                //开关打开且得到了课程皮肤,本次没有进入互动游戏，正常签到成功
                                showTitleLottieView();
                            } else {
                                changeToastTypeAndShow(SIGN_IN_SUCESS);
                            }

                            if (entityState) {
                                //进入互动游戏打点
                                liveTitleLogShow("3.2", "1", "signtype", "2", String.valueOf(type));
                            } else {
                                //正常签到
                                liveTitleLogShow("3.2", "1", "signtype", "1", String.valueOf(type));
                            }
                        }
                    }

                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // Only a pending request drops back to -1, which re-enables the button; a 2
                    // set by close or timeout is kept.
                    if (status == 1) {
                        status = -1;
                    }
                    // Posted through the main-looper handler so the toast appears on the UI thread
                    // whatever thread delivers this callback.
                    SignInBll.this.handler.post(new Runnable() {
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
                    // Same reset, toast and log as onPmError, for transport failures.
                    if (status == 1) {
                        status = -1;
                    }
                    SignInBll.this.handler.post(new Runnable() {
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

    /**
     * Page-view log: ex2 is added as ex and ex1, when non-null, as extra data. liveLoginteractive
     * builds the same map but logs it as a click.
     */
    private void liveLogShow(String sno, String table, String type, String ex1, String ex2) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap(type);
        stableLogHashMap.addSno(sno).
                addStable(table);
        stableLogHashMap.addInteractionId(mInteractionId);
        stableLogHashMap.addEx(ex2);
        if (ex1 != null) {
            stableLogHashMap.addExtraData(ex1);
        }
        dlLogger.log2SnoPv(LogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
    }

    /**
     * Writes its values under the keys signStatus and titleStatus instead. Callers pass "1" for a
     * normal sign-in or "2" for one made during a game, plus the title type.
     */
    private void liveTitleLogShow(String sno, String table, String type, String ex1, String ex2) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap(type);
        stableLogHashMap.addSno(sno).
                addStable(table);
        stableLogHashMap.addInteractionId(mInteractionId);
        stableLogHashMap.put("signStatus", ex1);
        stableLogHashMap.put("titleStatus", ex2);
        dlLogger.log2SnoPv(LogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
    }


    private void liveLoginteractive(String sno, String table, String type, String ex1, String ex2) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap(type);
        stableLogHashMap.addSno(sno).
                addStable(table);
        stableLogHashMap.addInteractionId(mInteractionId);
        stableLogHashMap.addEx(ex2);
        if (ex1 != null) {
            stableLogHashMap.addExtraData(ex1);
        }
        dlLogger.log2SnoClick(LogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
    }


    /**
     * Loads the intro animation from assets into lavSignIn and starts it. The update listener
     * reveals the controls and keeps the latter part looping until isLoopWrite is cleared.
     */
    private void signInLottieAnimationView() {
        if (lavSignIn != null) {
            String[] imageNames = {"img_0.png"};
            LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("livebusiness_sign/signnewstart/images", "livebusiness_sign/signnewstart/data.json", imageNames) {
                @Override
                public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView,
                                                String imageFileName, String imageId,
                                                int width, int height) {
                    if ("img_0.png".equals(imageFileName)) {
                        // For img_0.png this override returns null and starts an avatar load; the
                        // loaded avatar later replaces that image by its id through updateBitmap.
                        upDateLottieBitmap(lottieAnimationView, imageId, dataStorage.getUserInfo().getAvatar(), width);
                        return null;
                    }
                    // Every other image name is read from the asset folder.
                    return getBitMapFromAssets(imageFileName, mContext);
                }
            };
            lavSignIn.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext));
            lavSignIn.useHardwareAcceleration(true);
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset lotImage) {
                    String fileName = lotImage.getFileName();
                    return bubbleEffectInfo.fetchBitmapFromAssets(lavSignIn, fileName, lotImage.getId(), lotImage.getWidth(), lotImage.getHeight(), mContext);
                }
            };
            lavSignIn.setImageAssetDelegate(imageAssetDelegate);
            lavSignIn.playAnimation();

            lavSignIn.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentValue = animation.getAnimatedFraction();
                    // For example, at fraction 0.08 the name row, button and close icon appear;
                    // textShowing stops this from repeating on later frames.
                    if (currentValue >= FRACTION_TEXT_IN && !textShowing) {
                        llSignin.setVisibility(View.VISIBLE);
                        classSignInText.setVisibility(View.VISIBLE);
                        tv_button.setVisibility(View.VISIBLE);
                        iv_close.setVisibility(View.VISIBLE);
                        if (entityClassAction != null) {
                            entityClassAction.showIvHead();
                        }
                        textShowing = true;
                    }
                    //签到页未关闭时循环播放动画后半段
                    if (isLoopWrite && lavSignIn.getProgress() >= 0.98f) {
                        lavSignIn.setProgress(0.3f);
                    }
                }
            });
        }
    }


    /**
     * isLoopWrite is cleared first because the intro's update listener stays attached to lavSignIn
     * and would otherwise rewind the success animation to 0.3. The success animation reuses
     * lavSignIn with new JSON. When it ends, the popup closes through SignInBack.
     */
    private void signSuccessLottieAnimationView() {
        isLoopWrite = false;
        closeSignView();
        if (lavSignIn != null) {
            String[] imageNames = {"img_3.png", "img_5.png"};
            LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("livebusiness_sign/signsuccess/images", "livebusiness_sign/signsuccess/data.json", imageNames) {
                @Override
                public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView,
                                                String imageFileName, String imageId,
                                                int width, int height) {

                    // img_5.png gets no bitmap from this override; img_3.png gets the avatar the
                    // same way img_0.png does in the intro.
                    if ("img_5.png".equals(imageFileName)) {
                        return null;
                    } else if ("img_3.png".equals(imageFileName)) {
                        upDateLottieBitmap(lottieAnimationView, imageId, dataStorage.getUserInfo().getAvatar(), width);
                        return null;
                    }
                    return getBitMapFromAssets(imageFileName, mContext);
                }
            };
            lavSignIn.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext));
            lavSignIn.useHardwareAcceleration(true);
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset lotImage) {
                    String fileName = lotImage.getFileName();
                    return bubbleEffectInfo.fetchBitmapFromAssets(lavSignIn, fileName, lotImage.getId(), lotImage.getWidth(), lotImage.getHeight(), mContext);
                }
            };
            lavSignIn.setImageAssetDelegate(imageAssetDelegate);
            lavSignIn.playAnimation();
            // On end the view is hidden before the callbacks, so the popup is not visible while
            // SignInBack closes it and seats the student.
            lavSignIn.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    lavSignIn.cancelAnimation();
                    hideSignInView();
                    mSignInBack.CloseSignInBll();
                    mSignInBack.signSitDown();
                }
            });
        }
    }

    /**
     * Swaps the intro controls for the success text. INVISIBLE rather than GONE keeps their layout
     * space.
     */
    private void closeSignView() {
        boolean entityState = false;
        if (entityClassAction != null) {
            entityState = entityClassAction.getEntityState();
        }
        llSignin.setVisibility(View.INVISIBLE);
        classSignInText.setVisibility(View.INVISIBLE);
        classSignInSuccess.setVisibility(View.VISIBLE);
        // The default success text is replaced by the server's signMessage only when class PK is
        // supported, no game is active and the message is non-empty.
        if (isSupportClassPk && !entityState && !TextUtils.isEmpty(signMessage)) {

            classSignInSuccess.setText(signMessage);
        }
        tv_button.setVisibility(View.INVISIBLE);
        lavSignIn.loop(false);
    }

    /**
     * Loads the avatar as a circle and pushes it into the Lottie image with the given id. With an
     * empty URL, nothing is loaded or replaced.
     */
    private void upDateLottieBitmap(final LottieAnimationView lottieAnimationView, final String imageId, String imageUrl, final int size) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        ImageLoader.with(lottieAnimationView.getContext()).asCircle().load(imageUrl).placeHolder(R.drawable.personal_default_head_img).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable resource) {
                Bitmap bitmap = null;
                try {
                    bitmap = DrawableHelper.drawable2bitmap(resource);
                    if (bitmap != null) {
                        int makeBitmapWidth = bitmap.getWidth();
                        // The scale makes the width equal to size: a 200 px avatar with size 100
                        // gives 0.5, and the height shrinks by the same ratio.
                        float scaleRatio = (float) size / (float) makeBitmapWidth;
                        bitmap = scaleBitmap(bitmap, scaleRatio);
                    }
                    if (lottieAnimationView != null) {
                        // Replaces the image by its Lottie id; any exception from conversion or
                        // scaling is only printed, leaving the image as it was.
                        lottieAnimationView.updateBitmap(imageId, bitmap);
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
     * @param input          待缩放图片
     * @param scaleMultiplex 缩放倍数
     */
    public static Bitmap scaleBitmap(Bitmap input, float scaleMultiplex) {
        // The same factor on both axes keeps the aspect ratio; with filter true, createBitmap
        // smooths the result, so 200×200 at 0.5 becomes 100×100.
        Matrix matrix = new Matrix();
        //长和宽放大缩小的比例
        matrix.postScale(scaleMultiplex, scaleMultiplex);
        return Bitmap.createBitmap(input, 0, 0, input.getWidth(),
                input.getHeight(), matrix, true);
    }

    /**
     * Hides the intro and plays the title animation in the separate titleSignIn view. Frame
     * img_15.png gets the student name drawn in, and SignInBack is called when the animation ends.
     */
    private void showTitleLottieView() {
        hideSignInView();
        String titleJsonFile = "livebusiness_sign/signtitle/data.json";
        String titleImageFolder = "livebusiness_sign/signtitle/images";
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(titleImageFolder, titleJsonFile);
        titleSignIn.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lotImage) {
                String fileName = lotImage.getFileName();
                Bitmap bitmap = lottieEffectInfo.fetchBitmapFromAssets(titleSignIn, fileName, lotImage.getId(), lotImage.getWidth(), lotImage.getHeight(), mContext);
                // Only this frame carries text; all other images come from assets unchanged.
                if (fileName.equals("img_15.png")) {
                    //不允许有null
                    stuName = getStuName();
                    // For example, a long name becomes its first four characters plus "..."
                    // followed by the fixed suffix.
                    bitmap = drawTextToBitmap(stuName + "进入直播间", bitmap);
                }
                return bitmap;
            }
        };
        titleSignIn.setImageAssetDelegate(imageAssetDelegate);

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
     * Falls back to the show name and cuts anything longer than four characters to four plus
     * "...". The result is written back to stuName: "Alexander" becomes "Alex...", and a second
     * call keeps "Alex..." because its first four characters are again "Alex".
     */
    private String getStuName() {
        // The fallback to the show name applies while stuName is null or empty, as a successful
        // response without a name sets it to an empty string.
        if (TextUtils.isEmpty(stuName)) {
            stuName = dataStorage.getUserInfo().getShowName();
        }
        if (stuName != null && stuName.length() > 4) {
            stuName = stuName.substring(0, 4) + "...";
        }
        return stuName;
    }


    /**
     * Copies the frame into a new ARGB bitmap of the same size and draws bold text near its
     * centre. Example: a 400×100 frame and text bounds of 200×30 give x = (400 − 200) / 2 + 45 =
     * 145 and baseline y = (100 + 30) / 2 − 5 = 60.
     */
    public Bitmap drawTextToBitmap(String gText, Bitmap bitmap) {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffD16B28"));
        // The size is in raw pixels, not scaled for screen density.
        paint.setTextSize(35);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        int x = (bitmap.getWidth() - bounds.width()) / 2;
        int y = (bitmap.getHeight() + bounds.height()) / 2;
        // The fixed offsets move the text 45 px right and 5 px up from the exact centre.
        x += 45;
        y = y - 5;
        XesLog.e("起始的位置" + x);
        // y is the text baseline, which is why the bounds height is added rather than subtracted
        // when centring.
        canvas.drawText(gText, x, y, paint);
        canvas.save();
        canvas.restore();
        return newBitmap;
    }

}
