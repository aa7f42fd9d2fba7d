/*
 * Posts a course's identifiers to one of two study-centre endpoints and turns the reply into a
 * tree of material entities. Both public methods only pick the URL and share request. request
 * builds the body and, on success, parses the reply, links each nested entry to its parent and
 * hands the list to the callback. Transport failures and server errors both reach onDataFail after
 * the base callback's own handling; they are told apart by the codes 0 and 1.
 */
package com.evrirex.parentsmeeting.modules.studycenter.business;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.entity.MaterialsFileEntity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the materials (files and folders) of a course, either for the whole course type or for
 * one plan. The list goes to the callback's onDataSucess as its first value.
 */
public class MaterialsBll {

    /** Materials of a course type (all plans). */
    public static final String URL_MATERIALS_BY_TYPE = AppHostInfo.getHostStudyCenter() + "/App/StudyCenter/materialsByType";
    /** Materials of one plan. */
    public static final String URL_MATERIALS_BY_PLAN = AppHostInfo.getHostStudyCenter() + "/App/StudyCenter/materialsByPlan";

    /**
     * Handed to each HTTP callback through setActivity.
     */
    private final Context mContext;
    private final BaseHttpBusiness mHttp;

    public MaterialsBll(Context context) {
        this.mContext = context;
        this.mHttp = new BaseHttpBusiness(context);
    }

    public void getMaterialsDataWithType(String courseType, String stuCouId, String planId,
                                         DataLoadEntity loadEntity, AbstractBusinessDataCallBack callBack) {
        request(URL_MATERIALS_BY_TYPE, courseType, stuCouId, planId, loadEntity, callBack);
    }

    public void getMaterialsDataWithPlan(String courseType, String stuCouId, String planId,
                                         DataLoadEntity loadEntity, AbstractBusinessDataCallBack callBack) {
        request(URL_MATERIALS_BY_PLAN, courseType, stuCouId, planId, loadEntity, callBack);
    }

    private void request(String url, String courseType, String stuCouId, String planId,
                         DataLoadEntity loadEntity, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        // courseType and stuCouId are always sent, with null becoming an empty string, while
        // planId is left out when it is null or empty.
        params.addBodyParam("courseType", courseType == null ? "" : courseType);
        params.addBodyParam("stuCouId", stuCouId == null ? "" : stuCouId);
        if (!TextUtils.isEmpty(planId)) {
            params.addBodyParam("planId", planId);
        }
        HttpCallBack httpCallBack = new HttpCallBack(loadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                List<MaterialsFileEntity> files = parse(responseEntity.getJsonObject());
                // Called with a null parent, so top-level entries keep whatever parent they had
                // and only nested entries are linked.
                linkParents(files, null);
                callBack.onDataSucess(files);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The base handling runs first; then the caller gets code 0 with the message.
                super.onPmFailure(error, msg);
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Code 1 marks an error answered by the server; a null response entity yields an
                // empty message.
                callBack.onDataFail(1, responseEntity == null ? "" : responseEntity.getErrorMsg());
            }
        };
        httpCallBack.setActivity(mContext);
        mHttp.sendPost(url, params, httpCallBack);
    }

    /** The answer is either the list itself or an object holding it under "list". */
    static List<MaterialsFileEntity> parse(Object json) {
        // Both this branch and the null check at the end return an empty list, so success handlers
        // get a list rather than null.
        if (json == null) {
            return new ArrayList<>();
        }
        String text = json.toString().trim();
        // A text starting with [ is the list itself; otherwise it is parsed as an object and its
        // list field taken, so {"list":[...]} gives [...].
        String list = text.startsWith("[") ? text : JSON.parseObject(text).getString("list");
        // The bean is read field by field (it has no setters for the answer's fields).
        List<MaterialsFileEntity> files = JsonUtil.jsonToObject(list,
                new TypeToken<List<MaterialsFileEntity>>() { }.getType());
        return files == null ? new ArrayList<MaterialsFileEntity>() : files;
    }

    /**
     * Walks the tree depth first, setting each child's parent to the entry that holds it; null
     * lists and null entries are skipped, and recursion goes as deep as the tree.
     */
    private static void linkParents(List<MaterialsFileEntity> files, MaterialsFileEntity parent) {
        if (files == null) {
            return;
        }
        for (MaterialsFileEntity file : files) {
            if (file == null) {
                continue;
            }
            if (parent != null) {
                file.setParent(parent);
            }
            linkParents(file.getFiles(), file);
        }
    }
}
