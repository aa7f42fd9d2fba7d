/*
 * Compound view that shows a creator's avatar, name and fan count beside a follow button, inflated
 * into itself from one layout. Each constructor path ends in initViews. After that, every setter
 * forwards to the looked-up child views, and the follow-state methods pass straight through to the
 * FollowButton.
 */
package com.evrirex.parentsmeeting.modules.livepublic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livepublic.R;

public class CreatorView extends RelativeLayout {
    private ImageView mHeaderIconIv;
    private TextView mHeaderNameTv;
    private TextView mFansNumTv;
    private FollowButton mFollowBtn;

    public CreatorView(Context context) {
        this(context, null);
    }

    public CreatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public CreatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the layout's views become children of this view and root is
        // this view itself.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.livepublic_creator_bubble, this, true);
        mHeaderIconIv = root.findViewById(R.id.livepublic_iv_header_icon);
        mHeaderNameTv = root.findViewById(R.id.livepublic_follow_name);
        mFansNumTv = root.findViewById(R.id.livepublic_tv_fans_num);
        mFollowBtn = root.findViewById(R.id.livepublic_rl_follow_root);
    }

    public ImageView getHeaderImageView() {
        return mHeaderIconIv;
    }

    /**
     * Takes a color resource id, not a color value; it is resolved through the resources and
     * applied to both the name text and the fan-count text.
     */
    public void setTextColor(int resId) {
        mHeaderNameTv.setTextColor(getResources().getColor(resId));
        mFansNumTv.setTextColor(getResources().getColor(resId));
    }

    public void setName(String name) {
        mHeaderNameTv.setText(name);
    }

    public void setFansNum(String num) {
        // Appends the fixed fans suffix to whatever string is passed, so "358" becomes "358粉丝";
        // any number formatting is left to the caller.
        mFansNumTv.setText(String.format("%s粉丝", num));
    }

    public void setFollowButtonText(String text) {
        mFollowBtn.setText(text);
    }

    public void setFollowButtonVisibility(boolean visible) {
        // Hiding uses GONE, so the button gives up its space in the layout instead of leaving a
        // gap.
        mFollowBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnFollowClickListener(FollowButton.OnFollowClickListener l) {
        mFollowBtn.setOnClickListener(l);
    }

    public void setLoadingState() {
        mFollowBtn.setLoadingState();
    }

    public void setSuccessState() {
        mFollowBtn.setSuccessState();
    }

    public void setFollowedState() {
        mFollowBtn.setFollowedState();
    }

    public void resetFollowState() {
        mFollowBtn.resetFollowState();
    }

    public FollowButton getFollowButton() {
        return mFollowBtn;
    }
}
