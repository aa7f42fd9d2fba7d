/*
 * Shows a dismissible banner about enabling notifications, with texts and colours taken from XML
 * attributes or from chained setters. The constructor reads the tips_text and click_text
 * attributes, inflates the layout into itself and then applies those texts. One onClick handles
 * three areas. The open area calls NotificationEnableUtil.startNotification and then onClickOpen.
 * The close button hides the banner and calls onClickClose. The container reaches only listeners
 * of the extended interface. Every click is also passed to SensorsDataAutoTrackHelper.
 */
package com.evrirex.parentsmeeting.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.push.utils.NotificationEnableUtil;
import com.evrirex.parentsmeeting.base.R;

/**
 * @Description 展示未打开通知栏的提示
 */
public class NotificationTipsView extends LinearLayout implements View.OnClickListener {

    //提示语
    private String tipTextStr;
    //点击文字
    private String clickTextStr;

    /**
     * Kept from the constructor; used for inflation and passed to NotificationEnableUtil on an
     * open click.
     */
    private Context context;
    // 提示语
    private TextView tvTipsText;
    //点击文字
    private TextView tvClickText;
    //点击下划线
    private View vClickLine;
    //右侧点击区域
    private View btnClick;
    //整个点击区域
    private LinearLayout llNotificationTip;
    //关闭
    private View btnClose;

    /**
     * Optional; every callback site null-checks it, so clicks still work with no listener set.
     */
    private OnNotificationTipsListener onNotificationTipsListener;

    public NotificationTipsView(Context context) {
        this(context, null);
    }

    public NotificationTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // attrs is null when the view is built from code, which leaves both strings null;
        // setTvTipsText then shows empty text, and setTvClickText keeps the layout's own click
        // text.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NotificationTipsView);
            tipTextStr = typedArray.getString(R.styleable.NotificationTipsView_tips_text);
            clickTextStr = typedArray.getString(R.styleable.NotificationTipsView_click_text);
            typedArray.recycle();
        }
        initView();
    }

    private void initView() {
        // With attachToRoot true, the returned view is this layout, so the lookups below search
        // the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_notification_tips, this, true);
        // 通知栏提示整个条目
        llNotificationTip = view.findViewById(R.id.ll_msg_stack_open);
        llNotificationTip.setOnClickListener(this);

        // 提示语
        tvTipsText = view.findViewById(R.id.tv_msg_stack_tips);
        // 点击文字
        tvClickText = view.findViewById(R.id.tv_msg_click);
        // 点击下划线
        vClickLine = view.findViewById(R.id.v_msg_click_line);
        // 右侧点击区域
        btnClick = view.findViewById(R.id.ll_msg_stack_open_click);
        btnClick.setOnClickListener(this);
        // 关闭
        btnClose = view.findViewById(R.id.fl_msg_stack_open_close);
        btnClose.setOnClickListener(this);

        // Must run after the lookups, since both setters write to the TextViews found above.
        setTvTipsText(tipTextStr);
        setTvClickText(clickTextStr);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public NotificationTipsView setBtnCloseVisibility(int visibility) {
        btnClose.setVisibility(visibility);
        return this;
    }

    /**
     * 设置点击文字
     */
    public NotificationTipsView setTvClickText(String text) {
        // Null or empty text is ignored, so the previous click text stays.
        if (!TextUtils.isEmpty(text)) {
            tvClickText.setText(text);
        }
        return this;
    }

    /**
     * 设置点击文字颜色
     *
     * @param colorId 颜色id
     */
    public NotificationTipsView setTvClickTextColor(int colorId) {
        if (tvClickText != null) {
            // colorId is a colour resource id, resolved against the view's context so that themed
            // colours apply.
            tvClickText.setTextColor(ContextCompat.getColor(tvClickText.getContext(), colorId));
        }
        return this;
    }

    /**
     * 设置提示文本
     */
    public NotificationTipsView setTvTipsText(String text) {
        // Unlike the click text, null or empty here clears the tip to an empty string.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        tvTipsText.setText(text);
        return this;
    }

    /**
     * 设置提示文本颜色
     */
    public NotificationTipsView setTvTipsTextColor(int colorId) {
        if (tvTipsText != null) {
            tvTipsText.setTextColor(ContextCompat.getColor(tvTipsText.getContext(), colorId));
        }
        return this;
    }

    /**
     * 设置右侧点击区域下划线颜色
     *
     * @param colorId 颜色id
     */
    public NotificationTipsView setVClickLineColor(int colorId) {
        if (vClickLine != null) {
            vClickLine.setBackgroundColor(ContextCompat.getColor(vClickLine.getContext(), colorId));
        }
        return this;
    }

    /**
     * 设置整个条目的背景颜色
     *
     * @param colorId 颜色id
     */
    public NotificationTipsView setNotificationTipBackgroundColor(int colorId) {
        if (llNotificationTip != null) {
            llNotificationTip.setBackgroundColor(ContextCompat.getColor(llNotificationTip.getContext(), colorId));
        }
        return this;
    }

    /**
     * 设置点击事件
     */
    public void setOnNotificationTipsListener(OnNotificationTipsListener onNotificationTipsListener) {
        this.onNotificationTipsListener = onNotificationTipsListener;
    }

    @Override
    public void onClick(View v) {
        // Branches by view id, so each click area must keep its id in the layout.
        if (v.getId() == R.id.ll_msg_stack_open_click) {
            NotificationEnableUtil.startNotification(context);
            if (onNotificationTipsListener != null) {
                onNotificationTipsListener.onClickOpen();
            }
        } else if (v.getId() == R.id.fl_msg_stack_open_close) {
            // GONE takes the banner out of the layout; nothing in this class makes it visible
            // again.
            setVisibility(GONE);
            if (onNotificationTipsListener != null) {
                onNotificationTipsListener.onClickClose();
            }
        } else if (v.getId() == R.id.ll_msg_stack_open) {
            // A plain OnNotificationTipsListener gets no call for a container click.
            if (onNotificationTipsListener instanceof OnNotificationTipsListenerEx) {
                ((OnNotificationTipsListenerEx) onNotificationTipsListener).onClickContainer();
            }

        }
        // Runs after whichever branch matched, including clicks that matched none.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnNotificationTipsListener {
        // 点击开启通知栏
        void onClickOpen();

        // 点击关闭
        void onClickClose();
    }

    /**
     * Implement this instead of the base interface to also hear clicks on the whole banner.
     */
    public interface OnNotificationTipsListenerEx extends OnNotificationTipsListener {
        void onClickContainer();
    }
}
