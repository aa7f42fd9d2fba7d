/*
 * Shows playback chat messages in a ListView whose container is hidden right after inflation, and
 * takes message updates through IBackMsgView. initView inflates the layout and builds the adapter
 * over a shared list, so it must run before any other method. addMsg, removeAllMsg and
 * removeOverMsg change that list at once on the calling thread. They post only the adapter refresh
 * through the list view, so the UI update happens later.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.evrirex.common.base.BasePager;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LiveBackMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackMsgView;

import java.util.ArrayList;
import java.util.Iterator;

public class LiveBackHalfBodyMsgPager extends BasePager implements IBackMsgView {
	private View mView;
	private ListView msgListView;
	private LiveBackMsgAdapter messageAdapter;
	/**
	 * Set on ACTION_DOWN and cleared on UP or CANCEL; while it is set, new messages do not scroll
	 * the list to the bottom.
	 */
	private boolean isTouch = false;

	/**
	 * Backing list handed to the adapter; it holds at most 30 entries because addMsg drops the
	 * oldest once the size passes 29.
	 */
	ArrayList<LiveBackMessageEntity> liveMessageEntities;

	private int[] nameColors;
	private int messageSize = 0;

	public LiveBackHalfBodyMsgPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		mView = View.inflate(mContext, R.layout.live_business_playback_halfbody_msg_layout, null);
		initMsgListView();
		return mView;
	}

	private void initMsgListView() {
		msgListView = (ListView) mView.findViewById(R.id.lv_livevideo_message);
		//隐藏消息view
		View msgContainer = mView.findViewById(R.id.live_business_msglist_container);
		msgContainer.setVisibility(View.GONE);
		msgListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isTouch = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent
						.ACTION_CANCEL) {
					isTouch = false;
				}
				// Returning false leaves the event to the ListView so scrolling still works; the
				// listener only records the touch state.
				return false;
			}
		});
		// Text size in pixels is the larger of a width-scaled size and 12 times density; e.g.
		// width 1080 and density 2.75 give 20 and 33, so 33 is used.
		int maxTextSize = (int) (XesScreenUtils.getScreenWidth() * 320f / 1280 / 13);
		int densitySize = (int) (XesScreenUtils.getScreenDensity() * 12);
		messageSize = Math.max(densitySize, maxTextSize);
		liveMessageEntities = new ArrayList<>();
		Resources resources = mContext.getResources();
		// Four colors for the adapter: the first three are the same content color and the last is
		// the system-message color.
		nameColors = new int[]{resources.getColor(R.color.COLOR_MSG_CONTENT), resources.getColor(R.color
				.COLOR_MSG_CONTENT), resources.getColor(R.color.COLOR_MSG_CONTENT), resources.getColor(R.color
				.COLOR_MSG_TYPE_SYS),};
		messageAdapter = new LiveBackMsgAdapter(liveMessageEntities, nameColors);
		messageAdapter.setMsgTextSize(messageSize);
		msgListView.setAdapter(messageAdapter);
	}

	@Override
	public void addMsg(LiveBackMessageEntity entity) {
		// Cleans the raw text, then converts emoji into HTML-rendered text at 12dp and stores the
		// result back on the entity before it is listed.
		CharSequence chatSendContentDeal = XesRegexUtils.chatSendContentDeal(entity.getText().toString());
		entity.setText(LiveMessageEmojiParser.convertToHtml(chatSendContentDeal, mContext, XesDensityUtils.dp2px(12f)));
		// Caps the list at 30: with 30 entries the next call removes index 0 and then appends, so
		// the size stays at 30.
		if (liveMessageEntities.size() > 29) {
			liveMessageEntities.remove(0);
		}
		liveMessageEntities.add(entity);
		if (messageAdapter != null) {
			msgListView.post(new Runnable() {
				@Override
				public void run() {
					messageAdapter.notifyDataSetChanged();
					// Jumps to the last row only when the user is not touching the list, so
					// scrolling back through older messages is not interrupted.
					if (!isTouch) {
						msgListView.setSelection(msgListView.getCount() - 1);
					}
				}
			});
		}
	}

	@Override
	public void removeAllMsg() {
		// The list is cleared at once, but the adapter is invalidated only when the posted task
		// runs.
		liveMessageEntities.clear();
		msgListView.post(new Runnable() {
			@Override
			public void run() {
				messageAdapter.notifyDataSetInvalidated();
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public void removeOverMsg(long pos) {
		Iterator<LiveBackMessageEntity> iterator = liveMessageEntities.iterator();
		while (iterator.hasNext()) {
			LiveBackMessageEntity entity = iterator.next();
			// Keeps entries whose id is at most pos; e.g. pos 100 keeps ids 98 and 100 and drops
			// 101. Removing through the iterator avoids a ConcurrentModificationException.
			if (entity.getId() > pos) {
				iterator.remove();
			}
		}
		msgListView.post(new Runnable() {
			@Override
			public void run() {
				messageAdapter.notifyDataSetInvalidated();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}
}
