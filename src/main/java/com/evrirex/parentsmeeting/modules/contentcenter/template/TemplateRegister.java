/*
 * Keeps one process-wide table from template id to the parser that turns that section's JSON into
 * an entity. The static block fills the table when the class is first used. Callers may add or
 * replace entries later through register. Reads and writes both lock on the class, so a lookup
 * never overlaps a write. Looking up an id that has no parser returns null.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template;

import android.util.SparseArray;

import com.evrirex.parentsmeeting.modules.contentcenter.home.floatingwindow.FloatingWindowDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher.TeacherWonderfulSectionDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.focuscourse.FocusCourseSectionDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.gscourse.GoodCourseSectionDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.oneonone.OneOnOneSectionDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.coursecard.CourseCardDataParser;

/**
 * Maps template ids to the parsers of their section JSON.
 */
public class TemplateRegister {

    public static final int TEMPLATE_COURSE_CARD_LIST = 204;
    public static final int TEMPLATE_COURSE_CARD_GRID = 205;
    public static final int TEMPLATE_COURSE_CARD_TOOL = 206;
    public static final int TEMPLATE_COURSE_CARD_SMALL = 213;
    public static final int TEMPLATE_FLOATING_WINDOW = 406;
    public static final int TEMPLATE_FOCUS_COURSE = 503;
    public static final int TEMPLATE_GOOD_COURSE = 504;
    public static final int TEMPLATE_ONE_ON_ONE = 505;
    public static final int TEMPLATE_TEACHER_WONDERFUL = 502002;

    /**
     * SparseArray maps int keys without boxing them; it holds one parser per id, and the last
     * parser registered for an id replaces any earlier one.
     */
    private static final SparseArray<TemplateDataParser> PARSERS = new SparseArray<>();

    static {
        // One instance serves all four course card ids, so looking up 204, 205, 206 or 213 returns
        // the same parser object.
        CourseCardDataParser courseCardDataParser = new CourseCardDataParser();
        register(TEMPLATE_COURSE_CARD_LIST, courseCardDataParser);
        register(TEMPLATE_COURSE_CARD_GRID, courseCardDataParser);
        register(TEMPLATE_COURSE_CARD_TOOL, courseCardDataParser);
        register(TEMPLATE_COURSE_CARD_SMALL, courseCardDataParser);
        register(TEMPLATE_FLOATING_WINDOW, new FloatingWindowDataParser());
        register(TEMPLATE_FOCUS_COURSE, new FocusCourseSectionDataParser());
        register(TEMPLATE_GOOD_COURSE, new GoodCourseSectionDataParser());
        register(TEMPLATE_ONE_ON_ONE, new OneOnOneSectionDataParser());
        register(TEMPLATE_TEACHER_WONDERFUL, new TeacherWonderfulSectionDataParser());
    }

    /**
     * Not instantiable; every member is static.
     */
    private TemplateRegister() {
    }

    /** Registers (or replaces) the parser of a template id. */
    public static synchronized void register(int templateId, TemplateDataParser parser) {
        PARSERS.put(templateId, parser);
    }

    /** The parser of the template id, or null when none is registered. */
    public static synchronized TemplateDataParser getTemplateDataParser(int templateId) {
        return PARSERS.get(templateId);
    }
}
