package com.evrirex.parentsmeeting.modules.livevideo.http;

import android.content.Context;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StarAndGoldEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StudyInfo;

import org.json.JSONObject;

public class LiveHttpResponseParser {
    protected Context mContext;

    public LiveHttpResponseParser(Context context) {
        mContext = context;
    }

    /**
     * The 1v2 class's virtual classmate: its member record ("virStuInfo"), its answers per
     * interaction ("dataJson"), its videos per interaction ("videoJson": urls, "videoPathJson":
     * play paths), its level and its best score. Null when the data is missing.
     */
    public SubGroupEntity parse1v2VirtualStuDataJson(JSONObject data) {
        if (data == null) {
            return null;
        }
        SubGroupEntity entity = new SubGroupEntity();
        JSONObject stu = data.optJSONObject("virStuInfo");
        if (stu != null) {
            SubMemberEntity member = new SubMemberEntity();
            member.setStuId(stu.optInt("stuId"));
            member.setGender(stu.optInt("gender"));
            member.setIndex(stu.optInt("index"));
            JSONObject extra = stu.optJSONObject("extra");
            JSONObject names = extra != null ? extra : stu;
            member.setEnglishName(names.optString("englishName"));
            member.setIconUrl(names.optString("iconUrl"));
            entity.setVirStuInfo(member);
        }
        entity.setDataJson(data.optJSONObject("dataJson"));
        entity.setVideoJson(data.optJSONObject("videoJson"));
        entity.setVideoPathJson(data.optJSONObject("videoPathJson"));
        entity.setStuLevel(data.optInt("stuLevel"));
        entity.setMaxScore(data.optInt("maxScore"));
        return entity;
    }

    /** A student's honour record: the gold won ("gold"). Null without data. */
    public AchievementEntity parseAchievement(ResponseEntity responseEntity) {
        Object data = responseEntity.getJsonObject();
        if (!(data instanceof JSONObject)) {
            return null;
        }
        AchievementEntity entity = new AchievementEntity();
        entity.setGold(((JSONObject) data).optInt("gold"));
        return entity;
    }

    /** The gold a student has won in a class ("goldCount"). Null without data. */
    public StarAndGoldEntity parseStuGoldCount(ResponseEntity responseEntity) {
        Object data = responseEntity.getJsonObject();
        if (!(data instanceof JSONObject)) {
            return null;
        }
        StarAndGoldEntity entity = new StarAndGoldEntity();
        entity.setGoldCount(((JSONObject) data).optInt("goldCount"));
        return entity;
    }

    /**
     * The audited pupil's study info (the audit study info answer: sign-in time, "onlineStatus"'s study
     * time, test accuracy and rank), read whatever the class's mode; null when the data is missing.
     */
    public StudyInfo parseStudyInfo(ResponseEntity responseEntity, String mode) {
        Object json = responseEntity == null ? null : responseEntity.getJsonObject();
        JSONObject data = json instanceof JSONObject ? (JSONObject) json : null;
        if (data == null) {
            return null;
        }
        StudyInfo studyInfo = new StudyInfo();
        studyInfo.setSignTime(data.optString("signTime"));
        JSONObject onlineStatus = data.optJSONObject("onlineStatus");
        studyInfo.setOnlineTime(onlineStatus == null ? "" : onlineStatus.optString("studyTime"));
        studyInfo.setTestRate(data.optString("testRate"));
        studyInfo.setMyRank(data.optString("myRank"));
        return studyInfo;
    }
}
