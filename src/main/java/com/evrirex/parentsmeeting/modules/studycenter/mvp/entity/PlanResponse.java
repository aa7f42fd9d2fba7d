/*
 * Groups what one plan-list response returns: the PlanDetailInfo rows, paging data, course and
 * teacher info, secondary entries, function and entry configs, a banner and a study package.
 * Accessors store and return each value unchanged, so any list or object is null when the data
 * leaves it out, and callers must check before iterating. Each row in list keeps its own
 * courseInfo, teachers and isSmallLowFullLinkTwo, separate from the fields of the same names here.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 学习中心计划返回数据
 */
public class PlanResponse {

    private List<Secondary> secondary;


    private List<OpFunctionEntity> functions;
    /**
     * These are the plan rows a multi-type list can display. Each row's getItemType picks its
     * layout.
     */
    private List<PlanDetailInfo> list;
    private PageInfo pageInfo;
    private PlanCourseInfo courseInfo;
    private List<TeacherInfo> teachers;
    private List<EntryConfig> entryConfigs;
    /**
     * An int, so it reads 0 when not set. Nothing here copies it into the PlanDetailInfo rows.
     */
    private int isSmallLowFullLinkTwo;

    private BannerBottomInfo banner;  //讲座底栏

    /**
     * package is a Java keyword and can't be a field name. The annotation maps the JSON key
     * "package" onto packageInfo, and changing its value would leave packageInfo null after
     * parsing.
     */
    @SerializedName("package")
    private PackageInfo packageInfo;  //学习包


    public List<Secondary> getSecondary() {
        return secondary;
    }

    public void setSecondary(List<Secondary> secondary) {
        this.secondary = secondary;
    }

    public List<OpFunctionEntity> getFunctions() {
        return functions;
    }

    public void setFunctions(List<OpFunctionEntity> functions) {
        this.functions = functions;
    }

    public List<PlanDetailInfo> getList() {
        return list;
    }

    public void setList(List<PlanDetailInfo> list) {
        this.list = list;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public PlanCourseInfo getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(PlanCourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    public List<TeacherInfo> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<TeacherInfo> teachers) {
        this.teachers = teachers;
    }

    public List<EntryConfig> getEntryConfigs() {
        return entryConfigs;
    }

    public void setEntryConfigs(List<EntryConfig> entryConfigs) {
        this.entryConfigs = entryConfigs;
    }

    public int getIsSmallLowFullLinkTwo() {
        return isSmallLowFullLinkTwo;
    }

    public void setIsSmallLowFullLinkTwo(int isSmallLowFullLinkTwo) {
        this.isSmallLowFullLinkTwo = isSmallLowFullLinkTwo;
    }

    public BannerBottomInfo getBanner() {
        return banner;
    }

    public void setBanner(BannerBottomInfo banner) {
        this.banner = banner;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }
}
