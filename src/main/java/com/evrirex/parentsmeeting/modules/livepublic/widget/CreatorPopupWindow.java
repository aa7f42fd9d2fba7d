/*
 * Builds a full-screen, focusable popup that shows a creator's avatar, name, introduction, fan
 * count and a follow button from one inflated layout. The constructor inflates the layout, looks
 * up the child views and wires dismissal before setting the content view, so every setter and
 * getter relies on that lookup having run. Callers fill the text fields, load an image into the
 * exposed avatar view and attach a follow listener, then show the window.
 */
package com.evrirex.parentsmeeting.modules.livepublic.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livepublic.R;

public class CreatorPopupWindow extends PopupWindow {
    private ImageView mCloseIv;
    private ImageView mAvatarIv;
    private TextView mNameTv;
    private TextView mIntroduceTv;
    private TextView mFansNumTv;
    private FollowButton mFollowBtn;

    public CreatorPopupWindow(Context context) {
        this(context, null);
    }

    public CreatorPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreatorPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CreatorPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflated with no parent, so the layout root's own size attributes are ignored and the
        // window's MATCH_PARENT width and height decide its size.
        View view = LayoutInflater.from(context).inflate(R.layout.livepublic_creator_popwin, null);
        initViews(view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take key input, such as the back key, while it is shown.
        setFocusable(true);
        // The enter and exit animation is picked once from the orientation at construction and is
        // not set again here.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setAnimationStyle(R.style.contextAnim_creatorDetailLand);
        } else {
            setAnimationStyle(R.style.contextAnim_creatorDetail);
        }
    }

    private void initViews(View root) {
        mCloseIv = root.findViewById(R.id.livepublic_iv_creator_close);
        // The close icon is optional in the layout; when it is present, tapping it dismisses the
        // popup and reports the click to the SensorsData tracker.
        if (mCloseIv != null) {
            mCloseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        mAvatarIv = root.findViewById(R.id.livepublic_iv_pop_creator_avatar);
        mNameTv = root.findViewById(R.id.livepublic_tv_name);
        mIntroduceTv = root.findViewById(R.id.livepublic_tv_introduce);
        mFansNumTv = root.findViewById(R.id.livepublic_tv_fans_num);
        mFollowBtn = root.findViewById(R.id.livepublic_btn_follow);
        // The root fills the screen, so a tap on any area that no child consumes dismisses the
        // popup, which gives tap-outside-to-close behaviour.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public ImageView getAvatarImageView() {
        return mAvatarIv;
    }

    public void setName(String name) {
        mNameTv.setText(name);
    }

    public void setIntroduce(String introduce) {
        mIntroduceTv.setText(introduce);
    }

    public void setFansNum(String num) {
        mFansNumTv.setText(num);
    }

    public FollowButton getFollowButton() {
        return mFollowBtn;
    }

    /**
     * The listener is handed straight to the follow button, so follow taps are consumed there and
     * do not reach the root's dismiss listener.
     */
    public void setOnFollowClickListener(FollowButton.OnFollowClickListener l) {
        mFollowBtn.setOnClickListener(l);
    }
}
