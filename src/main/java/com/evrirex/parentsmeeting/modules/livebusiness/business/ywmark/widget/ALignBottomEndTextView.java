package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.widget;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * @Description 用于内容右下角对齐，并且多行折叠的效果
 */
public class ALignBottomEndTextView extends ConstraintLayout {
    private TextView tvDesc;
    private ImageView ivSymbol;
    private LinearLayout llCover;
    private boolean isExpand;
    public ALignBottomEndTextView(Context context) {
        super(context);
    }

    public ALignBottomEndTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ALignBottomEndTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvDesc = findViewById(R.id.tv_livebusiness_item_desc);
        ivSymbol =findViewById(R.id.iv_live_bussiness_ywmark_back_symbol);
        llCover = findViewById(R.id.ll_livebusiness_item_desc);
        // A tap flips the mode and re-renders the current text in the other mode.
        tvDesc.setOnClickListener(v -> {
            isExpand = !isExpand;
            setText(tvDesc.getText().toString());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * This does nothing until onFinishInflate has found the child views. isExpand starts false, so
     * the first render is single-line.
     */
    public void setText(String text) {
        if (tvDesc == null || llCover == null || ivSymbol == null) {
            return;
        }

        if (isExpand) {
            setExpandMode(text);
        } else {
            setNotExpandMode(text);
        }
    }

    /**
     * 共行的情况，不换行,1行
     */
    private void setNotExpandMode(String text) {
        // 控件可用宽度 = 控件总宽度 - 展开收起按钮的框的宽度 - 内容宽度挤压宽度
        int tvDescWidth = getWidth() - llCover.getWidth() - ivSymbol.getWidth();
        // Widths are read from the current layout, so they are 0 before the first layout pass.
        LayoutParams desLp = (LayoutParams) tvDesc.getLayoutParams();
        desLp.width = tvDescWidth;
        tvDesc.setLayoutParams(desLp);
        tvDesc.setMaxLines(1);
        tvDesc.setText(text);
        alignRectInnerEndBottom();
    }

    /**
     * 展开的情况，最多20行
     */
    private void setExpandMode(String text) {
        // Only the symbol's width is reserved here, so the button may share the last text line.
        final int tvDescWidth = getWidth() - ivSymbol.getWidth();
        LayoutParams desLp = (LayoutParams) tvDesc.getLayoutParams();
        desLp.width = tvDescWidth;
        tvDesc.setText(text);
        tvDesc.setLayoutParams(desLp);
        tvDesc.setMaxLines(20);
        tvDesc.setText(text);
        float textWidth = getTextWidth(tvDesc);
        // The line count is estimated from the single-line width. For example, textWidth 450 at
        // width 200 gives 3 lines and 200 - 50 = 150 px left on the last line.
        double cow = Math.ceil((textWidth / tvDescWidth));
        float lineRestWidth = tvDescWidth - (textWidth % tvDescWidth); //计算每一行剩余的位置
        // 剩余位置能够装下 按钮
        if (lineRestWidth >= llCover.getWidth()) {
            alignRectInnerEndBottom();
        } else {
            double finalCow = cow;
            // This is posted so getLineCount reflects the new width and text. Word wrap can add
            // lines the estimate misses; more real lines than the estimate still aligns to the
            // end, and otherwise the button moves below the text.
            tvDesc.post(new Runnable() {
                @Override
                public void run() {
                    if (tvDesc != null && tvDesc.getLineCount() > finalCow) {
                        alignRectInnerEndBottom(); //留出多一行 让文字有折行
                    } else {
                        alignRectBottom();
                    }
                }
            });
        }
    }

    /**
     * 对齐展开收起按钮到右下角
     */
    private void alignRectInnerEndBottom() {
        if (llCover == null) {
            return;
        }
        // Each alignment clears the other's vertical constraint, so only one anchor is active at a
        // time.
        LayoutParams rectParams = (LayoutParams) llCover.getLayoutParams();
        rectParams.bottomToBottom = R.id.live_business_ywmark_tv_align_bootom_end;
        rectParams.topToBottom = LayoutParams.UNSET;
        llCover.setLayoutParams(rectParams);
    }

    /**
     * 对齐展开收起按钮到文字下方
     */
    private void alignRectBottom() {
        if (llCover == null) {
            return;
        }
        LayoutParams rectParams = (LayoutParams) llCover.getLayoutParams();
        rectParams.topToBottom = R.id.tv_livebusiness_item_desc;
        rectParams.bottomToBottom = LayoutParams.UNSET;
        llCover.setLayoutParams(rectParams);
    }

    private float getTextWidth(TextView textView){
        if (textView == null || textView.getText() == null || TextUtils.isEmpty(textView.getText().toString())) {
            return 0F;
        }
        TextPaint textPaint = textView.getPaint();
        String text = textView.getText().toString();
        // This is the width of the text laid out on a single line, with no wrapping.
        return Layout.getDesiredWidth(text, 0, text.length(),textPaint);
    }
}
