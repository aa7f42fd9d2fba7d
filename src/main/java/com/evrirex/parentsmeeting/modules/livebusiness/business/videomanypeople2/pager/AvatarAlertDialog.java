/*
 * Shows a confirm/cancel prompt, with an optional round avatar, as a full-screen overlay inside
 * the live page rather than as a system dialog. Callers configure it through `Builder`, and
 * `build` runs the constructor, which inflates the layout and then fills it from the builder's
 * values. Whether it is showing depends only on whether its view currently has a parent: `show`
 * attaches the view through `LiveViewAction` and `dismiss` detaches it. Each button runs its
 * optional listener and then dismisses the overlay.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.ui.widget.CircleImageView;

public class AvatarAlertDialog extends LiveBasePager {

    private final LiveViewAction mLiveViewAction;
    private CircleImageView mAvatar;
    private TextView mTitle;
    private TextView mMessage;
    private TextView mConformBtn;
    private TextView mCancelBtn;

    /**
     * `initView` must run before `setupViews`, because `setupViews` writes to the widget fields
     * that `initView` assigns.
     */
    private AvatarAlertDialog(Builder builder) {
        super(builder.mContext, false);
        mLiveViewAction = builder.mLiveViewAction;

        mView = initView();
        setupViews(builder);
    }

    @Override
    public View initView() {
        View view = mLiveViewAction.inflateView(R.layout.live_business_avatar_alert_dialog);
        mAvatar = view.findViewById(R.id.avatar_dialog_avatar);
        mTitle = view.findViewById(R.id.avatar_dialog_title);
        mMessage = view.findViewById(R.id.avatar_dialog_msg);
        mConformBtn = view.findViewById(R.id.avatar_dialog_conform);
        mCancelBtn = view.findViewById(R.id.avatar_dialog_cancel);
        return view;
    }

    /**
     * Android throws when a view that already has a parent is added again, so repeated calls here
     * do nothing.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        mLiveViewAction.addView(mView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the view from whatever parent holds it, not only the container `show` used; does
     * nothing when already hidden.
     */
    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    /**
     * No separate flag is kept, so detaching the view by any other route also counts as dismissed.
     */
    public boolean isShowing() {
        return mView.getParent() != null;
    }

    private void setupViews(Builder builder) {

        // The avatar appears only when both values are set; a URL with the default placeholder of
        // 0 hides it.
        if (!TextUtils.isEmpty(builder.mAvatarUrl) && builder.mAvatarPlaceholder > 0) {
            mAvatar.setVisibility(View.VISIBLE);
            ImageLoader.with(builder.mContext)
                    .placeHolder(builder.mAvatarPlaceholder)
                    .load(builder.mAvatarUrl)
                    .into(mAvatar);
        } else {
            mAvatar.setVisibility(View.GONE);
        }

        mTitle.setText(builder.mTitleText);

        // A null or empty message hides the line entirely instead of leaving a blank gap.
        if (TextUtils.isEmpty(builder.mMessageText)) {
            mMessage.setVisibility(View.GONE);
        } else {
            mMessage.setVisibility(View.VISIBLE);
            mMessage.setText(builder.mMessageText);
        }

        mConformBtn.setText(builder.mConformText);
        mCancelBtn.setText(builder.mCancelText);

        // The click handlers keep a reference to the builder, so a listener changed on the builder
        // after `build` is the one that runs.
        mConformBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener runs before `dismiss`, so during the callback the overlay is still
                // attached and `isShowing()` returns true.
                if (builder.mConformListener != null) {
                    builder.mConformListener.onClick(v);
                }
                dismiss();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (builder.mCancelListener != null) {
                    builder.mCancelListener.onClick(v);
                }
                dismiss();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Only the context and the `LiveViewAction` are required; any text left unset stays null, and
     * any listener left unset means that button just dismisses.
     */
    public static class Builder {

        private final Context mContext;
        private final LiveViewAction mLiveViewAction;

        private String mAvatarUrl;
        private int mAvatarPlaceholder;
        private String mTitleText;
        private String mMessageText;
        private String mConformText;
        private String mCancelText;
        private View.OnClickListener mConformListener;
        private View.OnClickListener mCancelListener;

        public Builder(Context context, LiveViewAction liveViewAction) {
            mContext = context;
            mLiveViewAction = liveViewAction;
        }

        public Builder avatarUrl(String url) {
            mAvatarUrl = url;
            return this;
        }

        /**
         * Any resource id greater than 0 enables the avatar; the default 0 acts as "no
         * placeholder".
         */
        public Builder avatarPlaceholder(int resId) {
            mAvatarPlaceholder = resId;
            return this;
        }

        public Builder title(String text) {
            mTitleText = text;
            return this;
        }

        public Builder message(String text) {
            mMessageText = text;
            return this;
        }

        public Builder conformText(String text) {
            mConformText = text;
            return this;
        }

        public Builder cancelText(String text) {
            mCancelText = text;
            return this;
        }

        public Builder setConformListener(View.OnClickListener listener) {
            mConformListener = listener;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            mCancelListener = listener;
            return this;
        }

        public AvatarAlertDialog build() {
            return new AvatarAlertDialog(this);
        }
    }
}
