/*
 * Builds JsonParamAction objects from a PlanDetailInfo by copying its fields one by one. The two
 * static methods copy mostly the same fields, and the plan-detail variant also fills in the
 * sub-plan id, plan version, recommend id and plan type.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;

public class JsonParamConverter {

    /**
     * Returns null for null input, so callers must handle a null result. Otherwise it copies 17
     * fields and leaves the sub-plan id, plan version, recommend id and plan type as a new
     * JsonParamAction holds them by default.
     */
    public static JsonParamAction convertToJsonParam(PlanDetailInfo planDetailInfo) {
        if (planDetailInfo == null) {
            return null;
        }
        JsonParamAction jsonParamAction = new JsonParamAction();
        jsonParamAction.setPlanId(planDetailInfo.getPlanId());
        jsonParamAction.setPlanNum(planDetailInfo.getPlanNum());
        jsonParamAction.setPlanName(planDetailInfo.getPlanName());
        jsonParamAction.setCourseId(planDetailInfo.getCourseId());
        jsonParamAction.setCourseName(planDetailInfo.getCourseName());
        jsonParamAction.setStuCouId(planDetailInfo.getStuCouId());
        jsonParamAction.setOriginPlanId(planDetailInfo.getOriginPlanId());
        jsonParamAction.setOutline(planDetailInfo.getOutline());
        jsonParamAction.setCatalog(planDetailInfo.getCatalog());
        jsonParamAction.setClassId(planDetailInfo.getClassId());
        jsonParamAction.setTermId(planDetailInfo.getTermId());
        jsonParamAction.setSourceType(planDetailInfo.getSourceType());
        jsonParamAction.setStime(planDetailInfo.getStime());
        jsonParamAction.setTeacherId(planDetailInfo.getTeacherId());
        jsonParamAction.setGradeId(planDetailInfo.getGradeId());
        jsonParamAction.setSubjectId(planDetailInfo.getSubjectId());
        jsonParamAction.setType(planDetailInfo.getType());
        return jsonParamAction;
    }

    /**
     * Has no null check, so data must be non-null; it copies every field the method above copies,
     * plus four more.
     */
    public static JsonParamAction convertToJsonParamForPlanDetail(PlanDetailInfo data) {
        JsonParamAction jsonParamAction = new JsonParamAction();
        jsonParamAction.setPlanId(data.getPlanId());
        // A missing sub-plan info becomes an empty sub-plan id rather than null; a present one
        // supplies its sub_plan_id.
        jsonParamAction.setSubPlanId(data.getSubPlanInfo() != null ? data.getSubPlanInfo().getSub_plan_id() : "");
        jsonParamAction.setPlanNum(data.getPlanNum());
        jsonParamAction.setPlanName(data.getPlanName());
        jsonParamAction.setCourseId(data.getCourseId());
        jsonParamAction.setStuCouId(data.getStuCouId());
        jsonParamAction.setOriginPlanId(data.getOriginPlanId());
        jsonParamAction.setOutline(data.getOutline());
        jsonParamAction.setCatalog(data.getCatalog());
        jsonParamAction.setClassId(data.getClassId());
        jsonParamAction.setTermId(data.getTermId());
        jsonParamAction.setSourceType(data.getSourceType());
        jsonParamAction.setStime(data.getStime());
        jsonParamAction.setTeacherId(data.getTeacherId());
        jsonParamAction.setCourseName(data.getCourseName());
        jsonParamAction.setGradeId(data.getGradeId());
        jsonParamAction.setSubjectId(data.getSubjectId());
        jsonParamAction.setPlanVersion(data.getPlanVersion());
        jsonParamAction.setType(data.getType());
        jsonParamAction.setRecommendId(data.getRecommendId());
        jsonParamAction.setPlanType(data.getPlanType());
        return jsonParamAction;
    }
}
