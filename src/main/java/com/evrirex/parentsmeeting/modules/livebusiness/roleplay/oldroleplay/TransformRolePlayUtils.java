/*
 * Builds the JSON payload that opens a role-play question from a VideoQuestionEntity: a top-level
 * interactId plus a properties object holding interaction, courseware and page ids, role and time.
 * The new-arts variant takes the courseware id, page id and role from the first release info. The
 * other variant reuses the question id for all three ids and takes the entity's roles. A
 * JSONException is swallowed, so a partly filled object may be returned.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class TransformRolePlayUtils {


    public TransformRolePlayUtils() {
    }

    /////新艺术/////
    public static JSONObject transformNewArtsOrgDataStr(VideoQuestionEntity questionEntity) {
        JSONObject po = new JSONObject();
        try {
            po.put("interactId", questionEntity.getvQuestionID());
            JSONObject object = new JSONObject();
            object.put("interactionId", questionEntity.getvQuestionID());
            // Needs at least one release info; an empty list throws outside the JSONException
            // catch.
            object.put("coursewareId", questionEntity.getReleaseInfos().get(0).getId());
            object.put("pageIds", questionEntity.getReleaseInfos().get(0).getId());
            object.put("role", questionEntity.getReleaseInfos().get(0).getRole());
            object.put("time", questionEntity.getTimer());
            po.put("properties", object);
        } catch (JSONException e) {
        }
        return po;
    }

    public static JSONObject transformOrgDataStr(VideoQuestionEntity questionEntity) {
        JSONObject po = new JSONObject();
        try {
            po.put("interactId", questionEntity.getvQuestionID());
            JSONObject object = new JSONObject();
            object.put("interactionId", questionEntity.getvQuestionID());
            // The old format has no separate courseware or page id, so the question id fills both.
            object.put("coursewareId", questionEntity.getvQuestionID());
            object.put("pageIds", questionEntity.getvQuestionID());
            object.put("role", questionEntity.getRoles());
            object.put("time", questionEntity.getTimer());
            po.put("properties", object);
        } catch (JSONException e) {
        }
        return po;
    }
}
