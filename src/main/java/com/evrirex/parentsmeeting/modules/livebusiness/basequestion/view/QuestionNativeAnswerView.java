/*
 * Builds a native answer board in the live room's PPT region and reports the page's answers to a
 * listener as JSON. createView rebuilds the rows for one page and keeps one Answer reader per
 * question, in page order. Each box toggle or text edit sends TYPE_CHANGE, the submit button sends
 * TYPE_SUBMIT and submitDataForce sends TYPE_FORCE_SUBMIT; every send rebuilds the whole answer
 * object through getAnswer. initViews must run before createView, because createView uses
 * llContent and btnSubmit.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveRegionType;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The native answer board of a courseware question: for the page shown, one row per question —
 * option boxes for a choice question, a text field for a blank — and a submit button. The answer
 * JSON ({"0": answer of the first question, ...}) goes to the listener on every change
 * ({@link #TYPE_CHANGE}), on submit ({@link #TYPE_SUBMIT}) and on a forced submit
 * ({@link #TYPE_FORCE_SUBMIT}).
 */
public class QuestionNativeAnswerView extends BaseLivePluginView {
    /**
     * These codes are the first argument of onAnswer and tell a live change from a submit; each
     * call also carries the full answer object.
     */
    public static final int TYPE_CHANGE = 1;
    public static final int TYPE_SUBMIT = 3;
    public static final int TYPE_FORCE_SUBMIT = 4;

    /**
     * Each call receives a fresh object holding every question's current answer, not only the part
     * that changed.
     */
    public interface QuestionNativeAnswerListener {
        void onAnswer(int type, JSONObject answerObj);
    }

    private final ILiveRoomProvider liveRoomProvider;
    /**
     * Fallback pages, used by createView when the entity passed there has no page list.
     */
    private final List<CourseWarePageEntity.PageListBean> pageList;
    private final ViewSizeEntity viewSizeEntity;
    private final boolean isPlayBack;
    private final String interactId;
    private final DLLoggerToDebug logger;
    private LinearLayout llContent;
    private Button btnSubmit;
    private QuestionNativeAnswerListener listener;
    /**
     * One reader per question of the shown page, in row order; a reader's index here becomes its
     * JSON key in getAnswer.
     */
    private final List<Answer> answers = new ArrayList<>();

    /** How one question of the page is answered. */
    private interface Answer {
        /**
         * Reads the question's answer from its views at the moment of the call.
         */
        String value();
    }

    public QuestionNativeAnswerView(BaseLivePluginDriver driver, ILiveRoomProvider liveRoomProvider,
                                    List<CourseWarePageEntity.PageListBean> pageList, ViewSizeEntity viewSizeEntity,
                                    boolean isPlayBack, String interactId, DLLoggerToDebug logger) {
        // The context comes from the provider's weak reference, so the view has to be built while
        // the room's context is still alive.
        super(liveRoomProvider.getWeakRefContext().get(), driver);
        this.liveRoomProvider = liveRoomProvider;
        this.pageList = pageList;
        this.viewSizeEntity = viewSizeEntity;
        this.isPlayBack = isPlayBack;
        this.interactId = interactId;
        this.logger = logger;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_question_native_answer;
    }

    @Override
    public void initViews() {
        llContent = findViewById(R.id.ll_live_business_native_answer_content);
        btnSubmit = findViewById(R.id.btn_live_business_native_answer_submit);
        // Submit reports the answers as they stand and, unlike submitDataForce, leaves the
        // keyboard open.
        btnSubmit.setOnClickListener(v -> notifyAnswer(TYPE_SUBMIT));
    }

    public void setQuestionNativeAnswerListener(QuestionNativeAnswerListener listener) {
        this.listener = listener;
    }

    public LiveViewRegion getLiveViewRegion() {
        return new LiveViewRegion(LiveRegionType.PPT);
    }

    /**
     * Builds the board for a page.
     *
     * @param showSubmit whether the board has its own submit button
     */
    public void createView(int index, CourseWarePageEntity entity, boolean showSubmit) {
        // Clearing both the rows and the readers keeps reader indices matched to rows, so a second
        // call replaces the page instead of appending to it.
        llContent.removeAllViews();
        answers.clear();
        // The entity's own page list wins; a null entity, or one without pages, falls back to the
        // list given at construction.
        List<CourseWarePageEntity.PageListBean> pages = entity != null && entity.getPageList() != null
                ? entity.getPageList() : pageList;
        // Button visibility is applied before the range check, so a bad index still leaves an
        // empty board with the button shown or hidden as asked.
        btnSubmit.setVisibility(showSubmit ? View.VISIBLE : View.GONE);
        // With no pages or an index out of range, no rows or readers are added and getAnswer
        // returns {}.
        if (pages == null || index < 0 || index >= pages.size()) {
            return;
        }
        List<QuestionInfo> questions = pages.get(index).getInteractList();
        if (questions == null) {
            return;
        }
        Context context = getContext();
        for (int i = 0; i < questions.size(); i++) {
            QuestionInfo info = questions.get(i);
            TextView title = new TextView(context);
            // On screen questions are numbered from 1, while their JSON keys start at 0: the third
            // question shows 3 and is keyed "2".
            title.setText(context.getString(R.string.livebusiness_native_answer_number, i + 1));
            llContent.addView(title);
            // A non-empty option list makes a choice row; a null or empty list makes a text blank.
            if (info.getAnswerDescribe() != null && !info.getAnswerDescribe().isEmpty()) {
                answers.add(addChoices(context, info.getAnswerDescribe()));
            } else {
                answers.add(addBlank(context));
            }
        }
        if (logger != null) {
            logger.d("createView page " + index + " of " + interactId + ", questions " + questions.size());
        }
    }

    private Answer addChoices(Context context, List<String> options) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        final List<CheckBox> boxes = new ArrayList<>();
        for (String option : options) {
            CheckBox box = new CheckBox(context);
            box.setText(option);
            // Every toggle reports the whole page, so changing one box also resends the other
            // questions' answers.
            box.setOnCheckedChangeListener((b, checked) -> notifyAnswer(TYPE_CHANGE));
            boxes.add(box);
            row.addView(box);
        }
        llContent.addView(row);
        // Joins the texts of the checked boxes in option order with no separator: with options A,
        // B and C, checking A and C gives "AC", and checking none gives "".
        return () -> {
            StringBuilder sb = new StringBuilder();
            for (CheckBox box : boxes) {
                if (box.isChecked()) {
                    sb.append(box.getText());
                }
            }
            return sb.toString();
        };
    }

    private Answer addBlank(Context context) {
        final EditText editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint(R.string.livebusiness_native_answer_hint);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, keystrokes included, each time with the whole answer
                // object.
                notifyAnswer(TYPE_CHANGE);
            }
        });
        llContent.addView(editText);
        // The text is trimmed, so an answer of only spaces reads as empty.
        return () -> editText.getText().toString().trim();
    }

    /** The answers of the page shown. */
    public JSONObject getAnswer() {
        JSONObject json = new JSONObject();
        for (int i = 0; i < answers.size(); i++) {
            try {
                // Keys are question indices as strings, for example {"0":"AC","1":"42"} for a
                // choice question followed by a blank.
                json.put(String.valueOf(i), answers.get(i).value());
            } catch (JSONException ignored) {
            }
        }
        return json;
    }

    private void notifyAnswer(int type) {
        if (listener != null) {
            listener.onAnswer(type, getAnswer());
        }
    }

    /** The teacher closed the question: submits what is there. */
    public void submitDataForce() {
        // The keyboard is hidden before the report, so an open text field is dismissed when the
        // teacher ends the question.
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
        // Removal goes through the room provider and is skipped when the view has no parent.
        if (getParent() != null) {
            liveRoomProvider.removeView(this);
        }
    }

    public void onDestroy() {
        // With the listener cleared, later box or text events reach no caller; the views
        // themselves stay in place.
        listener = null;
        answers.clear();
    }
}
