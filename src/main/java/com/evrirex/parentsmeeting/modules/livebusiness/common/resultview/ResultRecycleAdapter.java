/*
 * Binds a list of ResultDetailItem rows into inflated item views, one row per item, numbered from
 * 1 by position. hasLineFeed scans all answers for any longer than LINE_CHARS, and
 * changeAnswerLocation uses that result to shift the two header views sideways so they follow the
 * row columns. A null list counts as empty.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.common.resultview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.List;

/**
 * The rows of the result page: number, the student's answer, the right answer, and a mark for
 * right or wrong. The column titles are placed over the answer columns by
 * {@link #changeAnswerLocation}.
 */
public class ResultRecycleAdapter extends RecyclerView.Adapter<ResultRecycleAdapter.Holder> {
    /** Beyond this many characters an answer wraps to a second line. */
    private static final int LINE_CHARS = 12;
    private final Context context;
    private final List<ResultDetailItem> items;
    private final boolean isPrimary;

    public ResultRecycleAdapter(Context context, List<ResultDetailItem> items, boolean isPrimary) {
        this.context = context;
        // The list is kept as given, not copied; changes to it show only after the adapter is
        // notified.
        this.items = items;
        this.isPrimary = isPrimary;
    }

    /** Whether some answer is long enough to wrap. */
    public boolean hasLineFeed() {
        if (items == null) {
            return false;
        }
        for (ResultDetailItem item : items) {
            // Counts the characters of the raw answer, with null as 0: a 13-character answer in
            // either column makes the rows wide.
            if (length(item.getStuAnswer()) > LINE_CHARS || length(item.getRightAnswer()) > LINE_CHARS) {
                return true;
            }
        }
        return false;
    }

    private static int length(String s) {
        return s == null ? 0 : s.length();
    }

    /** Moves the column titles over the columns of the rows (wide rows put them further right). */
    public void changeAnswerLocation(TextView tvCorrectAnswer, TextView tvStudentAnswer) {
        if (tvCorrectAnswer == null || tvStudentAnswer == null) {
            return;
        }
        boolean wide = hasLineFeed();
        // Narrow rows reset both translations to 0, so calling this again after the data changes
        // puts the headers back. Example: at density 2, a wide list shifts the student header by
        // 48 px and the right-answer header by 96 px.
        int shift = (int) ((wide ? 24 : 0) * context.getResources().getDisplayMetrics().density);
        tvStudentAnswer.setTranslationX(shift);
        tvCorrectAnswer.setTranslationX(shift * 2);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_business_result_detail, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ResultDetailItem item = items.get(position);
        holder.tvIndex.setText(String.valueOf(position + 1));
        // Empty or null answers show as --, in both columns.
        holder.tvStudent.setText(TextUtils.isEmpty(item.getStuAnswer()) ? "--" : item.getStuAnswer());
        holder.tvRight.setText(TextUtils.isEmpty(item.getRightAnswer()) ? "--" : item.getRightAnswer());
        // && binds tighter than ||, so an item is right when isRight is 2, or when it is 1 and
        // both answers match exactly. Example: isRight 1 with A against a counts as wrong, since
        // TextUtils.equals is case-sensitive. Any other isRight value is wrong.
        boolean right = item.getIsRight() == 2 || item.getIsRight() == 1 && TextUtils.equals(item.getStuAnswer(), item.getRightAnswer());
        holder.tvStudent.setTextColor(right ? Color.parseColor("#FF3CC46E") : Color.parseColor("#FFF2564B"));
        holder.ivMark.setImageResource(right ? R.drawable.live_business_gold_toast_right : R.drawable.live_business_gold_toast_wrong);
        // setTextSize with one argument uses sp units.
        holder.tvIndex.setTextSize(isPrimary ? 16 : 14);
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows, so onBindViewHolder is not asked to read it.
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvIndex;
        final TextView tvStudent;
        final TextView tvRight;
        final ImageView ivMark;

        Holder(View itemView) {
            super(itemView);
            tvIndex = itemView.findViewById(R.id.tv_live_business_result_detail_index);
            tvStudent = itemView.findViewById(R.id.tv_live_business_result_detail_student);
            tvRight = itemView.findViewById(R.id.tv_live_business_result_detail_right);
            ivMark = itemView.findViewById(R.id.iv_live_business_result_detail_mark);
        }
    }
}
