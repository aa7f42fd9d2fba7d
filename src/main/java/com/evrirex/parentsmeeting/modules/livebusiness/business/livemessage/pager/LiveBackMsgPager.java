/*
 * Shows playback chat in a ListView and, for pattern 13 or 25 when not local, adds a toolbar
 * button whose popup toggles a message filter. Every change to the shared list from addMsg,
 * removeAllMsg and removeOverMsg runs inside a task posted to LiveMainHandler rather than in the
 * caller. setPattern and setIsLocal must be called before setTooBarLayout, because it reads both
 * to decide whether to wire and show the button. The popup's choice sets onlyTeacher, which
 * filterMessage applies to messages added afterwards.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LiveBackMsgSanfenpingAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LookAtMsgTypeAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg.LiveBackMsgPattern;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg.TooBarLayoutState;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LookAtMsgTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackMsgView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.PlayBackTooBarLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveBackMsgLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class LiveBackMsgPager extends BasePager implements IBackMsgView, LiveBackMsgPattern {
	private View mView;
	private TextView tvOnlyTeacherOrAll;
	private LiveAndBackDebug contextLiveAndBackDebug;
	private ListView msgListView;
	private LiveBackMsgSanfenpingAdapter messageAdapter;
	/**
	 * True between ACTION_DOWN and UP or CANCEL; while it is set, addMsg does not jump to the
	 * newest row.
	 */
	private boolean isTouch = false;

    /**
     * Shared with the adapter, changed only inside posted tasks, and capped at 30 entries by
     * addMsg.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntities;
	/** 只看老师/全部 消息子弹窗 */
	private PopupWindow mMsgTypeWindow;
	private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;

	private int[] nameColors ;
	private int[] msgColors ;
	private int messageSize = 0;
	/**
	 * Set by setPattern; only the values 13 and 25 make isYW true and enable the message-type
	 * button.
	 */
	private int pattern;
	/**
	 * When true, liveBackMessage leaves the button hidden.
	 */
	private boolean isLocal;
	/**
	 * Read by filterMessage for each new message; changed only by a popup item click.
	 */
	private boolean onlyTeacher = false;
	private  final static int  CHAT_STATE_TEACHER = 0;   //只聊老师
	private  final static int  CHAT_STATE_ALL = 1;       //全部消息
	// 只看老师/全部 消息类型（默认是全部消息）
	private  int  mChatState = CHAT_STATE_ALL;

	public LiveBackMsgPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		mView = View.inflate(mContext, R.layout.live_business_playback_msg_layout, null);
		initMsgListView();
		return mView;
	}

	private void initMsgListView() {
		msgListView = (ListView) mView.findViewById(R.id.lv_livevideo_message);
		msgListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isTouch = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent
						.ACTION_CANCEL) {
					isTouch = false;
				}
				return false;
			}

		});
		// Text size is the larger of a width-scaled size and 12 times density; e.g. width 1080 and
		// density 2.75 give 20 and 33, so 33 is used.
		int maxTextSize = (int)(XesScreenUtils.getScreenWidth() * 320f / 1280 / 13);
		int densitySize = (int)(XesScreenUtils.getScreenDensity() * 12);
		messageSize = Math.max(densitySize, maxTextSize);
		liveMessageEntities = new ArrayList<LiveBackMessageEntity>();
		Resources resources = mContext.getResources();
		// Four name colors from resources (the second and third are identical) and three fixed
		// ARGB message colors are both handed to the adapter.
		nameColors = new int[]{resources.getColor(R.color.COLOR_MSG_NAME_MYINE), resources.getColor(R.color
				.COLOR_MSG_NAME_TEATHER), resources.getColor(R.color.COLOR_MSG_NAME_TEATHER), resources.getColor(R.color
				.COLOR_MSG_TYPE_SYS),};
		msgColors = new int[]{0xff212831, 0xffffb92c, 0xff212831};
		messageAdapter = new LiveBackMsgSanfenpingAdapter(liveMessageEntities, nameColors,msgColors);
		messageAdapter.setMsgTextSize(messageSize);
		msgListView.setAdapter(messageAdapter);
	}

	@Override
	public void addMsg(final LiveBackMessageEntity entity) {
		// Emoji conversion runs on the calling thread before posting; only the list change and
		// refresh are deferred.
		CharSequence chatSendContentDeal = XesRegexUtils.chatSendContentDeal(entity.getText().toString());
		entity.setText(LiveMessageEmojiParser.convertToHtml(chatSendContentDeal, mContext, XesDensityUtils.dp2px
				(12f)));
		LiveMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Guards against the task running before initView has created the list and
				// adapter.
				if (liveMessageEntities != null && messageAdapter != null) {
					// The oldest entry is removed before filtering, so at 30 entries even a
					// message that filterMessage skips shrinks the list to 29.
					if (liveMessageEntities.size() > 29) {
						liveMessageEntities.remove(0);
					}
					filterMessage(entity);
					messageAdapter.notifyDataSetChanged();
					if (!isTouch) {
						msgListView.setSelection(msgListView.getCount() - 1);
					}
				}

			}
		});
	}

	@Override
	public void removeAllMsg() {
		LiveMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (liveMessageEntities != null && messageAdapter != null) {
					liveMessageEntities.clear();
					messageAdapter.notifyDataSetInvalidated();
				}
			}
		});
	}

	@Override
	public void removeOverMsg(final long pos) {
		LiveMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (liveMessageEntities != null && messageAdapter != null) {
					Iterator<LiveBackMessageEntity> iterator = liveMessageEntities.iterator();
					while (iterator.hasNext()) {
						LiveBackMessageEntity entity = iterator.next();
						// Keeps entries whose id is at most pos; e.g. pos 100 keeps ids 98 and 100
						// and drops 101.
						if (entity.getId() > pos) {
							iterator.remove();
						}
					}
					messageAdapter.notifyDataSetInvalidated();
				}
			}
		});
	}

	private void filterMessage(LiveBackMessageEntity entity) {
		// While the filter is on, entities whose getFrom() returns 2 are skipped; otherwise every
		// entity is appended. Rows already in the list are not refiltered when the mode changes.
		if(onlyTeacher) {
			if (entity.getFrom() != 2) {
				liveMessageEntities.add(entity);
			}
		}else{
			liveMessageEntities.add(entity);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void setTooBarLayout(PlayBackTooBarLayout mTooBarLayout) {
		// Acts only for pattern 13 or 25. It returns early if the toolbar has no button view, so
		// in that case no hide callback or click listener is set.
		if (mTooBarLayout != null && isYW()) {

			tvOnlyTeacherOrAll = (TextView) mTooBarLayout.findViewById(R.id.tv_video_mediacontroller_controls_onlyteacher_or_all);
			if(tvOnlyTeacherOrAll==null){
				return;
			}
			// Hiding the toolbar also closes the message-type popup.
			mTooBarLayout.setTooBarLayoutState(new TooBarLayoutState(){
				@Override
				public void onHide() {
					dismissBackMsgWindow();
				}
			});

			tvOnlyTeacherOrAll.setText(onlyTeacher?"只看老师":"全部消息");
			// Fetched once and reused by the log calls made when the filter changes.
			if (contextLiveAndBackDebug == null) {
				contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
			}
			liveBackMessage();
		}
	}

	@Override
	public void setPattern(int pattern) {
		this.pattern = pattern;
	}

	@Override
	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	private void dismissBackMsgWindow() {
		if(mMsgTypeWindow!=null && mMsgTypeWindow.isShowing()){
			mMsgTypeWindow.dismiss();
		}
	}

	@Override
	public void initData() {

	}
	private boolean isYW(){
		return pattern == 13 || pattern == 25;
	}
	private void liveBackMessage(){
		// For local playback the button stays hidden and gets no click listener.
		if (isYW() && !isLocal) {
			tvOnlyTeacherOrAll.setVisibility(View.VISIBLE);
			tvOnlyTeacherOrAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is built on the first click; later clicks reuse it and toggle
					// between showing and dismissing it.
					if(mMsgTypeWindow == null){
						initMsgTypePopupWindow();
					}
					if (mMsgTypeWindow.isShowing()) {
						mMsgTypeWindow.dismiss();
					} else {
						int[] location = new int[2];
						tvOnlyTeacherOrAll.getLocationInWindow(location);
						// Positions the popup above the button, overlapping by 3dp: a view at
						// (600, 900) with width 120, popup height 200 and 3dp = 9px gives (540,
						// 709).
						int offsetX = location[0] - tvOnlyTeacherOrAll.getMeasuredWidth()/2 ;
						int offsetY = location[1]
								- mMsgTypeWindow.getContentView().getMeasuredHeight()
								+ XesDensityUtils.dp2px(3);

						mMsgTypeWindow.showAtLocation(tvOnlyTeacherOrAll, Gravity.NO_GRAVITY,offsetX,offsetY);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
	}
	private void initMsgTypePopupWindow() {
		View   popView = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3, null);
		// Focusable, with a transparent background and outside touch enabled, so a tap elsewhere
		// dismisses it.
		mMsgTypeWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout
				.LayoutParams.WRAP_CONTENT, true);
		mMsgTypeWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mMsgTypeWindow.setOutsideTouchable(true);
		RecyclerView rvMsgType = (RecyclerView) popView.findViewById(R.id.live_business_rv_msg_type);
		rvMsgType.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL,false));
		final ArrayList<LookAtMsgTypeEntity> lookAtMsgTypeList = new ArrayList<>();
		// The first entry starts selected, matching the default mChatState of all messages.
		lookAtMsgTypeList.add(new LookAtMsgTypeEntity("全部消息", CHAT_STATE_ALL, true));
		lookAtMsgTypeList.add(new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER));
		lookAtMsgTypeAdapter = new LookAtMsgTypeAdapter(lookAtMsgTypeList, new LookAtMsgTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(LookAtMsgTypeEntity lookAtMsgTypeEntity) {
				if (mChatState == lookAtMsgTypeEntity.getChatState()) {
					mMsgTypeWindow.dismiss();
					return;
				}
				// Only the clicked state's entry keeps its select flag; every other entry is
				// cleared.
				for (LookAtMsgTypeEntity entity : lookAtMsgTypeList) {
					entity.setSelect(lookAtMsgTypeEntity.getChatState() == entity.getChatState());
				}
				lookAtMsgTypeAdapter.notifyDataSetChanged();
				mMsgTypeWindow.dismiss();
				tvOnlyTeacherOrAll.setText(lookAtMsgTypeEntity.getLookAtMsg());
				// Updates the filter flag and logs the switch; mChatState is stored last, so the
				// next click on the same entry only dismisses.
				switch (lookAtMsgTypeEntity.getChatState()) {
					case CHAT_STATE_ALL:
						onlyTeacher = false;
						LiveBackMsgLog.all(contextLiveAndBackDebug,isYW());
						break;
					case CHAT_STATE_TEACHER:
						onlyTeacher = true;
						LiveBackMsgLog.onlyTeacher(contextLiveAndBackDebug,isYW());
						break;
					default:
						break;
				}
				mChatState = lookAtMsgTypeEntity.getChatState();
			}
		});
		rvMsgType.setAdapter(lookAtMsgTypeAdapter);
		rvMsgType.addItemDecoration(new RecyclerViewDivider(mContext, 0, 2, mContext
				.getResources().getColor(R.color.COLOR_1A878E9A)));
		// Measuring with zero (UNSPECIFIED) specs gives the content view a height before it is
		// first shown, which the click handler reads to compute offsetY.
		popView.measure(0, 0);
	}
}
