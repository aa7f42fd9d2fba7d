/*
 * Builds and maintains a creator card (avatar, name, fan count, follow button) over the video,
 * plus a portrait and a landscape popup with the same creator's details. onCreate stores the live
 * info and asks the subclass to fetch creator data. The result comes back through
 * onCreatorInfoInit, which fills the card and wires its click handlers. Follow clicks call
 * requestFollow, and its outcome returns through onFollowStateInit, which flips the shared
 * mCreatorInfo follow flag and refreshes every view created so far. onVideoSizeChange supplies the
 * LiveViewAction that every layout lookup needs, and it moves the card between containers. The
 * constructor registers with EventBus and onDestroy unregisters.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business.follow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaController2;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livepublic.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livepublic.entity.FollowInfoLight;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livepublic.miracast.LetouLivePlaybackMediaController;
import com.evrirex.parentsmeeting.modules.livepublic.util.LivePublicBuryLog;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livepublic.utils.FutureViewUtils;
import com.evrirex.parentsmeeting.modules.livepublic.widget.CreatorPopupWindow;
import com.evrirex.parentsmeeting.modules.livepublic.widget.CreatorView;
import com.evrirex.parentsmeeting.modules.livepublic.widget.FollowButton;

import java.lang.ref.WeakReference;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply requestCreatorInfo and requestFollow. In LiveBackFollowBll the IFollowAction
 * passed in is the owner itself, whose onCreatorInfoInit and onFollowStateInit forward back into
 * this delegate.
 */
public abstract class BllDelegate {

	/**
	 * 关注
	 */
	public static final int TYPE_FOLLOW = 1;
	/**
	 * 取消关注
	 */
	public static final int TYPE_FOLLOW_CANCEL = 2;

	/**
	 * A weak reference, so the delegate does not keep the activity alive. It stays null when the
	 * context is not an Activity, and getDecorView dereferences it to place the popups.
	 */
	private WeakReference<Activity> mActivityRef;

	protected Context mContext;

	/**
	 * Public so LiveBackFollowBll.setSourceId can update it later; every tracking log call reads
	 * the current value.
	 */
	public String sourceId;

	/**
	 * Null until onCreatorInfoInit receives data. Its follow flag is the state that each follow
	 * request inverts, and it is toggled only after the server reports success.
	 */
	private CreatorInfoEntity.DataBean mCreatorInfo;

	/**
	 * Created lazily on the first size change, then reused and moved between the portrait and
	 * landscape parents.
	 */
	private CreatorView mCreatorView;

	/**
	 * Chooses the light or default style; newCreatorView reads it, so it must be set before the
	 * first size change.
	 */
	private boolean isLight;
	private LiveGetInfo mLiveGetInfo;
	private LiveViewAction mLiveViewAction;
	private IFollowAction mViewAction;
	/**
	 * Inflated once; in the non-light style it hosts the card inside its chat area in landscape.
	 */
	private ViewGroup mScaffoldLayout;
	/**
	 * Each popup is built on the first tap in its orientation and filled from mCreatorInfo only at
	 * that moment; later changes are pushed through setFollowSuccess, resetFollowState and
	 * setFansNum.
	 */
	private CreatorPopupWindow mCreatorPopupPort;
	private CreatorPopupWindow mCreatorPopupLand;

	public BllDelegate(Context context, IFollowAction viewAction, String sourceId) {
		mContext = context;
		mViewAction = viewAction;
		this.sourceId = sourceId;
		if (context instanceof Activity) {
			mActivityRef = new WeakReference<>((Activity) context);
		}
		// Registration lets onControllerResult receive ControllerEvents on the main thread.
		EventBusUtil.register(this);
	}

	public void onDestroy() {
		LiveVideoPoint.getInstance().clear(mContext);
		EventBusUtil.unregister(this);
		ProxUtil.getProxUtil().remove(mContext, LetouLivePlaybackMediaController.class);
		if (mCreatorPopupLand != null) {
			mCreatorPopupLand.dismiss();
		}
		if (mCreatorPopupPort != null) {
			mCreatorPopupPort.dismiss();
		}
	}

	public void onCreate(LiveGetInfo liveGetInfo) {
		mLiveGetInfo = liveGetInfo;
		// getCreatorId reads mLiveGetInfo, so the info has to be stored before the subclass builds
		// its request.
		requestCreatorInfo(mViewAction);
	}

	/**
	 * In the light style the card hides while the player controller is showing and returns when it
	 * hides, but only once creator info has loaded; the non-light card ignores the controller.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onControllerResult(ControllerEvent event) {
		MediaController2 controller = event.getController();
		if (controller != null) {
			controller.addOnVisibleChangeListener(new MediaController2
					.onVisibleChanedListener() {

				@Override
				public void onShow() {
					if (!isLight || mCreatorView == null) {
						return;
					}
					mCreatorView.setVisibility(View.GONE);
				}

				@Override
				public void onHide() {
					if (!isLight || mCreatorView == null) {
						return;
					}
					if (mCreatorInfo == null) {
						mCreatorView.setVisibility(View.GONE);
						return;
					}
					mCreatorView.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Runs on every video size change. It closes open popups, then detaches the card from
	 * whichever parent holds it and re-adds it to the container for the current orientation.
	 */
	public void onVideoSizeChange(LiveVideoPoint liveVideoPoint, LiveViewAction liveViewAction) {
		// 监听到 Window 发生大小改变时应该隐藏 Popup 窗口。
		mLiveViewAction = liveViewAction;
		// mLiveViewAction has just been assigned, so getLiveViewAction and findViewById below no
		// longer throw.
		if (mCreatorPopupLand != null) {
			mCreatorPopupLand.dismiss();
		}
		if (mCreatorPopupPort != null) {
			mCreatorPopupPort.dismiss();
		}

		if (mCreatorView == null) {
			mCreatorView = newCreatorView();
		}

		RelativeLayout contentview = findViewById(R.id.rl_livepublic_course_video_contentview);

		LiveViewAction liveViewAction2 = getLiveViewAction();
		if (mScaffoldLayout == null) {
			// Inflated before clearFollowViewLand runs, because the non-light branch there looks
			// inside the scaffold.
			mScaffoldLayout = (ViewGroup) liveViewAction2.inflateView(R.layout.livepublic_video_position);
		}
		// The card is removed from both possible parents first; adding a view that already has a
		// parent makes Android throw IllegalStateException.
		if (contentview != null) {
			contentview.removeView(mCreatorView);
		}
		clearFollowViewLand(liveViewAction2);
		if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			configLandCreatorView(mCreatorView);
			addFollowViewLand(mCreatorView, liveViewAction2);
		} else {
			// When the portrait content view is missing, the card stays detached until the next
			// size change.
			if (contentview != null) {
				// 竖屏
				configPortCreatorView(mCreatorView);
				mCreatorView.setLayoutParams(newPortLayoutParams(liveVideoPoint));
				// The index places the card just beneath the last child, but never below index 1.
				// For example, with 4 children it goes in at 3; with 1 child it goes in at 1, on
				// top.
				contentview.addView(mCreatorView, Math.max(contentview.getChildCount() - 1, 1));
			}
		}
	}

	/**
	 * Hook, empty here, that lets subclasses adjust the card just before it is placed in
	 * landscape.
	 */
	protected void configLandCreatorView(CreatorView creatorView) {

	}

	/**
	 * Hook, empty here, that lets subclasses adjust the card just before it is placed in portrait.
	 */
	protected void configPortCreatorView(CreatorView creatorView) {

	}

	/**
	 * The card starts hidden unless the live info carries a creator id above 0. Padding is 8dp
	 * horizontally and 12dp vertically. The light style uses white text on a fully transparent
	 * background; the other style uses dark text on light gray.
	 */
	private CreatorView newCreatorView() {
		CreatorView creatorView = new CreatorView(mContext);
		creatorView.setTextColor(isLight ? R.color.COLOR_FFFFFF : R.color.COLOR_212831);
		creatorView.setVisibility(getCreatorId() > 0 ? View.VISIBLE : View.GONE);
		int paddding = XesDensityUtils.dp2px(12);
		int paddding2 = XesDensityUtils.dp2px(8);
		creatorView.setPadding(paddding2, paddding, paddding2, paddding);

		FollowButton followButton = creatorView.getFollowButton();
		followButton.setFollowedBackgroundResource(R.drawable.lightlive_shape_follow_float_bg);
		creatorView.setBackgroundColor(Color.parseColor(isLight ? "#00000000" : "#F3F3F4"));
		return creatorView;
	}

	/**
	 * In the light style the card floats 180dp wide at the top end, with 6dp top and 8dp right
	 * margins, on the LEVEL_FOLLOW layer. Otherwise it fills the width of the scaffold's chat
	 * area, and the scaffold is added full size.
	 */
	private void addFollowViewLand(View followLayout, LiveViewAction liveViewAction) {
		if (isLight) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup
					.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			layoutParams.topMargin = XesDensityUtils.dp2px(6);
			layoutParams.width = XesDensityUtils.dp2px(180);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
			layoutParams.rightMargin = XesDensityUtils.dp2px(8);
			followLayout.setLayoutParams(layoutParams);
			liveViewAction.addView(LiveVideoLevel.LEVEL_FOLLOW, followLayout);
		} else {
			FrameLayout frameLayout = mScaffoldLayout.findViewById(R.id.live_public_chat_area);
			frameLayout.addView(followLayout,
					new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.WRAP_CONTENT));
			FrameLayout.LayoutParams scaffoldLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			liveViewAction.addView(mScaffoldLayout, scaffoldLayoutParams);
		}
	}

	/**
	 * Mirrors addFollowViewLand for each style, so that either placement can be undone before the
	 * card is re-added.
	 */
	private void clearFollowViewLand(LiveViewAction liveViewAction) {
		if (isLight) {
			liveViewAction.removeView(mCreatorView);
		} else {
			liveViewAction.removeView(mScaffoldLayout);
			FrameLayout frameLayout = mScaffoldLayout.findViewById(R.id.live_public_chat_area);
			frameLayout.removeView(mCreatorView);
		}
	}

	/**
	 * The portrait card is 160dp wide, aligned to the parent's end, with a 16dp top margin and an
	 * 8dp right margin.
	 */
	private RelativeLayout.LayoutParams newPortLayoutParams(LiveVideoPoint liveVideoPoint) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
		layoutParams.topMargin = XesDensityUtils.dp2px(16);
		layoutParams.rightMargin = XesDensityUtils.dp2px(8);
		layoutParams.width = XesDensityUtils.dp2px(160);
		return layoutParams;
	}

	/**
	 * Null data hides the card. If the card has not been created yet, only mCreatorInfo is kept.
	 */
	public void onCreatorInfoInit(CreatorInfoEntity entity) {
		mCreatorInfo = entity.getData();
		if (mCreatorInfo == null) {
			if (mCreatorView != null) {
				mCreatorView.setVisibility(View.GONE);
			}
			return;
		}
		if (mCreatorView != null) {
			mCreatorView.setVisibility(View.VISIBLE);
			// A creator who is already followed shows the success look in the light style and the
			// followed look otherwise.
			if (isLight) {
				if (mCreatorInfo.isIsFollowed()) {
					mCreatorView.getFollowButton().setSuccessState();
				} else {
					mCreatorView.getFollowButton().resetFollowState();
				}
			} else {
				if (mCreatorInfo.isIsFollowed()) {
					mCreatorView.getFollowButton().setFollowedState();
				} else {
					mCreatorView.getFollowButton().resetFollowState();
				}
			}

			loadImage(mCreatorInfo.getCreatorAvatar(), mCreatorView.getHeaderImageView());
			mCreatorView.setName(mCreatorInfo.getCreatorName());
			mCreatorView.setFansNum(mCreatorInfo.getFansNum());
			mCreatorView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the popup for the current orientation; each orientation keeps its own
					// instance.
					if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
						showCreatorPopWindowLand();
					} else {
						showCreatorPopWindowPort();
					}
					LivePublicBuryLog.getDefault(mContext).click_08_11_002(sourceId);
					LivePublicBuryLog.getDefault(mContext).show_08_10_006(mCreatorInfo.getCreatorId(), sourceId);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			mCreatorView.setOnFollowClickListener(new FollowButton.OnFollowClickListener() {
				@Override
				public void onClick(FollowButton followButton) {
					// Logged-out users are sent to login and no request is made.
					if (!AppBll.getAppBillInstance().isAlreadyLogin()) {
						LoginEnter.openLogin(mContext, false, new Bundle());
						return;
					}
					boolean followed = mCreatorInfo.isIsFollowed();
					// Asks for the opposite of the current flag. The card passes 12 as fromType
					// and the popup passes 15.
					requestFollow(!followed, 12, mViewAction);
					LivePublicBuryLog.getDefault(mContext).click_08_11_001(mCreatorInfo.getCreatorId() + "", sourceId);
				}
			});
			LivePublicBuryLog.getDefault(mContext).show_08_10_007(mCreatorInfo.getCreatorId(), sourceId);

		}
	}

	/**
	 * Handles the result of requestFollow. A null result counts as a failure. Stat 1 means
	 * success: the flag flips and the fan count moves by one. Any other stat resets the buttons
	 * and shows the server message, or a generic one when it is empty.
	 */
	public void onFollowStateInit(FollowInfoLight followInfo) {
		if (followInfo == null) {
			resetFollowState();
			XesToastUtils.showToast("关注失败，请重试");
			return;
		}
		if (followInfo.getStat() == 1) {
			// The flag still holds the state from before the request, so true here means the
			// request was an unfollow. mCreatorInfo is loaded, because follow clicks are wired
			// only after it arrives.
			boolean followed = mCreatorInfo.isIsFollowed();
			if (followed) {
				resetFollowState();
				mCreatorInfo.setFansNum(parseFansNum(mCreatorInfo.getFansNum(), false));
			} else {
				setFollowSuccess();
				mCreatorInfo.setFansNum(parseFansNum(mCreatorInfo.getFansNum(), true));
			}
			mCreatorInfo.setIsFollowed(!followed);
			setFansNum();
		} else {
			resetFollowState();
			String msg = followInfo.getMsg();
			boolean isEmpty = msg.isEmpty();
			String tips = isEmpty ? "出了点错误，请稍后再试" : followInfo.getMsg();
			XesToastUtils.showToast(tips);
		}
	}

	private void showCreatorPopWindowPort() {
		if (mCreatorInfo == null) {
			return;
		}
		if (mCreatorPopupPort == null) {
			mCreatorPopupPort = new CreatorPopupWindow(mContext);
			initPopupWindow(mCreatorPopupPort);
		}
		// Both popups are centered on the activity's decor view.
		mCreatorPopupPort.showAtLocation(getDecorView(), Gravity.CENTER, 0, 0);
	}

	private void showCreatorPopWindowLand() {
		if (mCreatorInfo == null) {
			return;
		}
		if (mCreatorPopupLand == null) {
			mCreatorPopupLand = new CreatorPopupWindow(mContext);
			initPopupWindow(mCreatorPopupLand);
		}
		mCreatorPopupLand.showAtLocation(getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Fills a new popup from the current mCreatorInfo and wires its follow button, which repeats
	 * the card's login check and request.
	 */
	private void initPopupWindow(CreatorPopupWindow popupWindow) {
		FutureViewUtils.clickUserAvatar(mContext, popupWindow.getAvatarImageView(), mLiveGetInfo);
		loadImage(mCreatorInfo.getCreatorAvatar(), popupWindow.getAvatarImageView());
		popupWindow.setName(mCreatorInfo.getCreatorName());
		popupWindow.setIntroduce(mCreatorInfo.getCreatorIntroduction());
		popupWindow.setFansNum(mCreatorInfo.getFansNum());
		popupWindow.setOutsideTouchable(true);
		popupWindow.getFollowButton().setFollowedTextColor(R.color.COLOR_63878E9A);
		if (mCreatorInfo.isIsFollowed()) {
			popupWindow.getFollowButton().setFollowedState();
		}
		popupWindow.getFollowButton().setFollowedBackgroundResource(R.drawable.lightlive_shape_follow_float_bg);
		popupWindow.setOnFollowClickListener(new FollowButton.OnFollowClickListener() {
			@Override
			public void onClick(FollowButton followButton) {
				if (!AppBll.getAppBillInstance().isAlreadyLogin()) {
					LoginEnter.openLogin(mContext, false, new Bundle());
					return;
				}
				boolean followed = mCreatorInfo.isIsFollowed();
				requestFollow(!followed, 15, mViewAction);
				// Both the popup button and the card show loading until onFollowStateInit resolves
				// them.
				followButton.setLoadingState();
				mCreatorView.setLoadingState();
				// The log gets "2" for an unfollow and "1" for a follow, the same values as
				// TYPE_FOLLOW_CANCEL and TYPE_FOLLOW.
				LivePublicBuryLog.getDefault(mContext)
						.click_08_12_001(mCreatorInfo.getCreatorId() + "", followed ? "2" : "1", sourceId);
			}
		});
	}

	/**
	 * Returns every existing button to the unfollowed look. It is used after a successful unfollow
	 * and after any failed request.
	 */
	private void resetFollowState() {
		if (mCreatorView != null) {
			mCreatorView.resetFollowState();
		}
		if (mCreatorPopupLand != null) {
			mCreatorPopupLand.getFollowButton().resetFollowState();
		}
		if (mCreatorPopupPort != null) {
			mCreatorPopupPort.getFollowButton().resetFollowState();
		}
	}

	/**
	 * The card uses the success look in the light style; both popups always use the followed look.
	 */
	private void setFollowSuccess() {
		if (mCreatorView != null) {
			if (isLight) {
				mCreatorView.setSuccessState();
			} else {
				mCreatorView.setFollowedState();
			}
		}
		if (mCreatorPopupLand != null) {
			mCreatorPopupLand.getFollowButton().setFollowedState();
		}
		if (mCreatorPopupPort != null) {
			mCreatorPopupPort.getFollowButton().setFollowedState();
		}
	}

	/**
	 * Pushes the fan count stored in mCreatorInfo to the card and to each popup that exists.
	 */
	private void setFansNum() {
		if (mCreatorInfo == null) {
			return;
		}
		if (mCreatorView != null) {
			mCreatorView.setFansNum(mCreatorInfo.getFansNum());
		}
		if (mCreatorPopupLand != null) {
			mCreatorPopupLand.setFansNum(mCreatorInfo.getFansNum());
		}
		if (mCreatorPopupPort != null) {
			mCreatorPopupPort.setFansNum(mCreatorInfo.getFansNum());
		}
	}

	/**
	 * Loads the image cropped to a circle, showing the default teacher icon while loading and on
	 * error.
	 */
	private void loadImage(String imageUrl, ImageView target) {
		ImageLoader
				.with(mContext)
				.load(imageUrl)
				.asCircle()
				.placeHolder(R.drawable.lightlive_icon_teacher_default)
				.error(R.drawable.lightlive_icon_teacher_default)
				.into(target);
	}

	/**
	 * Returns 0 before onCreate, which keeps a newly built card hidden.
	 */
	protected int getCreatorId() {
		return mLiveGetInfo == null ? 0 : mLiveGetInfo.getCreatorId();
	}

	/**
	 * Reads the configuration each time, so the result matches the current rotation.
	 */
	private int getOrientation() {
		return mContext.getResources().getConfiguration().orientation;
	}

	abstract void requestCreatorInfo(IFollowAction viewAction);

	abstract void requestFollow(boolean toFollow, int fromType, IFollowAction followAction);

	private <T extends View> T findViewById(int id) {
		return getLiveViewAction().findViewById(id);
	}

	/**
	 * Throws NullPointerException until onVideoSizeChange has stored an action.
	 */
	private LiveViewAction getLiveViewAction() {
		Objects.requireNonNull(mLiveViewAction, "Please invoke onCreate method.");
		return mLiveViewAction;
	}

	/**
	 * Needs the activity still referenced; the popups attach to its window.
	 */
	private View getDecorView() {
		return mActivityRef.get().getWindow().getDecorView();
	}

	protected void setIsLight(boolean isLight) {
		this.isLight = isLight;
	}

	/**
	 * Changes a numeric fan count by one and clamps it at 0. For example, "5" with isAdd becomes
	 * "6", and "0" without isAdd stays "0". Text that does not parse, and a literal "-1", is
	 * returned unchanged because -1 is the failure value.
	 */
	private String parseFansNum(String fanStr, boolean isAdd) {
		int fansNum = safeParseInt(fanStr);
		if (fansNum == -1) {
			return fanStr;
		}
		if (isAdd) {
			fansNum++;
			return String.valueOf(fansNum);
		} else {
			fansNum--;
			fansNum = Math.max(0, fansNum);
			return String.valueOf(fansNum);
		}
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null or non-numeric text; the catch turns
	 * this into -1.
	 */
	private int safeParseInt(String numString) {
		int num = -1;
		try {
			num = Integer.parseInt(numString);
		} catch (Exception ignore) {

		}
		return num;
	}
}
