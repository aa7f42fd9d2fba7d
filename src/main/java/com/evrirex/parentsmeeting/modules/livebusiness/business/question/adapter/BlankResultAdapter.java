/*
 * Lists fill-in-the-blank results with one row per blank. Each row shows the correct answer, the
 * student's answer in white or red, and a right or wrong mark. After setting each row's text, it
 * measures the two answer views and the mark and sets their margins so each sits centred under a
 * label whose width was passed in.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.CommenFunction;

/**
 * 填空题结果
 *
 */

public class BlankResultAdapter extends RecyclerView.Adapter<BlankResultHolder> {
    /**
     * Label widths, which are compared against widths measured by testViewWidth, so they must be
     * in the same pixel units.
     */
    private int rightLableSize;
    private int yoursLableSize;
    private int answerLableSize;

    private String[] rightAnswer;
    private String[] userAnswer;

    public BlankResultAdapter(int rightLableSize, int yoursLableSize, int answerLableSize,
                              String[] rightAnswer, String[] userAnswer) {
        this.rightLableSize = rightLableSize;
        this.yoursLableSize = yoursLableSize;
        this.answerLableSize = answerLableSize;

        this.rightAnswer = rightAnswer;
        this.userAnswer = userAnswer;
    }

    @Override
    public BlankResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.live_business_question_item_blankanswer, parent, false);
        BlankResultHolder holder = new BlankResultHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final BlankResultHolder holder, final int position) {
        // The row count comes from rightAnswer, so userAnswer must be at least as long.
        String right = rightAnswer[position];
        holder.tvRight.setText(right);
        String your = userAnswer[position];
        holder.tvYours.setText(your);
        // Both answers go through CommenFunction.getFilterAnswer before comparison, so the result
        // depends on that filter rather than on the raw text.
        boolean isright =
                CommenFunction.getFilterAnswer(userAnswer[position]).equals(CommenFunction.getFilterAnswer(rightAnswer[position]));
        holder.tvYours.setTextColor(isright ? 0xffffffff : 0xffff4d45);
        holder.tvImage.setImageResource(isright ? R.drawable.live_business_question_right_logo :
                R.drawable.live_business_question_wrong_logo);
        int width = testViewWidth(holder.tvRight);
        int leftMargin = 0;
        // Answers at least as wide as the label keep a zero margin. Narrower ones get half the
        // difference, with integer division on each half; for example, label 101 and width 40 give
        // 50 − 20 = 30.
        if (width < rightLableSize) {
            leftMargin = rightLableSize / 2 - (width / 2);
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.tvRight.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        holder.tvRight.setLayoutParams(layoutParams);

        int width1 = testViewWidth(holder.tvYours);
        int leftMargin1 = 0;
        // As above, a margin is set only when the answer is narrower than its label. For example,
        // label 120 and width 60 give 60 − 30 = 30.
        if (width1 < yoursLableSize) {
            leftMargin1 = yoursLableSize / 2 - (width1 / 2);
        }
        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) holder.tvYours.getLayoutParams();
        layoutParams1.leftMargin = leftMargin1;
        holder.tvYours.setLayoutParams(layoutParams1);

        int width3 = testViewWidth(holder.tvImage);
        // The mark's right margin is set without a width check, so it goes negative when the image
        // is wider than the label.
        int rightMargin1 = answerLableSize / 2 - (width3 / 2);
        ViewGroup.MarginLayoutParams layoutParams3 = (ViewGroup.MarginLayoutParams) holder.tvImage.getLayoutParams();
        layoutParams3.rightMargin = rightMargin1;
        holder.tvImage.setLayoutParams(layoutParams3);

    }

    @Override
    public int getItemCount() {
        return rightAnswer == null ? 0 : rightAnswer.length;
    }


    /**
     * Measures the view with an UNSPECIFIED spec, so the view reports its natural width for the
     * text just set. The large size value is ignored in that mode.
     */
    private int testViewWidth(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec
                .UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }
}
