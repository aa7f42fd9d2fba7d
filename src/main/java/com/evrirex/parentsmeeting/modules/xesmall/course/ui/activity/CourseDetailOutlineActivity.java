/*
 * Shows a course's full outline on a page of its own. intentTo copies the chapter list and the
 * tracking parameters into an ArrayList and a HashMap and puts them in the intent as Serializable
 * extras. onCreate reads them back, falls back to empty collections when either extra is missing
 * or of another type, and builds a CourseDetailOutlinePager from them. It then adds the pager's
 * root view to the layout's container.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.page.CourseDetailOutlinePager;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseOutlineEntity;
import com.evrirex.ui.widget.AppTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程大纲全部章节页。
 */
public class CourseDetailOutlineActivity extends XesBaseActivity {
    /**
     * Keys shared by intentTo and onCreate; both sides must use the same strings.
     */
    private static final String EXTRA_CHAPTERS = "outline_chapters";
    private static final String EXTRA_BURY = "outline_bury_params";

    public static void intentTo(Context context, List<CourseOutlineEntity.OutlineChapterEntity> chapters,
                                Map<String, Object> buryPublicParams) {
        Intent intent = new Intent(context, CourseDetailOutlineActivity.class);
        // Copying into ArrayList and HashMap makes the extras Serializable whatever List or Map
        // the caller passed, and turns null into an empty collection. The map values must also be
        // Serializable for the intent to be delivered.
        intent.putExtra(EXTRA_CHAPTERS, chapters == null ? new ArrayList<CourseOutlineEntity.OutlineChapterEntity>()
                : new ArrayList<>(chapters));
        intent.putExtra(EXTRA_BURY, buryPublicParams == null ? new HashMap<String, Object>()
                : new HashMap<>(buryPublicParams));
        // Starting from a non-activity context needs the new-task flag.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The casts are unchecked because a Serializable extra carries no generic types; instanceof
     * checks only that the object is some List or Map.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xesmall_activity_course_outline);
        mTitleBar = new AppTitleBar(this, "课程大纲");
        Serializable chapters = getIntent().getSerializableExtra(EXTRA_CHAPTERS);
        Serializable bury = getIntent().getSerializableExtra(EXTRA_BURY);
        // A missing extra or one of another type gives an empty list, so the pager is always built
        // with non-null data.
        List<CourseOutlineEntity.OutlineChapterEntity> list = chapters instanceof List
                ? (List<CourseOutlineEntity.OutlineChapterEntity>) chapters
                : new ArrayList<CourseOutlineEntity.OutlineChapterEntity>();
        Map<String, Object> buryMap = bury instanceof Map ? (Map<String, Object>) bury : new HashMap<String, Object>();
        CourseDetailOutlinePager pager = new CourseDetailOutlinePager(this, list, buryMap);
        FrameLayout container = findViewById(R.id.fl_xesmall_course_outline_container);
        container.addView(pager.getRootView());
    }
}
