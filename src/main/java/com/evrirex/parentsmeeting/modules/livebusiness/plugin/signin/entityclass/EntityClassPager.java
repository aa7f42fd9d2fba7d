/*
 * Drives a live-room overlay that shows the class's teachers and a three-column grid of students,
 * and moves the current student's avatar into its seat when signing in. The list is fetched over
 * HTTP each time setLiveHttpAction is called, using an endpoint read from the module's init JSON.
 * It is later refreshed from pushed JSON through updateStudentData. Both paths fill mMyInfoBean
 * from local user data when the payload lacks it, and sort the list using the isSign flag. The
 * sign-in paths write the user's name and avatar into slot 1 of the shared mStuList and into the
 * adapter's target cell, while the show and close logic compares a server-adjusted second against
 * the plan's start and end stamps.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.Photo1v6BgView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityClassPager extends BaseLivePluginView {

	/**
	 * Supplies context, data storage, the logger, anchor view rects and backLiveRoom to every part
	 * of this view.
	 */
	private ILiveRoomProvider mLiveRoomProvider;
	/**
	 * Added to the device clock in seconds to approximate server time, both in the close handler
	 * and in showContentView.
	 */
	private long sysTimeOffset;
	/**
	 * Module init JSON; getStudentListData reads the signedStudentsGetList URL from it.
	 */
	private String mInitModuleJsonStr;
	private RelativeLayout rvEntityclassContent;
	private RelativeLayout rvEntityclassLeft;
	private ImageView ivEntityclassClose;
	private ImageView ivLeftTeacherHead;
	private TextView tvLeftTeacherRole;
	private TextView tvLeftTeacherName;
	private ImageView ivRightTeacherHead;
	private TextView tvRightTeacherRole;
	private TextView tvRightTeacherName;
	private RelativeLayout rvEntityclassClassover;
	private ImageView ivGoMyclass;
	private RecyclerView rvStudent;
	/**
	 * The user's own entry, replaced on every fetch or push; when the payload lacks it, it is
	 * built from the local avatar and show name.
	 */
	EntityClassEntity.MyInfoBean mMyInfoBean;
	/**
	 * List the grid is built from; updateHeadData writes the user's name and avatar into index 1.
	 */
	List<EntityClassEntity.StuListSortBean> mStuList;
	/**
	 * Created only by showStudentList, so it stays null until the first HTTP response, error or
	 * failure; until then the animation methods take their no-adapter paths.
	 */
	private StudentListAdapter studentListAdapter;
	private ImageView ivHead;
	private Photo1v6BgView ivHeadCamera;
	/**
	 * Passed to SortStuList on every sort and set true by each sign-in path, never back to false
	 * here.
	 */
	boolean isSign; // 是否签过到
	private DataStorage dataStorage;
	private DLLoggerToDebug mLogtf;
	/**
	 * Set by setLiveHttpAction, which also starts a list fetch.
	 */
	private LiveHttpManager liveHttpAction;

	/**
	 * Binds provider-owned storage and logger, then reserves room for the chat area on the right;
	 * rvEntityclassLeft must already be non-null here, because its layout params are read right
	 * after super returns.
	 */
	public EntityClassPager(ILiveRoomProvider mLiveRoomProvider, String mInitModuleJsonStr) {
		super(mLiveRoomProvider.getWeakRefContext().get());
		this.mLiveRoomProvider = mLiveRoomProvider;
		this.mInitModuleJsonStr = mInitModuleJsonStr;
		dataStorage = mLiveRoomProvider.getDataStorage();

		mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), "EntityClassPager");

		//右边距让出聊天区域的宽度
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rvEntityclassLeft.getLayoutParams();
		Rect linerLayoutRect = mLiveRoomProvider.getAnchorPointViewRect("chat_message");
		// Width of the chat anchor, e.g. a rect from left 900 to right 1280 gives a 380px right
		// margin.
		int offset = linerLayoutRect.right - linerLayoutRect.left;
		layoutParams.rightMargin = offset;
		rvEntityclassLeft.setLayoutParams(layoutParams);
	}

	@Override
	public int getLayoutId() {
		return R.layout.live_business_entityclass;
	}

	public void setSign(boolean sign) {
		isSign = sign;
	}

	public void setSysTimeOffset(long sysTimeOffset) {
		this.sysTimeOffset = sysTimeOffset;
	}

	boolean beforeClassClose;// 上课前主动关闭页面
	boolean afterClassClose; //下课后主动关闭页面

	/**
	 * Both flags are set only by the close button and never reset, so once a close happens in that
	 * time window the getter keeps returning true.
	 */
	public boolean getBeforeClassClose() {
		return beforeClassClose;
	}

	public boolean getAfterClassClose() {
		return afterClassClose;
	}

	/**
	 * Set at call time by showContentView and hideContentView, before their posted visibility
	 * change runs, so it can lead the visible state by one message.
	 */
	private boolean showState;

	public boolean getShowState() {
		return showState;
	}

	@Override
	public void initViews() {
		rvEntityclassContent = findViewById(R.id.rv_entityclass_content);
		rvEntityclassLeft = findViewById(R.id.rl_entityclass_left);
		ivEntityclassClose = findViewById(R.id.iv_entityclass_close);
		ivLeftTeacherHead = findViewById(R.id.iv_left_teacher_head);
		tvLeftTeacherRole = findViewById(R.id.tv_left_teacher_role);
		tvLeftTeacherName = findViewById(R.id.tv_left_teacher_name);
		ivRightTeacherHead = findViewById(R.id.iv_right_teacher_head);
		tvRightTeacherRole = findViewById(R.id.tv_right_teacher_role);
		tvRightTeacherName = findViewById(R.id.tv_right_teacher_name);
		rvEntityclassClassover = findViewById(R.id.rv_entityclass_classover);
		ivGoMyclass = findViewById(R.id.iv_go_myclass);
		// Opens the user's class page and leaves the live room. The default is an app deep link
		// carrying classId. When the remote config isNewClassEntity is "1", a web URL from
		// newClassEntityUrl, or the built-in one if that is absent, is used instead, with class_id
		// and stu_id appended.
		ivGoMyclass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EntityClassLog.switchToMyClass(mLiveRoomProvider);
				String url = "xeswangxiao://xrsApp?m=myClassRoom&&d={\"p\":{\"classId\":" + dataStorage.getCourseInfo().getClassId() + "}}";
				String isNewClassEntity = PzcenterBll.getInstance().getConfigure("isNewClassEntity");
				if (isNewClassEntity != null && isNewClassEntity.equals("1")) {
					String stuID = UserBll.getInstance().getMyUserInfoEntity().getStuId();
					if (PzcenterBll.getInstance().getConfigure("newClassEntityUrl") != null) {
						url = PzcenterBll.getInstance().getConfigure("newClassEntityUrl") + "&class_id=" + dataStorage.getCourseInfo().getClassId() + "&stu_id=" + stuID;
					} else {
						url = "https://app.classroom.example/classroom#/detail?requestType=2&client_type=android&screenType=3&class_id=" + dataStorage.getCourseInfo().getClassId() + "&stu_id=" + stuID;
					}
				}
				if (!TextUtils.isEmpty(url)) {
					if (mContext instanceof Activity) {
						// classId stays -1 when the course's class id is not an integer; any value
						// of 0 or less skips opening the URL, but the room is still left.
						int classId = -1;
						try {
							classId = Integer.valueOf(dataStorage.getCourseInfo().getClassId());
						} catch (Exception e) {
						}
						if (classId > 0) {
							StartPath.start((Activity) mContext, url);
							mLiveRoomProvider.backLiveRoom();
						} else {
							mLiveRoomProvider.backLiveRoom();
						}
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		rvStudent = findViewById(R.id.rv_student);
		ivHead = findViewById(R.id.iv_head);
		ivHeadCamera = findViewById(R.id.iv_head_camera);
		ivEntityclassClose.setOnClickListener(new View.OnClickListener() {//检测关闭页面的时机
			@Override
			public void onClick(View v) {
				// Server-adjusted seconds: device millis divided by 1000 plus the offset, e.g.
				// 1,700,000,000,500 ms with offset 3 gives 1,700,000,003.
				long currentTime = System.currentTimeMillis() / 1000L + sysTimeOffset;
				// The view is hidden first in every case; a close between the start and end
				// stamps, or exactly on one, leaves both flags false.
				hideContentView();
				if (currentTime < dataStorage.getPlanInfo().getStartStampTime()) {//关闭听课页面的时間是否在上課前
					beforeClassClose = true;
				}
				if (currentTime > dataStorage.getPlanInfo().getEndStampTime()) {//关闭听课页面的时間是否在下課后
					afterClassClose = true;
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
	}

	public void hideContentView() {
		showState = false;
		post(new Runnable() {
			@Override
			public void run() {
				// Only a visible panel is hidden, so repeated calls are harmless.
				if (rvEntityclassContent.getVisibility() == View.VISIBLE) {
					rvEntityclassContent.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Acts only when the content is GONE, so repeated calls neither relog nor recheck the time.
	 */
	public void showContentView() {
		showState = true;
		post(new Runnable() {
			@Override
			public void run() {
				if (rvEntityclassContent.getVisibility() == View.GONE) {
					PlanInfoProxy planInfo = null;
					long currentTime = System.currentTimeMillis() / 1000L + sysTimeOffset;//获取真实时间
					planInfo = dataStorage.getPlanInfo();
					// Without plan info the content stays hidden, even though showState is already
					// true.
					if (planInfo == null) {
						return;
					}
					if (currentTime < planInfo.getStartStampTime()) {//服务器时间小于上課時間
						EntityClassLog.beforeClass(mLiveRoomProvider);
					}
					// After the end stamp the class-over panel is revealed as well; at exactly the
					// start or end second neither branch fires.
					if (currentTime > planInfo.getEndStampTime()) {//服务器时间大于下课时间
						EntityClassLog.afterClass(mLiveRoomProvider);
						showClassOverContentView();
					}
					rvEntityclassContent.setVisibility(View.VISIBLE);
					mLogtf.d("实体班级页面显示");
				}
			}
		});
	}

	public void showClassOverContentView() {
		post(new Runnable() {
			@Override
			public void run() {
				// Only switches from GONE to VISIBLE, so a second call does nothing.
				if (rvEntityclassClassover.getVisibility() == View.GONE) {
					rvEntityclassClassover.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void showIvHead() {
		post(new Runnable() {
			@Override
			public void run() {
				ivHead.setVisibility(View.VISIBLE);
			}
		});

	}

	public void showCameraHead() {
		post(new Runnable() {
			@Override
			public void run() {
				ivHeadCamera.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Runs updateHeadView on the view's queue, which hides ivHead and writes the user's seat
	 * without any movement.
	 */
	public void hideIvHead() {
		post(new Runnable() {
			@Override
			public void run() {
				updateHeadView();
			}
		});

	}

	/**
	 * 本地签到动画
	 */
	public void startSeatedAnim() {
		//头像用本人的
		if(mMyInfoBean !=null) {
			// Loads the user's circular avatar into the camera head view asynchronously; a failed
			// load leaves its drawable unchanged.
			ImageLoader.with(ContextManager.getContext()).load(mMyInfoBean.getAvatar()).asCircle().asBitmap(new SingleConfig.BitmapListener() {

				@Override
				public void onSuccess(Drawable drawable) {
					ivHeadCamera.setDrawable(drawable);
				}

				@Override
				public void onFail() {

				}
			});
		}
		// Without an adapter or a target cell there is nothing to move to, so the method stops
		// here; the avatar load above still runs.
		if(studentListAdapter==null){
			return;
		}
		final ImageView targetAnimationImage = studentListAdapter.getTargetAnimationImage();
		if(targetAnimationImage==null){
			return;
		}
		// One array is reused: first it receives the target's screen position, then it is
		// overwritten with the camera view's own position.
		final int[] locations = new int[2];

		targetAnimationImage.getLocationOnScreen(locations);//获取屏幕上的位置
		int targetX = locations[0];
		int targetY = locations[1];
		XesLog.e("targetX  target"+targetX);
		ivHeadCamera.getLocationOnScreen(locations);
		XesLog.e("targetX   locations "+locations[0]);
		// The offset is applied when either X or Y differs, so a target in the same column but
		// another row is still reached.
		if(targetX!=locations[0]||targetY!=locations[1]){
			// Translation is the screen delta, e.g. target at (400, 600) and view at (100, 200)
			// gives (300, 400).
			ivHeadCamera.setTranslationX(targetX-locations[0]);
			ivHeadCamera.setTranslationY(targetY-locations[1]);
		}
		XesLog.e("targetX    "+locations[0]);
		ivHeadCamera.startOut();
		// The listener is attached after startOut is called; on end the user is marked signed,
		// slot 1 is rewritten and the whole grid rebinds.
		ivHeadCamera.setListener(new Photo1v6BgView.AnimationListener() {
			@Override
			public void onAnimationStart() {

			}

			@Override
			public void onAnimationEnd() {
				isSign = true;
				updateHeadData();
				if (studentListAdapter != null) {
					studentListAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 签到动画，已有签到
	 */
	public void startHeadAnim() {
		// Logs the seated event, then moves ivHead onto the adapter's target cell. It skips
		// straight to the end state when there is no adapter, the target is missing or detached,
		// or the target has a zero screen coordinate.
		EntityClassLog.seated(mLiveRoomProvider);
		if(studentListAdapter==null){
			ivHead.setVisibility(View.GONE);
			isSign = true;
			return;
		}
		final ImageView targetAnimationImage = studentListAdapter.getTargetAnimationImage();
		final TextView targetAnimationName = studentListAdapter.getTargetAnimationName();
		// An absent or detached target is handled like a missing adapter, except that slot 1 is
		// also rewritten and the grid rebinds.
		if(targetAnimationImage==null||!targetAnimationImage.isAttachedToWindow()){
			ivHead.setVisibility(View.GONE);
			isSign = true;
			updateHeadData();
			studentListAdapter.notifyDataSetChanged();
			return;
		}
		final int[] locations = new int[2];

		targetAnimationImage.getLocationOnScreen(locations);//获取屏幕上的位置
		float targetX = locations[0];
		float targetY = locations[1];
		//targetX 不为 0 ，targetY 不为0 。执行动画
		if (targetX != 0 && targetY != 0) {
			// locations now holds ivHead's own position, giving the deltas for the translation
			// below.
			ivHead.getLocationOnScreen(locations);
			// On end the grid cell is patched directly rather than rebound: the name comes from
			// mMyInfoBean, else the show name, and the avatar from mMyInfoBean, else the stored
			// user avatar.
			ivHead.animate().setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					updateHeadData();
					if (mMyInfoBean != null) {
						if (!TextUtils.isEmpty(mMyInfoBean.getName())) {
							targetAnimationName.setText(mMyInfoBean.getName());
						} else {
							targetAnimationName.setText(getUserName());
						}
						if (!TextUtils.isEmpty(mMyInfoBean.getAvatar())) {
							ImageLoader.with(ContextManager.getContext()).asCircle().load(mMyInfoBean.getAvatar()).placeHolder(R.drawable.personal_default_head_img).into(targetAnimationImage);
						}else{
							ImageLoader.with(ContextManager.getContext()).asCircle().load(dataStorage.getUserInfo().getAvatar()).placeHolder(R.drawable.personal_default_head_img).into(targetAnimationImage);
						}
					} else {
						targetAnimationName.setText(getUserName());
						ImageLoader.with(ContextManager.getContext()).asCircle().load(dataStorage.getUserInfo().getAvatar()).placeHolder(R.drawable.personal_default_head_img).into(targetAnimationImage);
					}
					ivHead.setVisibility(View.GONE);

					isSign = true;

				}
			});
			// translationXBy adds to any existing translation; the move lasts 1000 ms, speeds up
			// toward the end and draws on a hardware layer.
			ivHead.animate().translationXBy(targetX - locations[0])
					.translationYBy(targetY - locations[1]).setDuration(1000)
					.setInterpolator(new AccelerateInterpolator()).withLayer().start();
		} else {
			// A target with x or y of 0 is treated as not yet placed, so the end state is
			// committed without movement.
			ivHead.setVisibility(View.GONE);
			isSign = true;
			updateHeadData();
			studentListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 动画结束设置头像和姓名
	 */
	private void updateHeadView() {
		// Reaches the same end state as the animated path, but with no movement: ivHead is hidden,
		// the flag is set, slot 1 is updated and the target cell is patched directly.
		ivHead.setVisibility(View.GONE);
		if(studentListAdapter==null){
			return;
		}
		final ImageView targetAnimationImage = studentListAdapter.getTargetAnimationImage();
		final TextView targetAnimationName = studentListAdapter.getTargetAnimationName();
		// An absent or detached target gets a full grid rebind instead of a direct patch.
		if(targetAnimationImage==null||!targetAnimationImage.isAttachedToWindow()){
			isSign = true;
			updateHeadData();
			studentListAdapter.notifyDataSetChanged();
			return;
		}
		isSign = true;
		updateHeadData();
		if (mMyInfoBean != null) {
			if (!TextUtils.isEmpty(mMyInfoBean.getName())) {
				targetAnimationName.setText(mMyInfoBean.getName());
			} else {
				targetAnimationName.setText(getUserName());
			}
			if (!TextUtils.isEmpty(mMyInfoBean.getAvatar())) {
				ImageLoader.with(ContextManager.getContext()).asCircle().load(mMyInfoBean.getAvatar()).placeHolder(R.drawable.personal_default_head_img).into(targetAnimationImage);
			}else{
				ImageLoader.with(ContextManager.getContext()).asCircle().load(dataStorage.getUserInfo().getAvatar()).placeHolder(R.drawable.personal_default_head_img).into(targetAnimationImage);
			}
		} else {
			targetAnimationName.setText(getUserName());
			ImageLoader.with(ContextManager.getContext()).asCircle().load(dataStorage.getUserInfo().getAvatar()).placeHolder(R.drawable.personal_default_head_img).into(targetAnimationImage);
		}
	}

	/**
	 * 更新用户头像
	 */
	private void updateHeadData() {
		//更新list中第二个的头像与姓名
		if (mStuList != null && mStuList.size() > 1) {
			// Lists with fewer than two entries are left untouched. Otherwise, any missing name or
			// avatar on mMyInfoBean is also filled from local user data, so later reads see the
			// filled values.
			if (mMyInfoBean != null) {
				if (!TextUtils.isEmpty(mMyInfoBean.getName())) {
					mStuList.get(1).setLeftStuName(mMyInfoBean.getName());
				} else {
					mStuList.get(1).setLeftStuName(getUserName());
					mMyInfoBean.setName(getUserName());
				}
				if (!TextUtils.isEmpty(mMyInfoBean.getAvatar())) {
					mStuList.get(1).setLeftStuAvatar(mMyInfoBean.getAvatar());
				} else {
					mStuList.get(1).setLeftStuAvatar(dataStorage.getUserInfo().getAvatar());
					mMyInfoBean.setAvatar(dataStorage.getUserInfo().getAvatar());
				}
			} else {
				mStuList.get(1).setLeftStuName(getUserName());
				mStuList.get(1).setLeftStuAvatar(dataStorage.getUserInfo().getAvatar());
			}
		}
	}

	public String getUserName() {

		// Display name from the room's stored user info; every name fallback in this class uses
		// it.
		return dataStorage.getUserInfo().getShowName();

	}

	/**
	 * 推送获取列表数据
	 *
	 * @param data
	 */
	public void updateStudentData(String data) {
		// Parses pushed JSON, fills in missing own info, sorts with the current isSign and the
		// user's numeric id, then posts the list refresh to the view's queue. A non-numeric user
		// id throws inside the try, so the push is dropped after the stack trace is printed.
		Gson gson = new Gson();
		final EntityClassEntity entityClassEntity = gson.fromJson(data, EntityClassEntity.class);
		try {
			if (entityClassEntity.getMyInfo() == null) {//后台未返回自身信息时用本地用户信息填充
				EntityClassEntity.MyInfoBean myInfoBean = new EntityClassEntity.MyInfoBean();
				myInfoBean.setAvatar(dataStorage.getUserInfo().getAvatar());
				myInfoBean.setName(getUserName());
				entityClassEntity.setMyInfo(myInfoBean);
			}
			// mMyInfoBean is replaced before the posted refresh runs, so sign-in code can see the
			// new info before the grid does.
			mMyInfoBean = entityClassEntity.getMyInfo();
			//重置排序列表
			entityClassEntity.SortStuList(isSign, Integer.valueOf(dataStorage.getUserInfo().getId()));
			post(new Runnable() {
				@Override
				public void run() {
					//更新学生列表
					updateStudentList(entityClassEntity.getStuListSort());
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call starts a new fetch.
	 */
	public void setLiveHttpAction(LiveHttpManager liveHttpAction) {
		this.liveHttpAction = liveHttpAction;
		getStudentListData();
	}

	/**
	 * 获取学生列表数据
	 */
	private void getStudentListData() {
		HashMap<String, Object> params = new HashMap<>();
		// planId is sent as an Integer parsed from the plan's id; a non-numeric id throws here,
		// before any request is made.
		params.put("bizId", dataStorage.getPlanInfo().getBizId());
		params.put("planId", Integer.valueOf(dataStorage.getPlanInfo().getId()));
		params.put("classId", dataStorage.getCourseInfo().getClassId());

		String url = null;
		try {
			JSONObject jsonObject = new JSONObject(mInitModuleJsonStr);
			// A missing key or malformed init JSON ends the fetch, so no adapter is created.
			url = jsonObject.getString("signedStudentsGetList");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}


		// Success fills the teacher header and builds a fresh grid. Error and failure both sort an
		// empty entity, so the grid is still built from whatever SortStuList produces with no
		// data.
		liveHttpAction.sendJsonPost(url, params, new HttpCallBack() {
			@Override
			public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
				EntityClassEntity entityClassEntity = new Gson().fromJson(responseEntity.getJsonObject().toString(), EntityClassEntity.class);
				try {
					if (entityClassEntity.getMyInfo() == null) {//后台未返回自身信息时用本地用户信息填充
						EntityClassEntity.MyInfoBean myInfoBean = new EntityClassEntity.MyInfoBean();
						myInfoBean.setAvatar(dataStorage.getUserInfo().getAvatar());
						myInfoBean.setName(getUserName());
						entityClassEntity.setMyInfo(myInfoBean);
					}
					// Set before showTeacherInfo, which reads it to load ivHead.
					mMyInfoBean = entityClassEntity.getMyInfo();
					//更新顶部老师信息
					showTeacherInfo(entityClassEntity.getTeacherInfos());
					//重置排序列表
					entityClassEntity.SortStuList(isSign, Integer.valueOf(dataStorage.getUserInfo().getId()));
					//更新学生列表
					showStudentList(entityClassEntity.getStuListSort());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPmError(ResponseEntity responseEntity) {
				super.onPmError(responseEntity);
				EntityClassEntity entityClassEntity = new EntityClassEntity();
				//重置排序列表
				entityClassEntity.SortStuList(isSign, Integer.valueOf(dataStorage.getUserInfo().getId()));
				showStudentList(entityClassEntity.getStuListSort());

			}

			@Override
			public void onPmFailure(Throwable error, String msg) {
				super.onPmFailure(error, msg);
				EntityClassEntity entityClassEntity = new EntityClassEntity();
				//重置排序列表
				entityClassEntity.SortStuList(isSign, Integer.valueOf(dataStorage.getUserInfo().getId()));
				showStudentList(entityClassEntity.getStuListSort());
			}


		});
	}

	/**
	 * 更新搭班老师信息
	 *
	 * @param teacherInfos
	 */
	private void showTeacherInfo(List<EntityClassEntity.TeacherInfosBean> teacherInfos) {
		// The user's avatar goes into ivHead first, even when teacherInfos is null.
		if (mMyInfoBean != null) {
			ImageLoader.with(ContextManager.getContext()).asCircle().load(mMyInfoBean.getAvatar()).placeHolder(R.drawable.personal_default_head_img).into(ivHead);
		}
		if (teacherInfos == null) {
			return; // 防止报错出现
		}
		// One teacher fills the left slot and two fill both; any other count, including zero,
		// leaves the header as it was.
		if (teacherInfos.size() == 1) {
			ImageLoader.with(ContextManager.getContext()).asCircle().load(teacherInfos.get(0).getTeacherAvatar()).placeHolder(R.drawable.ic_entity_teacher_default).into(ivLeftTeacherHead);
			tvLeftTeacherRole.setText(teacherInfos.get(0).getRoleDesc());
			tvLeftTeacherName.setText(teacherInfos.get(0).getTeacherName());
		} else if (teacherInfos.size() == 2) {
			ImageLoader.with(ContextManager.getContext()).asCircle().load(teacherInfos.get(0).getTeacherAvatar()).placeHolder(R.drawable.ic_entity_teacher_default).into(ivLeftTeacherHead);
			tvLeftTeacherRole.setText(teacherInfos.get(0).getRoleDesc());
			tvLeftTeacherName.setText(teacherInfos.get(0).getTeacherName());
			ImageLoader.with(ContextManager.getContext()).asCircle().load(teacherInfos.get(1).getTeacherAvatar()).placeHolder(R.drawable.ic_entity_teacher_default).into(ivRightTeacherHead);
			tvRightTeacherRole.setText(teacherInfos.get(1).getRoleDesc());
			tvRightTeacherName.setText(teacherInfos.get(1).getTeacherName());
		}
	}

	/**
	 * 显示学生列表
	 *
	 * @param stuList
	 */
	private void showStudentList(List<EntityClassEntity.StuListSortBean> stuList) {
		// Each call installs a new three-column layout manager and adapter, and points mStuList at
		// the given list.
		rvStudent.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
		mStuList = stuList;
		studentListAdapter = new StudentListAdapter(mContext, mStuList);
		studentListAdapter.setHasStableIds(true);
		rvStudent.setAdapter(studentListAdapter);
		// Item animations are turned off, so notifyDataSetChanged redraws without change
		// animations.
		rvStudent.setItemAnimator(null);
		//调整显示间距
		rvStudent.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Positions 3 and up, meaning every row after the first, get a 15dp top gap; the
				// first row of three gets none.
				outRect.set(0, parent.getChildAdapterPosition(view) >= 3 ? XesDensityUtils.dp2px(15) : 0, 0, 0);
			}
		});
	}

	/**
	 * 更新学生列表
	 *
	 * @param stuList
	 */
	public void updateStudentList(List<EntityClassEntity.StuListSortBean> stuList) {

		// The list is refilled in place rather than replaced; while mStuList is null, before
		// showStudentList has run, the pushed data is dropped.
		if (mStuList != null) {
			mStuList.clear();
		}

		// A null stuList leaves the list empty after the clear.
		if (mStuList != null && stuList != null) {
			mStuList.addAll(stuList);
		}


		if (studentListAdapter != null) {
			studentListAdapter.notifyDataSetChanged();
		}

	}

}
