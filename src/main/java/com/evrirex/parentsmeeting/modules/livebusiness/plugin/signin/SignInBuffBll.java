/*
 * Runs a sign-in popup for a live class. The constructor builds the popup's views. showSigngin
 * adds the popup to the room's "live_video" region, plays an entry scale animation and a spinning
 * light, and starts a timeout that reports a missed sign-in. Tapping the button posts the sign-in
 * request. A successful reply cancels the timeout, fills in the energy results, and then plays
 * either a title Lottie animation with the student's name drawn into one frame or a fade-out.
 * Close, timeout and success end in SignInBack callbacks. The status field blocks duplicate
 * requests, and the main-looper handler runs every delayed step.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.adapter.SignInBuffListAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkBuffEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInBuffBll implements ISiginIn, View.OnClickListener {

    private static final float FRACTION_TEXT_IN = 0.08f;
    public static final String TAG = "SignInBll";
    private TextView tv_name, tv_button;
    private ImageView iv_close, ivLight, ivHead;
    private ListView recyclerView;
    private RelativeLayout liveBusinessSigninBackground;
    private LinearLayout signInBuff, signInResultView;
    private TextView tvBuffEnergy, tvAttendEnergy;
    private TextView classSignInText, classSignInSuccess;
    private LinearLayout llSignin;
    static final int SIGN_IN_MISS = 1;//错过签到
    private static final int SIGN_IN_NOT = 2;//不参加签到
    private static final int SIGN_IN_SUCESS = 0;//签到成功

    private boolean isSupportClassPk;

    /**
     * Holds -1 when idle, 1 while a sign-in request is in flight and SIGN_IN_NOT after the close
     * button is pressed; reply callbacks read it to decide whether their result still applies.
     */
    private int status = -1;

    /**
     * Used both as the SharedPreferences file name and as the key written when a sign-in is
     * missed.
     */
    private String fileName = "live_business_sigin_in";

    private BaseLayoutLivePluginView mRelativeLayout;
    private Context mContext;
    private boolean isLoopWrite = true;
    protected DLLogger dlLogger;
    private String mInteractionId;

    private boolean textShowing = false;

    private LiveHttpAction mLiveHttpManager;
    private ILiveRoomProvider mRoomProvider;
    private DataStorage mDataStorage;
    private BaseLivePluginDriver mDriver;
    private String mInitModuleJsonStr;
    /**
     * Receives the close and sit-down callbacks that end every sign-in path.
     */
    SignInBack mSignInBack;

    /**
     * Bound to the main looper so delayed runnables and posted toasts touch views on the UI
     * thread.
     */
    private Handler handler;

    /**
     * The timeout that reports a missed sign-in; it is removed on close, on a successful reply and
     * in onDestroy.
     */
    private Runnable runnable;

    private SoundPoolHelper soundPoolHelper;
    private EntityClassPkBuffEntity entityClassEntity;


    /**
     * Builds the whole view tree at once, so the popup already exists before showSigngin adds it
     * to the room.
     */
    public SignInBuffBll(Context context, BaseLivePluginDriver mDriver, ILiveRoomProvider iLiveRoomProvider, SignInBack signInBack, String mInitModuleJsonStr) {
        this.mContext = context;
        this.mRoomProvider = iLiveRoomProvider;
        this.mDriver = mDriver;
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        mDataStorage = mRoomProvider.getDataStorage();
        mLiveHttpManager = mRoomProvider.getHttpManager();
        dlLogger = iLiveRoomProvider.getDLLogger();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Must run before the lookups below, because they all read mRelativeLayout, which this
        // call creates.
        setMRelativeLayout(inflater);
        tv_name = (TextView) mRelativeLayout.findViewById(R.id.tv_signin_name);
        // getStuName caches the display name, cutting it to four characters plus "..." when it is
        // longer.
        tv_name.setText(getStuName());
        tv_button = mRelativeLayout.findViewById(R.id.iv_signin_button);
        tv_button.setOnClickListener(this);
        iv_close = mRelativeLayout.findViewById(R.id.live_business_signin_close);
        iv_close.setOnClickListener(this);
        liveBusinessSigninBackground = mRelativeLayout.findViewById(R.id.live_business_signin_background);
        ivLight = mRelativeLayout.findViewById(R.id.iv_light);
        recyclerView = mRelativeLayout.findViewById(R.id.list);
        signInBuff = mRelativeLayout.findViewById(R.id.live_business_signin_buff_buf);
        signInResultView = mRelativeLayout.findViewById(R.id.ll_signin_result);
        ivHead = mRelativeLayout.findViewById(R.id.iv_entityclass_head);
        titleSignIn = mRelativeLayout.findViewById(R.id.lottie_sign_in);
        tvBuffEnergy = mRelativeLayout.findViewById(R.id.tv_buff_energy);
        tvAttendEnergy = mRelativeLayout.findViewById(R.id.tv_attendEnergy);

        handler = new Handler(Looper.getMainLooper());
        this.mSignInBack = signInBack;
    }


    /**
     * The stored entity is read later by showSigngin for the "+N%" text, by the entry animation's
     * end to fill the list, and at each exit to choose signSitDownWithBuff.
     */
    public void setData(EntityClassPkBuffEntity entityClassEntity) {
        this.entityClassEntity = entityClassEntity;
    }

    private EntityClassAction mEntityClassAction;

    /**
     * Sizes the list so that every row shows without scrolling, up to five rows: each row is 14dp
     * with 10dp gaps. A null entity or an empty task list leaves the list untouched, and any
     * exception is caught and printed.
     */
    public void setEntityClassPkBuffEntity(EntityClassPkBuffEntity entityClassEntity) {
        try {
            if (entityClassEntity != null) {
                if (entityClassEntity.getBuffTaskList() != null && entityClassEntity.getBuffTaskList().size() > 0) {
                    ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                    int h = XesDensityUtils.dp2px(14);
                    int divider = XesDensityUtils.dp2px(10);
                    // Example: three tasks give 3*14 + 2*10 = 62dp in pixels, and five or more
                    // tasks are capped at 5*14 + 4*10 = 110dp.
                    if (entityClassEntity.getBuffTaskList().size() >= 5) {
                        layoutParams.height = h * 5 + divider * 4;
                    } else {
                        layoutParams.height = h * entityClassEntity.getBuffTaskList().size() + divider * (entityClassEntity.getBuffTaskList().size() - 1);
                    }
                    SignInBuffListAdapter adapter = new SignInBuffListAdapter(mContext, entityClassEntity.getBuffTaskList());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the plugin view from the buff layout and fetches the three views that closeSignView
     * toggles.
     */
    private void setMRelativeLayout(LayoutInflater inflater) {
        mRelativeLayout = new BaseLayoutLivePluginView(mContext, R.layout.live_business_sign_in_buff_primary);
        llSignin = (LinearLayout) mRelativeLayout.findViewById(R.id.ll_signin);
        classSignInText = (TextView) mRelativeLayout.findViewById(R.id.class_sign_in_text);
        classSignInSuccess = (TextView) mRelativeLayout.findViewById(R.id.class_sign_in_success);
    }


    /**
     * Handles three branches. A miss records the sign-in in preferences, logs it, shows a toast
     * and schedules the plugin close 3 s later. Not joining closes the plugin at once and seats
     * the student. Any other value, including SIGN_IN_SUCESS, runs the success sound and fade-out.
     */
    @Override
    public void changeToastTypeAndShow(int status) {

        if (status == SIGN_IN_MISS) {
            if (sharedPreferences == null) {
                sharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The stored value is the plan id string followed directly by the user id string; for
            // example, plan "12" and user "345" give "12345".
            editor.putString(fileName, mDataStorage.getPlanInfo().getId() + mDataStorage.getUserInfo().getId());
            editor.apply();
            // The extradata code matches the branch: "1" success, "2" not joining, "3" missed.
            liveLogShow("3.1", "1", "popup", "3", "Y");
            BigLiveToast.showToast("错过签到啦~", true);
            showToast();
        } else if (status == SIGN_IN_NOT) {
            liveLogShow("3.1", "1", "popup", "2", "Y");
            mSignInBack.CloseSignInBll();
            // The buff-aware sit-down is chosen whenever setData supplied an entity, so its total
            // buff is passed on.
            if(entityClassEntity!=null) {
                mSignInBack.signSitDownWithBuff(entityClassEntity.getTotalBuff());
            }else {
                mSignInBack.signSitDown();
            }
        } else {
            signSuccessLottieAnimationView();
            liveLogShow("3.1", "1", "popup", "1", "Y");
        }
    }


    /**
     * A button tap sends the request only when none is pending. Setting status to 1 before sending
     * makes later taps no-ops until a reply resets it. A close tap cancels the timeout, removes
     * the popup, reports SIGN_IN_NOT and logs the close. Every click is also passed to the
     * analytics tracker.
     */
    @Override
    public void onClick(View v) {
        if (tv_button.getId() == v.getId() && status != 1) {
            status = 1;
            signIn(mDataStorage.getPlanInfo().getId());
        } else if (iv_close.getId() == v.getId()) {
            status = SIGN_IN_NOT;
            // The timeout must be cancelled first; otherwise it would later fire a second,
            // missed-sign-in exit after the student already closed.
            if (handler != null) {
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
            }
            hideSignInView();
            changeToastTypeAndShow(SIGN_IN_NOT);
            liveLoginteractive("2.1", "2", "submit", "2", "Y");
            if (recyclerView != null) {
                recyclerView.removeAllViews();
                recyclerView.setVisibility(View.GONE);
                recyclerView = null;
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Stops the view animations and drops the list reference before detaching the popup from the
     * room.
     */
    private void hideSignInView() {
        freeAnimattion();
        if (mRelativeLayout != null) {
            mRoomProvider.removeView(mRelativeLayout);
        }
    }


    /**
     * 显示文字3秒
     */
    private void showToast() {
        // The runnable is created once and reused; both branches post it, so each call schedules
        // another close 3000 ms later.
        if (runnable2 == null) {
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

    private Runnable runnable2;
    /**
     * Makes showSigngin run only once per instance; nothing in the class resets it.
     */
    private boolean showSignIn;

    @Override
    public void showSigngin(long maxDuration) {
        if (showSignIn) {
            return;
        }
        showSignIn = true;
        mRoomProvider.addView(mDriver, mRelativeLayout, "signview", new LiveViewRegion("live_video"));
        if (entityClassEntity != null) {
            // Shows the total buff as a percentage; for example, a total of 20 shows "+20%".
            classSignInText.setText("+" + this.entityClassEntity.getTotalBuff() + "%");
        }
        signInAnimationView();
        liveLogShow("1.1,", "1", "start", null, "Y");

        if (ivHead != null) {
            ImageLoader.with(ContextManager.getContext()).asCircle().load(mDataStorage.getUserInfo().getAvatar()).
                    placeHolder(R.drawable.personal_default_head_img).into(ivHead);
        }

        if (handler != null) {
            // When the timeout fires, it hides the head, resets status so a late reply is ignored,
            // removes the popup and reports a miss.
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (mEntityClassAction != null) {
                        mEntityClassAction.hideIvHead();
                    }
                    status = -1;
                    hideSignInView();
                    changeToastTypeAndShow(SIGN_IN_MISS);
                }
            };
            handler.postDelayed(runnable, maxDuration * 1000);
        }

    }


    /**
     * Builds the request body from the plan and user info. Integer.valueOf throws
     * NumberFormatException if either id is not numeric. The URL comes from the module's initial
     * JSON config. The callbacks below handle success, server errors and transport failures.
     */
    private void signIn(String planId) {
        if (mLiveHttpManager != null) {
            SignInEntity signInEntity = new SignInEntity();
            signInEntity.setPlanId(Integer.valueOf(planId));
            signInEntity.setStuId(Integer.valueOf(mDataStorage.getUserInfo().getId()));
            signInEntity.setBizId(mDataStorage.getPlanInfo().getBizId());
            signInEntity.setStuCouId(mDataStorage.getPlanInfo().getStuCouId());
            String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, BusinessHttpConfig.SIGN_IN_URL_KEY);
            mLiveHttpManager.sendJsonPost(url, signInEntity, new HttpCallBack() {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // The reply is used only if the server status is 1 and this request is still
                    // pending. If the timeout has already set status to -1, or a close has set it
                    // to SIGN_IN_NOT, a successful reply changes nothing.
                    if (responseEntity.getmStatus() == 1 && status == 1) {
                        liveLoginteractive("2.1", "2", "submit", "1", "Y");
                        // Cancelling the timeout here stops it from reporting a miss after the
                        // student has signed in.
                        if (handler != null) {
                            if (runnable != null) {
                                handler.removeCallbacks(runnable);
                            }
                        }
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        isSupportClassPk = jsonObject.optBoolean("isSupportClassPk");
                        int titleAcquireStatus = jsonObject.optInt("titleAcquireStatus");//2表示展示动画
                        stuName = jsonObject.optString("name");
                        signMessage = jsonObject.optString("signMessage");
                        JSONArray title = jsonObject.optJSONArray("title");
                        int type = 0;
                        // The first title entry's type decides the animation path; it stays 0 when
                        // the title array is missing or empty.
                        if (title != null && title.length() > 0) {
                            type = title.optJSONObject(0).optInt("type");
                        }
                        boolean classPkOpen = false;
                        if (mEntityClassAction != null) {
                            classPkOpen = mEntityClassAction.getEntityState();
                        }
                        // The title animation plays only when class PK is supported,
                        // titleAcquireStatus is 2, the first title type is 1 and the entity class
                        // PK is not open. Otherwise the normal success fade-out runs.
                        if (isSupportClassPk && titleAcquireStatus == 2 && type == 1 && !classPkOpen) {
                            liveBusinessSigninBackground.setVisibility(View.GONE);
                            if (mEntityClassAction != null) {
                                mEntityClassAction.hideIvHead();
                            }
                            showTitleLottieView();
                        } else {
                            changeToastTypeAndShow(SIGN_IN_SUCESS);
                        }
                        // signStatus is "2" when the entity class PK is open and "1" otherwise;
                        // titleStatus carries the title type.
                        if (classPkOpen) {
                            liveTitleLogShow("3.2", "1", "signtype", "2", String.valueOf(type));
                        } else {
                            liveTitleLogShow("3.2", "1", "signtype", "1", String.valueOf(type));
                        }
                        // Switches the popup from the sign-in controls to the result panel.
                        iv_close.setVisibility(View.GONE);
                        signInBuff.setVisibility(View.GONE);
                        tv_button.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        signInResultView.setVisibility(View.VISIBLE);
                        // For example, energyByBuff 5 and energy 10 show "+5" and "+10" and pass a
                        // combined 15 to updateEnergy.
                        JSONObject encourage = jsonObject.optJSONObject("encourage");
                        if (encourage != null) {
                            String tvBuff = "+" + encourage.optInt("energyByBuff");
                            String tvEnergy = "+" + encourage.optInt("energy");
                            tvBuffEnergy.setText(tvBuff);
                            tvAttendEnergy.setText(tvEnergy);
                            if (mEntityClassAction != null) {
                                int energy = encourage.optInt("energyByBuff") + encourage.optInt("energy");
                                mEntityClassAction.updateEnergy(1, energy);
                            }
                        }
                    }
                }

                // Resets a pending status to -1 so the button works again. The toast is posted to
                // the main handler because this callback may not be on the UI thread.
                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    if (status == 1) {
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

                // Same handling as a server error: the pending status is released, a retry toast
                // is shown and a failed submit is logged.
                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    if (status == 1) {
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


    /**
     * Created lazily in the missed branch of changeToastTypeAndShow.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Cached display name; the reply's "name" overwrites it, and getStuName truncates it again
     * before drawing.
     */
    private String stuName;
    /**
     * The server's sign-in message, shown by closeSignView only when class PK is supported and not
     * open.
     */
    private String signMessage;
    private LottieAnimationView titleSignIn;

    /**
     * Cancels the timeout, stops the animations, detaches the popup and releases the sound pool,
     * nulling it so later code makes a new one.
     */
    @Override
    public void onDestroy() {
        if (handler != null) {
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
        }
        freeAnimattion();
        if (mRelativeLayout != null) {
            mRoomProvider.removeView(mRelativeLayout);
        }
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
            soundPoolHelper = null;
        }
    }

    @Override
    public void setEntityClassAction(EntityClassAction entityClassAction) {
        this.mEntityClassAction = entityClassAction;
    }

    /**
     * Clearing the animation on ivLight matters because its rotation repeats forever; the list
     * reference is also dropped here.
     */
    private void freeAnimattion() {
        recyclerView = null;
        if (liveBusinessSigninBackground != null) {
            liveBusinessSigninBackground.clearAnimation();
        }
        if (ivLight != null) {
            ivLight.clearAnimation();
        }
    }

    @Override
    public void setInteractionId(String mInteractionId) {
        this.mInteractionId = mInteractionId;
    }


    /**
     * Builds a log entry with the sequence number, table, interaction id, ex flag and optional
     * extra data, and sends it under the sign-in event.
     */
    private void liveLogShow(String sno, String table, String logType, String extradata, String ex) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap(logType);
        stableLogHashMap.addSno(sno).addStable(table);
        stableLogHashMap.addInteractionId(mInteractionId);
        stableLogHashMap.addEx(ex);
        if (extradata != null) {
            stableLogHashMap.addExtraData(extradata);
        }

        dlLogger.log2SnoPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
    }


    /**
     * Differs from liveLogShow by putting signStatus and titleStatus keys in place of the ex and
     * extra fields.
     */
    private void liveTitleLogShow(String sno, String table, String logType, String signStatus, String titleStatus) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap(logType);
        stableLogHashMap.addSno(sno).addStable(table);
        stableLogHashMap.addInteractionId(mInteractionId);
        stableLogHashMap.put("signStatus", signStatus);
        stableLogHashMap.put("titleStatus", titleStatus);

        dlLogger.log2SnoPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
    }

    /**
     * Carries the same fields as liveLogShow; it is used for the submit and close interaction
     * logs.
     */
    private void liveLoginteractive(String sno, String table, String logType, String extradata, String ex) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap(logType);
        stableLogHashMap.addSno(sno).addStable(table);
        stableLogHashMap.addInteractionId(mInteractionId);
        stableLogHashMap.addEx(ex);
        if (extradata != null) {
            stableLogHashMap.addExtraData(extradata);
        }

        dlLogger.log2SnoPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
    }

    /**
     * Plays the entry sound and scales the background from 0 to full size over 350 ms with a mild
     * overshoot of 0.4. When the scale ends, it fills the buff list and shows the head. The light
     * spins at the same time.
     */
    private void signInAnimationView() {

        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        soundPoolHelper.playMusic(R.raw.live_business_entityclasspk_signin_show, 1, false);

        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1);

        scaleAnimation.getFillAfter();
        OvershootInterpolator interpolator = new OvershootInterpolator(0.4f);
        scaleAnimation.setInterpolator(interpolator);
        scaleAnimation.setDuration(350);
        liveBusinessSigninBackground.startAnimation(scaleAnimation);
        // The listener is attached right after startAnimation. It still fires, because the
        // animation only begins on the view's next draw on this same thread.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setEntityClassPkBuffEntity(entityClassEntity);
                if (mEntityClassAction != null) {
                    mEntityClassAction.showIvHead();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 3600 degrees over 600000 ms is one full turn per minute about the view's centre,
        // repeated without end with a linear rate.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 10 * 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10 * 60 * 1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        ivLight.startAnimation(rotateAnimation);
    }

    /**
     * Plays the success sound, waits 400 ms and then fades the background to 0.1 alpha. When the
     * fade ends, it detaches the popup, releases the sound pool and seats the student, with the
     * buff when an entity is set.
     */
    private void signSuccessLottieAnimationView() {
        isLoopWrite = false;
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        soundPoolHelper.playMusic(R.raw.live_business_entityclasspk_signin_scuss, 1, false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null check covers the case where the view reference is gone by the time the
                // 400 ms delay ends.
                if (liveBusinessSigninBackground != null) {
                    liveBusinessSigninBackground.animate().alpha(0.1f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (mRelativeLayout != null) {
                                freeAnimattion();
                                mRoomProvider.removeView(mRelativeLayout);
                            }
                            if (soundPoolHelper != null) {
                                soundPoolHelper.release();
                                soundPoolHelper = null;
                            }
                            if (entityClassEntity != null) {
                                mSignInBack.signSitDownWithBuff(entityClassEntity.getTotalBuff());
                            } else {
                                mSignInBack.signSitDown();
                            }
                        }
                    }).start();
                }
            }
        }, 400);
    }


    /**
     * Swaps the sign-in row and button for the success text. The server's signMessage replaces
     * that text only when class PK is supported and the entity class PK is closed.
     */
    private void closeSignView() {
        boolean classPkOpen = false;
        if (mEntityClassAction != null) {
            classPkOpen = mEntityClassAction.getEntityState();
        }
        llSignin.setVisibility(View.INVISIBLE);
        classSignInText.setVisibility(View.INVISIBLE);
        classSignInSuccess.setVisibility(View.VISIBLE);
        if (isSupportClassPk && !classPkOpen) {
            if (signMessage != null) {
                classSignInSuccess.setText(signMessage);
            }
        }
        tv_button.setVisibility(View.INVISIBLE);
    }


    /**
     * Scales both axes by the same ratio with filtering; for example, a 200x100 input at 0.5 gives
     * 100x50.
     */
    public static Bitmap scaleBitmap(Bitmap input, float scaleRatio) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRatio, scaleRatio);
        return Bitmap.createBitmap(input, 0, 0, input.getWidth(), input.getHeight(), matrix, true);
    }

    /**
     * Loads the title animation JSON and images from assets and draws the student's name into one
     * frame. When the animation ends, it closes the plugin and seats the student, with the buff
     * when an entity is set. The end listener is added after playAnimation starts, on the same
     * thread.
     */
    private void showTitleLottieView() {
        titleSignIn.setVisibility(View.VISIBLE);
        LottieEffectInfo lottieEffectInfo = new LottieEffectInfo("livebusiness_sign/signtitle/images", "livebusiness_sign/signtitle/data.json");
        titleSignIn.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                Bitmap bitmap = lottieEffectInfo.fetchBitmapFromAssets(titleSignIn, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                // The name is fetched again through getStuName so that a long name from the server
                // reply is cut to four characters before it is drawn.
                if (fileName.equals("img_15.png")) {
                    stuName = getStuName();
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
                if (entityClassEntity != null) {
                    mSignInBack.signSitDownWithBuff(entityClassEntity.getTotalBuff());
                } else {
                    mSignInBack.signSitDown();
                }
            }
        });
    }

    /**
     * Falls back to the user info's show name when no name is cached. Names longer than four
     * characters are cut and stored back, for example "Alexander" becomes "Alex...". A second call
     * gives the same result, because the first four characters stay the same.
     */
    private String getStuName() {
        if (stuName == null) {
            stuName = mDataStorage.getUserInfo().getShowName();
        }
        if (stuName != null && stuName.length() > 4) {
            stuName = stuName.substring(0, 4) + "...";
        }
        return stuName;
    }

    /**
     * Copies the target onto a new ARGB_8888 bitmap of the same size, then draws bold 35px
     * antialiased text in a fixed color. The text is centred, then moved 45px right and 5px up.
     * Example: a 400x100 image with 200x30 text bounds gives x = 145 and baseline y = 60.
     */
    public Bitmap drawTextToBitmap(String gText, Bitmap target) {
        Bitmap bitmap = Bitmap.createBitmap(target.getWidth(), target.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffD16B28"));
        paint.setTextSize(35);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        Bitmap bitmap2 = target;
        canvas.drawBitmap(bitmap2, 0, 0, paint);
        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        // y is the text baseline, so half the text height is added to move the glyphs down to the
        // vertical centre.
        int x = (bitmap2.getWidth() - bounds.width()) / 2 + 45;
        int y = (bitmap2.getHeight() + bounds.height()) / 2 - 5;

        XesLog.e("起始的位置" + x);
        canvas.drawText(gText, x, y, paint);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

}
