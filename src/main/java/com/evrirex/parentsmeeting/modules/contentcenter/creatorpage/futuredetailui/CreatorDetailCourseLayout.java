/*
 * Rebuilds its rows on each bindData. It parses the course JSON and hides itself when there is
 * nothing; otherwise it adds a title row and one row per course name, all built as TextViews by
 * text.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorDetailInfoEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The course block in a creator's header: "courses by X" and the names of the courses, read from
 * the course JSON of the page (a list of objects with a courseName, or an object with "list").
 * Hidden when there are none.
 */
public class CreatorDetailCourseLayout extends LinearLayout {

    public CreatorDetailCourseLayout(Context context) {
        this(context, null);
    }

    public CreatorDetailCourseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void bindData(String coursesJson, CreatorDetailInfoEntity.BaseInfo base) {
        // Clearing first keeps rows from earlier binds from stacking up.
        removeAllViews();
        JSONArray list = parse(coursesJson);
        // Empty, missing and unparseable JSON all end here.
        if (list == null || list.length() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The title names the creator when base and creatorName are present, and is plain
        // otherwise.
        TextView title = text(base != null && !TextUtils.isEmpty(base.creatorName)
                ? getContext().getString(R.string.content_creator_courses_of, base.creatorName)
                : getContext().getString(R.string.content_creator_courses), 15, R.color.personal_setting_text);
        addView(title);
        for (int i = 0; i < list.length(); i++) {
            JSONObject course = list.optJSONObject(i);
            // An object element gives courseName, or title when courseName is absent; any other
            // element gives its string form. Elements that end up empty add no row.
            String name = course == null ? list.optString(i) : course.optString("courseName", course.optString("title"));
            if (!TextUtils.isEmpty(name)) {
                addView(text(name, 13, R.color.personal_setting_sub_text));
            }
        }
    }

    /**
     * Text starting with "[" is read as a bare array. Any other text must be an object, whose
     * "list" array is returned, or null when absent. Malformed JSON returns null.
     */
    private static JSONArray parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            String trimmed = json.trim();
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed);
            }
            return new JSONObject(trimmed).optJSONArray("list");
        } catch (JSONException e) {
            return null;
        }
    }

    private TextView text(String value, int sp, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(value);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(ContextCompat.getColor(getContext(), color));
        // 4 dp in pixels, e.g. 12 px at density 3, added above and below each row.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        return tv;
    }
}
