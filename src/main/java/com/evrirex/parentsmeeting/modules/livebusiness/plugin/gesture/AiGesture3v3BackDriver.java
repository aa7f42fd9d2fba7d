/*
 * Runs an AI gesture interaction during playback. A "211" message carries an interaction window in
 * seconds. If the player position is inside it, the driver registers a player-time callback. In
 * "in-class" mode it also creates or reuses an AiGestureBackBll2, starts it and arms an auto-stop
 * timer. The timer feeds a pub=false "160" back into onMessage, which stops the bll. The callback
 * or a seek out of range stops the bll and destroys the plugin once playback leaves the window.
 * The first gesture result is posted as a vote with isPlayback 1.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.entity.VoteCommitEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AiGesture3v3BackDriver extends BaseLivePluginDriver {
	private DataStorage dataStorage;
	/**
	 * Seeded from room data and replaced by "mode" messages; a bll is only created while this
	 * equals "in-class".
	 */
	private String mode;
	private String interactId;
	/**
	 * Non-null only between a start and a stop; every stop path calls onStop and then nulls it, so
	 * the next "211" builds a fresh one.
	 */
	private AiGestureBackBll2 aiGestureBll;
	/**
	 * Main-thread handler that owns the timeOutRun posts; removeCallbacks must go through this
	 * same handler to cancel them.
	 */
	private Handler mHandler;
	private TimeOutRun timeOutRun;
	private int featureType;


	public AiGesture3v3BackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle mBundle) {
		super(mLiveRoomProvider, mBundle);
		dataStorage = mLiveRoomProvider.getDataStorage();
		mode = dataStorage.getRoomData().getMode();
		mHandler = LiveMainHandler.createMainHandler();
	}

	/**
	 * Auto-stop task: adds pub=false to the stored start message and passes it through onMessage
	 * as a "160", which the "160" branch treats as an end.
	 */
	private class TimeOutRun implements Runnable {
		String interactId;
		JSONObject data;
		@Override
		public void run() {
			try {
				data.put("pub", false);
				onMessage("160", data.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Interaction window in playback seconds, -1 until a "211" inside the window sets it;
	 * onPlaying ignores ticks while either is negative.
	 */
	private long mBeginTime = -1;
	private long mStopTime = -1;
	/**
	 * Set by onDestroy and onSeekRangeOut after they unregister; onPlaying then skips posting its
	 * own delayed teardown.
	 */
	private boolean isUnRegister = false;
	private PlayerTimeCallBack playerTimeCallBack = new PlayerTimeCallBack() {

		@Override
		public void onPlaying(long currentPosition, long duration) {
			try {
				// Integer division truncates, e.g. 12999 becomes 12, so the window is compared in
				// whole seconds.
				long currentPlaytime = currentPosition / 1000;
				XesLog.i("AiGesture3v3BackDriver-mBeginTime:"+ mBeginTime + "-mStopTime:" + mStopTime + "-currentPosition:"+currentPlaytime+"-playerTimeCallBack(回放播放的时间):"+playerTimeCallBack);
				if (mBeginTime < 0 || mStopTime < 0) {
					return;
				}

				//播放进度恰好在开始时间前一秒时不释放
				if (mBeginTime - currentPlaytime == 1) {
					return;
				}

				// The window is half-open: with begin 30 and stop 50, a tick at 49 keeps the
				// interaction and a tick at 50 tears it down.
				if (currentPlaytime >= mBeginTime && currentPlaytime < mStopTime) {

				} else {
					if (mLiveRoomProvider.getPlaybackProvider() != null) {
						XesLog.i("AiGesture3v3BackDriver-mBeginTime:"+ mBeginTime + "-mStopTime:" + mStopTime + "-playerTimeCallBack(移除监听):"+ playerTimeCallBack);
						mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(playerTimeCallBack);
					}
					// When onDestroy or onSeekRangeOut have already done the cleanup, no delayed
					// destroy is posted from here.
					if (isUnRegister) {
						return;
					}

					// After 500 ms the timer is cancelled before the bll is stopped, so no
					// auto-stop stays queued once the plugin is destroyed.
					LiveMainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (aiGestureBll != null) {
								if (timeOutRun != null) {
									mHandler.removeCallbacks(timeOutRun);
									timeOutRun = null;
								}
								aiGestureBll.onStop(false,true);
								aiGestureBll = null;
							}

							mLiveRoomProvider.destroyPlugin(AiGesture3v3BackDriver.this);
						}
					}, 500);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSeiCurrent(long currentSei) {

		}
	};

	@Override
	public void onMessage(String type, String message) {
		// A changed mode stops any running bll through onModeChange before the new value is
		// stored; an unchanged mode is ignored.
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
		} else if ("211".equals(type)) {
			try {
				JSONObject jsonObject = new JSONObject(message);
				// A missing "properties" object throws, and the catch drops the message; missing
				// beginTime/endTime read as 0, which gives an empty window, so nothing starts.
				JSONObject properties = jsonObject.getJSONObject("properties");
				interactId = properties.optString("interactionId");
				long start = jsonObject.optLong("beginTime");
				long end = jsonObject.optLong("endTime");
				// The window check uses the position when the message arrives, e.g. begin 30, end
				// 50: position 40 opens, while 20 or 55 return without starting.
				long currentPlaytime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
				boolean isOpen = true;
				if (currentPlaytime >= start && currentPlaytime < end) {
					mBeginTime = start;
					mStopTime = end;

					if (mLiveRoomProvider.getPlaybackProvider() != null) {
						XesLog.i("AiGesture3v3BackDriver-mBeginTime:"+ mBeginTime + "-mStopTime:" + mStopTime + "-currentPlaytime:" + currentPlaytime + "-playerTimeCallBack(添加监听):"+playerTimeCallBack);
						// The callback is registered only inside the window, so its first tick
						// already sees mBeginTime/mStopTime set; clearing isUnRegister lets later
						// ticks tear down again.
						mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(playerTimeCallBack);
						isUnRegister = false;
					}
				} else if (currentPlaytime < start) {
					isOpen = false;
				} else if (currentPlaytime >= end) {
					isOpen = false;
				}
				if (!isOpen) {
					return;
				}

				// Outside "in-class" the window and callback stay registered, but no bll is
				// started.
				if (!"in-class".equals(mode)) {
					return;
				}

				// A repeated "211" reuses the running bll and restarts it with the new interactId.
				if (aiGestureBll == null) {
					aiGestureBll = new AiGestureBackBll2(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider, this, getPattern(), dataStorage.getUserInfo().getAvatar(), mInitModuleJsonStr);
					aiGestureBll.setSendMsg(new SendMsg() {
						@Override
						public void sendMessage(List<String> targets, JSONObject data, int priority) {
							mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(targets.toArray(new String[targets.size()]),
									data.toString(), priority);
						}

						@Override
						public void sendFirstResult(int type, AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
							// Stores the reported gesture type and posts it as the vote option.
							featureType = type;
							submitResult(featureType);
						}

					});
				}
				aiGestureBll.onStart(type, interactId);

				// The previous timer is cancelled before a new one is armed, so at most one
				// auto-stop is pending.
				if (timeOutRun != null) {
					mHandler.removeCallbacks(timeOutRun);
				}
				// Defaults to 20 s, overridable by "autoStopSec" in the module config; a config
				// that cannot be parsed keeps 20, e.g. autoStopSec 15 posts after 15000 ms.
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

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("160".equals(type)) {
			try {
				// Only the auto-stop sends "160" here, with "pub" false: it ends the running
				// interaction.
				JSONObject jsonObject = new JSONObject(message);
				if (!jsonObject.optBoolean("pub") && aiGestureBll != null) {
					if (timeOutRun != null) {
						mHandler.removeCallbacks(timeOutRun);
						timeOutRun = null;
					}
					aiGestureBll.onStop(false, true);
					aiGestureBll = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private Object firstResultObject;

	/**
	 * Fills the vote from stored plan, course, user and room data, with vote type 4 and isPlayback
	 * 1, and posts it as JSON.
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
		voteCommitEntity.setIsPlayback(1);

		// The URL comes from "commitVote" in the module config; a missing key or a config that
		// cannot be parsed falls back to HTTP_HOST plus the fixed commit path.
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
				// With getPattern() at 11, this fires whenever the response has a JSON body,
				// unless a subclass overrides the pattern.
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
	 * Any mode change ends the running interaction; the caller stores the new mode afterwards.
	 */
	public void onModeChange(String oldMode, String mode, boolean isPresent) {
		if (aiGestureBll != null) {
			aiGestureBll.onStop(true,true);
			aiGestureBll = null;
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters and sets isUnRegister before stopping, so a tick already delivered does not
		// post a second destroy.
		if (mLiveRoomProvider.getPlaybackProvider() != null) {
			mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(playerTimeCallBack);
			isUnRegister = true;
		}
		if (aiGestureBll != null) {
			aiGestureBll.onStop(true,false);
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

	protected int getPattern() {
		return 11;
	}

	@Override
	public void onSeekRangeOut() {
		super.onSeekRangeOut();

		if (mLiveRoomProvider.getPlaybackProvider() != null) {
			XesLog.i("AiGesture3v3BackDriver-mBeginTime:"+ mBeginTime + "-mStopTime:" + mStopTime + "-playerTimeCallBack(移除监听3):"+playerTimeCallBack);
			mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(playerTimeCallBack);
			isUnRegister = true;
		}
		LiveMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (aiGestureBll != null) {
					if (timeOutRun != null) {
						mHandler.removeCallbacks(timeOutRun);
						timeOutRun = null;
					}
					aiGestureBll.onStop(false,false);
					aiGestureBll = null;
				}

				mLiveRoomProvider.destroyPlugin(AiGesture3v3BackDriver.this);
			}
		});
	}

}
