/*
 * Runs the one-on-one speaking interaction in group class. It picks a live or playback pager in a
 * 1v6 or 3v3 layout, mounts it, and tears it down again. `start` records the interaction id,
 * clears the previous report results, decides whether this is the student's first entry, and then
 * builds the pager on the main thread. `reportSpeak` sends a speaking report; on success it stores
 * the response and the parsed entity and shows an energy popup. `closeCallback` removes the pager
 * and, in live mode one second later, posts either a result event or a "pub false" event,
 * depending on whether a report was stored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.bll;


import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.TeacherPubFalseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.http.Group1V1SpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.log.GroupClass1v1Log;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.pager.Group1v1BasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.pager.Group1v1Speech1v6BackPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.pager.Group1v1Speech1v6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.pager.Group1v1Speech3v3BackPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.pager.Group1v1Speech3v3Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.SpringScaleInterpolator;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1v1分组发言，区分1v6和3v3
 */
public class Group1v1Bll extends BusinessBaseBll implements Group1v1Action {

    /**
     * Raw response of the latest successful speaking report. `start` resets it to null so that
     * `closeCallback` can tell whether this interaction produced a result.
     */
    ResponseEntity mResponseEntity;
    /**
     * Parsed form of `mResponseEntity`, set together with it. `closeCallback` needs both to be
     * non-null to post a result.
     */
    ReportSpeakEntity mReportSpeakEntity;
    /**
     * Pager currently mounted. Each `start` replaces it, and `closeCallback` and `onModeChange`
     * null it.
     */
    private Group1v1BasePager mGroup1v1BasePager;
    public static final String TAG = "group3v3";
    private LiveViewAction mViewManager;
    private LiveGetInfo mGetInfo;
    private boolean isPlayBack;
    /**
     * Whether the student enters this interaction for the first time. `cacheFirstInData` sets it,
     * and it is handed to the pager before `pager.start()`.
     */
    private Boolean firstIn = true;
    private String mInteractId;
    /**
     * Energy popup currently showing. A new popup dismisses it first, and the fade-out end clears
     * it.
     */
    private PopupWindow popEnergy;
    private LogToFile mLogtf;
    private Group1V1SpeechHttpManager mGroup1V1SpeechHttpManager;

    public Group1v1Bll(Context context, LiveViewAction viewAction, LiveHttpAction liveHttpAction, LiveGetInfo liveGetInfo, boolean isPlayBack) {
        super(context, viewAction, liveGetInfo);
        mViewManager = viewAction;
        mGetInfo = liveGetInfo;
        this.isPlayBack = isPlayBack;
        mLogtf = new LogToFile(context, TAG);
        mGroup1V1SpeechHttpManager = new Group1V1SpeechHttpManager(liveHttpAction, mGetInfo);
    }

    @Override
    public void start(String interactId) {
        // The id must be stored before `cacheFirstInData`, because the cache key is built from it.
        mInteractId = interactId;
        mResponseEntity = null;
        mReportSpeakEntity = null;
        cacheFirstInData();
        checkPermission();
    }

    /**
     * Builds the key by string concatenation of `getId()`, `getStuId()` and the interaction id,
     * e.g. "100" + "7" + "a1" gives "1007a1". A stored value equal to the key means a re-entry.
     * Otherwise the key is saved and this counts as a first entry. Only one key is kept, so
     * returning to an earlier interaction after another counts as first again.
     */
    private void cacheFirstInData() {
        if (TextUtils.equals(mShareDataManager.getString(ShareDataConfig.GROUP3V3_INTERACTION_CACHE, "",
                1),
                mGetInfo.getId() + mGetInfo.getStuId() + mInteractId)) {
            firstIn = false;
        } else {
            firstIn = true;
            mShareDataManager.put(ShareDataConfig.GROUP3V3_INTERACTION_CACHE,
                    mGetInfo.getId() + mGetInfo.getStuId() + mInteractId,
                    1);
        }
    }

    private void checkPermission() {
        // All pager creation and view changes are posted to the main thread.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The RTC action type is set only in live mode.
                if (!isPlayBack) {
                    RTCControler.setActionType("1v1speech");
                }
                if (mViewManager == null) {
                    return;
                }
                // A pager left from an earlier `start` is detached and its callbacks removed, so
                // repeated starts do not stack views.
                if (mGroup1v1BasePager != null) {
                    // 再次获取视图时不重复添加
                    if (mGroup1v1BasePager != null) {
                        mGroup1v1BasePager.removeCallbacks();
                        mViewManager.removeView(mGroup1v1BasePager.getRootView());
                    }
                    mGroup1v1BasePager = null;
                }

                // Chooses among four pagers: playback or live, and within each, 1v6 when
                // `is1v6Class` is true, otherwise 3v3.
                if (mGroup1v1BasePager == null) {
                    if (isPlayBack) {
                        if (BusinessLiveUtil.is1v6Class(mGetInfo)) {
                            mGroup1v1BasePager = new Group1v1Speech1v6BackPager(mContext, mGetInfo);
                        } else {
                            mGroup1v1BasePager = new Group1v1Speech3v3BackPager(mContext, mGetInfo);
                        }
                    } else {
                        if (BusinessLiveUtil.is1v6Class(mGetInfo)) {
                            mGroup1v1BasePager = new Group1v1Speech1v6Pager(mContext, mGetInfo);
                        } else {
                            mGroup1v1BasePager = new Group1v1Speech3v3Pager(mContext, mGetInfo);
                        }

                    }
                }
                // The view is added at the 1v1 level. Interaction id, playback flag and
                // first-entry flag are set before `start()`, so the pager starts with them.
                mViewManager.addView(LiveVideoLevel.LEVEL_GROUP_1V1, mGroup1v1BasePager.getRootView());
                mGroup1v1BasePager.setInteractionId(mInteractId);
                mGroup1v1BasePager.setPlayBack(isPlayBack);
                mGroup1v1BasePager.setFirstIn(firstIn);
                // Honor-group data and the RTC token are supplied only when a `MainClassAction`
                // provider exists; otherwise the pager starts without them.
                MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
                if (mainClassAction != null) {
                    GroupHonorGroups3v3 groups3v3 = mainClassAction.getGroupHonorData();
                    String rtcToken = mainClassAction.getRtcToken();
                    mGroup1v1BasePager.setGroupHonorGroups3v3(groups3v3);
                    mGroup1v1BasePager.setRtcToken(rtcToken);
                }

                mGroup1v1BasePager.start();
            }
        });
    }

    @Override
    public void moveView() {
        // Does nothing if no pager is mounted, e.g. after `closeCallback` or `onModeChange`.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGroup1v1BasePager == null) {
                    return;
                }
                mGroup1v1BasePager.showMoveView();
            }
        });
    }

    @Override
    public void close() {
        // The end log is written at once, while `CloseView` runs later on the main thread. The
        // pager stays attached until `closeCallback` removes it.
        if (BusinessLiveUtil.is1v6Class(mGetInfo)) {
            GroupClass1v1Log.end(mContext, GroupClass1v1Log.EventType_1v6);
        } else {
            GroupClass1v1Log.end(mContext, GroupClass1v1Log.EventType_3v3);
        }
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGroup1v1BasePager != null) {
                    mGroup1v1BasePager.CloseView();
                }
            }
        });
    }

    @Override
    public void closeCallback() {
        // Detaches the view, destroys the pager and clears the field, so a later `moveView` or
        // `close` finds nothing to act on.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mViewManager != null) {
                    if (mGroup1v1BasePager != null) {
                        mViewManager.removeView(mGroup1v1BasePager.getRootView());
                    }
                }
                if (mGroup1v1BasePager != null) {
                    mGroup1v1BasePager.onDestroy();
                }
                mGroup1v1BasePager = null;
            }
        });

        // Playback stops here, so no result or "pub false" events are posted there.
        if (isPlayBack) {
            return;
        } else {
            // Runs 1000 ms later and reads the stored report then, so a report that succeeds
            // within that second still yields a result.
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If either stored value is null, a "pub false" event carrying the interaction
                    // id is posted and the submit log records "N".
                    if (mResponseEntity == null || mReportSpeakEntity == null) {
                        //数据不存在,要将通H5课件上台通知消除
                        TeacherPubFalseEvent teacherPubFalseEvent = new TeacherPubFalseEvent();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("pub", false);
                            jsonObject.put("interactId", mInteractId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        teacherPubFalseEvent.setData(jsonObject);
                        teacherPubFalseEvent.setType(2);
                        teacherPubFalseEvent.setPluginId(188);
                        EventBus.getDefault().post(teacherPubFalseEvent);

                        if (BusinessLiveUtil.is1v6Class(mGetInfo)) {
                            GroupClass1v1Log.submit(mContext, GroupClass1v1Log.EventType_1v6, "N");
                        } else {
                            GroupClass1v1Log.submit(mContext, GroupClass1v1Log.EventType_3v3, "N");
                        }
                        return;
                    }
                    // The result event carries the raw report JSON, with delayed display and the
                    // energy and gold fly effects switched off. The submit log then records "Y",
                    // followed by the receive log.
                    ResultDataNotifyEvent event = new ResultDataNotifyEvent();
                    event.setDelayShowResult(false);
                    event.setFlyEnergy(false);
                    event.setFlyGold(false);
                    event.setInteractId(mInteractId);
                    event.setResultData((JSONObject) mResponseEntity.getJsonObject());
                    EventBus.getDefault().post(event);

                    if (BusinessLiveUtil.is1v6Class(mGetInfo)) {
                        GroupClass1v1Log.submit(mContext, GroupClass1v1Log.EventType_1v6, "Y");
                    } else {
                        GroupClass1v1Log.submit(mContext, GroupClass1v1Log.EventType_3v3, "Y");
                    }

                    if (BusinessLiveUtil.is1v6Class(mGetInfo)) {
                        GroupClass1v1Log.receive(mContext, GroupClass1v1Log.EventType_1v6);
                    } else {
                        GroupClass1v1Log.receive(mContext, GroupClass1v1Log.EventType_3v3);
                    }
                }
            }, 1 * 1000);
        }
    }

    /**
     * Only destroys the pager; it neither removes its view nor clears the field.
     */
    public void onDestroy() {
        if (mGroup1v1BasePager != null) {
            mGroup1v1BasePager.onDestroy();
        }
    }

    @Override
    public void onModeChange(final String oldMode, final String irMode, boolean isPresent) {
        // A mode switch tears the pager down like `closeCallback` and also removes its callbacks,
        // but posts no result events.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mViewManager != null) {
                    if (mGroup1v1BasePager != null) {
                        mViewManager.removeView(mGroup1v1BasePager.getRootView());
                    }
                }
                if (mGroup1v1BasePager != null) {
                    mGroup1v1BasePager.removeCallbacks();
                    mGroup1v1BasePager.onDestroy();
                }
                mGroup1v1BasePager = null;
            }
        });
    }

    @Override
    public void reportSpeak(ReportSpeakParams params, final HttpCallBack httpCallBack) {
        // The voice flag is forced to 0 on the caller's params before they are logged and sent.
        params.setIsVoice(0);
        mLogtf.d("Group1v1Bll reportSpeak: " + params.toString());
        mGroup1V1SpeechHttpManager.reportSpeaking(params, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A response without a JSON body is dropped silently: the caller's callback is not
                // invoked, and the stored results stay null, so `closeCallback` posts the "pub
                // false" event.
                if (responseEntity != null && responseEntity.getJsonObject() != null) {
                    ReportSpeakEntity reportSpeakEntity = mGroup1V1SpeechHttpManager.parseReportSpeak(responseEntity.getJsonObject().toString(), mGetInfo);
                    if (httpCallBack != null) {
                        httpCallBack.onPmSuccess(responseEntity);
                    }
                    // Stored after the caller has been notified; these are the values
                    // `closeCallback` reads after its one-second delay.
                    mResponseEntity = responseEntity;
                    mReportSpeakEntity = reportSpeakEntity;
                    showAnimAndUpdate(mReportSpeakEntity);
                    mLogtf.d("Group1v1Bll reportSpeak onPmSuccess: " + responseEntity.getJsonObject().toString());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Failures and errors are only logged; the caller's `httpCallBack` is not told
                // about them.
                super.onPmFailure(error, msg);
                mLogtf.d("Group1v1Bll reportSpeak onPmFailure: " + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                String errorMsg = "";
                if (responseEntity != null) {
                    errorMsg = responseEntity.getErrorMsg();
                }

                mLogtf.d("Group1v1Bll reportSpeak onPmError: " + errorMsg);
            }
        });
    }

    private void showAnimAndUpdate(final ReportSpeakEntity reportSpeakEntity) {
        // Nothing is shown for a null entity or non-positive energy. An energy of 5, for example,
        // displays "+5".
        if (reportSpeakEntity == null || reportSpeakEntity.getEnergy() <= 0) {
            return;
        }
        View energyView = View.inflate(mContext,
                R.layout.dialog_group3v3_energy, null);
        final View root = energyView
                .findViewById(R.id.dialog_group3v3_energy_root);
        energyView
                .findViewById(R.id.dialog_group3v3_energy_image);
        TextView tvEnergyText = (TextView) energyView.findViewById(R.id.tv_group3v3_energy_text);
        // Dismisses any previous popup so that only one is shown at a time.
        if (popEnergy != null) {
            popEnergy.dismiss();
        }
        // A 160×78 dp popup that takes no focus and ignores outside touches.
        popEnergy = new PopupWindow(
                energyView,
                XesDensityUtils.dp2px(160),
                XesDensityUtils.dp2px(78),
                false);
        popEnergy.setOutsideTouchable(false);
        popEnergy.setFocusable(false);
        popEnergy.setContentView(energyView);
        tvEnergyText.setText(String.format(Locale.getDefault(), "+%d", reportSpeakEntity.getEnergy()));
        popEnergy.showAtLocation(energyView, Gravity.CENTER, 0, 0);
        // The scale-in animation uses a spring interpolator with factor 0.4.
        ScaleAnimation energyViewAnim = (ScaleAnimation) AnimationUtils
                .loadAnimation(mContext,
                        R.anim.anim_group3v3_dialog_scale_in);
        SpringScaleInterpolator springInterpolator = new SpringScaleInterpolator(
                0.4f);
        energyViewAnim.setInterpolator(springInterpolator);
        energyViewAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // Timeline: scale-in, then a 1200 ms hold, then a 600 ms fade. The popup is dismissed
            // when the fade ends, and the total energy is pushed to `IMotivateAchievementAction`
            // as the fade begins.
            @Override
            public void onAnimationEnd(Animation animation) {

                // 延迟消失
                LiveMainHandler.getMainHandler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                AlphaAnimation alphaAnim = new AlphaAnimation(
                                        1f, 0f);
                                alphaAnim.setDuration(600);
                                alphaAnim.setFillAfter(true);
                                alphaAnim
                                        .setAnimationListener(new Animation.AnimationListener() {

                                            @Override
                                            public void onAnimationStart(
                                                    Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationRepeat(
                                                    Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(
                                                    Animation animation) {
                                                // Clears the field after dismissing, so the next
                                                // popup does not dismiss one already closed.
                                                if (popEnergy != null) {
                                                    popEnergy.dismiss();
                                                    popEnergy = null;
                                                }
                                            }
                                        });
                                // Any running animation is cleared before the fade starts.
                                root.clearAnimation();
                                root.startAnimation(alphaAnim);

                                IMotivateAchievementAction motivateAchievementAction = ProxUtil.
                                        getProvide(mContext, IMotivateAchievementAction.class);

                                if (motivateAchievementAction != null) {
                                    motivateAchievementAction.updateEnergy(101, reportSpeakEntity.getEnergy());
                                }
                            }
                        }, 1200);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        root.startAnimation(energyViewAnim);
        // The pager's energy and gold are updated at once, without waiting for the popup
        // animation.
        if (mGroup1v1BasePager != null) {
            // 更新能量和金币
            mGroup1v1BasePager.updateItemEnergyView(reportSpeakEntity.getEnergy(),reportSpeakEntity.getGold());
        }
    }
}
