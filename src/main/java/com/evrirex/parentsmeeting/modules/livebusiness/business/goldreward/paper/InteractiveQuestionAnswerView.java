/*
 * Builds the answer bar of a question result from a result JSON. createView inflates the layout,
 * reads the "pageResults" array and adds one numbered square tab per page, marked right only when
 * that page's isRight is 2. A tab click or a call to showQuestion fills the student and right
 * answer texts and dims the other tabs. It also reports to the listener how many lines the longer
 * answer needs, and getQuestionAnswerBoardHeight turns that line count into pixels. createView
 * must run before showQuestion, because showQuestion returns early while the text views are unset.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper;

import android.app.Activity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The answers of a submitted question, page by page: a row of page tabs coloured right/wrong,
 * the student's and the right answer of the page chosen, and a button back to the ranking list.
 */
public class InteractiveQuestionAnswerView {
    /** What the answer bar asks of the result page. */
    public interface SwitchQuestionAnswer {
        /** true: show the ranking list (and hide the bar); false: the reverse. */
        void showGoneRankingListView(boolean showRankList);

        /**
         * Called after a tab click with the zero-based page index, once that page has already been
         * shown here.
         */
        void switchQuestionByIndex(int index);

        /** The answer text needs this many lines. */
        void changeBoard(int line);
    }

    private final Context context;
    private final JSONObject resultJson;
    private final boolean showRank;
    private final SwitchQuestionAnswer listener;
    private JSONArray pages;
    private LinearLayout llTabs;
    private TextView tvStudent;
    private TextView tvRight;
    /**
     * Index of the page last shown. It stays -1 until showQuestion succeeds, for example when
     * pageResults is empty.
     */
    private int current = -1;
    /** The interaction whose answers these are, and the room's data (when the result page has them). */
    private String interactId;
    private LiveGetInfo getInfo;

    public InteractiveQuestionAnswerView(Context context, JSONObject resultJson, boolean showRank,
                                         SwitchQuestionAnswer listener) {
        this.context = context;
        this.resultJson = resultJson;
        this.showRank = showRank;
        this.listener = listener;
    }

    /** The answer bar of one interaction of the room. */
    public InteractiveQuestionAnswerView(Context context, JSONObject resultJson, boolean showRank,
                                         SwitchQuestionAnswer listener, String interactId, LiveGetInfo getInfo) {
        this(context, resultJson, showRank, listener);
        this.interactId = interactId;
        this.getInfo = getInfo;
    }

    public String getInteractId() {
        return interactId;
    }

    public View createView() {
        View view = View.inflate(context, R.layout.live_business_interactive_question_answer, null);
        llTabs = view.findViewById(R.id.ll_live_business_answer_tabs);
        tvStudent = view.findViewById(R.id.tv_live_business_answer_student);
        tvRight = view.findViewById(R.id.tv_live_business_answer_right);
        View btnRank = view.findViewById(R.id.tv_live_business_answer_rank);
        btnRank.setVisibility(showRank ? View.VISIBLE : View.GONE);
        btnRank.setOnClickListener(v -> {
            if (listener != null) {
                listener.showGoneRankingListView(true);
            }
        });
        // A null result or a missing pageResults array becomes an empty array, so the loop adds no
        // tabs and no page is shown.
        pages = resultJson == null ? null : resultJson.optJSONArray("pageResults");
        if (pages == null) {
            pages = new JSONArray();
        }
        for (int i = 0; i < pages.length(); i++) {
            // Copy of the loop index for the click lambda, which needs an effectively final value.
            final int index = i;
            JSONObject page = pages.optJSONObject(i);
            TextView tab = new TextView(context);
            tab.setText(String.valueOf(i + 1));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            // A null page, or any isRight other than exactly 2, gets the wrong background; a
            // missing key reads as 0.
            boolean right = page != null && page.optInt("isRight") == 2;
            tab.setBackgroundResource(right ? R.drawable.live_business_gold_toast_right : R.drawable.live_business_gold_toast_wrong);
            // Side of the square tab is 28dp in pixels, e.g. 84 px at density 3; the end margin is
            // a quarter of that, 21 px.
            int size = (int) (28 * context.getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMarginEnd(size / 4);
            tab.setOnClickListener(v -> {
                showQuestion(index);
                if (listener != null) {
                    listener.switchQuestionByIndex(index);
                }
            });
            llTabs.addView(tab, params);
        }
        // The first page is shown at once when there is one, which also sends the first
        // changeBoard.
        if (pages.length() > 0) {
            showQuestion(0);
        }
        return view;
    }

    /**
     * Flattens an answer value to display text. Null or JSON null gives "". An object joins its
     * values in the order names() returns, an array joins its items, both with a full-width
     * semicolon, and any other value uses its string form: ["A","C"] gives "A；C".
     */
    private static String answerText(Object answer) {
        if (answer == null || answer == JSONObject.NULL) {
            return "";
        }
        if (answer instanceof JSONObject) {
            JSONObject json = (JSONObject) answer;
            JSONArray names = json.names();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; names != null && i < names.length(); i++) {
                if (sb.length() > 0) {
                    sb.append("；");
                }
                sb.append(json.optString(names.optString(i)));
            }
            return sb.toString();
        }
        if (answer instanceof JSONArray) {
            JSONArray array = (JSONArray) answer;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                if (sb.length() > 0) {
                    sb.append("；");
                }
                sb.append(array.optString(i));
            }
            return sb.toString();
        }
        return String.valueOf(answer);
    }

    /** Shows the answers of the page at this index. */
    public void showQuestion(int index) {
        // An out-of-range index, or a call before createView, is ignored and leaves current
        // unchanged.
        if (pages == null || index < 0 || index >= pages.length() || tvStudent == null) {
            return;
        }
        current = index;
        JSONObject page = pages.optJSONObject(index);
        String student = page == null ? "" : answerText(page.opt("userAnswer"));
        String right = page == null ? "" : answerText(page.opt("rightAnswer"));
        // Empty answers display as "--", but the raw, possibly empty texts are still what the line
        // count below measures.
        tvStudent.setText(context.getString(R.string.livebusiness_answer_student, TextUtils.isEmpty(student) ? "--" : student));
        tvRight.setText(context.getString(R.string.livebusiness_answer_right, TextUtils.isEmpty(right) ? "--" : right));
        for (int i = 0; i < llTabs.getChildCount(); i++) {
            llTabs.getChildAt(i).setAlpha(i == index ? 1f : 0.5f);
        }
        if (listener != null) {
            // The line count is the longer answer's length divided by 20 characters, rounded up,
            // with at least 1: 45 chars give (45+19)/20 = 3, and two empty answers give 1.
            int chars = Math.max(student.length(), right.length());
            listener.changeBoard(Math.max(1, (chars + 19) / 20));
        }
    }

    /** Height in pixels that a board of this many answer lines needs. */
    public int getQuestionAnswerBoardHeight(Context context, int lines, int moduleId) {
        float density = context.getResources().getDisplayMetrics().density;
        // 96dp plus 40dp per line, with at least one line: 3 lines at density 2 give (96 + 120) *
        // 2 = 432 px.
        return (int) ((96 + 2 * 20 * Math.max(1, lines)) * density);
    }

    public int getCurrentIndex() {
        return current;
    }

    public void destroy() {
    }

    /**
     * Both room-data overloads hand their last argument on as the module id of the Context
     * version.
     */
    public int getQuestionAnswerBoardHeight(Activity context, int line, LiveGetInfo getInfo, int value) {
        return getQuestionAnswerBoardHeight(context, line, value);
    }

    public int getQuestionAnswerBoardHeight(Context context, int line, LiveGetInfo getInfo, int value) {
        return getQuestionAnswerBoardHeight(context, line, value);
    }
}
