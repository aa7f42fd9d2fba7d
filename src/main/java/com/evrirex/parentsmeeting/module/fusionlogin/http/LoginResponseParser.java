/*
 * Turns login responses into entities. userInfoParser copies fields from the response JSON into a
 * MyUserInfoEntity key by key, filling defaults for missing keys and logging whether a psim block
 * was present. displayerRuleParser maps the whole JSON onto ProcessEntity with fastjson. Both
 * methods are static and take the ResponseEntity from the HTTP layer.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.ProcessEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginResponseParser extends HttpResponseParser {

    public static MyUserInfoEntity userInfoParser(ResponseEntity responseEntity) {
        // Assumes getJsonObject holds an org.json JSONObject, otherwise the cast fails; optString
        // yields an empty string and optInt 0 for any missing key.
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        MyUserInfoEntity info = new MyUserInfoEntity();
        info.setNickName(jsonObject.optString("nickname"));
        info.setGradeCode(jsonObject.optString("grade_id"));
        info.setGradeName(jsonObject.optString("grade_name"));
        info.setHeadImg(jsonObject.optString("avatar_path"));
        info.setUserType(jsonObject.optInt("type"));
        // sex defaults to 1 rather than 0 when absent.
        info.setSex(jsonObject.optInt("sex", 1));
        info.setRealName(jsonObject.optString("realname"));
        info.setAreaCode(jsonObject.optString("province_id"));
        info.setAreaName(jsonObject.optString("province_name"));
        info.setCityCode(jsonObject.optString("city_id"));
        info.setCityName(jsonObject.optString("city_name"));
        info.setLimitChat(jsonObject.optInt("multi_terminal"));
        info.setStuId(jsonObject.optString("user_id"));
        info.setUserName(jsonObject.optString("name"));
        info.setMobile(jsonObject.optString("defend_phone"));
        info.setIsReading(jsonObject.optInt("is_reading"));
        info.setIsAnsweringQuestion(jsonObject.optString("is_answering_question"));
        info.setChildAccountType(jsonObject.optInt("is_child_account"));
        info.setEnstuId(jsonObject.optString("enstuId"));
        info.setTalToken(jsonObject.optString("tal_token"));
        info.setVersionNumber(jsonObject.optLong("modify_timestamp"));
        info.setPushClientId(jsonObject.optString("push_client_id"));
        info.setCode_type(jsonObject.optInt("code_type"));
        info.setTalName(jsonObject.optString("tal_name"));
        info.setTalStuNo(jsonObject.optString("tal_stuno"));
        // Defaults to -1 so that only an explicit 0 makes the name editable; a missing key gives
        // false.
        info.setTalNameEditAble(jsonObject.optInt("tal_name_ismod",-1) == 0);
        // tal_id and en_name are set only when non-empty, so an absent key keeps whatever the new
        // entity holds by default.
        if (!TextUtils.isEmpty(jsonObject.optString("tal_id"))) {
            info.setTal_id(jsonObject.optString("tal_id"));
        }
        if (!TextUtils.isEmpty(jsonObject.optString("en_name"))) {
            info.setEnglishName(jsonObject.optString("en_name"));
        }

        JSONObject psimObject = jsonObject.optJSONObject("psim");
        // With psim present, its id and password are stored and a debug event carries the id;
        // string concatenation turns a null id into "null".
        if (psimObject != null) {
            info.setPsimId(psimObject.optString("ps_id"));
            info.setPsimPwd(psimObject.optString("ps_pwd"));

            Map<String, String> param = new HashMap<>();
            param.put("logtype", "psidok");
            param.put("psimId", "" + info.getPsimId());
            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "log_ps_id_pwd", param);
        } else {
            // Without psim, a debug entry goes to XrsCrashReport, a psidempty event is logged, and
            // the psim fields stay unset.
            XrsCrashReport.d(TAG, "userInfoParser");
            Map<String, String> param = new HashMap<>();
            param.put("logtype", "psidempty");
            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "log_ps_id_pwd", param);
        }

        JSONObject imkeyObject = jsonObject.optJSONObject("imkey");
        // imkey is optional; when it is missing, the three app fields are left unset.
        if (imkeyObject != null) {
            info.setPsAppId(imkeyObject.optString("appId"));
            info.setPsAppClientKey(imkeyObject.optString("clientKey"));
            info.setPsAppTime(imkeyObject.optString("time"));
        }

        return info;
    }

    public static ProcessEntity displayerRuleParser(ResponseEntity responseEntity) {
        // Serializes the JSON to text and re-parses it with fastjson, which matches keys to
        // ProcessEntity's fields by name.
        ProcessEntity entity = JSON.parseObject(responseEntity.getJsonObject().toString(), ProcessEntity.class);
        return entity;
    }
}
