/*
 * RecyclerView adapter that builds one single-line EditText per blank and keeps each field in step
 * with an answer array. The array passed in is stored, not copied, so the pager and getUserAnswers
 * see every edit; a null array becomes an empty one and shows no blanks. Each holder records its
 * position in bind before setting text, and its TextWatcher writes edits into that slot and
 * notifies the listener only on real changes. setmInteractId wipes the array when the interaction
 * changes, and destroy stops further writes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

/**
 * 填空题: one input per blank. What the student types is kept in the answer array given by the pager
 * (one slot per blank), and every change is reported to the {@link WriteBlankListener}.
 * The keyboard listener (the pager) and the panel are kept for the pager's keyboard switching, which
 * the pager drives itself.
 */
public class WriteBlankAdapter extends RecyclerView.Adapter<WriteBlankAdapter.BlankHolder> {
    /**
     * Chooses the larger 18 sp text size over 15 sp in onCreateViewHolder.
     */
    private final boolean bigLivePrimarySchool;
    private final String[] userAnswers;
    private final WriteBlankListener writeBlankListener;
    private final KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener;
    private final KPSwitchFSPanelLinearLayout panelLayout;
    private String mInteractId;
    /**
     * Set by destroy; after that, edits are no longer stored or reported, though touch callbacks
     * still fire.
     */
    private boolean destroyed;

    public WriteBlankAdapter(boolean bigLivePrimarySchool, String[] userAnswer, WriteBlankListener writeBlankListener,
                             KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener, KPSwitchFSPanelLinearLayout panelLayout) {
        this.bigLivePrimarySchool = bigLivePrimarySchool;
        this.userAnswers = userAnswer == null ? new String[0] : userAnswer;
        this.writeBlankListener = writeBlankListener;
        this.keyboardShowingListener = keyboardShowingListener;
        this.panelLayout = panelLayout;
    }

    /** The interaction the answers belong to; a new interaction clears the answers. */
    public void setmInteractId(String interactId) {
        // Only a change from a known id clears: the first call (old id null) keeps the answers,
        // the same id does nothing, and switching from "a" to "b" or to null nulls every slot.
        if (mInteractId != null && !mInteractId.equals(interactId)) {
            for (int i = 0; i < userAnswers.length; i++) {
                userAnswers[i] = null;
            }
            // Rebinding sets each field to empty text; the watcher then treats "" as equal to the
            // null slot and stays silent.
            notifyDataSetChanged();
        }
        this.mInteractId = interactId;
    }

    /** The answers typed so far, one per blank (null or empty for an empty blank). */
    public String[] getUserAnswers() {
        return userAnswers;
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    public BlankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EditText editText = new EditText(parent.getContext());
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setTextSize(bigLivePrimarySchool ? 18 : 15);
        editText.setTextColor(Color.BLACK);
        editText.setHintTextColor(Color.GRAY);
        editText.setBackgroundColor(Color.WHITE);
        // Fixed 80 by 40 dp cell, converted to pixels.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(XesDensityUtils.dp2px(80), XesDensityUtils.dp2px(40));
        editText.setLayoutParams(lp);
        return new BlankHolder(editText);
    }

    @Override
    public void onBindViewHolder(BlankHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return userAnswers.length;
    }

    class BlankHolder extends RecyclerView.ViewHolder {
        final EditText editText;
        int position;

        @SuppressLint("ClickableViewAccessibility")
        BlankHolder(EditText editText) {
            super(editText);
            this.editText = editText;
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Ignores edits after destroy and any position outside the array.
                    if (destroyed || position < 0 || position >= userAnswers.length) {
                        return;
                    }
                    String value = s.toString();
                    // A null slot counts as empty, so setting "" during bind, or retyping the same
                    // text, neither writes nor notifies.
                    if (value.equals(userAnswers[position] == null ? "" : userAnswers[position])) {
                        return;
                    }
                    userAnswers[position] = value;
                    if (writeBlankListener != null) {
                        writeBlankListener.onTextChanged();
                    }
                }
            });
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Reports only the finger lift, so one tap gives one callback.
                    if (event.getAction() == MotionEvent.ACTION_UP && writeBlankListener != null) {
                        writeBlankListener.onTouch(BlankHolder.this.editText);
                    }
                    // Returning false leaves the event to the EditText, so focus and cursor
                    // handling still happen.
                    return false;
                }
            });
        }

        void bind(int position) {
            // Must come before setText: setText fires afterTextChanged synchronously, and the
            // watcher writes into the slot at this position, so a stale position from a recycled
            // holder would overwrite another blank.
            this.position = position;
            // Numbers blanks from 1, e.g. position 0 shows the hint (1).
            editText.setHint("(" + (position + 1) + ")");
            String value = userAnswers[position];
            editText.setText(value == null ? "" : value);
        }
    }
}
