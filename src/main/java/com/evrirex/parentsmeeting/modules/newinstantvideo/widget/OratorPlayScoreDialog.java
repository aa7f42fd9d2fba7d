/*
 * Shows a submitted video's marks and rebuilds every text and item row from an OrationScore each
 * time one is bound. showDialog binds and then shows the dialog. setAiStatus rebinds after a
 * marking request answers, and it clears the submitting flag first so the submit button's label
 * and its click guard start fresh. While aiReturn is 0, a submit button asks for marking once
 * through the callback and reads "submitting" until the next rebind. Once the video is marked, the
 * button is hidden.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationScore;

import java.util.List;

/**
 * The marks of a submitted video: total score, how many classmates it beats, encouragement,
 * teacher comment and each scored item. Before the AI has marked it (aiReturn 0) a button asks
 * for marking through {@link OnScoreActionCallback#onSubmitMark()}.
 */
public class OratorPlayScoreDialog extends OratorContentDialog {

    private OnScoreActionCallback scoreActionCallback;
    /**
     * True from a submit tap until setAiStatus runs. It blocks repeat taps and also picks the
     * button label when bind runs again.
     */
    private boolean submitting;

    public OratorPlayScoreDialog(Context context, Application application, boolean isSystem) {
        super(context, application);
        show(tvTitle, context.getString(R.string.orator_score_title));
    }

    public void setScoreActionCallback(OnScoreActionCallback callback) {
        this.scoreActionCallback = callback;
    }

    public void showDialog(OrationScore score, boolean cancelable) {
        bind(score);
        showDialog(cancelable, false);
    }

    /** Refreshes the marks after a marking request answered. */
    public void setAiStatus(OrationScore score, boolean cancelable) {
        // Cleared before bind so the rebuilt button shows the submit text and accepts a new tap.
        submitting = false;
        bind(score);
        setCancelable(cancelable);
    }

    private void bind(OrationScore score) {
        // Removes the old item rows so that binding again does not add the scored items a second
        // time.
        llItems.removeAllViews();
        if (score == null) {
            show(tvSubtitle, mContext.getString(R.string.orator_score_empty));
            show(tvText, null);
            tvPositive.setVisibility(View.GONE);
            return;
        }
        // Any nonzero aiReturn counts as marked. For example, 1 shows the total score and hides
        // the submit button.
        boolean marked = score.getAiReturn() != 0;
        if (marked) {
            show(tvSubtitle, mContext.getString(R.string.orator_score_total, String.valueOf(score.getTotalScore())));
        } else {
            show(tvSubtitle, mContext.getString(R.string.orator_score_waiting));
        }
        // Collects the optional lines separated by newlines and skips null or empty ones. For
        // example, if only the exceed percent and the teacher comment are present, the result is
        // those two lines with no blank line between them.
        StringBuilder text = new StringBuilder();
        append(text, score.getExceedPercent() == null ? null
                : mContext.getString(R.string.orator_score_exceed, String.valueOf(score.getExceedPercent())));
        append(text, score.getEncourageText() == null ? null : String.valueOf(score.getEncourageText()));
        append(text, score.getTeacherComment() == null ? null
                : mContext.getString(R.string.orator_score_teacher, String.valueOf(score.getTeacherComment())));
        append(text, score.getExplanation() == null ? null : String.valueOf(score.getExplanation()));
        show(tvText, text.toString());
        List<?> items = score.getScores();
        if (items != null) {
            for (Object item : items) {
                if (item != null) {
                    addItem(String.valueOf(item), null);
                }
            }
        }
        if (marked) {
            tvPositive.setVisibility(View.GONE);
        } else {
            button(tvPositive, mContext.getString(submitting ? R.string.orator_score_submitting
                    : R.string.orator_score_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while a request is pending, which prevents a double submission,
                    // and does nothing at all when no callback is set.
                    if (submitting || scoreActionCallback == null) {
                        return;
                    }
                    submitting = true;
                    tvPositive.setText(R.string.orator_score_submitting);
                    scoreActionCallback.onSubmitMark();
                }
            });
        }
    }

    /**
     * Adds a newline only between two lines, so the text never starts or ends with one.
     */
    private static void append(StringBuilder sb, String line) {
        if (TextUtils.isEmpty(line)) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('\n');
        }
        sb.append(line);
    }

    public interface OnScoreActionCallback {
        void onSubmitMark();
    }
}
