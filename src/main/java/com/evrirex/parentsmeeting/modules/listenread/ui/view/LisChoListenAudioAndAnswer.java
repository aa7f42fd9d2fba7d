package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The step button of a read-aloud paper. Its type is the step it leads to and sets its text:
 * 1 listen to the rule, 2 listen to the question, 3 answer, 4 start recording, 5 submit.
 */
public class LisChoListenAudioAndAnswer extends AppCompatTextView {

    public static final int TYPE_LISTEN_RULE = 1;
    public static final int TYPE_LISTEN_QUESTION = 2;
    public static final int TYPE_ANSWER = 3;
    public static final int TYPE_RECORD = 4;
    public static final int TYPE_SUBMIT = 5;

    private int type;
    private final GradientDrawable background = new GradientDrawable();

    public LisChoListenAudioAndAnswer(Context context) {
        this(context, null);
    }

    public LisChoListenAudioAndAnswer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        background.setCornerRadius(22 * getResources().getDisplayMetrics().density);
        setBackground(background);
        setType(TYPE_LISTEN_RULE, true);
    }

    public int getType() {
        return type;
    }

    /**
     * @param type    the step, see the TYPE_ constants
     * @param enabled whether the button can be tapped now (a disabled button is greyed)
     */
    public void setType(int type, boolean enabled) {
        this.type = type;
        switch (type) {
            case TYPE_LISTEN_RULE:
                setText("听规则");
                break;
            case TYPE_LISTEN_QUESTION:
                setText("听题目");
                break;
            case TYPE_ANSWER:
                setText("开始答题");
                break;
            case TYPE_RECORD:
                setText("开始录音");
                break;
            case TYPE_SUBMIT:
                setText("提交");
                break;
            default:
                setText("");
                break;
        }
        setEnabled(enabled);
        background.setColor(Color.parseColor(enabled ? "#FF5E50" : "#D5D8DE"));
    }
}
