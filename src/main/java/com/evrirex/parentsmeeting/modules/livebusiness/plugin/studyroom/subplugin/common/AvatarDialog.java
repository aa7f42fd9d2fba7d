/*
 * A reusable confirm/cancel dialog with an optional round avatar, shown as a live-room plugin view
 * rather than an Android Dialog. Builder collects the texts, listeners, avatar and driver, and
 * build() creates the view, whose constructor fills the widgets from the builder. show() attaches
 * the view to the room's "dialog" layer in the "live_video" region through the driver. "Showing"
 * simply means the view has a parent, so dismiss() only detaches it. Either button runs its
 * optional listener and then dismisses.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.widget.CircleImageView;

public class AvatarDialog extends BaseLivePluginView {
    private final BaseLivePluginDriver mDriver;

    /**
     * These fields are assigned by initViews during the base constructor, so they must keep no
     * initializer. A field initializer would run after super() and reset them to null before
     * setupViews uses them.
     */
    private CircleImageView mAvatar;
    private TextView mTitle;
    private TextView mMessage;
    private TextView mConformBtn;
    private TextView mCancelBtn;

    public AvatarDialog(Context context, Builder builder) {
        super(context);
        mDriver = builder.mBaseDriver;
        setupViews(builder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_avatar_alert_dialog;
    }

    @Override
    public void initViews() {
        super.initViews();

        mAvatar = findViewById(R.id.avatar_dialog_avatar);
        mTitle = findViewById(R.id.avatar_dialog_title);
        mMessage = findViewById(R.id.avatar_dialog_msg);
        mConformBtn = findViewById(R.id.avatar_dialog_conform);
        mCancelBtn = findViewById(R.id.avatar_dialog_cancel);
    }

    /**
     * Calling show twice has no extra effect, because an attached view is not added again.
     */
    public void show() {
        if (isShowing()) {
            return;
        }

        mDriver
                .getLiveRoomProvider()
                .addView(mDriver, this, "dialog", new LiveViewRegion("live_video"));
    }

    /**
     * Does nothing when the view is not attached. The cast expects the parent that show attached
     * it to to be a ViewGroup.
     */
    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    private void setupViews(final Builder builder) {
        // The avatar is shown only when both a URL and a positive placeholder resource are set.
        // For example, a URL with the default placeholder of 0 hides the avatar.
        if (!TextUtils.isEmpty(builder.mAvatarUrl) && builder.mAvatarPlaceholder > 0) {
            mAvatar.setVisibility(View.VISIBLE);
            ImageLoader.with(builder.mContext)
                    .placeHolder(builder.mAvatarPlaceholder)
                    .load(builder.mAvatarUrl)
                    .into(mAvatar);
        } else {
            mAvatar.setVisibility(View.GONE);
        }

        // Title and button texts are set as given even when null, unlike the message, which hides
        // itself when null or empty.
        mTitle.setText(builder.mTitleText);

        if (TextUtils.isEmpty(builder.mMessageText)) {
            mMessage.setVisibility(View.GONE);
        } else {
            mMessage.setVisibility(View.VISIBLE);
            mMessage.setText(builder.mMessageText);
        }
        mConformBtn.setText(builder.mConformText);
        mCancelBtn.setText(builder.mCancelText);

        // The caller's listener runs before the dialog detaches, and the click is reported to the
        // Sensors tracking helper last. The cancel button below follows the same order.
        mConformBtn.setOnClickListener(v -> {
            if (builder.mConformListener != null) {
                builder.mConformListener.onClick(v);
            }

            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mCancelBtn.setOnClickListener(v -> {
            if (builder.mCancelListener != null) {
                builder.mCancelListener.onClick(v);
            }

            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Each setter returns the same builder for chaining. Unset fields stay null or 0 and are
     * handled by setupViews as described there.
     */
    public static class Builder {
        private final Context mContext;
        /**
         * Kept for show(), which needs the driver's live room provider to attach the view.
         */
        private final BaseLivePluginDriver mBaseDriver;
        private String mAvatarUrl;
        private int mAvatarPlaceholder;
        private String mTitleText;
        private String mMessageText;
        private String mConformText;
        private String mCancelText;
        private View.OnClickListener mConformListener;
        private View.OnClickListener mCancelListener;

        public Builder(Context mContext, BaseLivePluginDriver mBaseDriver) {
            this.mContext = mContext;
            this.mBaseDriver = mBaseDriver;
        }

        public Builder avatarUrl(String url) {
            this.mAvatarUrl = url;
            return this;
        }

        public Builder avatarPlaceholder(int avatarPlaceholder) {
            this.mAvatarPlaceholder = avatarPlaceholder;
            return this;
        }

        public Builder title(String title) {
            this.mTitleText = title;
            return this;
        }

        public Builder message(String msg) {
            this.mMessageText = msg;
            return this;
        }

        public Builder conformText(String text) {
            this.mConformText = text;
            return this;
        }

        public Builder cancelText(String text) {
            this.mCancelText = text;
            return this;
        }

        public Builder setConformListener(View.OnClickListener l) {
            this.mConformListener = l;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener l) {
            this.mCancelListener = l;
            return this;
        }

        public AvatarDialog build() {
            return new AvatarDialog(mContext, this);
        }
    }
}
