/*
 * Runs a live AI gesture interaction from room messages. A "160" with pub true marks the
 * interaction started. In "in-class" mode it also shields group business, creates or reuses an
 * AiGestureBll2, starts it and arms an auto-stop. "10201" messages are forwarded to the running
 * bll. A "160" with pub false, whether received or produced by the auto-stop, notifies the result
 * view, lifts the shield, stops the bll and destroys the plugin. The first gesture result is
 * posted as a vote with isPlayback 0, and the response goes back to the bll and, for pattern 11,
 * to the result view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;


import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.bll.AiGesture3v3Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.entity.VoteCommitEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AiGesture3v3Driver extends BaseLivePluginDriver {
	private DataStorage dataStorage;
	private String mode;
	/**
	 * Set by a pub=true "160" even outside "in-class"; a pub=false "160" that arrives before any
	 * start is ignored.
	 */
	private boolean isStart = false;
	private String interactId;
	/**
	 * Non-null only while an interaction runs; each stop path calls onStop and then nulls it.
	 */
	private AiGestureBll2 aiGestureBll;
	private Handler mHandler;
	private EmptyRelePlugView emptyRelePlugView;
	private TimeOutRun timeOutRun;
	private int featureType;

	public AiGesture3v3Driver(ILiveRoomProvider mLiveRoomProvider, Bundle mBundle) {
		super(mLiveRoomProvider, mBundle);
		dataStorage = mLiveRoomProvider.getDataStorage();
		mode = dataStorage.getRoomData().getMode();
		mHandler = LiveMainHandler.createMainHandler();
		onLiveInited(dataStorage);
	}

	public void onLiveInited(DataStorage dataStorage) {
		if (!AppConfig.isPulish) {
			Context context = mLiveRoomProvider.getWeakRefContext().get();
		}
	}

	/**
	 * Ends the interaction by replaying the start message as pub=false through onMessage, then
	 * posts the event that collapses the header area for that interactId.
	 */
	private class TimeOutRun implements Runnable {
		String interactId;
		JSONObject data;
		@Override
		public void run() {
			try {
				data.put("pub", false);
				onMessage("160", data.toString());
				close3v3AiGesture(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onMessage(String type, String message) {
		if ("mode".equals(type)) {
			try {
				JSONObject jsonObject = new JSONObject(message);
				String mode = jsonObject.getString("mode");
				if (!this.mode.equals(mode)) {
					onModeChange(this.mode, mode, true);
					this.mode = mode;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("160".equals(type)) {
			try {
				JSONObject jsonObject = new JSONObject(message);
				// Both "pub" and "interactId" are required; if either is missing the call throws
				// and the catch drops the message.
				boolean pub = jsonObject.getBoolean("pub");
				interactId = jsonObject.getString("interactId");
				if (pub) {
					// isStart is set before the mode check, so a start seen outside "in-class"
					// still lets a later end run the teardown.
					isStart = true;
					if (!"in-class".equals(mode)) {
						return;
					}
					// The shield is turned on only on the in-class start path and turned off on
					// the end path.
					GroupClassActionBridge.businessShield(this.getClass(), true);
					if (aiGestureBll == null) {
						aiGestureBll = new AiGestureBll2(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider, this, getPattern(), dataStorage.getUserInfo().getAvatar(), mInitModuleJsonStr);
						aiGestureBll.setSendMsg(new SendMsg() {
							@Override
							public void sendMessage(List<String> targets, JSONObject data, int priority) {
								mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(targets.toArray(new String[targets.size()]),
										data.toString(), priority);
							}

							@Override
							public void sendFirstResult(int type, AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
								featureType = type;
								submitResult(featureType);
							}

						});
					}
					// A repeated start reuses the running bll, restarts it with the new interactId
					// and re-arms the timer.
					aiGestureBll.onStart(type, interactId);

					if (timeOutRun != null) {
						mHandler.removeCallbacks(timeOutRun);
					}
					// Defaults to 20 s unless the module config sets "autoStopSec", e.g. 30 posts
					// the auto-stop after 30000 ms.
					long autoStopSec = 20;
					try {
						JSONObject mInitModuleEntity = new JSONObject(mInitModuleJsonStr);
						autoStopSec = mInitModuleEntity.optLong("autoStopSec", autoStopSec);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timeOutRun = new TimeOutRun();
					timeOutRun.data = jsonObject;
					mHandler.postDelayed(timeOutRun, autoStopSec * 1000);
				} else {
					if (!isStart) {
						return;
					}
					// The result view hears of the end before the shield is lifted and the bll
					// stopped, using the interactId just read from the end message.
					notifyResultView();
					GroupClassActionBridge.businessShield(this.getClass(), false);
					if (aiGestureBll != null) {
						if (timeOutRun != null) {
							mHandler.removeCallbacks(timeOutRun);
							timeOutRun = null;
						}
						aiGestureBll.onStop(false,getPattern());
						aiGestureBll = null;
					}

					if (emptyRelePlugView != null) {
						LiveMainHandler.post(new Runnable() {
							@Override
							public void run() {
								mLiveRoomProvider.removeView(emptyRelePlugView);
							}
						});
					}
					// Runs for every end message that passes the isStart check, whether or not a
					// bll was running.
					destroySelf();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("10201".equals(type)) {
			try {
				JSONObject jsonObject = new JSONObject(message);
				// A "10201" that arrives with no bll running is parsed and discarded.
				if (aiGestureBll != null) {
					aiGestureBll.onReceiceMsg(jsonObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts on "group_frame_event" with the interactId; a message without one is caught, and
	 * nothing is posted.
	 */
	protected void close3v3AiGesture(JSONObject jsonObject) {
		try {
			String interactId = jsonObject.getString("interactId");
			//收起3*3区域的header_area
			PluginEventData pluginEventData = PluginEventData.obtainData(this.getClass(), "close_3v3_ai_gesture_header_area");
			pluginEventData.putString("interactId", interactId);
			PluginEventBus.onEvent("group_frame_event", pluginEventData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Object firstResultObject;

	/**
	 * Fills the vote from stored plan, course, user and room data, with vote type 4 and isPlayback
	 * 0, and posts it to "commitVote" or to the default commit path.
	 */
	private void submitResult(int type) {
		//上报第一次结果
		VoteCommitEntity voteCommitEntity = new VoteCommitEntity();
		voteCommitEntity.setOption(type + "");
		// The plan id must be a numeric string, because parseInt throws otherwise.
		voteCommitEntity.setPlanId(Integer.parseInt(dataStorage.getPlanInfo().getId()));
		voteCommitEntity.setInteractionId(interactId);
		voteCommitEntity.setBizId(dataStorage.getPlanInfo().getBizId());
		voteCommitEntity.setClassId(dataStorage.getCourseInfo().getClassId());
		voteCommitEntity.setStuIRCId(dataStorage.getEnterConfig().getIrcNick());
		voteCommitEntity.setStuName(dataStorage.getUserInfo().getName());
		voteCommitEntity.setAvatarPath(dataStorage.getUserInfo().getAvatar());
		voteCommitEntity.setPattern(getPattern());
		voteCommitEntity.setVoteType(4);
		voteCommitEntity.setIsPlayback(0);

		String submitGestureFirstResultURL = null;
		try {
			JSONObject mInitModuleEntity = new JSONObject(mInitModuleJsonStr);
			submitGestureFirstResultURL = mInitModuleEntity.getString("commitVote");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (XesStringUtils.isEmpty(submitGestureFirstResultURL)) {
			submitGestureFirstResultURL = LiveInterConfig.HTTP_HOST + "/v1/student/vote/commit";
		}
		mLiveRoomProvider.getHttpManager().sendJsonPost(submitGestureFirstResultURL, voteCommitEntity, new HttpCallBack() {
			@Override
			public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
				XesLog.dt(TAG, "sendFirstResult:onPmSuccess:res=" + responseEntity.getJsonObject());
				// The bll may have been stopped while the request was in flight, so the response
				// is passed on only if it still exists.
				if (aiGestureBll != null) {
					aiGestureBll.submitResultSuccess(responseEntity);
				}
				firstResultObject = responseEntity.getJsonObject();
				if (getPattern() == 11 && firstResultObject != null) {
					//通知结果页面展示
                    ResultViewBridge.onResultData(getClass(), 5, firstResultObject.toString(), false, false, true, interactId, false);
                }
			}

			@Override
			public void onPmError(ResponseEntity responseEntity) {
				XesLog.dt(TAG, "sendFirstResult:onPmError:res=" + responseEntity.getErrorMsg());
			}

			@Override
			public void onPmFailure(Throwable error, String msg) {
				XesLog.dt(TAG, "sendFirstResult:onPmFailure:res=" + msg);
			}
		});
	}

	/**
	 * 通知结果页互动结束
	 */
	private void notifyResultView() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("interactId", interactId);
			jsonObject.put("pub", false);

		} catch (JSONException e) {
			e.printStackTrace();
		}
        // Sends the interactId with pub false to the result view as type 27; a failed put still
        // sends the partly filled object.
        ResultViewBridge.onIrcPub(this.getClass(), 27, jsonObject.toString(), 2, 0);
	}

	private BaseAiGestureBll getAiGestureBll() {
		return new AiGesture3v3Bll();
	}

	/**
	 * Stops a running bll with the first flag true; unlike the end path, it neither lifts the
	 * shield nor destroys the plugin.
	 */
	public void onModeChange(String oldMode, String mode, boolean isPresent) {
		if (aiGestureBll != null) {
			aiGestureBll.onStop(true,getPattern());
			aiGestureBll = null;
		}
	}

	/**
	 * Stops the bll and cancels any pending auto-stop, so the timer cannot re-enter onMessage
	 * after destruction.
	 */
	@Override
	public void onDestroy() {
		if (aiGestureBll != null) {
			aiGestureBll.onStop(true,getPattern());
			aiGestureBll = null;
		}
		if (timeOutRun != null) {
			mHandler.removeCallbacks(timeOutRun);
			timeOutRun = null;
		}
	}

	@Override
	protected void onLifecycleResume(LifecycleOwner source) {
		if (aiGestureBll != null) {
			aiGestureBll.onResume();
		}
	}

	/**
	 * Sent with the vote and used to gate the result-view notice; subclasses may override it.
	 */
	protected int getPattern() {
		return 11;
	}

}
