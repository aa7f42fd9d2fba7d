/*
 * A compound follow button that inflates a text label, a loading icon and a check icon into itself
 * and switches between four looks. These are the normal unfollowed look, a loading look with the
 * icon spinning, a followed look with the followed text and background, and a success look where
 * the check fades in and then the whole button fades out to GONE. FollowDelegate holds the texts,
 * colors and backgrounds that each look reads, so the followed setters only store values that take
 * effect on the next state call. resetFollowState is the common way back: it cancels the fades and
 * the spin and restores full alpha and the normal content.
 */
package com.evrirex.parentsmeeting.modules.livepublic.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livepublic.R;

import java.lang.ref.WeakReference;

/**
 * @function:关注按钮
 * @package:com.evrirex.parentsmeeting.modules.livepublic.widget
 */

public class FollowButton extends RelativeLayout {


	public static final int ROTATION_DURATION = 1000;
	public static final int FADE_DURATION = 500;
	private TextView        mFollowNotTv;
	private ImageView       mFollowLoadingIv;
	private ImageView       mFollowTrueIv;
	private FollowDelegate  mDelegate = new FollowDelegate();
	private OnFollowClickListener mFollowListener;
	/**
	 * The view passed in is this button, because this listener is registered only on it in
	 * setOnClickListener, so the cast holds.
	 */
	private View.OnClickListener  mClickListener  = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mFollowListener != null) {
				mFollowListener.onClick((FollowButton) v);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};
	/**
	 * 加载View匀速旋转的插值器
	 */
	private LinearInterpolator             mInterpolator   = new LinearInterpolator();
	/**
	 * Any end or cancel that reaches this listener resets the button; the button is held weakly,
	 * so this listener alone does not keep it reachable.
	 */
	private Animator.AnimatorListener mLoadingListener    = new FollowAnimatorListener(this);
	private ObjectAnimator mLoadingAnimator;

	public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Runs after super has applied the XML attributes, so getBackground in initViews sees a
		// background set in the layout.
		initViews();
	}

	public FollowButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();

	}

	public FollowButton(Context context) {
		this(context, null);
	}

	public FollowButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mFollowLoadingIv.clearAnimation();
		cancelLoadingAnimator();
		// Once the listener is cleared, a later setLoadingState shows the loading icon without
		// starting a spin animator.
		mLoadingListener = null;
	}

	private void initViews() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.livepublic_follow_button, this, true);
		mFollowNotTv = (TextView) view.findViewById(R.id.livepublic_tv_follow_not);
		mFollowLoadingIv = (ImageView) view.findViewById(R.id.livepublic_iv_follow_loading);
		mFollowTrueIv = (ImageView) view.findViewById(R.id.livepublic_iv_follow_true);

		// Captured once as the unfollowed background; every reset reapplies it and overwrites any
		// background set since.
		mDelegate.mNormalBackground = getBackground();
		// Applies the delegate defaults: normal text in opaque white, with both icons hidden.
		resetFollowState();
	}

	/**
	 * 设置文字大小
	 *
	 * @param textSize 文字大小 dp
	 */
	public void setTextSize(int textSize) {
		// Uses dp rather than sp, so the label does not follow the system font scale.
		mFollowNotTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
	}

	/**
	 * 设置文字内容
	 *
	 * @param text
	 */
	public void setText(CharSequence text) {
		// Stored as well as shown, so resetFollowState can restore it after the followed text has
		// replaced it.
		mDelegate.mNormalText = text;
		mFollowNotTv.setText(text);
	}

	/**
	 * 设置文字内容
	 *
	 * @param id
	 */
	public void setText(int id) {
		mDelegate.mNormalText = getResources().getString(id);
		mFollowNotTv.setText(id);
	}

	/**
	 * 设置文字颜色
	 *
	 * @param color
	 */
	public void setTextColor(int color) {
		// Takes a color resource id, not a color int; the resolved value is used by reset and by
		// the followed-color fallback.
		mDelegate.mNormalTextColor = getResources().getColor(color);
		mFollowNotTv.setTextColor(mDelegate.mNormalTextColor);
	}

	/**
	 * 设置被关注的文字
	 *
	 * @param text
	 */
	public void setFollowedText(CharSequence text) {
		mDelegate.mFollowedText = text;
	}

	/**
	 * @param id
	 * @see #setFollowedText(CharSequence)
	 */
	public void setFollowedText(int id) {
		mDelegate.mFollowedText = getResources().getString(id);
	}

	/**
	 * 设置被关注的文字颜色
	 *
	 * @param color
	 */
	public void setFollowedTextColor(int color) {
		// Also a resource id; a resolved value of 0 counts as unset in FollowDelegate.
		mDelegate.mFollowedTextColor = getResources().getColor(color);
	}

	/**
	 * 设置关注后的back
	 *
	 * @param id
	 */
	public void setFollowedBackgroundResource(int id) {
		mDelegate.mFollowedBackground = getResources().getDrawable(id);
	}

	/**
	 * Stores the follow listener and registers mClickListener through the View overload, which
	 * also reports the click to the analytics helper.
	 */
	public void setOnClickListener(OnFollowClickListener listener) {
		mFollowListener = listener;
		setOnClickListener(mClickListener);
	}

	/**
	 * 设置loading状态
	 */
	public void setLoadingState() {
		// Made visible first, since a finished success fade leaves the button GONE.
		setVisibility(VISIBLE);
		mFollowNotTv.setVisibility(GONE);
		mFollowLoadingIv.setVisibility(VISIBLE);
		rotateView(mFollowLoadingIv, mLoadingListener);
		mFollowTrueIv.setVisibility(GONE);
	}

	/**
	 * 设置为成功关注状态
	 */
	public void setSuccessState() {
		setBackground(mDelegate.mFollowedBackground);
		setVisibility(VISIBLE);
		mFollowNotTv.setVisibility(GONE);
		mDelegate.setFollowedText(mFollowNotTv);
		mDelegate.setFollowedTextColor(mFollowNotTv);
		mFollowLoadingIv.setVisibility(GONE);
		mFollowTrueIv.setVisibility(VISIBLE);
		// Alpha starts at 0, so the check fades 0 to 1 over FADE_DURATION; its end action fades
		// the whole button out, which takes about 1000 ms in total.
		mFollowTrueIv.setAlpha(0.0f);
		fadeInView(mFollowTrueIv, new Runnable() {
			@Override
			public void run() {
				fadeOutView(FollowButton.this);
			}
		});
	}

	/**
	 * 设置关注状态
	 */
	public void setFollowedState() {
		setBackground(mDelegate.mFollowedBackground);
		setVisibility(VISIBLE);
		mFollowNotTv.setVisibility(VISIBLE);
		mDelegate.setFollowedText(mFollowNotTv);
		mDelegate.setFollowedTextColor(mFollowNotTv);
		mFollowLoadingIv.setVisibility(GONE);
		mFollowTrueIv.setVisibility(GONE);
	}

	/**
	 * 重置button 到未关注时候的状态
	 */
	public void resetFollowState() {
		setBackground(mDelegate.mNormalBackground);
		setVisibility(VISIBLE);
		// A cancelled ViewPropertyAnimator skips its end action, so a pending fade-out cannot hide
		// the button after the reset; setAlpha then undoes any partial fade.
		animate().cancel();
		setAlpha(1.0f);
		mFollowNotTv.setVisibility(VISIBLE);
		mFollowNotTv.setText(mDelegate.mNormalText);
		mFollowNotTv.setTextColor(mDelegate.mNormalTextColor);
		mFollowLoadingIv.setVisibility(GONE);
		mFollowLoadingIv.clearAnimation();
		cancelLoadingAnimator();
		mFollowTrueIv.setVisibility(GONE);
		mFollowTrueIv.animate().cancel();
	}

	private void cancelLoadingAnimator() {
		if (mLoadingAnimator != null) {
			ObjectAnimator animator = mLoadingAnimator;
			// The field is cleared and the listeners are removed before cancel, so this cancel
			// does not call resetFollowState again.
			mLoadingAnimator = null;
			animator.removeAllListeners();
			animator.cancel();
		}
	}

	private void rotateView(View v, Animator.AnimatorListener endListener) {
		v.clearAnimation();
		cancelLoadingAnimator();
		if (endListener != null) {
			// Spins linearly from 0 to 359 degrees every ROTATION_DURATION ms, repeating until
			// cancelLoadingAnimator cancels it.
			ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation", 0f, 359f);
			animator.setDuration(ROTATION_DURATION);
			animator.setInterpolator(mInterpolator);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.addListener(endListener);
			mLoadingAnimator = animator;
			animator.start();
		}
	}

	private void fadeInView(final View v, final Runnable endAction) {
		// Cancelling first stops an earlier fade on this view from running its end action.
		v.animate().cancel();
		v.animate().alpha(1.0f).setDuration(FADE_DURATION).withEndAction(endAction).start();
	}

	private void fadeOutView(final View v) {
		v.animate().cancel();
		v.animate().alpha(0.0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				v.setVisibility(GONE);
			}
		}).start();
	}

	static class FollowDelegate {
		Drawable      mNormalBackground;
		CharSequence  mNormalText   = "关注";
		int           mNormalTextColor     = 0xffffffff;
		CharSequence  mFollowedText = "已关注";
		int           mFollowedTextColor;
		Drawable      mFollowedBackground;


		void setFollowedText(TextView textView) {
			// An empty followed text, for example one set through setFollowedText(""), falls back
			// to the normal text.
			if (TextUtils.isEmpty(mFollowedText)) {
				textView.setText(mNormalText);
			} else {
				textView.setText(mFollowedText);
			}
		}

		void setFollowedTextColor(TextView textView) {
			// The field defaults to 0, so the followed look uses the normal color until a nonzero
			// color is set.
			if (mFollowedTextColor == 0) {
				textView.setTextColor(mNormalTextColor);
			} else {
				textView.setTextColor(mFollowedTextColor);
			}
		}
	}


	static class FollowAnimatorListener extends AnimatorListenerAdapter {
		WeakReference<FollowButton> mButtonRef;

		FollowAnimatorListener(FollowButton button) {
			mButtonRef = new WeakReference<FollowButton>(button);
		}

		@Override
		public void onAnimationCancel(Animator animator) {
			super.onAnimationCancel(animator);


			// Resets only while the button is still referenced.
			if (mButtonRef.get() != null) {
				mButtonRef.get().resetFollowState();
			}
		}

		@Override
		public void onAnimationEnd(Animator animator) {
			super.onAnimationEnd(animator);


			if (mButtonRef.get() != null) {
				mButtonRef.get().resetFollowState();
			}
		}
	}

	public interface OnFollowClickListener {
		void onClick(FollowButton button);
	}

}
