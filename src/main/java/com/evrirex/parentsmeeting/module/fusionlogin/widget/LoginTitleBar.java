/*
 * Custom title bar for the login screens that inflates its layout into itself, reads five
 * visibility attributes from XML, and applies them to the back button, the title row, two title
 * texts and the right-hand skip text. After construction, callers change texts, colors and
 * visibility through the public setters and register left and right click listeners. The listeners
 * are read at click time, so they can be set at any point after the view exists. Without a left
 * listener, the back button finishes the hosting Activity.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.module.fusionlogin.R;

public class LoginTitleBar extends LinearLayout {
    private Context context;
    private View llLoginParent;
    private View rlLoginTitle;
    private TextView tvLoginTitleText;
    private ImageButton btnBack;
    private TextView tvCenterTitle;
    private TextView tvSkip;

    /**
     * Each holds a raw View visibility constant taken from XML and passed unchanged to
     * setVisibility, so the attribute values must be 0 (VISIBLE), 4 (INVISIBLE) or 8 (GONE).
     */
    private int visibleBack;
    private int visibleCenterTitle;
    private int visibleLoginTitle;
    private int visibleTitleBar;
    private int visibleSkip;

    private OnLeftClickListener leftClickListener;
    private OnRightClickListener rightClickListener;

    public LoginTitleBar(Context context) {
        this(context, null);
    }

    public LoginTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Missing attributes default to 0, which is View.VISIBLE, except the skip text, which
        // defaults to View.GONE. A bar declared with no attributes therefore shows everything
        // except the skip text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoginTitleBar);
        visibleBack = typedArray.getInteger(R.styleable.LoginTitleBar_visible_back, 0);
        visibleCenterTitle = typedArray.getInteger(R.styleable.LoginTitleBar_visible_center_title, 0);
        visibleLoginTitle = typedArray.getInteger(R.styleable.LoginTitleBar_visible_title_login, 0);
        visibleTitleBar = typedArray.getInteger(R.styleable.LoginTitleBar_visible_title_bar, 0);
        visibleSkip = typedArray.getInteger(R.styleable.LoginTitleBar_visible_skip, View.GONE);
        typedArray.recycle();

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this (true) makes the inflated content children of this LinearLayout, and
        // the returned view is this bar, so the lookups below search those children.
        View loginTitleView = inflater.inflate(R.layout.layout_login_title_bar, this, true);

        llLoginParent = loginTitleView.findViewById(R.id.ll_login_parent);
        rlLoginTitle = loginTitleView.findViewById(R.id.rl_login_title);
        tvLoginTitleText = (TextView) loginTitleView.findViewById(R.id.tv_login_title_2_text);
        btnBack = loginTitleView.findViewById(R.id.imgbtn_login_title_back);
        btnBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // A registered left listener replaces the default action. Without one, the
                // Activity is finished only when the context is itself an Activity; otherwise the
                // click does nothing.
                if (leftClickListener != null) {
                    leftClickListener.onLeftClick();
                } else if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        tvCenterTitle = loginTitleView.findViewById(R.id.tv_login_title_text);

        tvSkip = loginTitleView.findViewById(R.id.tv_login_skip);
        tvSkip.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // The skip text has no default action, so a click without a right listener is
                // ignored.
                if (null != rightClickListener) {
                    rightClickListener.onRightClick();
                }
            }
        });

        // Visibility is applied only after every view has been found, using the values copied in
        // the constructor.
        btnBack.setVisibility(visibleBack);
        rlLoginTitle.setVisibility(visibleTitleBar);
        tvLoginTitleText.setVisibility(visibleLoginTitle);
        tvSkip.setVisibility(visibleSkip);
        tvCenterTitle.setVisibility(visibleCenterTitle);
    }

    public void setTitleBold(boolean isBold) {
        // Fake bold thickens the strokes through the paint instead of switching the typeface.
        if (null != tvCenterTitle) {
            tvCenterTitle.getPaint().setFakeBoldText(isBold);
        }
    }

    public void setLeftClickListener(OnLeftClickListener mLeftClickListener) {
        this.leftClickListener = mLeftClickListener;
    }

    public void setRightClickListener(OnRightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    /**
     * INVISIBLE keeps the title row's space in the layout, whereas the hide methods below use GONE
     * and free it.
     */
    public void invisibleTitle() {
        rlLoginTitle.setVisibility(View.INVISIBLE);
    }

    public void visibleTitle() {
        rlLoginTitle.setVisibility(View.VISIBLE);
    }

    public void hideBackBtn() {
        btnBack.setVisibility(View.GONE);
    }

    public void showBackBtn() {
        btnBack.setVisibility(View.VISIBLE);
    }

    public void hideSkipBtn() {
        tvSkip.setVisibility(View.GONE);
    }

    public void showSkipBtn() {
        tvSkip.setVisibility(View.VISIBLE);
    }

    public void setBtnBackDrawable(int drawableId) {
        btnBack.setImageResource(drawableId);
    }

    public void hideCenterTitle() {
        tvCenterTitle.setVisibility(View.GONE);
    }

    public void showCenterTitle() {
        tvCenterTitle.setVisibility(View.VISIBLE);
    }

    public void setCenterTitle(String title) {
        tvCenterTitle.setText(title);
    }

    public void setCenterTitleTextColor(int color) {
        tvCenterTitle.setTextColor(color);
    }

    public void setLoginTitle(String title) {
        tvLoginTitleText.setText(title);
    }

    public void setLoginTitleTextColor(int color) {
        tvLoginTitleText.setTextColor(color);
    }

    public void hideLoginTitle() {
        tvLoginTitleText.setVisibility(View.GONE);
    }

    public void showLoginTitle() {
        tvLoginTitleText.setVisibility(View.VISIBLE);
    }

    public void setRightText(String rightText) {
        tvSkip.setText(rightText);
    }

    /**
     * Takes a color resource id and resolves it through ContextCompat, unlike the text color
     * setters above, which take a color value directly.
     */
    public void setLoginBackgroundColor(@ColorRes int color) {
        llLoginParent.setBackgroundColor(ContextCompat.getColor(context, color));
    }

    public interface OnLeftClickListener {
        void onLeftClick();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }
}
