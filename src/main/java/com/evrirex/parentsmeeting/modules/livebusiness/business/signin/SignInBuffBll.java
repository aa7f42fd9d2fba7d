/*
 * Shows a full-screen sign-in panel during a live class, sends the sign-in request and plays the
 * result before handing control back through the SignInBack callback. showSigngin adds the
 * inflated layout, starts a scale-in and an endless light rotation, and arms a timeout that
 * reports a missed sign-in. A button click sends the request; a close click cancels the timeout
 * and reports that the student declined. The status field ties these together: 1 while a request
 * is pending, 2 after closing, -1 otherwise, and a server reply is applied only while it is still
 * 1.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin;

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
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.SignInBack;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.adapter.SignInBuffListAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkBuffEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课中直播签到
 */
public class SignInBuffBll extends BusinessBaseBll implements ISiginIn, View.OnClickListener {
    public static final String TAG = "SignInBll";
    private static final float FRACTION_TEXT_IN = 0.08F;
    /**
     * Outcome codes for changeToastTypeAndShow: 1 is a missed sign-in from the timeout, 0 is
     * success, and 2 is closed without signing in; 2 is also written to status when the panel is
     * closed.
     */
    static final int SIGN_IN_MISS = 1;
    private static final int SIGN_IN_SUCESS = 0;
    private static final int SIGN_IN_NOT = 2;
    /**
     * 签到布局
     */
    private RelativeLayout mRelativeLayout;
    /**
     * 签到按钮
     */
    private TextView tv_button;
    /**
     * 学生姓名
     */
    private TextView tv_name;
    /**
     * Lottie view that plays the title animation in place of the plain success fade when the
     * server grants a title.
     */
    private LottieAnimationView titleSignIn;
    /**
     * 关闭
     */
    private ImageView iv_close;
    /**
     * Panel background: scaled in on show, faded out on plain success, and hidden when the title
     * animation plays instead.
     */
    private RelativeLayout liveBusinessSigninBackground;
    /**
     * Light image that rotates for as long as the panel is shown; freeAnimattion stops it.
     */
    private ImageView ivLight;
    /**
     * 签到任务列表
     */
    private ListView recyclerView;
    /**
     * 签到Buff
     */
    private LinearLayout signInBuff;
    /**
     * 签到结果View
     */
    private LinearLayout signInResultView;
    /**
     * buff增加能量
     */
    private TextView tvBuffEnergy;
    /**
     * 签到增加能量
     */
    private TextView tvAttendEnergy;
    /**
     * 签到布局
     */
    private LinearLayout llSignin;
    /**
     * Built on the main looper, so the timeout, the delayed close and the toasts posted from HTTP
     * callbacks all run on the UI thread.
     */
    private Handler handler;
    /**
     * -1 means idle or ready to retry, 1 means a request is in flight, 2 means the panel was
     * closed; onClick and the HTTP callbacks both read it.
     */
    private int status = -1;
    /**
     * Receives the close and sit-down calls that end each outcome except a failed request, which
     * leaves the panel open for a retry.
     */
    SignInBack mSignInBack;
    private LiveHttpAction mLiveHttpManager;
    /**
     * Delayed close used after a missed sign-in; showToast creates it once and posts the same
     * instance again on later calls.
     */
    private Runnable runnable2;
    private boolean textShowing = false;
    /**
     * Serves both as the preferences file name and as the key the missed-sign-in marker is stored
     * under.
     */
    private String fileName = "live_business_sigin_in";
    private SharedPreferences sharedPreferences;
    /**
     * Timeout armed by showSigngin; removed by a close click, a successful reply or onDestroy.
     */
    private Runnable runnable;
    private TextView classSignInText;
    /**
     * Attached to every entry written by the three log helpers.
     */
    private String mInteractionId;
    private SoundPoolHelper soundPoolHelper;
    private boolean isLoopWrite = true;
    private ImageView ivHead;
    /**
     * Buff data from setData; when it is set, its total is shown as a percentage and passed to
     * signSitDownWithBuff, otherwise signSitDown is called.
     */
    private EntityClassPkBuffEntity entityClassEntity;
    /**
     * Display name cache; filled from the reply's "name" field or from LiveGetInfo, and cut to
     * four characters by getStuName.
     */
    private String stuName;
    /**
     * Message from the sign-in reply; closeSignView shows it only when class PK is supported and
     * the entity state is off.
     */
    private String signMessage;
    /**
     * Taken from the reply; together with the title fields it decides whether the title animation
     * plays.
     */
    private boolean isSupportClassPk;
    private TextView classSignInSuccess;
    /**
     * Set once by showSigngin and never cleared in this class, so the panel is added at most once
     * per instance.
     */
    private boolean showSignIn;

    protected LiveAndBackDebug contextLiveAndBackDebug;

    /**
     * Cancels the timeout first so it cannot report a miss after teardown, then removes the view
     * on the UI thread.
     */
    @Override
    public void onDestroy() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (handler != null) {
            // Posting instead of running directly keeps the view removal on the main thread
            // whatever thread onDestroy is called from.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    freeAnimattion();
                    if (mViewManager != null && mRelativeLayout != null) {
                        mViewManager.removeView(mRelativeLayout);
                    }
                }
            });
        }
        // Released straight away and set to null so later show or success effects build a fresh
        // helper.
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
            soundPoolHelper = null;
        }
    }

    /**
     * Adds the panel and arms a timeout of time seconds; for example time 30 posts the miss
     * handler 30000 ms later.
     */
    @Override
    public void showSigngin(long time) {
        if (showSignIn) {
            return;
        }
        showSignIn = true;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Inserted at the sign-in level with full-screen params, because the layout was inflated
        // without a parent.
        mViewManager.addView(LiveVideoLevel.LEVEL_SIGN_IN, mRelativeLayout, layoutParams);
        // With a total buff of 20 the label reads "+20%"; without buff data the text is left as
        // the layout sets it.
        if (entityClassEntity != null) {
            classSignInText.setText("+" + entityClassEntity.getTotalBuff() + "%");
        }
        signInAnimationView();
        liveLogShow("1.1,", "1", "start", null, "Y");
        if (ivHead != null) {
            ImageLoader.with(ContextManager.getContext())
                    .asCircle()
                    .load(mGetInfo.getStuImg())
                    .placeHolder(R.drawable.personal_default_head_img)
                    .into(ivHead);
        }
        if (handler != null) {
            // On timeout the panel is removed, status is reset and the miss path stores the
            // marker, shows the toast and schedules the close.
            runnable = new Runnable() {
                @Override
                public void run() {
                    EntityClassAction entityClassAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
                    if (entityClassAction != null) {
                        entityClassAction.hideIvHead();
                    }
                    status = -1;
                    hideSignInView();
                    changeToastTypeAndShow(SIGN_IN_MISS);
                }
            };
            handler.postDelayed(runnable, time * 1000);
        }
    }

    /**
     * Inflates the panel and binds its views once; showSigngin only attaches this already-built
     * layout.
     */
    public SignInBuffBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo,
                         LiveHttpAction liveHttpManager, LiveAndBackDebug liveAndBackDebug, SignInBack signInBack) {
        super(context, liveViewAction, getInfo);
        this.mLiveHttpManager = liveHttpManager;
        this.contextLiveAndBackDebug = liveAndBackDebug;
        setMRelativeLayout(LayoutInflater.from(context));
        tv_name = (TextView) mRelativeLayout.findViewById(R.id.tv_signin_name);
        // getStuName reads mGetInfo, so super must set it before this call.
        tv_name.setText(getStuName());

        tv_button = (TextView) mRelativeLayout.findViewById(R.id.iv_signin_button);
        tv_button.setOnClickListener(this);

        iv_close = (ImageView) mRelativeLayout.findViewById(R.id.live_business_signin_close);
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
        mSignInBack = signInBack;
    }

    /**
     * Only stores the data; the buff list is built when the show animation ends.
     */
    public void setData(EntityClassPkBuffEntity entityClassEntity) {
        this.entityClassEntity = entityClassEntity;
    }


    /**
     * Sizes the list to fit its rows and attaches the adapter; a null or empty task list leaves
     * the list untouched, and any exception is caught and printed.
     */
    public void setEntityClassPkBuffEntity(EntityClassPkBuffEntity entityClassEntity) {
        try {
            if (entityClassEntity != null && entityClassEntity.getBuffTaskList() != null &&
                    entityClassEntity.getBuffTaskList().size() > 0) {
                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                int itemHeight = XesDensityUtils.dp2px(14);
                int itemTopHeight = XesDensityUtils.dp2px(10);
                // Each row is 14 dp with a 10 dp gap, capped at five visible rows: 3 tasks give
                // 3*14 + 2*10 = 62 dp, and 8 tasks give 5*14 + 4*10 = 110 dp, so the list scrolls.
                if (entityClassEntity.getBuffTaskList().size() >= 5) {
                    layoutParams.height = itemHeight * 5 + itemTopHeight * 4;
                } else {
                    layoutParams.height = itemHeight * entityClassEntity.getBuffTaskList().size()
                            + itemTopHeight * (entityClassEntity.getBuffTaskList().size() - 1);
                }
                SignInBuffListAdapter listAdapter = new SignInBuffListAdapter(mContext, entityClassEntity.getBuffTaskList());
                recyclerView.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflated with a null root, so the layout params come from addView in showSigngin.
     */
    private void setMRelativeLayout(LayoutInflater inflaterLayout) {
        mRelativeLayout = (RelativeLayout) inflaterLayout.inflate(R.layout.live_business_sign_in_buff_primary, null);
        llSignin = mRelativeLayout.findViewById(R.id.ll_signin);
        classSignInText = (TextView) mRelativeLayout.findViewById(R.id.class_sign_in_text);
        classSignInSuccess = (TextView) mRelativeLayout.findViewById(R.id.class_sign_in_success);
    }

    /**
     * Dispatches on the outcome code; any value other than 1 or 2 takes the success branch.
     */
    @Override
    public void changeToastTypeAndShow(int type) {
        if (type == SIGN_IN_MISS) {
            if (sharedPreferences == null) {
                // The preferences handle is fetched lazily on the first miss and reused
                // afterwards.
                sharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // Stores the plan id concatenated with the student id, for example "123" and "456"
            // give "123456", marking that this student missed this plan.
            edit.putString(fileName, mGetInfo.getId() + mGetInfo.getStuId());
            edit.apply();
            liveLogShow("3.1", "1", "popup", "3", "Y");
            BigLiveToast.showToast("错过签到啦~", true);
            showToast();
        } else if (type == SIGN_IN_NOT) {
            liveLogShow("3.1", "1", "popup", "2", "Y");
            mSignInBack.CloseSignInBll();
            if (entityClassEntity != null) {
                mSignInBack.signSitDownWithBuff(entityClassEntity.getTotalBuff());
            } else {
                mSignInBack.signSitDown();
            }
        } else {
            // Plain success: sound, then a delayed fade and sit-down; the bll is not closed on
            // this path.
            signSuccessLottieAnimationView();
            liveLogShow("3.1", "1", "popup", "1", "Y");
        }
    }

    /**
     * Returns the student name, else the nickname, else an empty string; unlike getStuName it
     * neither caches nor truncates.
     */
    public String getStandLiveName(LiveGetInfo getInfo) {
        if (!XesStringUtils.isEmpty(getInfo.getStuName())) {
            return getInfo.getStuName();
        } else if (!XesStringUtils.isEmpty(getInfo.getNickname())) {
            return getInfo.getNickname();
        }
        return "";
    }

    /**
     * Button clicks are ignored while status is 1, so repeated taps send a single request until
     * the reply resets status.
     */
    @Override
    public void onClick(View v) {
        if (tv_button.getId() == v.getId()) {
            if (status != 1) {
                // 签到
                status = 1;
                signIn(mGetInfo.getId());
            }
        } else if (iv_close.getId() == v.getId()) {
            // Status 2 makes a reply still in flight skip its success handling, because
            // onPmSuccess requires status 1.
            status = SIGN_IN_NOT;
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
            hideSignInView();
            changeToastTypeAndShow(SIGN_IN_NOT);
            liveLoginteractive("2.1", "2", "submit", "2", "Y");
            // The list is cleared and its reference dropped; later code checks recyclerView for
            // null before using it.
            if (recyclerView != null) {
                recyclerView.removeAllViews();
                recyclerView.setVisibility(View.GONE);
                recyclerView = null;
            }

        }
        // Reports every click to the analytics auto-tracker, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Stops the panel animations before detaching the layout from the view manager.
     */
    private void hideSignInView() {
        freeAnimattion();
        if (mViewManager != null && mRelativeLayout != null) {
            mViewManager.removeView(mRelativeLayout);
        }
    }

    /**
     * Closes the bll 3000 ms after the miss toast, reusing one Runnable instance across calls.
     */
    private void showToast() {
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

    /**
     * 请求签到接口
     *
     * @param id planId
     */
    private void signIn(String id) {
        // Builds the request body from LiveGetInfo and the app user; the plan id and student id
        // must be decimal integer text, because Integer.valueOf throws otherwise.
        if (mLiveHttpManager != null) {
            SignInEntity signInEntity = new SignInEntity();
            signInEntity.setPlanId(Integer.valueOf(id));
            signInEntity.setStuId(Integer.valueOf(LiveAppUserInfo.getInstance().getStuId()));
            signInEntity.setBizId(mGetInfo.getBizId());
            signInEntity.setStuCouId(mGetInfo.getStuCouId());

            // The endpoint address comes from the live info properties under the sign-in URL key.
            String signInUrl = mGetInfo.getProperties(1, BusinessHttpConfig.SIGN_IN_URL_KEY);
            mLiveHttpManager.sendJsonPost(signInUrl, signInEntity, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // Runs only when the server status is 1 and the user has not closed the panel
                    // meanwhile; any other reply changes nothing.
                    if (responseEntity.getmStatus() == 1 && status == 1) {
                        liveLoginteractive("2.1", "2", "submit", "1", "Y");
                        // The sign-in went through, so the pending miss timeout must not fire.
                        if (handler != null && runnable != null) {
                            handler.removeCallbacks(runnable);
                        }
                        final JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        isSupportClassPk = jsonObject.optBoolean("isSupportClassPk");
                        int titleAcquireStatus = jsonObject.optInt("titleAcquireStatus");
                        stuName = jsonObject.optString("name");
                        signMessage = jsonObject.optString("signMessage");
                        // The title type is read from the first element of the "title" array only,
                        // and stays 0 when the array is absent or empty.
                        int title = 0;
                        JSONArray array = jsonObject.optJSONArray("title");
                        if (array != null && array.length() > 0) {
                            JSONObject jsonObject1 = array.optJSONObject(0);
                            title = jsonObject1.optInt("type");
                        }
                        EntityClassAction entityClassAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
                        boolean entityState = false;
                        if (entityClassAction != null) {
                            entityState = entityClassAction.getEntityState();
                        }
                        // The title animation needs all four conditions, for example class PK
                        // supported, titleAcquireStatus 2, title type 1 and entity state off;
                        // otherwise the plain success path runs.
                        if (isSupportClassPk && titleAcquireStatus == 2 && title == 1 && !entityState) {
                            liveBusinessSigninBackground.setVisibility(View.GONE);
                            if (entityClassAction != null) {
                                entityClassAction.hideIvHead();
                            }
                            showTitleLottieView();
                        } else {
                            changeToastTypeAndShow(SIGN_IN_SUCESS);
                        }
                        // Logs signStatus 2 when the entity state is on and 1 otherwise, with the
                        // title type as titleStatus.
                        if (entityState) {
                            liveTitleLogShow("3.2", "1", "signtype", "2", String.valueOf(title));
                        } else {
                            liveTitleLogShow("3.2", "1", "signtype", "1", String.valueOf(title));
                        }

                        // Swaps the controls for the result view so no second click reaches the
                        // button.
                        iv_close.setVisibility(View.GONE);
                        signInBuff.setVisibility(View.GONE);
                        tv_button.setVisibility(View.GONE);

                        if (recyclerView != null) {
                            recyclerView.setVisibility(View.GONE);
                        }
                        signInResultView.setVisibility(View.VISIBLE);

                        // optInt gives 0 for missing fields; with energyByBuff 5 and energy 10 the
                        // views show "+5" and "+10", and updateEnergy receives 15.
                        JSONObject jsonObject1 = jsonObject.optJSONObject("encourage");
                        if (jsonObject1 != null) {
                            String energyBuffEnergyBuff = "+" + jsonObject1.optInt("energyByBuff");
                            String energyBuffEnergy = "+" + jsonObject1.optInt("energy");
                            tvBuffEnergy.setText(energyBuffEnergyBuff);
                            tvAttendEnergy.setText(energyBuffEnergy);
                            IMotivateAchievementAction provide = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
                            if (provide != null) {
                                provide.updateEnergy(1, jsonObject1.optInt("energyByBuff") + jsonObject1.optInt("energy"));
                            }
                        }
                        return;
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // Resetting status to -1 lets the user tap again to retry; a status of 2 from
                    // a close is left as it is.
                    if (status == 1) {
                        status = -1;
                    }
                    // The toast is posted to the main-looper handler so it shows on the UI thread.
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
     * Also drops the list reference, so setEntityClassPkBuffEntity and onClick later find
     * recyclerView null.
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
    public void setInteractionId(String interactionId) {
        this.mInteractionId = interactionId;
    }

    /**
     * Page-view log; the extra value is added only when it is not null.
     */
    private void liveLogShow(String sno, String stable, String type, String extra, String ex) {
        if (contextLiveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap(type);
            stableLogHashMap.addSno(sno).addStable(stable);
            stableLogHashMap.addInteractionId(mInteractionId);
            stableLogHashMap.addEx(ex);
            if (extra != null) {
                stableLogHashMap.addExtraData(extra);
            }
            contextLiveAndBackDebug.umsAgentDebugPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
        }
    }

    /**
     * Page-view log that carries signStatus and titleStatus as explicit fields instead of ex and
     * extra.
     */
    private void liveTitleLogShow(String sno, String stable, String type, String singstatus, String titleStatus) {
        if (contextLiveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap(type);
            stableLogHashMap.addSno(sno).addStable(stable);
            stableLogHashMap.addInteractionId(mInteractionId);
            stableLogHashMap.put("signStatus", singstatus);
            stableLogHashMap.put("titleStatus", titleStatus);
            contextLiveAndBackDebug.umsAgentDebugPv(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
        }
    }

    /**
     * 交互日志
     *
     * @param ex 是否成功
     */
    private void liveLoginteractive(String sno, String stable, String type, String extra, String ex) {
        // Same fields as liveLogShow but sent through the interaction channel.
        if (contextLiveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap(type);
            stableLogHashMap.addSno(sno).addStable(stable);
            stableLogHashMap.addInteractionId(mInteractionId);
            stableLogHashMap.addEx(ex);
            if (extra != null) {
                stableLogHashMap.addExtraData(extra);
            }
            contextLiveAndBackDebug.umsAgentDebugInter(BusinessLogConfig.LIVE_BUSNESS_SIGN_IN, stableLogHashMap.getData());
        }
    }

    // 音乐播放  动画隐藏显示

    private void signInAnimationView() {
        // The sound helper is created lazily and shared with the success effect; onDestroy and the
        // fade-out release it.
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        soundPoolHelper.playMusic(R.raw.live_business_entityclasspk_signin_show, 1f, false);
        // Scales the background from 0 to full size over 350 ms; overshoot tension 0.4 gives a
        // slight bounce past full size.
        ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
        boolean fillAfter = animation.getFillAfter();
        OvershootInterpolator overshootInterpolator = new OvershootInterpolator(0.4f);
        animation.setInterpolator(overshootInterpolator);
        animation.setDuration(350);
        liveBusinessSigninBackground.startAnimation(animation);
        // The buff list is filled and the head shown only after the scale ends, so the list is
        // laid out at full size.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setEntityClassPkBuffEntity(entityClassEntity);
                EntityClassAction entityClassAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
                if (entityClassAction != null) {
                    entityClassAction.showIvHead();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 36000 degrees over 600000 ms is 100 turns in 10 minutes, one turn every 6 s at constant
        // speed around the image centre, repeated without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360 * 100, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(600000);
        rotateAnimation.setRepeatCount(-1);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
        ivLight.startAnimation(rotateAnimation);
    }

    /**
     * Plays the success sound, then fades the panel out and sits the student down.
     */
    private void signSuccessLottieAnimationView() {
        isLoopWrite = false;
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        soundPoolHelper.playMusic(R.raw.live_business_entityclasspk_signin_scuss, 1f, false);
        // The fade starts 400 ms later, which leaves time for the success sound to begin first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (liveBusinessSigninBackground != null) {
                    // Fades to 0.1 alpha over the default duration; the end action removes the
                    // panel, releases the sound and then calls sit-down.
                    liveBusinessSigninBackground.animate().alpha(0.1f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (mViewManager != null && mRelativeLayout != null) {
                                freeAnimattion();
                                mViewManager.removeView(mRelativeLayout);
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
     * Swaps the sign-in layout for the success text; the reply message replaces that text only
     * when class PK is supported and the entity state is off.
     */
    private void closeSignView() {
        boolean entityState = false;
        EntityClassAction entityClassAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
        if (entityClassAction != null) {
            entityState = entityClassAction.getEntityState();
        }
        llSignin.setVisibility(View.INVISIBLE);
        classSignInText.setVisibility(View.INVISIBLE);
        classSignInSuccess.setVisibility(View.VISIBLE);
        if (isSupportClassPk && !entityState) {
            if (signMessage != null) {
                classSignInSuccess.setText(signMessage);
            }
        }
        tv_button.setVisibility(View.INVISIBLE);

    }

    /**
     * Scales both axes by ratio with filtering, for example a 200x100 bitmap at 0.5 becomes
     * 100x50.
     */
    public static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(),
                matrix, true);
    }

    /**
     * Loads the title animation from assets and swaps one of its images for a bitmap that carries
     * the student's name.
     */
    private void showTitleLottieView() {
        titleSignIn.setVisibility(View.VISIBLE);
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo("livebusiness_sign/signtitle/images",
                "livebusiness_sign/signtitle/data.json");

        // The JSON must be set before the image delegate and playAnimation, because the delegate
        // resolves the asset names this JSON lists.
        titleSignIn.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                Bitmap bitmap = lottieEffectInfo.fetchBitmapFromAssets(titleSignIn, fileName, asset.getId(),
                        asset.getWidth(), asset.getHeight(), mContext);
                // Only img_15.png gets the name text, for example "Alex...进入直播间"; every other
                // asset is returned as loaded.
                if (fileName.equals("img_15.png")) {
                    stuName = getStuName();
                    String setString = stuName + "进入直播间";
                    bitmap = drawTextToBitmap(setString, bitmap);
                }
                return bitmap;
            }
        };
        titleSignIn.setImageAssetDelegate(assetDelegate);
        titleSignIn.setVisibility(View.VISIBLE);
        titleSignIn.useHardwareAcceleration(true);
        titleSignIn.playAnimation();
        // When the title animation ends, the panel is closed and the student sits down, with the
        // buff total when buff data was set.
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
     * Resolves the name once, from the reply's name first, then LiveGetInfo's name, then the
     * nickname, and truncates the cached value on each call.
     */
    private String getStuName() {
        if (stuName == null) {
            if (!XesStringUtils.isEmpty(mGetInfo.getStuName())) {
                stuName = mGetInfo.getStuName();
            } else if (!XesStringUtils.isEmpty(mGetInfo.getNickname())) {
                stuName = mGetInfo.getNickname();
            }
        }
        // "Alexander" becomes "Alex..."; a second call on "Alex..." keeps the same result, because
        // the first four characters are unchanged.
        if (stuName != null && stuName.length() > 4) {
            stuName = stuName.substring(0, 4) + "...";
        }
        return stuName;
    }

    /**
     * Returns a new ARGB_8888 bitmap of the target's size holding the target image with bold
     * orange text drawn over it.
     */
    public Bitmap drawTextToBitmap(String gText, Bitmap target) {
        // A fresh bitmap is needed because a bitmap loaded from assets may not be mutable for
        // drawing.
        Bitmap mutableBitmap = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();

        paint.setColor(Color.parseColor("#ffD16B28"));
        // text size in pixels
        paint.setTextSize(35);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        // The original image is copied first so the text is drawn on top of it.
        canvas.drawBitmap(target, 0, 0, paint);
        // draw text to the Canvas center
        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        // The text is centred, then shifted 45 px right: a 400 px wide image with 100 px of text
        // gives x = 150 + 45 = 195.
        int x = (target.getWidth() - bounds.width()) / 2;
        x = x + 45;
        // y is the text baseline, centred and lifted 5 px: a 60 px tall image with 30 px tall text
        // gives y = 45 - 5 = 40.
        int y = (target.getHeight() + bounds.height()) / 2;
        y = y - 5;
        XesLog.e("起始的位置" + x);
        canvas.drawText(gText, x, y, paint);
        canvas.save();
        canvas.restore();
        return mutableBitmap;
    }

}
