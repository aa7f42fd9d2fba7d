/*
 * Shows the student's own camera tile during a one-on-one speaking round in a 3v3 group class,
 * plays the entry, shrink and result animations, and reports once that the student spoke. The
 * constructor positions the layout, then start() checks camera and mic permission and joins the
 * RTC channel. The join callback starts local preview, which builds the student's tile and runs
 * showStartView; after a delay, showStartView shrinks the tile into the corner. Volume callbacks
 * from the engine trigger one speak report, and whether it succeeded decides which result
 * animation CloseView plays. myStuId, set by setGroupHonorGroups3v3, has to be known before
 * start(), because every RTC status lookup and mute key uses it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.TextDelegate;
import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.RtcPlayerLive;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.BaseGroup3v3Item;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.BaseGroup3v3PeopleItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.Group3v31v1MyItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.InteractivingStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCListenerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.AbsStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.Locale;

/**
 * Registered as an engine event listener in joinChannel and removed in CloseView's delayed step
 * (only when an engine exists) and in onDestroy. Among the engine callbacks, only
 * localUserJoindWithUid and reportAudioVolumeOfSpeaker do any work.
 */
public class Group1v1Speech3v3Pager extends Group1v1BasePager implements OnUserClickListener, RTCEngine.IRtcEngineEventListener {
    /**
     * Holds the last seen camera and mic permission; onCheckPermission compares the stored mic
     * flag with the new one to decide whether the join counts as a rejoin.
     */
    private InteractivingStatus interactivingStatus;
    private View rootView;
    private RelativeLayout rlGroup3v31v1RtcBg;

    private LottieAnimationView lavBg;
    /**
     * True from showStartView until CloseView's delayed step; noteSpeaking ignores volume reports
     * outside this window.
     */
    protected boolean isShow = false;
    private LottieAnimationView lavRibbon;
    private LinearLayout llGroup3v31v1aCenter;
    private LottieAnimationView lavGreat;
    /**
     * Stays 0 until setGroupHonorGroups3v3 finds a first student in the own group; all status
     * lookups, mute keys and the self-volume check use it.
     */
    public int myStuId;
    /**
     * Null until preview succeeds; localUserJoindWithUid treats a non-null value as "preview
     * already done" so the tile is not built twice.
     */
    Group3v31v1MyItem myItem;
    RtcItemPopupWindow popupWindow;


    private static final int speechType = 5;//发言类型
    /**
     * Translation computed by showMoveView; showRecoverView animates back from it, and onNameClick
     * reads targetX == 0 as "tile still centered".
     */
    private float targetX;
    private float targetY;
    private View clGroup3v3Inter;
    private TextView tvNoSee;
    private float radius;
    private UserRTCStatus myRtcStatus;
    /**
     * Set on the first noteSpeaking call that passes the isShow check and never reset, so one
     * pager sends at most one speak report.
     */
    private boolean reported;
    /**
     * Set only by the report's success callback; CloseView reads it to choose praise or
     * encouragement, so a report that failed or is still in flight counts as false.
     */
    private boolean reportedSuccess;
    /**
     * Name label currently highlighted while the popup is open, so the next click can clear its
     * selected state.
     */
    private TextView selectedNameView;
    private ConfirmAlertDialog confirmAlertDialog;

    /**
     * Reacts only to mute requests for the student's own id. The stored flag defaults to true, so
     * the first mute of each kind opens a confirm dialog; muteSelf then stores false and later
     * mutes skip the dialog. Unmutes always go straight to muteSelf.
     */
    private UserVideoActionListener userVideoActionListener = new UserVideoActionListener() {
        @Override
        public void onMuteAudio(final UserRTCStatus user, boolean mute) {
            if (myStuId == user.getStuId()) {
                // Key per student, plan and type (2 audio, 1 video). For example, student 123,
                // plan "456" and type 2 give "mute_tips_key__123_456_2", with two underscores
                // because the prefix already ends in one.
                String key = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId, mGetInfo.getId(), 2);
                boolean mute1 = ShareDataManager.getInstance().getBoolean(key, true, 1);
                if (mute1 && mute) {
                    showConfirmDialog(2);
                } else {
                    muteSelf(2, mute);
                }
            }
        }

        @Override
        public void onMuteVideo(final UserRTCStatus user, boolean mute) {
            if (myStuId == user.getStuId()) {
                String key = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId, mGetInfo.getId(), 1);
                boolean mute1 = ShareDataManager.getInstance().getBoolean(key, true, 1);
                if (mute1 && mute) {
                    showConfirmDialog(1);
                } else {
                    muteSelf(1, mute);
                }
            }
        }
    };

    //用户点击昵称
    BaseGroup3v3PeopleItem.OnNameClick onNameClick = new BaseGroup3v3PeopleItem.OnNameClick() {
        @Override
        public void onNameClick(final UserRTCStatus finalEntity, final TextView tvName) {
            if (selectedNameView != null) {
                selectedNameView.setSelected(false);
            }
            if(clGroup3v3Inter.getVisibility()==View.VISIBLE){
                clGroup3v3Inter.setVisibility(View.GONE);
                tvName.setSelected(false);
            } else {
                selectedNameView = tvName;
                clGroup3v3Inter.setVisibility(View.VISIBLE);
                tvName.setSelected(true);
                // Positioning is posted to a later main-thread message, so the popup's size and
                // the name's location are read after the visibility change, not inside the click
                // itself.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] intArray = ViewUtil.getLoc(tvName, (ViewGroup) mView);
                        int right = llGroup3v31v1aCenter.getRight();
                        int bottom = llGroup3v31v1aCenter.getBottom();
                        int width = llGroup3v31v1aCenter.getWidth();
                        int height = llGroup3v31v1aCenter.getHeight();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clGroup3v3Inter.getLayoutParams();
                        layoutParams.width = XesDensityUtils.dp2px(100);
                        layoutParams.height = XesDensityUtils.dp2px(61);
                        // While the tile is centered, the popup is centered over the name. For a
                        // name at x=300 with width 80 and a popup 200 wide, leftMargin is
                        // 300-(200-80)/2 = 240. The width used is the popup's current measured
                        // width, not the 100dp just written into the params.
                        if (targetX == 0f) {
                            layoutParams.leftMargin = intArray[0] - (clGroup3v3Inter.getWidth() - tvName.getWidth()) / 2;
                        } else {
                            // After the tile has moved, the name's location is shifted by an
                            // offset built like targetX: root right - tile right - right frame
                            // margin + width/5 + width/10 - 10dp. With integer division and width
                            // 500, the fractional part is 100+50 = 150, while targetX uses 0.2*500
                            // = 100.
                            layoutParams.leftMargin = rootView.getRight() - right - LiveVideoPoint.getInstance().getRightFrameMargin() + width / 5 + width / 10 - XesDensityUtils.dp2px(10) + intArray[0] - (clGroup3v3Inter.getWidth() - tvName.getWidth()) / 2;
                        }
                        if (targetX == 0f) {
                            // Puts the popup's bottom 10dp below the name's top. With the name at
                            // y=400, popup height 120 and 10dp = 30px, the result is 400-120+30 =
                            // 310.
                            layoutParams.topMargin = intArray[1] - 0 - clGroup3v3Inter.getHeight() + XesDensityUtils.dp2px(10);
                        } else {
                            // The moved case adds root bottom - tile bottom + height/4 - height/8
                            // - 20dp; with height 400, the fractional part is 100-50 = 50.
                            layoutParams.topMargin = rootView.getBottom() - bottom + height / 4 - height / 8 - XesDensityUtils.dp2px(20) + intArray[1] - 0 - clGroup3v3Inter.getHeight() + XesDensityUtils.dp2px(10);
                        }
                        // Keeps the popup's bottom on screen. With screen height 1080 and popup
                        // height 120, topMargin is capped at 960.
                        layoutParams.topMargin = Math.min(layoutParams.topMargin,XesScreenUtils.getScreenHeight()-clGroup3v3Inter.getHeight());
                        clGroup3v3Inter.setLayoutParams(layoutParams);

                        // A video state of 0 shows the open-video label; any other value shows the
                        // close-video label.
                        String txt = finalEntity.getUserVideoState() == 0 ? "打开视频" : "关闭视频";
                        tvNoSee.setText(txt);
                        // The click handler is replaced each time the popup opens, so it captures
                        // the current name. It closes the popup, clears the selection and lets the
                        // tile toggle its own video through onVideo.
                        tvNoSee.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectedNameView = null;
                                clGroup3v3Inter.setVisibility(View.GONE);
                                tvName.setSelected(false);
                                if (myItem != null) {
                                    myItem.onVideo();
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                });

            }
        }
    };

    /**
     * layoutView reads rootView and mGetInfo; initData then creates the permission status that
     * onCheckPermission reads.
     */
    public Group1v1Speech3v3Pager(Context context, LiveGetInfo getInfo) {
        super(context, getInfo);
        layoutView();
        initData();
    }

    @Override
    public View initView() {
        // The result is cached into fields; tvNoSee is looked up inside the popup container, not
        // the whole layout.
        View view = View.inflate(mContext, R.layout.page_group3v3_1v1, null);
        rootView = view.findViewById(R.id.group3v3_group_1v1);
        lavBg = view.findViewById(R.id.live_business_1v1_lottie_bg);
        lavRibbon = view.findViewById(R.id.live_business_1v1_lottie_ribbon);
        llGroup3v31v1aCenter = view.findViewById(R.id.ll_group3v3_1v1_center);
        lavGreat = view.findViewById(R.id.live_business_1v1_lottie_great);
        rlGroup3v31v1RtcBg = view.findViewById(R.id.rl_group3v3_1v1_rtc_bg);
        clGroup3v3Inter = view.findViewById(R.id.cl_group3v3_inter);
        tvNoSee = clGroup3v3Inter.findViewById(R.id.tv_group3v3_inter_left);
        return view;
    }

    /**
     * Fills the parent but insets the root by the video's right frame margin and by a left margin
     * that BusinessLiveUtil derives from the live info.
     */
    private void layoutView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
        layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        rootView.setLayoutParams(layoutParams);
    }

    @Override
    public void initData() {
        super.initData();
        interactivingStatus = new InteractivingStatus();
    }

    @Override
    public void setGroupHonorGroups3v3(GroupHonorGroups3v3 groupHonorGroups3v3) {
        super.setGroupHonorGroups3v3(groupHonorGroups3v3);
        if (mGroupHonorGroups3v3 != null) {
            if (null != mGroupHonorGroups3v3.getSelfGroup()
                    && null != mGroupHonorGroups3v3.getSelfGroup().getList()
                    && mGroupHonorGroups3v3.getSelfGroup().getList().size() > 0) {
                mGroupHonorStudent = mGroupHonorGroups3v3.getSelfGroup().getList().get(0);
                int stuId = mGroupHonorStudent.getStuId();
                myStuId = stuId;
            }
        }
    }

    /**
     * 开启本地预览并添加到view上
     *
     * @param rtcEngine
     */
    private void preview(RTCEngine rtcEngine) {
        SurfaceView cachedSurfaceView = RTCControler.getInstance(mContext).getCachedSurfaceView(myStuId);
        if (cachedSurfaceView != null && rtcEngine != null) {
            // 本地视频预览
            if (rtcEngine != null) {
                rtcEngine.setupLocalVideo(cachedSurfaceView);
                rtcEngine.startPreview();
                initMyItemView();
                showStartView();

            }
        } else {
            mLogtf.d("Group1v1Speech3v3Pager rtc createRendererView fail");
        }
    }

    /**
     * Turns the integer states into enable flags (non-zero means enabled), attaches the honor
     * student and builds the tile. Inflating with the container as root but without attaching
     * gives the view RelativeLayout params, which are then centered before the view is added.
     */
    private void initMyItemView() {
        UserRTCStatus entity = getUserRTCStatus(myStuId);
        entity.setJoined(true);
        if (entity.getUserAudioState() != 0) {
            entity.setEnableAudio(true);
        } else {
            entity.setEnableAudio(false);
        }

        if (entity.getUserVideoState() != 0) {
            entity.setEnableVideo(true);
        } else {
            entity.setEnableVideo(false);
        }

        entity.setGroupHonorStudent(mGroupHonorStudent);

        myItem = new Group3v31v1MyItem(mContext, entity, myStuId, BusinessDataUtil.isEnglish(mGetInfo));

        View getView = LayoutInflater.from(mContext).inflate(myItem.getLayoutResId(), rlGroup3v31v1RtcBg, false);
        getView.setTag(myItem);
        myItem.initViews(getView);
        myItem.setOnNameClick(onNameClick);
        myItem.updateViews(entity, 0, mGroupHonorStudent);
        myItem.updateMicUI();
        myItem.bindListener();
        myItem.addUserVideoActionListener(userVideoActionListener);
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) getView.getLayoutParams();
        llp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlGroup3v31v1RtcBg.addView(getView, llp);
        // Posts attaching the cached surface into the tile; this needs a surface cached for this
        // id.
        doRenderRemoteUi(myStuId, myItem);
        // Reads mGroupHonorStudent directly, so setGroupHonorGroups3v3 must have found a student
        // before preview runs.
        myItem.updateTitle(mGroupHonorStudent.getContinueName());
    }

    public UserRTCStatus getUserRTCStatus(long uid) {
        return RTCControler.getInstance(mContext).getUserRTCStatus(uid);
    }

    public RTCWorkerThreadPool getWorkThread() {
        return RTCControler.getRTCWorkerThreadPool();
    }


    /**
     * 渲染视频
     *
     * @param uid
     * @param courseGroupItem
     */
    private void doRenderRemoteUi(final long uid, final BaseGroup3v3Item courseGroupItem) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getWorkThread() == null || getWorkThread().getRtcEngine() == null) {
                    mLogtf.d("Group1v1Speech3v3Pager doRenderRemoteUi: getWorkThread() empty - " + (getWorkThread() == null));
                } else {
                    SurfaceView cachedSurfaceView = RTCControler.getInstance(mContext).getCachedSurfaceView(uid);
                    if (cachedSurfaceView != null) {
                        courseGroupItem.doRenderRemoteUi(cachedSurfaceView);
                    } else {
                        mLogtf.d("Group1v1Speech3v3Pager get cache surfaceView fail, wait for callback");
                    }
                }
            }
        });
    }

    @Override
    public void showStartView() {
        showStartAnim();
        playLavBg();
        isShow = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showMoveView();
                setMsgPagerVisibility(false);
            }
        }, 2000);
    }

    @Override
    public void start() {
        onCheckPermission();
        setMsgPagerVisibility(false);
    }

    /**
     * 检查权限并加入房间
     */
    private void onCheckPermission() {
        boolean isHaveCamera = XesPermission.checkPermissionHave(mContext, 201);
        boolean isHaveAudio = XesPermission.checkPermissionHave(mContext, 202);
        // 麦克风权限有变化时延迟重新加入
        boolean isReJoin = interactivingStatus.isHaveAudio() != isHaveAudio;
        interactivingStatus.setHaveCamera(isHaveCamera);
        interactivingStatus.setHaveAudio(isHaveAudio);
        getUserRTCStatus(myStuId).setHasCamera(isHaveCamera);
        getUserRTCStatus(myStuId).setHasMic(isHaveAudio);
        if (mGroupHonorGroups3v3 != null) {
            if (isReJoin) {
                // A final copy for the inner Runnable; on this branch it is always true.
                final boolean finalIsReJoin = isReJoin;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        joinReally(finalIsReJoin);
                    }
                }, 1000);
            } else {
                joinReally(isReJoin);
            }
        }
        if (!isHaveAudio) {
            XesToastUtils.showToastLong(mContext, "麦克风故障，请检查");
        }
    }


    /**
     * On join, posts preview to this pager's handler; engine creation is handled by joinChannel
     * itself, so this adapter ignores it.
     */
    private void joinReally(boolean isReJoin) {
        joinChannel(isReJoin, new RTCListenerAdapter() {
            @Override
            public void onJoinChannel(int result) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        RTCEngine mRtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                        preview(mRtcEngine);
                    }
                });
            }

            @Override
            public void onEngineCreate(RTCEngine mRtcEngine, String mIdentity) {

            }
        });
    }

    /**
     * 加入音视频房间
     *
     * @param isReJoin    是否是重新加入
     * @param rtcListener rtc回调
     */
    public void joinChannel(boolean isReJoin, final RTCControler.RTCListener rtcListener) {
        mLogtf.d("Group1v1Speech3v3Pager, joinChannel=RtcToken: " + mRtcToken);
        RTCControler.getInstance(mContext).joinChannel("3v3_1v1", mRtcToken, new RTCListenerAdapter() {
            @Override
            public void onEngineCreate(RTCEngine mRtcEngine, String mIdentity) {
                mLogtf.d("Group1v1Speech3v3Pager onEngineCreate:mRtcEngine=" + (mRtcEngine == null) + ", RtcToken: " + mRtcToken);
                if (null != rtcListener) {
                    rtcListener.onEngineCreate(mRtcEngine, mIdentity);
                }
                // Hands the new engine to the player fragment only when that fragment is an
                // RtcPlayerLive.
                BasePlayerFragment liveFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                if (liveFragment instanceof RtcPlayerLive) {
                    ((RtcPlayerLive) liveFragment).setmRtcEngine(mRtcEngine);
                }
            }

            @Override
            public void onJoinChannel(int result) {
                if (null != rtcListener) {
                    rtcListener.onJoinChannel(result);
                }
                // Checks the controller's engine for null, then sends the mute calls through
                // getRTCEngine(), which returns the worker pool's engine. State 0 mutes; a video
                // state of 0 also disables local video capture.
                RTCEngine mRtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                if (null != mRtcEngine) {
                    UserRTCStatus localUser = getUserRTCStatus(myStuId);
                    if (localUser.getUserAudioState() != 0) {//声音是开启
                        localUser.setEnableAudio(true);
                        getRTCEngine().muteLocalAudio(false);
                    } else {
                        localUser.setEnableAudio(false);

                        getRTCEngine().muteLocalAudio(true);
                    }

                    if (localUser.getUserVideoState() != 0) {//视频开启
                        localUser.setEnableVideo(true);
                        getRTCEngine().muteLocalVideo(false);
                        getRTCEngine().enableLocalVideo(true);
                    } else {
                        localUser.setEnableVideo(false);
                        getRTCEngine().muteLocalVideo(true);
                        getRTCEngine().enableLocalVideo(false);
                    }
                }
            }
        }, isReJoin);
        RTCControler.getInstance(mContext).addRtcEngineEventListener(this);
    }


    /**
     * 播放背景光效
     */
    private void playLavBg() {
        lavBg.useHardwareAcceleration();
        final String imageFilePath = "live_business_group_1v1/bg/" + "images";
        final String dateFilePath = "live_business_group_1v1/bg/" + "data.json";
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakVideo);
        lavBg.setTextDelegate(textDelegate);
        final String[] targetFileNames = {"img_1.png", "img_3.png", "img_4.png", "img_5.png"};
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageFilePath, dateFilePath) {
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String lottieFileName, String lottieImageId, int width, int height) {
                return getBitMapFromAssets(lottieFileName, mContext);
            }
        };
        bubbleEffectInfo.setTargetFileFilter(targetFileNames);
        String jsonStr = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        // A null second argument means Lottie does not cache this parsed composition.
        lavBg.setAnimationFromJson(jsonStr, null);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {//缓存图片
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavBg, fileName, lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }
        };
        lavBg.setImageAssetDelegate(imageAssetDelegate);
        lavBg.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
        });
        lavBg.playAnimation();
        lavBg.loop(true);
    }

    /**
     * 开始动画
     */
    private void showStartAnim() {
        playAcc(0);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(lavBg, "alpha", 0.0f, 1.0f);
        bgAnimator.setDuration(200);
        ObjectAnimator move3Animator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "alpha", 0.0f, 1.0f);
        move3Animator.setDuration(200);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0.0f, 1.0f);
        scaleXAnimator.setInterpolator(getScaleInterpolator());
        scaleXAnimator.setDuration(500);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0.0f, 1.0f);
        scaleYAnimator.setInterpolator(getScaleInterpolator());
        scaleYAnimator.setDuration(500);
        animatorSet.playTogether(bgAnimator, move3Animator, scaleXAnimator, scaleYAnimator);
        animatorSet.start();
    }

    /**
     * 显示移动视角
     */
    @Override
    public void showMoveView() {
        playSound(R.raw.live_business_group_1v1_move);
        final int right = llGroup3v31v1aCenter.getRight();
        final int bottom = llGroup3v31v1aCenter.getBottom();
        final int width = llGroup3v31v1aCenter.getWidth();
        final int height = llGroup3v31v1aCenter.getHeight();
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bg1Animator = ObjectAnimator.ofFloat(lavBg, "alpha", 1f, 0.0f);
        bg1Animator.setDuration(200);
        ObjectAnimator ll9topXAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 1f, 0.6f);
        ll9topXAnimator.setInterpolator(getMoveInterpolator());
        ll9topXAnimator.setDuration(500);
        ObjectAnimator ll9topYAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 1f, 0.6f);
        ll9topYAnimator.setInterpolator(getMoveInterpolator());
        ll9topYAnimator.setDuration(500);
        targetX = rootView.getRight() - right - LiveVideoPoint.getInstance().getRightFrameMargin() + width * 0.2f - XesDensityUtils.dp2px(10);
        // Same rule vertically but without a frame margin, so the tile's bottom edge ends 10dp
        // above the root's bottom.
        targetY = rootView.getBottom() - bottom + height * 0.2f - XesDensityUtils.dp2px(10);
        ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", 0.0f, targetX);
        translateXAnimator.setInterpolator(getMoveInterpolator());
        translateXAnimator.setDuration(500);
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", 0.0f, targetY);
        translateYAnimator.setInterpolator(getMoveInterpolator());
        translateYAnimator.setDuration(500);
        animatorSet.playTogether(bg1Animator, ll9topXAnimator, ll9topYAnimator, translateXAnimator, translateYAnimator);
        animatorSet.start();
    }

    /**
     * 播放丝带
     */
    private void playLavRibbon() {
        lavRibbon.useHardwareAcceleration();
        final String dateFilePath = "live_business_group_1v1/ribbon/" + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("", dateFilePath);
        String jsonStr = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lavRibbon.setAnimationFromJson(jsonStr, null);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {//缓存图片
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavRibbon, fileName, lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }
        };
        lavRibbon.setImageAssetDelegate(imageAssetDelegate);
        lavRibbon.playAnimation();
    }

    /**
     * 播放很好动画
     */
    private void playLavGreat() {
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakPraiseVideo);
        lavBg.setTextDelegate(textDelegate);
        playAcc(1);
        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();
        final String imageFilePath = "live_business_group_1v1/great/" + "images";
        final String dateFilePath = "live_business_group_1v1/great/" + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageFilePath, dateFilePath);
        String jsonStr = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lavGreat.setAnimationFromJson(jsonStr, "live_business_group_1v1/great/");
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {//缓存图片
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavGreat, fileName, lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }
        };
        lavGreat.setImageAssetDelegate(imageAssetDelegate);
        lavGreat.playAnimation();
    }

    /**
     * 播放加油动画
     */
    private void playLavComeOn() {
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakEncourageVideo);
        lavBg.setTextDelegate(textDelegate);
        playAcc(2);
        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();
        final String imageFilePath = "live_business_group_1v1/comeon/" + "images";
        final String dateFilePath = "live_business_group_1v1/comeon/" + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageFilePath, dateFilePath);
        String jsonStr = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lavGreat.setAnimationFromJson(jsonStr, "live_business_group_1v1/comeon/");
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {//缓存图片
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavGreat, fileName, lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }
        };
        lavGreat.setImageAssetDelegate(imageAssetDelegate);
        lavGreat.playAnimation();
    }

    /**
     * Reverses showMoveView using the stored targets. If showMoveView never ran, both targets are
     * 0, so only alpha and scale change visibly.
     */
    public void showRecoverView() {
        playSound(R.raw.live_business_group_1v1_move);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bg1Animator = ObjectAnimator.ofFloat(lavBg, "alpha", 0f, 1.0f);
        bg1Animator.setDuration(200);
        ObjectAnimator ll9topXAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0.6f, 1f);
        ll9topXAnimator.setInterpolator(getMoveInterpolator());
        ll9topXAnimator.setDuration(500);
        ObjectAnimator ll9topYAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0.6f, 1f);
        ll9topYAnimator.setInterpolator(getMoveInterpolator());
        ll9topYAnimator.setDuration(500);
        ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", targetX, 0.0f);
        translateXAnimator.setInterpolator(getMoveInterpolator());
        translateXAnimator.setDuration(500);
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", targetY, 0.0f);
        translateYAnimator.setInterpolator(getMoveInterpolator());
        translateYAnimator.setDuration(500);
        animatorSet.playTogether(bg1Animator, ll9topXAnimator, ll9topYAnimator, translateXAnimator, translateYAnimator);
        animatorSet.start();
    }


    @Override
    public void CloseView() {
        if(clGroup3v3Inter.getVisibility()==View.VISIBLE){
            clGroup3v3Inter.setVisibility(View.GONE);
        }
        updateLavBg();
        showRecoverView();
        if (reportedSuccess) {
            playLavGreat();
            playLavRibbon();
        } else {
            playLavComeOn();
        }
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs even when no engine exists; only the mute, reset and unregister steps
                // depend on the engine.
                RTCControler.setActionType("idle");
                if (null != getRTCEngine()) {
                    getRTCEngine().muteLocalAudio(true);
                    getRTCEngine().muteLocalVideo(true);
                    RTCControler.getInstance(mContext).resetVideoStatus();
                    RTCControler.getInstance(mContext).removeRtcEngineEventListener(Group1v1Speech3v3Pager.this);
                }

                Group1v1Action action = ProxUtil.getProxUtil().get(mContext, Group1v1Action.class);
                isShow = false;
                if (action != null) {
                    action.closeCallback();
                }
                setMsgPagerVisibility(true);
                clGroup3v3Inter.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Swaps the four background image ids for 1x1 alpha bitmaps so those layers no longer show
     * their pictures. The tile gets new full-size params whose top margin scales with screen
     * height: 750 gives 750*45/375 = 90.
     */
    private void updateLavBg() {
        lavBg.updateBitmap("image_1", createAlphaBitmap());
        lavBg.updateBitmap("image_3", createAlphaBitmap());
        lavBg.updateBitmap("image_4", createAlphaBitmap());
        lavBg.updateBitmap("image_5", createAlphaBitmap());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int screenHeight = LiveVideoPoint.getInstance().screenHeight;
        int topMargin = screenHeight * 45 / 375;
        layoutParams.topMargin = topMargin;
        llGroup3v31v1aCenter.setLayoutParams(layoutParams);
    }

    /**
     * Each call returns a new 1x1 ARGB_4444 bitmap with alpha enabled, so each of the four layers
     * gets its own bitmap.
     */
    private Bitmap createAlphaBitmap() {
        Bitmap mBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        mBitmap.setHasAlpha(true);
        return mBitmap;
    }

    /**
     * Clears and drops the background view reference and unregisters from engine events;
     * CloseView's delayed unregister may also run, so both paths can call remove.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != lavBg) {
            lavBg.destroyDrawingCache();
            lavBg = null;
        }
        RTCControler.getInstance(mContext).removeRtcEngineEventListener(this);
    }

    @Override
    public void localUserJoindWithUid(long uid) {
        if (getWorkThread() == null || getWorkThread().getRtcEngine() == null || !interactivingStatus.isHaveCamera()) {// 无权限时不预览
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (myItem != null) {
                    return;
                }
                RTCEngine mRtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                preview(mRtcEngine);
            }
        }, 500);
    }

    @Override
    public void reportAudioVolumeOfSpeaker(long uid, final int volume) {
        if (0L == uid || uid == myStuId) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    noteSpeaking();
                }
            }, 2000);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (myItem != null) {
                        myItem.reportAudioVolumeOfSpeaker(volume);
                    }
                }
            });
        }

    }

    /**
     * Sets reported before looking up the action, so a missing action means no report is ever
     * sent. Ids are parsed in order: plan, student, class, team, course. A non-numeric value stops
     * the remaining setters, but the report is still sent; for example, a bad class id leaves team
     * and course unset.
     */
    private void noteSpeaking() {
        if (!isShow) {
            return;
        }
        if (reported) {
            return;
        }
        reported = true;
        Group1v1Action action = ProxUtil.getProxUtil().get(mContext, Group1v1Action.class);
        if (action != null) {
            ReportSpeakParams params = new ReportSpeakParams();
            params.setStuCouId(mGetInfo.getStuCouId());
            params.setBizId(mGetInfo.getBizId());
            params.setInteractionId(mInteractionId);
            params.setIsPlayback(isPlayBack ? 1 : 0);
            params.setSpeakType(speechType);
            try {
                params.setPlanId(Integer.parseInt(mGetInfo.getId()));
                params.setStuId(Integer.parseInt(mGetInfo.getStuId()));
                if (mGetInfo.getStudentLiveInfo() != null) {
                    params.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
                    params.setTeamId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getTeamId()));
                    params.setCourseId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getCourseId()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            action.reportSpeak(params, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    reportedSuccess = true;
                }
            });
        }
    }

    /**
     * Tile clicks are ignored here; name clicks go through onNameClick.
     */
    @Override
    public void onUserClick(UserRTCStatus user, AbsStudentView studentView) {
    }


    /**
     * 显示关闭自己视频或音频确认弹窗
     *
     * @param type 2为音频，1为视频
     */
    public void showConfirmDialog(final int type) {
        confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 6);
        String actionStr = (type == 2) ? "音频" : "视频";
        confirmAlertDialog.initInfo(null, String.format(Locale.getDefault(), "关闭自己%s后，无法获得发言能量", actionStr));
        confirmAlertDialog.setVerifyShowText("取消");
        confirmAlertDialog.setCancelShowText("确认关闭");
        if (null == mGetInfo || !mGetInfo.isBigLivePrimarySchool()) {
            confirmAlertDialog.setDarkStyle();
        }
        confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muteSelf(type, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmAlertDialog.showDialog();
    }

    /**
     * Stores false under the prompt key before acting, even for an unmute, so this student, plan
     * and type never see the confirm dialog again. Type 1 mutes and disables local video, writes
     * state 0 or 1, refreshes the tile and reports the camera status for auditing; any other type
     * handles audio the same way without the audit step. Both the engine and myItem are used
     * directly.
     */
    public void muteSelf(final int type, final boolean mute) {
        String key = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId, mGetInfo.getId(), type);
        ShareDataManager.getInstance().put(key, false, 1);
        UserRTCStatus entity = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        if (type == 1) {
            getRTCEngine().muteLocalVideo(mute);
            getRTCEngine().enableLocalVideo(!mute);
            entity.setEnableVideo(!mute);
            entity.setUserVideoState(mute ? 0 : 1);
            myItem.updateVideoUI();
            isAuditMuteVideo(mute);
        } else {
            getRTCEngine().muteLocalAudio(mute);
            entity.setEnableAudio(!mute);
            entity.setUserAudioState(mute ? 0 : 1);
            myItem.updateMicUI();
        }
    }

    /**
     * Reports "cameraclosed" when video is muted and "rtcready" when it is turned back on.
     */
    private void isAuditMuteVideo(boolean isMute) {
        AuditHelper.getInstance().auditStatusChange(mContext, false, mGetInfo, isMute ? "cameraclosed" : "rtcready");
    }

    /**
     * Returns null when the worker pool does not exist yet; callers that chain engine calls depend
     * on the pool being ready.
     */
    public RTCEngine getRTCEngine() {
        if (getWorkThread() != null) {
            return getWorkThread().getRtcEngine();
        }

        return null;
    }

    @Override
    public void updateItemEnergyView(int value, int duration) {
        if (myItem != null) {
            myItem.updateData(value, duration);
        }
    }

    /**
     * The remaining engine callbacks are left empty; this pager reacts only to local join and
     * speaker volume.
     */
    @Override
    public void connectionChangedToState(RTCConnectionStateType type, String reason) {
    }

    @Override
    public void didAudioMuted(long uid, boolean isAudioMuted) {
    }

    @Override
    public void didVideoMuted(long uid, boolean isVideoMuted) {
    }

    /**
     * Engine errors do not change this pager's UI or state.
     */
    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {

    }

    @Override
    public void didOfflineOfUid(long uid) {

    }

    @Override
    public void remotefirstVideoRecvWithUid(long uid) {

    }

    @Override
    public void remotefirstAudioRecvWithUid(long uid) {

    }

    @Override
    public void remoteUserJoinWitnUid(long uid) {

    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY rtc_lastmileQuality) {

    }

    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats rtcStats) {

    }

    /**
     * Remote video state changes are ignored, because this pager renders only the local student's
     * tile.
     */
    @Override
    public void onRemoteVideoStateChanged(long uid, int state) {

    }

}
