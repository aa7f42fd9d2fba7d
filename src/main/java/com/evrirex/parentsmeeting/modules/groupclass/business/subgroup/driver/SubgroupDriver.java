/*
 * Groups the student into a small team for a live class and passes the team data to a countdown
 * pager and the RTC video window. Team data comes from four sources: JSON cached in shared data
 * when the live session starts, pushed TCP type 15 messages, pushed type 10142 notices, and HTTP
 * requests started by progress ticks. Each parsed result replaces mSubMemberEntity and, on the
 * HTTP and push paths, is cached under a key suffixed with the live id. When the partner type is
 * 1, a token request must follow any non-zero group id before the team counts as ready. Each
 * progress tick posts UI work that updates the pager, may show the video window, and calls
 * showGrouping. showGrouping picks the animation, the request to repeat and the video data from
 * the time left. Counters limit how often each request repeats.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.config.SubgroupHttpConfig;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.entity.SubGroupPostEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.entity.SubGroupPostExtra;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.http.SubgroupHttpManager;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.http.SubgroupHttpParser;
import com.evrirex.parentsmeeting.modules.groupclass.businessbase.LiveCountDownPager;
import com.evrirex.parentsmeeting.modules.groupclass.businessbase.listener.SubGroupListener;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveCoreConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.ProgressAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SubgroupDriver extends LiveBaseBll implements ProgressAction, TcpMessageAction, NoticeAction {

	protected String TAG = "SubgroupDriver";
	protected Logger logger = LiveLoggerFactory.getLogger(TAG);
	private LogToFile mLogtf;
	SubgroupViewAction mSubgroupViewAction;
	SubgroupHttpManager subgroupHttpmanager;
	SubgroupHttpParser mSubgroupHttpParser;
	SubGroupEntity mSubMemberEntity;
	LiveHttpResponseParser mLiveHttpResponseParser;
	/**
	 * Incremented on every sendUserInfo call, retries included; posting stops once it exceeds 3.
	 */
	int sendUserCount = 0;
	/**
	 * Shared by getGroupingInfo and getGrouping1V2VirtualInfo. A grouping success sets it to 4,
	 * which stops both requests.
	 */
	int groupCount = 0;
	/**
	 * Incremented per token attempt for any group id; it is not reset when the group changes.
	 */
	int tokenCount = 0;
	/**
	 * 0 means no video data pushed yet, 1 means pushed for a one-member group, 2 means pushed for
	 * a pair. setVideoViewData therefore runs at most once per stage.
	 */
	int videoViewStatus = 0;
	/**
	 * Set only by a successful user-info post; action5minute stops reposting once it is true.
	 */
	boolean isPostUserSuccess;
	/**
	 * Once true, showGrouping no longer enters its animation branch for this instance.
	 */
	boolean isShowSubGoupAnimation;
	/**
	 * Stops showVideoView from calling show more than once.
	 */
	boolean isShowVIdeoView;
	/** 是否有新组员加入直播间 */
	boolean teamChange;
	/** 是否是机器人分组 */
	boolean isRobotGroup;
	boolean isPostUser;
	/**
	 * A value of 1 requires a token before grouping is ready; any other value skips tokens and
	 * requests robot grouping instead.
	 */
	int paternType;
	/**
	 * Last progress value. Its negation is passed as the time to the pager and to showGrouping.
	 */
	private int positon;
	/**
	 * Created lazily. It is dropped when progress reaches 0, or on groupingComplete once progress
	 * is non-negative.
	 */
	private LiveCountDownPager liveCountDownPager;
	private volatile boolean isShowCountDown = false;

	public SubgroupDriver(Activity context, LiveBll2 liveBll) {
		super(context, liveBll);
	}

	@Override
	public void onLiveInited(LiveGetInfo getInfo) {
		// mGetInfo is read right after this call, for the partner type and ids.
		super.onLiveInited(getInfo);
		mLogtf = new LogToFile(mContext, TAG);
		paternType = mGetInfo.getRecordStandliveEntity().getPartnerType();
		// These helpers must exist before getSubGroupCatchInfo runs last, because it parses with
		// them and may send a token request.
		subgroupHttpmanager = new SubgroupHttpManager(getHttpManager(), getInfo);
		mSubgroupViewAction = new SubgroupViewAction(mContext, getLiveViewAction(), getInfo);
		mSubgroupHttpParser = new SubgroupHttpParser();
		mLiveHttpResponseParser = new LiveHttpResponseParser(mContext);
		// Registers for the TCP types in getMessageFilter. With no registry present, only the
		// notice path delivers pushed groups.
		TcpMessageReg reg = ProxUtil.getProxUtil().get(mContext, TcpMessageReg.class);
		if (reg != null) {
			reg.registTcpMessageAction(this);
		}
		getSubGroupCatchInfo();
	}

	@Override
	public void onProgressBegin(int beginProgress) {
		// A negative starting progress shows the pager at once, placed on level 9 because positon
		// is still negative.
		positon = beginProgress;
		if (beginProgress < 0) {
			showCountDownTimer();
		}
	}

	private void showCountDownTimer() {
		// Builds a fresh pager from the current group entity and replaces any earlier reference.
		// It goes on level 31 when progress is non-negative and on level 9 otherwise.
		liveCountDownPager = new LiveCountDownPager(mContext, mSubMemberEntity);
		liveCountDownPager.setSubGroupListener(subGroupListener);
		if (positon >= 0) {
			addView(new LiveVideoLevel(31), liveCountDownPager.getRootView());
		} else {
			addView(new LiveVideoLevel(9), liveCountDownPager.getRootView());
		}
	}

	@Override
	public void onProgressChanged(final int progress) {
		// Queues three runnables: refresh the pager and video window, remove the pager when
		// progress is exactly 0, then run showGrouping. For example, progress -30 makes the pager
		// show 30, and showGrouping(30) falls in the preload window.
		positon = progress;
		post(new Runnable() {
			@Override
			public void run() {
				if (liveCountDownPager != null) {
					liveCountDownPager.updateTime(-progress);
				}
				showVideoView(progress);
			}
		});
		if (progress == 0) {
			post(new Runnable() {
				@Override
				public void run() {
					if (liveCountDownPager != null) {
						removeView(liveCountDownPager.getRootView());
						liveCountDownPager = null;
					}
				}
			});
		}
		post(new Runnable() {
			@Override
			public void run() {
				showGrouping(-progress);
			}
		});
	}

	@Override
	public void onMessage(short type, int operation, String msg) {
		// With ircReplaceTcp set, TCP pushes are only logged and onNotice alone updates the group.
		if (mGetInfo.ircReplaceTcp()) {
			mLogtf.d("SubgroupDriver onMessage: TCP消息已被忽略, type = " + type + ", operation = " + operation);
		} else {
			UmsAgentManager.umsAgentDebug(mContext, "grouping_sub_tcp_1015",
					"type:" + type + "operation:" + operation + "msg:" + msg);
			// Accepts a push only while no group is known or the group has a single member, so a
			// formed pair is never replaced here.
			if (mSubMemberEntity == null || mSubMemberEntity.getGroupList().size() == 1) {
				JSONObject r;
				try {
					r = new JSONObject(msg);
					if (mSubMemberEntity != null) {
						// Replacing a known solo group counts as a team change. If progress is
						// positive, the animation key is stored with the live id so showGrouping
						// will not animate.
						setTeamChange(true);
						if (positon > 0) {
							ShareDataManager mShareDataManager = this.mShareDataManager;
							String s = SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_SHOW_GROUP_ANIMATION + mGetInfo.getId();
							mShareDataManager.put(s,
									mGetInfo.getId(), 1,
									true);
						}
					}
					// The parsed result replaces the entity even when it is null. The raw JSON is
					// cached only for a non-null result, and then a token is requested for the new
					// group id.
					mSubMemberEntity = mSubgroupHttpParser.getGroupingInfoParese(r);
					if (mSubMemberEntity != null) {
						ShareDataManager mShareDataManager = this.mShareDataManager;
						String s = SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_TAEAM_INFO + mGetInfo.getId();
						mShareDataManager.put(s,
								r.toString(), 1,
								true);
					}
					getGroupingToken();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onNotice(String sourceNick, String target, JSONObject data, int type) {
		// Handles the same payload as onMessage, already parsed, for notice type 10142 only.
		mLogtf.d("SubgroupDriver onNotice type = " + type + ", data = " + data);
		// 组队消息
		if (type == 10142) {
			if (mSubMemberEntity == null || mSubMemberEntity.getGroupList().size() == 1) {
				if (mSubMemberEntity != null) {
					setTeamChange(true);
					if (positon > 0) {
						ShareDataManager mShareDataManager = this.mShareDataManager;
						String s = SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_SHOW_GROUP_ANIMATION + mGetInfo.getId();
						mShareDataManager.put(s,
								mGetInfo.getId(), 1,
								true);
					}
				}
				mSubMemberEntity = mSubgroupHttpParser.getGroupingInfoParese(data);
				if (mSubMemberEntity != null) {
					ShareDataManager mShareDataManager = this.mShareDataManager;
					String s = SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_TAEAM_INFO + mGetInfo.getId();
					mShareDataManager.put(s,
							data.toString(), 1,
							true);
				}
				getGroupingToken();
			}
		}
	}

	/**
	 * The pager reports back here. groupingComplete removes the pager only once progress is
	 * non-negative; before that the pager stays.
	 */
	SubGroupListener subGroupListener = new SubGroupListener() {
		@Override
		public void groupingComplete() {
			if (liveCountDownPager != null && positon >= 0) {
				removeView(liveCountDownPager.getRootView());
				liveCountDownPager = null;
			}
		}

		@Override
		public void loadingComplete() {
		}
	};

	/**
	 * 发送直播间内的学生信息
	 */
	public void sendUserInfo() {
		// The counter rises before the check, so at most three posts happen, including retries
		// from the failure callbacks.
		sendUserCount++;
		// Skips posting when the shared send-user key already holds this live id, which a previous
		// success stored.
		boolean shouPostUserInfo = !TextUtils.equals(this.mShareDataManager
				.getString(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_SEND_USER_INFO, "", 1), mGetInfo.getId());
		if (shouPostUserInfo && getSendUserCount() <= 3) {
			SubGroupPostEntity postEntity = new SubGroupPostEntity();
			// Integer.valueOf throws NumberFormatException for non-numeric ids.
			postEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));
			postEntity.setGender(LiveAppUserInfo.getInstance().getSexProcess());
			postEntity.setStuId(Integer.valueOf(mGetInfo.getStuId()));

			SubGroupPostExtra extra = new SubGroupPostExtra();
			String englishName = LiveAppUserInfo.getInstance().getEnglishNameProcess();
			// An empty English name is sent as "student" in this request only.
			extra.setEnglishName(TextUtils.isEmpty(englishName) ? "student" : englishName);
			extra.setIconUrl(LiveAppUserInfo.getInstance().getHeadImg());
			postEntity.setExtra(extra);
			mLogtf.d("sendUserInfo " + JsonUtil.toJson(postEntity));
			subgroupHttpmanager.sendUserInfo(postEntity, new HttpCallBack() {
				@Override
				public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
					mLogtf.d("sendUserInfo onPmSuccess");
					// Success stops action5minute from reposting, and the stored id stops later
					// calls in this class.
					setPostUserSuccess(true);
					mShareDataManager.put(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_SEND_USER_INFO, mGetInfo.getId(), 1);
				}

				@Override
				public void onPmFailure(Throwable error, String msg) {
					super.onPmFailure(error, msg);
					// Failure and error both call the method again; the counter ends the loop.
					sendUserInfo();
				}

				@Override
				public void onPmError(ResponseEntity responseEntity) {
					super.onPmError(responseEntity);
					sendUserInfo();
				}
			});
		}
	}

	/**
	 * 获取机器人分组信息接口
	 */
	public void getGrouping1V2VirtualInfo() {
		// Dereferences mGetInfo's sub-group entity. showGrouping calls this only after checking
		// that the entity and its virtual info are non-null.
		SubMemberEntity memberEntity = mGetInfo.getSubGroupEntity().getVirStuInfo();
		// Runs only until a robot group succeeds and while groupCount is at most 3. This path
		// increments the shared counter after its check.
		if (getGroupCount() <= 3 && !isRobotGroup() && memberEntity != null) {
			groupCount++;
			SubGroupPostEntity postEntity = new SubGroupPostEntity();
			postEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));

			SubGroupPostEntity subGroupPostEntity = new SubGroupPostEntity();
			subGroupPostEntity.setGender(LiveAppUserInfo.getInstance().getSexProcess());

			// The student id comes from UserBll here, not from mGetInfo, and is left unset when
			// empty.
			if (!TextUtils.isEmpty(UserBll.getInstance().getMyUserInfoEntity().getStuId())) {
				subGroupPostEntity.setStuId(Integer.valueOf(UserBll.getInstance().getMyUserInfoEntity().getStuId()));
			}

			// The student takes the index the robot does not hold: a robot at index 1 puts the
			// student at 2, and vice versa. For any other value the index is left unset.
			if (memberEntity.getIndex() == 1) {
				subGroupPostEntity.setIndex(2);
			} else if (memberEntity.getIndex() == 2) {
				subGroupPostEntity.setIndex(1);
			}

			SubGroupPostExtra extra = new SubGroupPostExtra();
			extra.setEnglishName(LiveAppUserInfo.getInstance().getEnglishNameProcess());
			extra.setIconUrl(LiveAppUserInfo.getInstance().getHeadImg());
			subGroupPostEntity.setExtra(extra);
			// The request carries two users, the student first and the robot second.
			postEntity.getUsers().add(subGroupPostEntity);


			SubGroupPostEntity roboEntity = new SubGroupPostEntity();
			roboEntity.setGender(memberEntity.getGender());
			roboEntity.setStuId(memberEntity.getStuId());
			roboEntity.setIndex(memberEntity.getIndex());
			roboEntity.setRobot(true);
			SubGroupPostExtra roboExtra = new SubGroupPostExtra();
			roboExtra.setEnglishName(memberEntity.getEnglishName());
			roboExtra.setIconUrl(memberEntity.getIconUrl());
			roboEntity.setExtra(roboExtra);
			postEntity.getUsers().add(roboEntity);

			mLogtf.d("getGrouping1V2VirtualInfo =" + JsonUtil.toJson(postEntity));

			subgroupHttpmanager.getGroupingRobotInfo(postEntity, new HttpCallBack() {
				@Override
				public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
					// A null parse ends handling. Only a two-member result is cached, but any
					// non-null result sets the robot flag and is merged into mGetInfo's entity,
					// which becomes the current one. No token request follows on this path.
					SubGroupEntity parserEntity = mSubgroupHttpParser.getGroupingInfoParese((JSONObject) responseEntity.getJsonObject());
					if (parserEntity == null) {
						return;
					}
					if (parserEntity.getGroupList().size() == 2) {
						ShareDataManager mShareDataManager = SubgroupDriver.this.mShareDataManager;
						String s = SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_TAEAM_INFO + mGetInfo.getId();
						mShareDataManager.put(s,
								responseEntity.getJsonObject().toString(), 1,
								true);
					}
					setRobotGroup(true);
					mGetInfo.getSubGroupEntity().setGroupList(parserEntity.getGroupList());
					mGetInfo.getSubGroupEntity().setGroupId(parserEntity.getGroupId());
					mSubMemberEntity = mGetInfo.getSubGroupEntity();
				}

				@Override
				public void onPmFailure(Throwable error, String msg) {
					super.onPmFailure(error, msg);
					// Failures repeat the call, bounded by groupCount and isRobotGroup.
					getGrouping1V2VirtualInfo();
				}

				@Override
				public void onPmError(ResponseEntity responseEntity) {
					super.onPmError(responseEntity);
					getGrouping1V2VirtualInfo();
				}
			});

		}
	}

	/**
	 * 获取分组信息接口
	 */
	public void getGroupingInfo() {
		// At most three attempts. Failures only log here; further tries come from showGrouping
		// through action8Minute.
		groupCount++;
		if (getGroupCount() > 3) {
			return;
		}
		SubGroupPostEntity postEntity = new SubGroupPostEntity();
		postEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));
		postEntity.setGender(LiveAppUserInfo.getInstance().getSexProcess());
		postEntity.setStuId(Integer.valueOf(mGetInfo.getStuId()));

		SubGroupPostExtra extra = new SubGroupPostExtra();
		extra.setEnglishName(LiveAppUserInfo.getInstance().getEnglishNameProcess());
		extra.setIconUrl(LiveAppUserInfo.getInstance().getHeadImg());
		postEntity.setExtra(extra);

		subgroupHttpmanager.getGroupingInfo(postEntity, new HttpCallBack() {
			@Override
			public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
				// Setting the counter past 3 stops both this request and the robot request.
				groupCount = 4;
				mLogtf.d("getGroupingInfo onPmSuccess=" + responseEntity.getJsonObject().toString());
				UmsAgentManager.umsAgentDebug(mContext, "grouping_sub_getGroupingInfo", responseEntity.getJsonObject().toString());
				// The response is cached without checking the parse result, and a token request
				// follows for the new group id.
				mSubMemberEntity = mSubgroupHttpParser.getGroupingInfoParese((JSONObject) responseEntity.getJsonObject());
				ShareDataManager mShareDataManager = SubgroupDriver.this.mShareDataManager;
				String s = SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_TAEAM_INFO + mGetInfo.getId();
				mShareDataManager.put(s,
						responseEntity.getJsonObject().toString(), 1,
						true);
				getGroupingToken();
			}

			@Override
			public void onPmFailure(Throwable error, String msg) {
				super.onPmFailure(error, msg);
				mLogtf.d("[devuser] getGroupingInfo() -> onPmFailure : " + msg);
			}

			@Override
			public void onPmError(ResponseEntity responseEntity) {
				super.onPmError(responseEntity);
				mLogtf.d("[devuser] getGroupingInfo() -> onPmError : " + responseEntity.getErrorMsg());
			}
		});

	}

	/**
	 * 获取分组 token 接口
	 */
	public void getGroupingToken() {
		// Tokens are needed only for partner type 1.
		if (1 != paternType) {
			return;
		}
		if (mSubMemberEntity != null) {
			mSubMemberEntity.getGroupId();
		}
		// A missing entity or a group id of 0 sends nothing and leaves the counter unchanged.
		if (mSubMemberEntity != null && mSubMemberEntity.getGroupId() != 0) {
			tokenCount++;
			if (getTokenCount() > 3) {
				return;
			}
			SubGroupPostEntity postEntity = new SubGroupPostEntity();
			postEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));
			postEntity.setGroupId(mSubMemberEntity.getGroupId());
			postEntity.setPsId(LiveAppUserInfo.getInstance().getPsimId());

			mLogtf.d("getGroupingToken postdata=" + JsonUtil.toJson(postEntity));

			subgroupHttpmanager.getGroupingToken(postEntity, new HttpCallBack() {
				@Override
				public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
					// The parser writes into mSubMemberEntity as it stands when the response
					// arrives, and the entity is then published to mGetInfo.
					mSubgroupHttpParser.getGroupingTokenParese((JSONObject) responseEntity.getJsonObject(), mSubMemberEntity);
					mGetInfo.setSubGroupEntity(mSubMemberEntity);
				}

				@Override
				public void onPmFailure(Throwable error, String msg) {
					super.onPmFailure(error, msg);
					mLogtf.d("getGroupingToken onPmFailure msg=" + msg);
					// Failure and error retry recursively until tokenCount exceeds 3.
					getGroupingToken();
				}

				@Override
				public void onPmError(ResponseEntity responseEntity) {
					super.onPmError(responseEntity);
					mLogtf.d("getGroupingToken onPmError msg=" + responseEntity.getErrorMsg());
					getGroupingToken();
				}
			});
		}
	}

	/**
	 * 显示组队动画
	 */
	public void showGrouping(int time) {
		// The team counts as ready when it has two members and either a token or a partner type
		// other than 1. The animation plays once per class, guarded by the in-memory flag and by
		// the stored key matching the live id.
		if (!isShowSubGoupAnimation() && mSubMemberEntity != null && mSubMemberEntity.getGroupList().size() == 2
				&& (!TextUtils.isEmpty(mSubMemberEntity.getToken()) || 1 != paternType)) {
			// The full grouping view is shown for a negative time without a team change, or for a
			// time from 0 to 8. For example, time 5 shows the view, and time -10 shows it only if
			// no new member joined.
			if ((time < 0 && !isTeamChange()) || (time >= 0 && time <= 8)) {
				String animationid = this.mShareDataManager
						.getString(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_SHOW_GROUP_ANIMATION + mGetInfo.getId(), "",
								1);
				// After class end, the key is stored without showing anything, so a reentry will
				// not animate.
				if (mGetInfo.isClassEnd()) {
					mShareDataManager.put(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_SHOW_GROUP_ANIMATION + mGetInfo.getId(), mGetInfo.getId(), 1, true);
				} else if (!TextUtils.equals(mGetInfo.getId(), animationid)) {
					setShowSubGoupAnimation(true);
					if (liveCountDownPager == null) {
						// Creates the pager if needed, so it is never null when the view is shown.
						showCountDownTimer();
					}
					liveCountDownPager.showGroupingView(mSubMemberEntity);
					mShareDataManager.put(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_SHOW_GROUP_ANIMATION + mGetInfo.getId(), mGetInfo.getId(), 1, true);
				}
			} else if (time > 8 && time <= 120) {
				String animationid = this.mShareDataManager
						.getString(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_SHOW_GROUP_ANIMATION + mGetInfo.getId(), "",
								1);
				if (mGetInfo.isClassEnd()) {
					mShareDataManager.put(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_SHOW_GROUP_ANIMATION + mGetInfo.getId(), mGetInfo.getId(), 1, true);
				} else if (!TextUtils.equals(mGetInfo.getId(), animationid)) {
					if (liveCountDownPager == null) {
						showCountDownTimer();
					}
					setShowSubGoupAnimation(true);
					mShareDataManager.put(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_SHOW_GROUP_ANIMATION + mGetInfo.getId(), mGetInfo.getId(), 1, true);
					liveCountDownPager.showPreLoadingView(mSubMemberEntity);
				}
			}
		} else if (1 == paternType) {
			if (time >= 120) {
				action5minute();
			} else if (time < 8) {
				action8Minute();
			}
		}
		// Video data is pushed once for a solo group and once more when the group becomes a pair,
		// but only when the team is ready.
		if (mSubMemberEntity != null && (!TextUtils.isEmpty(mSubMemberEntity.getToken()) || 1 != paternType)) {
			if (mSubMemberEntity.getGroupList().size() == 1 && videoViewStatus == 0) {
				videoViewStatus = 1;
				setVideoViewData();
			} else if (mSubMemberEntity.getGroupList().size() == 2 && videoViewStatus != 2) {
				videoViewStatus = 2;
				setVideoViewData();
			}
		}

		// Other partner types retry robot grouping on every tick while virtual info exists;
		// isRobotGroup and groupCount bound this.
		if (1 != paternType) {
			if (mGetInfo.getSubGroupEntity() != null && mGetInfo.getSubGroupEntity().getVirStuInfo() != null) {
				getGrouping1V2VirtualInfo();
			}
		}

	}

	/**
	 * 获取缓存分组信息
	 */
	private void getSubGroupCatchInfo() {
		if (mGetInfo == null) {
			return;
		}
		// Both cache keys are suffixed with the live id.
		String teamInfo = this.mShareDataManager.getString(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_TAEAM_INFO + mGetInfo.getId(), "", 1);
		String verInfo = this.mShareDataManager.getString(LiveCoreConfig.SP_LIVE_GROUP_CLASS_VIRTUAL_INFO + mGetInfo.getId(),
				"", 1);
		try {
			mLogtf.d("getSubGroupCatchInfo teamInfo=" + teamInfo + "，verInfo=" + verInfo);
			// Any parse failure of either cached string ends in the catch. A team-info failure
			// also skips the token request and the virtual-info merge.
			JSONObject teamInfoObj = new JSONObject(teamInfo);
			//分组信息
			SubGroupEntity subGroupEntity = mSubgroupHttpParser.getGroupingInfoParese(teamInfoObj);
			// An existing entity keeps its other fields and takes only the cached id and list.
			// With no entity, the parsed one is adopted. If the parse is null and an entity
			// exists, nothing changes.
			if (mGetInfo.getSubGroupEntity() != null && subGroupEntity != null) {
				mGetInfo.getSubGroupEntity().setGroupId(subGroupEntity.getGroupId());
				mGetInfo.getSubGroupEntity().setGroupList(subGroupEntity.getGroupList());
				mSubMemberEntity = mGetInfo.getSubGroupEntity();
			} else if (mGetInfo.getSubGroupEntity() == null) {
				mGetInfo.setSubGroupEntity(subGroupEntity);
				mSubMemberEntity = subGroupEntity;
			}
			// Safe to call with nothing loaded, since getGroupingToken returns when the entity is
			// null or its group id is 0.
			getGroupingToken();

			JSONObject virInfoObj = new JSONObject(verInfo);
			//虚拟人信息
			SubGroupEntity virSunGroup = mLiveHttpResponseParser.parse1v2VirtualStuDataJson(virInfoObj);
			// Only the non-null virtual parts are copied onto the current entity.
			if (virSunGroup != null && mGetInfo.getSubGroupEntity() != null) {
				if (virSunGroup.getDataJson() != null) {
					mGetInfo.getSubGroupEntity().setDataJson(virSunGroup.getDataJson());
				}
				if (virSunGroup.getVideoJson() != null) {
					mGetInfo.getSubGroupEntity().setVideoJson(virSunGroup.getVideoJson());
				}
				if (virSunGroup.getVideoPathJson() != null) {
					mGetInfo.getSubGroupEntity().setVideoPathJson(virSunGroup.getVideoPathJson());
				}
			}

		} catch (JSONException e) {
			mLogtf.e("SubgroupDriver getSubGroupCatchInfo: GroupCacheInfo nonexistent", e);
		}
	}

	/**
	 * 进直播间5分钟判断进行检查
	 */
	public void action5minute() {
		// Called from showGrouping for partner type 1 once time is at least 120.
		if (!isPostUserSuccess()) {
			sendUserInfo();
		}
	}

	/**
	 * 直播8分钟判断进行检查
	 */
	public void action8Minute() {
		// Requests grouping only while no pair is known; groupCount limits the attempts.
		if (mSubMemberEntity == null || mSubMemberEntity.getGroupList().size() != 2) {
			getGroupingInfo();
		}

	}

	public boolean isPostUserSuccess() {
		return isPostUserSuccess;
	}

	public void setPostUserSuccess(boolean postUserSuccess) {
		isPostUserSuccess = postUserSuccess;
	}

	public boolean isShowSubGoupAnimation() {
		return isShowSubGoupAnimation;
	}

	public void setShowSubGoupAnimation(boolean showSubGoupAnimation) {
		isShowSubGoupAnimation = showSubGoupAnimation;
	}

	private void showVideoView(int progress) {
		// Shows the window once, after progress turns non-negative and the pager is gone; partner
		// types other than 1 pass true.
		if (progress >= 0 && liveCountDownPager == null && !isShowVIdeoView()) {
			RTCVideoAction action = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
			if (action != null) {
				setShowVIdeoView(true);
				if (paternType != 1) {
					action.show(true);
				} else {
					action.show(false);
				}
			}
		}
	}

	/**
	 * 设置视频窗口数值
	 */
	private void setVideoViewData() {
		// The toast appears only after a team change and once progress is above 10.
		if (isTeamChange() && positon > 10) {
			XesToastUtils.showToast("有新队员加入");
		}
		SubGroupEntity groupEntity = mSubMemberEntity;
		// Publishes the current entity to mGetInfo before the RTC window reads the team.
		mGetInfo.setSubGroupEntity(groupEntity);
		String otherStuId = "";
		String token = "";
		String myName = LiveAppUserInfo.getInstance().getEnglishNameProcess();
		if (groupEntity != null) {
			token = groupEntity.getToken();
		}
		String otheName = "";
		String myIcon = "";
		String otherIcon = "";
		String userStuId = "";
		boolean haveTeamUser = false;
		if (groupEntity != null && groupEntity.getGroupList().size() > 0) {
			// The member marked isMy supplies the student's icon and id, and its name only when
			// the local English name is empty. Every other member overwrites the partner fields,
			// so with several the last one wins.
			for (int j = 0; j < groupEntity.getGroupList().size(); j++) {
				if (groupEntity.getGroupList().get(j).isMy()) {
					if (TextUtils.isEmpty(myName)) {
						myName = groupEntity.getGroupList().get(j).getEnglishName();
					}
					myIcon = groupEntity.getGroupList().get(j).getIconUrl();
					userStuId = groupEntity.getGroupList().get(j).getStuId() + "";
				} else {
					otheName = groupEntity.getGroupList().get(j).getEnglishName();
					otherIcon = groupEntity.getGroupList().get(j).getIconUrl();
					otherStuId = groupEntity.getGroupList().get(j).getStuId() + "";
					haveTeamUser = true;
				}
			}
		}
		mLogtf.d("setVideoViewData token=" + token + ",userId=" + userStuId + ",haveTeamUser=" + haveTeamUser);
		RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
		if (rtcVideoAction != null) {
			// haveTeamUser stays false for a solo group, so the window gets empty partner fields.
			rtcVideoAction.initTeamInfo(token, userStuId, myIcon, otherStuId, otheName, otherIcon, haveTeamUser);
		}
	}

	@Override
	public short[] getMessageFilter() {
		// onMessage handles every delivered message without checking its type, so this filter
		// alone limits it to type 15.
		return new short[]{15};
	}

	@Override
	public int[] getNoticeFilter() {
		// Matches the single type that onNotice acts on.
		return new int[]{10142};
	}

	public int getSendUserCount() {
		return sendUserCount;
	}

	public void setSendUserCount(int sendUserCount) {
		this.sendUserCount = sendUserCount;
	}

	public int getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}

	public int getTokenCount() {
		return tokenCount;
	}

	public void setTokenCount(int tokenCount) {
		this.tokenCount = tokenCount;
	}

	public boolean isTeamChange() {
		return teamChange;
	}

	public void setTeamChange(boolean teamChange) {
		this.teamChange = teamChange;
	}

	public boolean isRobotGroup() {
		return isRobotGroup;
	}

	public void setRobotGroup(boolean robotGroup) {
		isRobotGroup = robotGroup;
	}

	public boolean isShowVIdeoView() {
		return isShowVIdeoView;
	}

	public void setShowVIdeoView(boolean showVIdeoView) {
		isShowVIdeoView = showVIdeoView;
	}
}
