/*
 * Pairs the full grade list with the user's current grade, and can be serialized into extras.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.entity;

import com.evrirex.common.entity.GradeEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 用户在读年级：全部年级列表以及当前年级
 */
public class GradeInfo implements Serializable {

    public List<GradeEntity> gradeList;

    public GradeEntity.Grade selectedGrade;
}
