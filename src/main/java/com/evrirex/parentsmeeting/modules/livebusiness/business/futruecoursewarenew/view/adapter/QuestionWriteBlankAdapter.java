/*
 * Gives each slot of userAnswers an EditText built in code, so the item count is the length of the
 * array. Each holder's position field links its watcher to a slot: typing writes the text into
 * that slot and then calls writeBlankListener. onBindViewHolder sets the field to -1 while it
 * fills the input, so text put in from the array is neither written back nor reported.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.WriteBlankListener;

/**
 * The blanks of a fill-in question, one input each. What the pupil types is kept in the answer
 * array (one slot per blank) and each change is reported to the listener; a touch on an input is
 * handed to OnInputTouch, which shows the keyboard panel.
 */
public class QuestionWriteBlankAdapter extends RecyclerView.Adapter<WriteBlankHolder> {
    public KPSwitchFSPanelLinearLayout kPSwitchFSPanelLinearLayout;
    public OnInputTouch onInputTouch;
    public String[] userAnswers;
    public WriteBlankListener writeBlankListener;

    public QuestionWriteBlankAdapter(String[] userAnswer, WriteBlankListener writeBlankListener, OnInputTouch onInputTouch, KPSwitchFSPanelLinearLayout kPSwitchFSPanelLinearLayout) {
        // The caller's array is kept, not copied, so edits land in it too; a null array becomes an
        // empty one and no blanks are shown.
        this.userAnswers = userAnswer == null ? new String[0] : userAnswer;
        this.writeBlankListener = writeBlankListener;
        this.onInputTouch = onInputTouch;
        this.kPSwitchFSPanelLinearLayout = kPSwitchFSPanelLinearLayout;
    }

    public String[] getUserAnswers() {
        return userAnswers;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public WriteBlankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listeners are attached once here and reused across binds; they find their slot only
        // through holder.position.
        final EditText editText = new EditText(parent.getContext());
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setTextColor(Color.BLACK);
        editText.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final WriteBlankHolder holder = new WriteBlankHolder(editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips changes made while binding, when position is -1, and any index outside the
                // array.
                if (holder.position < 0 || holder.position >= userAnswers.length) {
                    return;
                }
                userAnswers[holder.position] = s.toString();
                if (writeBlankListener != null) {
                    writeBlankListener.onTextChanged();
                }
            }
        });
        // Hands the input to onInputTouch on finger up. Returning false lets the EditText still
        // handle the touch itself, for focus and cursor placement.
        editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && onInputTouch != null) {
                onInputTouch.onTouch(editText);
            }
            return false;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(WriteBlankHolder holder, int position) {
        holder.position = -1;
        // Hints number the blanks from 1: position 2 shows "(3)".
        holder.editText.setHint("(" + (position + 1) + ")");
        // A null slot is shown as an empty input.
        holder.editText.setText(userAnswers[position] == null ? "" : userAnswers[position]);
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        return userAnswers.length;
    }

    public interface OnInputTouch {
        void onTouch(EditText editText);
    }
}
