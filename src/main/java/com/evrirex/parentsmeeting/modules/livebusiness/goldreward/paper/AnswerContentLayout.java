/*
 * Layout showing an answer title and styled answer content; its two TextViews are looked up once
 * inflation finishes, after which callers set the text and read how many lines the content wraps
 * to.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward.paper;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class AnswerContentLayout extends LinearLayout {

    private TextView tv_live_business_answer_title;
    private TextView tv_live_business_answer_content;

    public AnswerContentLayout(Context context) {
        super(context);
    }

    public AnswerContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both fields stay null until inflation completes, so setQuestionAnswer or getLineCount
        // called earlier throws a NullPointerException.
        tv_live_business_answer_title = findViewById(R.id.tv_live_business_answer_title);
        tv_live_business_answer_content = findViewById(R.id.tv_live_business_answer_content);
    }

    public void setQuestionAnswer(String answer_title, SpannableStringBuilder answer_content) {
        tv_live_business_answer_title.setText(answer_title);
        // A null content only skips the content update, so the title changes while the previous
        // content text stays shown.
        if (answer_content == null) {
            return;
        }
        tv_live_business_answer_content.setText(answer_content);
    }

    public int getLineCount() {
        // Counts only the content view's lines, and TextView reports zero until that view has been
        // laid out.
        return tv_live_business_answer_content.getLineCount();
    }
}
