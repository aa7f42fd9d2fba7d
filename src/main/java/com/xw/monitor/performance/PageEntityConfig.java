/*
 * Maps fixed page keys to PageEntity pairs, each a screen class name and a view code, in a table
 * built once by the static block. getPageEntity returns the matching entry. When the key is empty,
 * unknown or mapped to null, it returns a PageEntity holding two empty strings, so callers never
 * receive null.
 */
package com.xw.monitor.performance;

import android.text.TextUtils;

import com.xw.monitor.entity.performance.PageEntity;
import com.xw.monitor.entity.performance.PageEntityConstant;

import java.util.HashMap;

public class PageEntityConfig {
    /**
     * Only the static initializer writes to this map, so lookups read a fixed table.
     */
    private static HashMap<String, PageEntity> maps;
    static {
        maps = new HashMap<String, PageEntity>();
        // 首页
        maps.put(PageEntityConstant.HOME, new PageEntity("HomeFragment2", "view_01_02_01_01"));
        // 课程分栏主页
        maps.put(PageEntityConstant.COURSE_CHANNEL, new PageEntity("CourseChannelActivity", "view_01_10_01_01"));
        // 课程列表页
        maps.put(PageEntityConstant.COURSE_LIST, new PageEntity("CourseListActivity", "view_01_11_01_01"));
        // 教师列表页
        maps.put(PageEntityConstant.TEACHER_LIST, new PageEntity("TeacherListActivity", "view_01_12_01_01"));
        // 课程详情
        maps.put(PageEntityConstant.COURSE_DETAIL, new PageEntity("CourseDetailActivity", "view_01_14_01_01"));
        // 难度课程列表
        maps.put(PageEntityConstant.DIFFICULTY_COURSE_LIST, new PageEntity("SynCourseListHomeActivity", "view_01_13_01_01"));
        // 搜索全结果
        maps.put(PageEntityConstant.SEARCH_ALL_RESULT_LIST, new PageEntity("SearchAllResultActivity", "view_01_09_01_01"));
        // 搜索结果
        maps.put(PageEntityConstant.SEARCH_RESULT_LIST, new PageEntity("SearchResultActivity", "view_01_08_01_01"));
        // 课程大纲
        maps.put(PageEntityConstant.COURSE_OUTLINE_LIST, new PageEntity("CourseOutlineActivity", "view_01_15_01_01"));
        // 球区首页
        maps.put(PageEntityConstant.BALL_AREA_LIST, new PageEntity("BallAreaActivity", "view_01_03_01_01"));
    }

    public static PageEntity getPageEntity(String pageKey) {
        // A new default object is built on every call, so two misses never share one instance.
        PageEntity pageEntity = new PageEntity("", "");

        if(TextUtils.isEmpty(pageKey)) {
            return pageEntity;
        }

        // containsKey and the null check below handle two cases: an absent key and a key mapped to
        // null. Both end as an empty PageEntity.
        if(maps.containsKey(pageKey)) {
            PageEntity tmp = maps.get(pageKey);
            if(tmp == null) {
                tmp = new PageEntity("", "");
            }
            // Returns the stored instance itself, not a copy.
            return tmp;
        }

        return pageEntity;
    }
}
