/*
 * Builds each row in code as a vertical column of question, answer and analysis texts above an
 * audio player, then fills the row from the detail entry at its position. Each new player is
 * passed once to the init listener when its row is created, and its play taps are passed on to the
 * play listener, so the screen can keep track of every player and the one that is playing. The
 * init listener is read only while rows are being created, so players made before it is set are
 * never reported.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.listenread.entity.AnswerResEntity;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.PlayAndProViewLischo;

import java.util.List;

/**
 * Details of each question of a result: the question, the student's and the right answer, the
 * analysis and a player for the question's audio. The screen is told of every player made and of
 * the one that starts playing, so it can keep one playing at a time.
 */
public class LisAnswerAnsResDetailsListAdp extends RecyclerView.Adapter<LisAnswerAnsResDetailsListAdp.Holder> {

    private final Context mContext;
    private final List<AnswerResEntity.DetailEntity> mDetails;
    private OnPlayAudioInitListener onPlayAudioInitListener;
    private OnPlayAudioListener onPlayAudioListener;

    public LisAnswerAnsResDetailsListAdp(Context context, List<AnswerResEntity.DetailEntity> details) {
        this.mContext = context;
        this.mDetails = details;
    }

    public void addOnPlayAudioInitListener(OnPlayAudioInitListener listener) {
        this.onPlayAudioInitListener = listener;
    }

    public void addOnPlayAudioListener(OnPlayAudioListener listener) {
        this.onPlayAudioListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 12dp to pixels using the display density; for example, 12 at density 2.0 gives
        // 24 px, and the cast drops any fraction.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
        layout.setPadding(pad, pad, pad, pad);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Holder holder = new Holder(layout);
        holder.tvQuestion = text(layout, "#212831", 15);
        holder.tvAnswer = text(layout, "#5C6673", 14);
        holder.tvAnalysis = text(layout, "#A2AAB8", 13);
        holder.player = new PlayAndProViewLischo(mContext);
        layout.addView(holder.player);
        // Runs once per created holder, not once per bind, so a recycled row is not reported
        // again.
        if (onPlayAudioInitListener != null) {
            onPlayAudioInitListener.onPlayAudioInit(holder.player);
        }
        holder.player.setOnPlayListener(new PlayAndProViewLischo.OnPlayListener() {
            @Override
            public void onPlay(PlayAndProViewLischo view) {
                if (onPlayAudioListener != null) {
                    onPlayAudioListener.onPlayAudio(view);
                }
            }
        });
        return holder;
    }

    /**
     * Adds each text view to the parent in call order, which sets the row's top-to-bottom order.
     */
    private TextView text(LinearLayout parent, String color, int sp) {
        TextView tv = new TextView(mContext);
        tv.setTextColor(Color.parseColor(color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        parent.addView(tv);
        return tv;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AnswerResEntity.DetailEntity detail = mDetails.get(position);
        // Uses the server's question number when it has one, otherwise the one-based position, so
        // position 0 shows as 1.
        String num = TextUtils.isEmpty(detail.questionNum) ? String.valueOf(position + 1) : detail.questionNum;
        holder.tvQuestion.setText(num + ". " + (detail.testInfo == null ? "" : detail.testInfo));
        holder.tvAnswer.setText("你的答案：" + nonNull(detail.stuAnswer) + "    正确答案：" + nonNull(detail.rightAnswer));
        // Only isRight equal to 1 counts as correct and turns the answer line green; any other
        // value, including 0, turns it red.
        holder.tvAnswer.setTextColor(Color.parseColor(detail.isRight == 1 ? "#3FC380" : "#FF5E50"));
        // An empty or null analysis leaves the text blank and hides the view.
        holder.tvAnalysis.setText(TextUtils.isEmpty(detail.analysis) ? "" : "解析：" + detail.analysis);
        holder.tvAnalysis.setVisibility(TextUtils.isEmpty(detail.analysis) ? View.GONE : View.VISIBLE);
        // Holders are recycled across questions, so relasePlayer runs before each new audio url is
        // set.
        holder.player.relasePlayer();
        holder.player.setAudioUrl(detail.audioUrl);
        // Rows without audio hide the player, but the empty or null url is still set on it.
        holder.player.setVisibility(TextUtils.isEmpty(detail.audioUrl) ? View.GONE : View.VISIBLE);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return mDetails == null ? 0 : mDetails.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvQuestion;
        TextView tvAnswer;
        TextView tvAnalysis;
        PlayAndProViewLischo player;

        Holder(View itemView) {
            super(itemView);
        }
    }

    /** A player was made for a row. */
    public interface OnPlayAudioInitListener {
        void onPlayAudioInit(PlayAndProViewLischo playAndProViewLischo);
    }

    /** A row's player starts playing. */
    public interface OnPlayAudioListener {
        void onPlayAudio(PlayAndProViewLischo playAndProViewLischo);
    }
}
