/*
 * Runs the common H5 interactions of a live class. Open and close commands arrive from notices of
 * type 137, from topic snapshots and from showH5, and all of them go through handleIRC. A topic
 * message that repeats the interaction already open is dropped. An exam-type open launches
 * ExamVerticalActivity, and any other type loads its URL into one shared LiveCommonH5Pager, driven
 * by a sub-controller chosen by type. mInteractId, mH5Type, data, showExam and mSubBll carry the
 * open interaction between calls. onCreate registers with EventBus and onDestroy unregisters, and
 * the pager is built lazily on the first live init or the first non-exam open.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.ExamH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.ExamH5GoldUpdateEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.ExamH5LogEvent;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.SnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5ManagerAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewLiveCommonH5Manager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.pager.LightEvaluatePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播课，公共H5JS
 */
public class LiveCommonH5Driver extends LiveBaseBll implements NoticeAction, TopicAction, CommonH5Provide {
	private LiveCommonH5Pager liveCommonH5Pager;
	private LightEvaluatePager mLightEvaluatePager;
	/**
	 * Id of the interaction now open, or null when none is. handleIRC sets and clears it, and
	 * getCurrent returns null while it is null.
	 */
	private String mInteractId;
	/**
	 * H5 type whose sub-controller is cached in mSubBll. It starts at 0, so the first open of any
	 * non-zero type builds a sub-controller.
	 */
	private int mH5Type;
	/**
	 * Payload of the last open, nulled on close. getCurrent reports it, and onModeChange replays
	 * it as a close.
	 */
	private JSONObject data;
	/**
	 * True from the launch of the exam activity until an exam-type close. It blocks a second
	 * launch while the first is still showing.
	 */
	private boolean showExam;
	/** 是否已由本类关闭缩放 */
	public boolean isScaleSeted = false ;


	/**
	 * Registers this instance under CommonH5Provide, keyed by the activity, so other modules can
	 * call showH5 and getCurrent.
	 */
	public LiveCommonH5Driver(Activity context, LiveBll2 liveBll) {
		super(context, liveBll);
		LCH5Log.setLogToFile(new LogToFile(context, "LiveCommonH5"));
		ProxUtil.getProxUtil().put(activity, CommonH5Provide.class, this);
	}

	/**
	 * Sub-controller attached to the pager for the current type; replaced in handleIRC when the
	 * type changes or when showH5 passes one in.
	 */
	private BaseSubBll mSubBll;

	@Override
	public void onLiveInited(LiveGetInfo getInfo) {
		super.onLiveInited(getInfo);
		// A null info is ignored. The null check on the light-evaluate pager makes the pager and
		// evaluation set up once, even if this runs again.
		if (getInfo != null) {
			if (mLightEvaluatePager == null) {
				initCommonH5Pager();
				mLightEvaluatePager = new LightEvaluatePager(mContext, getInfo, getHttpManager(), liveCommonH5Pager, contextLiveAndBackDebug, false);
				mLightEvaluatePager.checkShowLightEvaluate();
			}
		}
	}

	public NewLiveCommonH5Manager commonH5ManagerAction;

	private void initCommonH5ManagerAction() {
		if (commonH5ManagerAction == null) {
			commonH5ManagerAction = new NewLiveCommonH5Manager(mContext, liveViewAction, mGetInfo, false);
			ProxUtil.getProxUtil().put(mContext, NewCommonH5ManagerAction.class, commonH5ManagerAction);
		}
	}

	private void test() {
		initCommonH5ManagerAction();
		NewCommonH5ManagerAction newCommonH5ManagerAction = ProxUtil.getProxUtil().get(mContext, NewCommonH5ManagerAction.class);
		if (newCommonH5ManagerAction == null) {
			return;
		}
		LinearLayout layout = new LinearLayout(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = 300;
		layout.setLayoutParams(layoutParams);
		Button button = new Button(mContext);
		button.setText("功能一");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject dataJson = new JSONObject();
				try {
					dataJson.put("interactId", "test");
					dataJson.put("h5Url", "http://10.73.18.8:8081/");
					dataJson.put("ratio", 1);
					dataJson.put("level", 69);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				newCommonH5ManagerAction.sentDataToLoad(dataJson);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		layout.addView(button);
		Button button1 = new Button(mContext);
		button1.setText("功能二");
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject dataJson = new JSONObject();
				try {
					dataJson.put("interactId", "test");
					dataJson.put("hasLoadComplete", false);
					dataJson.put("h5Url", "https://cdn.example/index.html");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				newCommonH5ManagerAction.sentDataToLoad(dataJson);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		layout.addView(button1);
		Button button2 = new Button(mContext);
		button2.setText("功能一收起");
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject dataJson = new JSONObject();
				try {
					dataJson.put("h5Url", "https://cdn.example/fe-h5-page/classSummary/index.html");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				newCommonH5ManagerAction.sentDataToClose(dataJson);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		layout.addView(button2);
		liveViewAction.addView(layout);
	}

	/**
	 * Every notice is handled as a command with isNotice true, which takes its interactId without
	 * the duplicate check that topics get.
	 */
	@Override
	public void onNotice(String sourceNick, String target, JSONObject data, int type) {
		handleIRC(true, data, null);
	}

	/**
	 * 处理topic中的H5互动数据
	 */
	@Override
	public void onTopic(LiveTopic liveTopic, JSONObject message, boolean iswebnoticepub) {
		// Training mode reads the "h5_interact_f" key and normal mode reads "h5_interact". A
		// message without that object does nothing.
		JSONObject data = message.optJSONObject(isInTraningMode() ? "h5_interact_f" : "h5_interact");
		if (data != null) {
			handleIRC(false, data, null);
		}
	}

	/**
	 * 处理H5互动的开启和关闭
	 */
	private void handleIRC(final boolean isNotice, final JSONObject data, final BaseSubBll subBll) {
		// A missing "pub" counts as false, so any payload without it is handled as a close.
		boolean pub = data.optBoolean("pub", false);
		// A notice always takes its id. A topic open with the same id as the open interaction
		// returns early, so a repeated snapshot for "a" while "a" is open reloads nothing. A topic
		// close returns when nothing is open.
		if (isNotice) {
			mInteractId = data.optString("interactId");
		} else {
			String interactId = data.optString("interactId");
			if (pub) {
				if (mInteractId != null && mInteractId.equals(interactId)) {
					return;
				}
			} else {

				if (mInteractId == null) {
					return;
				}
			}
			mInteractId = interactId;
		}
		LCH5Log.addInteractId(mInteractId);
		final int h5Type = data.optInt("h5Type");
		final String h5Url = data.optString("h5Url");
		final int ratio = data.optInt("ratio");
		final String operationId = data.optString("operationId");
		//开启关闭web页面
		final boolean forceClose = data.optBoolean("forceClose", true);
		final boolean showBack = data.optBoolean("showBack", true);
		final boolean showLoad = data.optBoolean("showLoad", true);
		final JSONObject urlparmas = data.optJSONObject("urlparmas");
		if (pub) {
			// Turns off scaling before the page is shown; setScaleEnable skips the group,
			// evaluation, NPS and back-entity types.
			setScaleEnable(h5Type, false);
			this.data = data;
			LCH5Log.log((isNotice ? "notice open" : "topic open") + System.currentTimeMillis());
			SnoLog.sno10(getLiveAndBackDebug(), mInteractId, isNotice ? "notice" : "topic", h5Type, h5Url, operationId);

			// Before a programming-type notice opens, the contribute page is asked to close.
			if (isNotice && LCH5Config.PROGRAMMING == h5Type) {
				notifyRolePlayClose(data);
			}

			// The page and view work is wrapped so it runs on the main thread. It runs at once
			// when already there and is posted otherwise.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (h5Type == LCH5Config.PROGRAMMING && (LiveVideoConfig.is3v3(mGetInfo.getPattern()) || LiveVideoConfig.is1v6(mGetInfo.getPattern()))) {
						CameraControl.getInstance().setStartCamera("CommonH5", true);
					}
					if (h5Type == LCH5Config.EXAM) {
						LCH5Log.log((isNotice ? "notice open/" : "topic open/") + "showExam=" + showExam + System.currentTimeMillis());
						// An exam already launched by an earlier open is not launched again until
						// an exam close resets showExam.
						if (showExam) {
							return;
						}
						// Defaults to 10000 ms. Any failure in the property lookup or the parse,
						// including a null value, is caught and keeps that default.
						int timeoutMS = 10000;
						try {
							String h5TimeoutMS = mGetInfo.getProperties(112, "h5TimeoutMS");
							timeoutMS = Integer.parseInt(h5TimeoutMS);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(mContext, ExamVerticalActivity.class);
						intent.putExtra("isPlayBack", false);
						intent.putExtra("interactId", mInteractId);
						intent.putExtra("h5Url", h5Url);
						intent.putExtra("ratio", ratio);
						intent.putExtra("operationId", operationId);
						intent.putExtra("h5TimeoutMS", timeoutMS);
						//提交成绩单使用值
						intent.putExtra("stuId", mGetInfo.getStuId());
						intent.putExtra("stuCouId", mGetInfo.getStuCouId());
						intent.putExtra("classId", mGetInfo.getStudentLiveInfo().getClassId());
						intent.putExtra("courseId", mGetInfo.getStudentLiveInfo().getCourseId());
						intent.putExtra("coachId", mGetInfo.getTeacherId());
						intent.putExtra("planId", mGetInfo.getId());
						intent.putExtra("mainTeacherId", mGetInfo.getMainTeacherId());
						mContext.startActivity(intent);
						showExam = true;
						LCH5Log.log((isNotice ? "notice open/" : "topic open/") + "showExam=true" + System.currentTimeMillis());
					} else {
						initCommonH5Pager();
						// The sub-controller is rebuilt only when the type changes. Opening type A
						// twice reuses one instance, and a later open of type B creates a new one.
						if (mH5Type != h5Type) {
							mH5Type = h5Type;
							mSubBll = LCH5Config.createSubBll(mH5Type, mContext, liveCommonH5Pager, liveViewAction, mGetInfo);
						}
						if (mSubBll != null) {
							mSubBll.setCommonH5Pager(liveCommonH5Pager);
						}
						// A sub-controller passed through showH5 replaces the cached one and is
						// wired to the pager, views and info. mH5Type is not changed, so a later
						// open of the same type keeps it.
						if (subBll != null) {
							mSubBll = subBll;
							subBll.setCommonH5Pager(liveCommonH5Pager);
							subBll.setLiveViewAction(liveViewAction);
							subBll.setLiveGetInfo(mGetInfo);
						}
						// Parameters, data and sub-controller are all set on the pager before
						// loadUrl.
						liveCommonH5Pager.setUrlparmas(urlparmas);
						liveCommonH5Pager.setData(mInteractId, h5Url, h5Type, ratio, showBack, showLoad);
						liveCommonH5Pager.setBaseSubBll(mSubBll);
						liveCommonH5Pager.loadUrl(h5Url);
					}
				}
			};
			if (Looper.myLooper() == Looper.getMainLooper()) {
				runnable.run();
			} else {
				post(runnable);
			}
		} else {
			this.data = null;
			// Only notice closes turn scaling back on; topic closes leave it as it is.
			if (isNotice) {
				setScaleEnable(h5Type, true);
			}
			LCH5Log.log(isNotice ? "notice close" : "topic close");
			SnoLog.sno12(getLiveAndBackDebug(), mInteractId, h5Type, h5Url, forceClose, operationId);
			if (h5Type == LCH5Config.PROGRAMMING) {
				if (LiveVideoConfig.is3v3(mGetInfo.getPattern()) || LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
					CameraControl.getInstance().setStartCamera("CommonH5", false);
				}
				// Reports a type-137 result for the programming interaction. This comes before
				// mInteractId is cleared, so the event still carries the id.
				QuestionResultEvent event = new QuestionResultEvent();
				event.setInteractionId(mInteractId);
				event.setNoticeType(137);
				event.setShowResultView(false);
				event.setmH5type(h5Type);
				EventBus.getDefault().post(event);
			}

			// Cleared at once, before the posted close below runs; that runnable uses only the
			// h5Type and data captured here.
			mInteractId = null;

			post(new Runnable() {
				@Override
				public void run() {
					// An exam close posts "forceResult" to the exam screen and allows the next
					// exam launch.
					if (h5Type == LCH5Config.EXAM) {
						ExamH5Event examH5Event = new ExamH5Event();
						examH5Event.setType("forceResult");
						EventBus.getDefault().post(examH5Event);
						showExam = false;
						LCH5Log.log(isNotice ? "notice open/" : "topic open关闭web页/showExam=false");
					} else if (liveCommonH5Pager != null) {
						liveCommonH5Pager.handlePubFalse(data);
					}
				}
			});

		}
	}

	/**
	 * Toggles scaling for every type except the seven listed. Disabling always marks isScaleSeted,
	 * and enabling acts only when that flag is set. For example, enable without an earlier disable
	 * does nothing, while disable then enable restores scaling once and clears the flag.
	 */
	private void setScaleEnable(int h5Type, boolean isTrue) {
		if (h5Type == LCH5Config.GROUP_1V6
				|| h5Type == LCH5Config.GROUP_1V6_CLASS
				|| h5Type == LCH5Config.GROUP_1V6_FINAL
				|| h5Type == LCH5Config.GROUP_1V6_PK
				|| h5Type == LCH5Config.LIGHT_ENVALUTE
				|| h5Type == LCH5Config.NPS
				|| h5Type == LCH5Config.LIVE_BACK_ENTITY) {
			return;
		}
		if (!isTrue) {
			BusinessUtil.setScaleEnable(mContext, isTrue);
			isScaleSeted = true;
		} else {
			if (isScaleSeted) {
				isScaleSeted = false;
				BusinessUtil.setScaleEnable(mContext, isTrue);
			}
		}
	}

	@Override
	public void onModeChange(String oldMode, String mode, boolean isPresent) {
		super.onModeChange(oldMode, mode, isPresent);
		// On a mode change, a light-evaluate pager showing LIVE_BACK_ENTITY is destroyed on the
		// main thread.
		post(new Runnable() {
			@Override
			public void run() {
				if (mLightEvaluatePager != null && mLightEvaluatePager.liveCommonH5Pager != null
						&& mLightEvaluatePager.liveCommonH5Pager.mH5type == LCH5Config.LIVE_BACK_ENTITY) {
					mLightEvaluatePager.liveCommonH5Pager.onDestroy();
				}
			}
		});
		// If an interaction is open and its type allows it, the stored payload is set to "pub":
		// false and replayed as a notice. That closes it and nulls data.
		if (data != null) {
			if (modeChangeClose()) {
				try {
					data.put("pub", false);
					handleIRC(true, data, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private boolean modeChangeClose() {
		// The group 1v6 and 1v6 PK types stay open across a mode change; every other type is
		// closed.
		if (mH5Type == LCH5Config.GROUP_1V6 || mH5Type == LCH5Config.GROUP_1V6_PK) {
			return false;
		}
		return true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void goldUpdate(ExamH5GoldUpdateEvent event) {
		if (event == null) {
			return;
		}
		int gold = event.getGold();
		// Amounts of zero or less are ignored; only positive gold updates the achievement state.
		if (gold <= 0) {
			return;
		}
		AchievementEntity achievementEntity = new AchievementEntity();
		achievementEntity.setGold(gold);
		AchievementStateManager.updateAchieveState(mContext, achievementEntity);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void sendLog(ExamH5LogEvent event) {
		if (event == null) {
			return;
		}
		// Logs the exam screen's load result only when the event asks for it, tagged with the open
		// interaction id.
		if (event.isSendLog()) {
			SnoLog.sno11(getLiveAndBackDebug(), mInteractId, event.getH5Type(), event.getH5Url(), event.getCurrentUrl(), event.isSuccess());
		}
	}

	@Override
	public void onCreate(HashMap<String, Object> data) {
		super.onCreate(data);
		// Needed for the two @Subscribe handlers; onDestroy unregisters it.
		EventBus.getDefault().register(this);

	}

	@Override
	public void onDestroy() {
		// Unregisters first so no exam events arrive while the pagers are torn down.
		EventBus.getDefault().unregister(this);
		if (mLightEvaluatePager != null) {
			mLightEvaluatePager.onDestroy();
			mLightEvaluatePager = null;
		}
		if (liveCommonH5Pager != null) {
			liveCommonH5Pager.closeH5Page();
		}
		LCH5Log.release();
		super.onDestroy();
	}

	/**
	 * Creates the shared pager once. When that same pager closes, its sub-controller drops the
	 * reference so it no longer drives a closed page.
	 */
	private void initCommonH5Pager() {
		if (liveCommonH5Pager == null) {
			liveCommonH5Pager = new LiveCommonH5Pager(mContext, getLiveViewAction(), mGetInfo, false);
			liveCommonH5Pager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
				@Override
				public void onClose(LiveBasePager basePager) {
					if (liveCommonH5Pager == basePager) {
						if (mSubBll != null) {
							mSubBll.setCommonH5Pager(null);
						}
					}
				}
			});
		}
	}

	@Override
	public boolean onUserBackPressed() {
		// Lets the light-evaluate pager consume the back press, for example to show its
		// questionnaire.
		if (mLightEvaluatePager != null) {
			return mLightEvaluatePager.showQuestionnaire();
		}
		return false;
	}

	@Override
	public void showH5(JSONObject dataJson, BaseSubBll subBll) {
		// Handled as a notice, so the payload's id is taken without the duplicate check, and
		// subBll replaces the cached sub-controller.
		handleIRC(true, dataJson, subBll);
	}

	@Override
	public CommonH5Entity getCurrent() {
		// Returns null when nothing is open; otherwise builds a new snapshot of the id, type and
		// open payload on each call.
		if (mInteractId == null) {
			return null;
		}
		CommonH5Entity commonH5Entity = new CommonH5Entity();
		commonH5Entity.interactId = mInteractId;
		commonH5Entity.mH5Type = mH5Type;
		commonH5Entity.setData(data);
		return commonH5Entity;
	}

	@Override
	public int[] getNoticeFilter() {
		// Limits onNotice to type-137 notices.
		return new int[]{137};
	}


	/**
	 * 通知关闭贡献页
	 */
	private void notifyRolePlayClose(JSONObject dataJson) {
		// Only sent when module 119 is allowed. roundNum is read as 0 when absent, and the event
		// carries the H5 type.
		if (mGetInfo != null && mGetInfo.isMoudleAllowed(119)) {
			ForceCloseContributePageEvent event = new ForceCloseContributePageEvent();
			event.setNoticeType(137);
			JSONObject data = dataJson;
			int roundNum = data.optInt("roundNum");
			event.setRoundNum(roundNum);
			event.setmH5type(data.optInt("h5Type"));
			EventBus.getDefault().post(event);
		}
	}


}
