/*
 * Builds a native answer board inside llContent from a QuestionEntity and turns what the student
 * entered into an answer JSON for the listener. createView must run after initViews and before any
 * submit; it replaces earlier boxes or fields, so one board holds either a row of option check
 * boxes or text fields, never both. answers() reads them into a list and notifyAnswer keys that
 * list by position. The submit button sends type 3, and submitDataForce sends type 4 after hiding
 * the keyboard.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveRegionType;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.entity.QuestionEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The native answer board of the teacher's own question: option boxes for a choice question (one
 * box at a time when it is single-select), else one text field per blank, and a submit button. The
 * answer JSON ({"0": first answer, ...}) goes to the listener on submit (3) and on the teacher's
 * forced submit (4).
 */
public class QuestionSelfNativeAnswerView extends BaseLivePluginView {
    public static final int TYPE_SUBMIT = 3;
    public static final int TYPE_FORCE_SUBMIT = 4;

    public interface QuestionNativeAnswerListener {
        void onAnswer(int type, JSONObject answerObj);
    }

    private final ILiveRoomProvider liveRoomProvider;
    private final String interactId;
    private final DLLoggerToDebug logger;
    private LinearLayout llContent;
    private Button btnSubmit;
    private QuestionNativeAnswerListener listener;
    /**
     * One per option, filled by createView; empty on a fill-in board.
     */
    private final List<CheckBox> boxes = new ArrayList<>();
    /**
     * One per blank; empty on a choice board.
     */
    private final List<EditText> blanks = new ArrayList<>();

    public QuestionSelfNativeAnswerView(Context context, int type, ViewSizeEntity viewSizeEntity, boolean isPlayBack,
                                        String interactId, DLLoggerToDebug logger, ILiveRoomProvider liveRoomProvider) {
        super(context);
        this.interactId = interactId;
        this.logger = logger;
        this.liveRoomProvider = liveRoomProvider;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_question_native_answer;
    }

    @Override
    public void initViews() {
        llContent = findViewById(R.id.ll_live_business_native_answer_content);
        btnSubmit = findViewById(R.id.btn_live_business_native_answer_submit);
        btnSubmit.setOnClickListener(v -> notifyAnswer(TYPE_SUBMIT));
    }

    /**
     * Returns this for chaining; without a listener, answers are built and then dropped.
     */
    public QuestionSelfNativeAnswerView setQuestionNativeAnswerListener(QuestionNativeAnswerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Places the board in the PPT region of the room.
     */
    public LiveViewRegion getLiveViewRegion() {
        return new LiveViewRegion(LiveRegionType.PPT);
    }

    /** Builds the board for the question. */
    public void createView(int index, QuestionEntity entity) {
        // Clearing the views and both lists first lets a new question be built without old inputs
        // leaking into answers().
        llContent.removeAllViews();
        boxes.clear();
        blanks.clear();
        Context context = getContext();
        String[] options = entity.getTestOption();
        if (options != null && options.length > 0) {
            final boolean single = entity.isSingleSelect();
            // One LinearLayout with its default horizontal orientation holds all options in a
            // single row.
            LinearLayout row = new LinearLayout(context);
            for (String option : options) {
                final CheckBox box = new CheckBox(context);
                box.setText(option);
                // Single select: checking a box unchecks all others, whose listeners then see
                // checked false and do nothing, so it does not cascade. Multi select leaves other
                // boxes alone.
                box.setOnCheckedChangeListener((b, checked) -> {
                    if (checked && single) {
                        for (CheckBox other : boxes) {
                            if (other != box) {
                                other.setChecked(false);
                            }
                        }
                    }
                });
                boxes.add(box);
                row.addView(box);
            }
            llContent.addView(row);
        } else {
            // At least one field is shown, even when the blank count is 0 or negative.
            for (int i = 0; i < Math.max(1, entity.getBlankCount()); i++) {
                EditText editText = new EditText(context);
                editText.setSingleLine(true);
                editText.setHint(R.string.livebusiness_native_answer_hint);
                blanks.add(editText);
                llContent.addView(editText);
            }
        }
        if (logger != null) {
            logger.d("createView " + interactId + ", options " + boxes.size() + ", blanks " + blanks.size());
        }
    }

    private List<String> answers() {
        List<String> list = new ArrayList<>();
        // A choice board gives one answer, the texts of the checked boxes joined in option order:
        // options A, B, C with A and C checked give "AC", and none checked gives an empty string.
        if (!boxes.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (CheckBox box : boxes) {
                if (box.isChecked()) {
                    sb.append(box.getText());
                }
            }
            list.add(sb.toString());
        }
        for (EditText blank : blanks) {
            // Each blank is trimmed, so an entry of only spaces counts as empty.
            list.add(blank.getText().toString().trim());
        }
        return list;
    }

    private void notifyAnswer(int type) {
        JSONObject json = new JSONObject();
        List<String> list = answers();
        for (int i = 0; i < list.size(); i++) {
            try {
                // Keys are positions as strings: two blanks answered 3 and 5 give
                // {"0":"3","1":"5"}.
                json.put(String.valueOf(i), list.get(i));
            } catch (JSONException ignored) {
            }
        }
        if (listener != null) {
            listener.onAnswer(type, json);
        }
    }

    /** Whether a submit must first be confirmed: some answer is still empty. */
    public boolean isConfirmPostAnswer() {
        // Before createView the list is empty, so this returns false.
        for (String answer : answers()) {
            if (answer.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** The teacher closed the question: submits what is there. */
    public void submitDataForce() {
        // The keyboard is hidden first so it does not stay open once the forced answer is sent.
        hideInputMode();
        notifyAnswer(TYPE_FORCE_SUBMIT);
    }

    public void hideInputMode() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public void removeRootView() {
        hideInputMode();
        // Skips removal when the board has no parent.
        if (getParent() != null) {
            liveRoomProvider.removeView(this);
        }
    }
}
