/*
 * Holds the grade choices returned for one province: the grade groups, and the grade the server
 * picks as the default.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.entity;

import com.evrirex.common.entity.GradeEntity;

import java.util.List;

/**
 * 按省份获取的年级数据
 */
public class AreaGradeEntity {

    /**
     * 年级分类列表，每个分类下有若干年级
     */
    private List<GradeEntity> gradeList;

    /**
     * 服务端默认年级
     */
    private GradeEntity.Grade defaultGrade;

    public List<GradeEntity> getGradeList() {
        return gradeList;
    }

    public void setGradeList(List<GradeEntity> gradeList) {
        this.gradeList = gradeList;
    }

    /**
     * Null when the response carries no default, so code that preselects a grade must handle that
     * case.
     */
    public GradeEntity.Grade getDefaultGrade() {
        return defaultGrade;
    }

    public void setDefaultGrade(GradeEntity.Grade defaultGrade) {
        this.defaultGrade = defaultGrade;
    }
}
