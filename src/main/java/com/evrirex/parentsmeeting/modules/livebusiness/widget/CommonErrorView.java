/*
 * Error page that inflates an icon, a message and a retry button into itself on a white
 * background, the same way for every constructor. Callers show, hide and fill each part through
 * the setters and register an OnRetryClickListener. A tap on the retry button calls that listener
 * and then passes the click to the Sensors analytics tracker.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 通用错误页：图标、提示文字与重试按钮
 */
public class CommonErrorView extends LinearLayout {

    private ImageView mIcon;
    private TextView mTips;
    private TextView mRetryBtn;

    public interface OnRetryClickListener{
        void onRetryClick();
    }

    /**
     * Only one listener is held; a later registration replaces the earlier one.
     */
    private OnRetryClickListener mListener;

    public CommonErrorView(Context context) {
        super(context);
        init();
    }

    public CommonErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CommonErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        // attachToRoot true adds the layout's children directly under this LinearLayout, so the
        // findViewById calls below resolve within it.
        LayoutInflater.from(getContext()).inflate(R.layout.live_business_common_error_layout, CommonErrorView.this,true);

        setBackgroundColor(getResources().getColor(R.color.white));
        mIcon = (ImageView) findViewById(R.id.live_business_common_error_icon);
        mTips = (TextView) findViewById(R.id.live_business_common_error_state_tv);
        mRetryBtn = (TextView) findViewById(R.id.live_business_common_error_retry_tv);

        mRetryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any listener is set is still tracked, just without a retry.
                if(null != mListener){
                    mListener.onRetryClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }


    /**
     * Visibility and image are set together; hiding the icon still loads resId.
     */
    public void setErrorIcon(boolean visible, int resId){
        mIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        mIcon.setImageResource(resId);
    }


    /**
     * String overload; the text is set even when the message is hidden.
     */
    public void setErrorMsg(boolean visible, String tips){
        mTips.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTips.setText(tips);
    }


    /**
     * Resource overload: strresId must name a string resource, since setText(int) looks it up.
     */
    public void setErrorMsg(boolean visible, int strresId){
        mTips.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTips.setText(strresId);
    }
    /**
     * Passing false for visible uses GONE, so the button also stops taking layout space.
     */
    public void setRetryBtn(boolean visible, String text){
        mRetryBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        mRetryBtn.setText(text);
    }


    public void setRetryBtn(boolean visible, int strresId){
        mRetryBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        mRetryBtn.setText(strresId);
    }

    /**
     * Passing null turns retry taps into tracking-only clicks.
     */
    public void setOnRetryClickListener(OnRetryClickListener listener){
        this.mListener = listener;
    }
}
