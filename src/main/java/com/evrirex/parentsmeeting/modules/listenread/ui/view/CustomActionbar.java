/*
 * Builds the bar in code: a 44dp back icon at the left edge and a single-line title centred in the
 * bar. Taps on the icon go to the listener set by setOnClickBack; without one the tap does
 * nothing, so each screen decides what back does.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of the listening-and-reading screens: a back icon on the left and a centred title.
 */
public class CustomActionbar extends RelativeLayout {

    private final ImageView ivBack;
    private final TextView tvTitle;
    /**
     * This stays null until setOnClickBack is called; the icon's click handler checks for that.
     */
    private OnClickActionbarBackListener onClickBack;

    public CustomActionbar(Context context) {
        this(context, null);
    }

    public CustomActionbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomActionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 44dp (for example 132px at density 3) sets the icon's square, the bar's minimum height
        // and the title's side margins.
        int size = dp(44);
        ivBack = new ImageView(context);
        ivBack.setScaleType(ImageView.ScaleType.CENTER);
        ivBack.setImageResource(android.R.drawable.ic_media_previous);
        ivBack.setContentDescription("返回");
        LayoutParams backLp = new LayoutParams(size, size);
        backLp.addRule(ALIGN_PARENT_LEFT);
        backLp.addRule(CENTER_VERTICAL);
        addView(ivBack, backLp);
        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.parseColor("#212831"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setGravity(Gravity.CENTER);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.addRule(CENTER_IN_PARENT);
        // Equal margins on both sides keep the title centred and stop long text from running under
        // the icon; such text is cut with an ellipsis instead.
        titleLp.leftMargin = size;
        titleLp.rightMargin = size;
        addView(tvTitle, titleLp);
        setMinimumHeight(size);
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBack != null) {
                    onClickBack.onClick(v);
                }
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setActionBarIcon(int resId) {
        // This replaces only the picture; a tap still goes to the back listener.
        ivBack.setImageResource(resId);
    }

    public void setOnClickBack(OnClickActionbarBackListener listener) {
        this.onClickBack = listener;
    }

    private int dp(int v) {
        // Converts dp to whole pixels; the cast drops the fraction, so 13dp at density 1.5 gives
        // 19px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** The back icon was tapped. */
    public interface OnClickActionbarBackListener {
        void onClick(View v);
    }
}
